/*
 * Entry screen that starts ad SDK initialization, then finishes at once when the package name
 * differs from the expected one, or else moves to MainActivity once the runtime permissions are
 * granted or have been asked for once.
 */
package com.renvator.game.ftd;

import app.util.LogUtil;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/***
 * 启动Activity, 检查包名，检查权限是否都准备好，然后启动MainActivity
 */
public class LaunchActivity extends AppCompatActivity {

    /**
     * Requested together as one batch whenever any of them is missing.
     */
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE
    };

    private void checkPermissionsAndProceed() {
        if (!getPackageName().equals("com.renvator.game.ftd")) {
            finish();
            return;
        }
        boolean allPermissionGranted = true;
        // Below API 23 permissions are granted at install, so the loop is skipped and MainActivity
        // starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String p : permissions) {
                LogUtil.debug("LaunchActivity","checkPermission:"+ p);
                if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    allPermissionGranted = false;
                    // The first missing permission triggers a request for the whole array; the
                    // loop stops because the result callback takes over.
                    requestPermissions(permissions, 0);
                    break;
                }
            }
        }

        // Only when nothing was requested does this path open MainActivity; otherwise
        // onRequestPermissionsResult does.
        if (allPermissionGranted) {
            final Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        // The completion callback is empty, so nothing waits on initialization before the
        // permission check.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        checkPermissionsAndProceed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Asked once: MainActivity opens whatever the answer, since a denial that the platform
        // answers at once (don't ask again) would otherwise ask in an endless loop.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
