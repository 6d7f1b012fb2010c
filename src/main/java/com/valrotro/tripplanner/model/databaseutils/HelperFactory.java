package com.valrotro.tripplanner.model.databaseutils;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * Holds the one DatabaseHelper that every DAO call goes through. ThisApplication sets it up at
 * start.
 */
public class HelperFactory {
    private static DatabaseHelper databaseHelper;

    public static DatabaseHelper getHelper() {
        return databaseHelper;
    }

    public static void setHelper(Context context) {
        databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }
}
