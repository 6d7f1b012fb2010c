package com.valrotro.tripplanner;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test gets a new ThisApplication and database; ORMLite's helper manager is static, so the
 * helper of the test before is released here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @After
    public void releaseHelper() {
        OpenHelperManager.releaseHelper();
    }
}
