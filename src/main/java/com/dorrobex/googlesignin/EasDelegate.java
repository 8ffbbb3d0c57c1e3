package com.dorrobex.googlesignin;

import android.app.Activity;
import android.content.Context;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;

/**
 * Caches the Google Android client ID when the app starts, so other code can read it through a
 * static field.
 */
public class EasDelegate extends ApplicationDelegate {
    public static String clientID;

    public void onApplicationCreate(Context ctx, AppInfo appInfo) {
        // clientID stays null until this runs, and it is read from the "google" feature under the
        // key "android_clientID".
        clientID = appInfo.getFeatureValue("google", "android_clientID");
    }

    public void onActivityPause(Activity activity, AppInfo appInfo) {
    }

    public void onActivityResume(Activity activity, AppInfo appInfo) {
    }

    public void onActivityFinish(Activity activity, AppInfo appInfo) {
    }
}
