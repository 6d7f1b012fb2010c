package com.valrotro.tripplanner;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.function.BooleanSupplier;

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

    /** Runs the main looper until done holds, giving background tasks time between rounds. */
    protected static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
