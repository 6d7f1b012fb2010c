package com.valrotro.tripplanner;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.valrotro.tripplanner.model.databaseutils.HelperFactory;

/**
 * The manifest's Application: it keeps the application context for the enum labels, the "init"
 * preferences that hold the rating-prompt flag, and opens the one database helper.
 */
public class ThisApplication extends Application {
    public static SharedPreferences sharedPreferences;
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        sharedPreferences = getSharedPreferences("init", MODE_PRIVATE);
        HelperFactory.setHelper(context);
    }

    public static Context getContext() {
        return context;
    }
}
