/*
 * Shows the installed app's version name in the about screen's text view.
 */
package com.renvator.game.ftd;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {


    /**
     * Looks up this package's own PackageInfo; on any exception the version stays an empty string.
     */
    public static String getAppVersion(Context context) {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
        }
        return version;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        // The application context is enough here, since only the package manager and package name
        // are read.
        TextView versionText = findViewById(R.id.version_cfg_txt);
        versionText.setText("" + getAppVersion(getApplicationContext()));
    }
}
