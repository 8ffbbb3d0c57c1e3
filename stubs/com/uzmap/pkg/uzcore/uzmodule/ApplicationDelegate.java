package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the engine's application delegate: the engine calls these at the app's start and
 * on its activities' pause, resume and finish.
 */
public abstract class ApplicationDelegate {

    public abstract void onApplicationCreate(Context ctx, AppInfo appInfo);

    public abstract void onActivityPause(Activity activity, AppInfo appInfo);

    public abstract void onActivityResume(Activity activity, AppInfo appInfo);

    public abstract void onActivityFinish(Activity activity, AppInfo appInfo);
}
