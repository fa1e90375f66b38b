/*
 * Initializes Stetho with default settings when the application process starts.
 */
package edu.garvenex.sporttrack;

import android.app.Application;

import com.facebook.stetho.Stetho;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Stetho.initializeWithDefaults(this);
    }
}
