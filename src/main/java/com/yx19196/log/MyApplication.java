/*
 * Installs the crash handler as soon as the application process starts.
 */
package com.yx19196.log;

import android.app.Application;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.create(this);
    }
}
