/*
 * Process-wide wrapper over the default SharedPreferences; init must run before getInstance
 * returns anything but null, and App.onCreate does that.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {
    private SharedPreferences prefs;
    private static PrefsHelper instance;
    private PrefsHelper(SharedPreferences prefs){
        this.prefs = prefs;
    }
    public static PrefsHelper getInstance(){
        return instance;
    }
    public static void init(Context context){
        instance = new PrefsHelper(PreferenceManager.getDefaultSharedPreferences(context));
    }
    public SharedPreferences.Editor edit(){
        return prefs.edit();
    }

    public int getInt(String key,int def){
        return prefs.getInt(key,def);
    }
    /**
     * Returns the editor uncommitted; the caller must call apply or commit.
     */
    public  SharedPreferences.Editor putInt(String key, int value) {
        return edit().putInt(key, value);
    }
    /**
     * apply writes to disk asynchronously, while the in-memory value updates at once.
     */
    public void saveInt(String key,int value){
        putInt(key,value).apply();
    }

}
