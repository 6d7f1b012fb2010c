/*
 * Robolectric tests for the intro screen (LoginActivity) and AboutUsActivity. They click views,
 * then read the intents the shadow activity recorded to check where each click leads and whether
 * the screen finishes. lastStarted empties the recorded queue, so a later call returns null when
 * nothing new started; that is how "only once" is checked. The pager test moves through the pages
 * both by setCurrentItem and by a synthetic swipe, and tells the indicator's states apart by
 * comparing bitmaps drawn from it.
 */
package com.valrotro.tripplanner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valrotro.tripplanner.AppTestBase;
import com.valrotro.tripplanner.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes draw() produce real pixels, so Bitmap.sameAs can tell one indicator
 * state from another.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginActivityTest extends AppTestBase {

    /** Job 10: the launcher's app icon opens the intro; its 7 pages and the filled circle follow the pager. */
    @Test
    public void launcherIconOpensIntroWhosePagesMoveTheFilledCircle() {
        // The intent is taken from the launcher screen's app icon, so the intro is opened the way
        // the app opens it; the launcher is destroyed before the intro is built from that intent.
        ActivityController<InitialScreenActivity> launcher = Robolectric.buildActivity(InitialScreenActivity.class).setup();
        launcher.get().findViewById(R.id.app_icon).performClick();
        Intent intro = lastStarted(launcher.get());
        launcher.pause().stop().destroy();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intro).setup().get();
        ViewPager pager = login.findViewById(R.id.pager);
        View indicator = login.findViewById(R.id.indicator);

        List<String> shown = new ArrayList<>();
        List<Bitmap> circles = new ArrayList<>();
        // For each page, the test records the visible page's text and a drawing of the indicator
        // once the page change has been processed.
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            idle(Duration.ZERO);
            shown.add(shownPage(pager));
            circles.add(draw(indicator));
            // Each drawing must differ from the one before it; page 0 has no predecessor, so the
            // short-circuit skips it.
            assertFalse(page > 0 && circles.get(page).sameAs(circles.get(page - 1)));
        }
        assertEquals(Arrays.asList(login.getResources().getStringArray(R.array.intro_pages)), shown);
        assertEquals(7, shown.size());

        pager.setCurrentItem(0, false);
        idle(Duration.ZERO);
        // Returning to page 0 must give back the first drawing exactly, so the indicator depends
        // only on the current page.
        assertTrue(draw(indicator).sameAs(circles.get(0)));
        long time = 0;
        float y = pager.getHeight() / 2f;
        // This is 11 events, 10 ms apart, with x going from 0.9 of the width down to 0.1 (0.9 -
        // 0.08 * 10). The result is a leftward drag across most of the pager, which should land on
        // page 1.
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(0, time += 10, action, pager.getWidth() * (0.9f - 0.08f * step), y, 0));
        }
        // A second of looper time lets the pager finish its settle scroll before the current item
        // and the indicator are checked.
        idle(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(draw(indicator).sameAs(circles.get(1)));
    }

    /** Job 10's links: the web pages leave the intro open (it survives the background); about us replaces it, once. */
    @Test
    public void introLinksOpenMakersPageVideoAndAboutUs() {
        ActivityController<LoginActivity> intro = Robolectric.buildActivity(LoginActivity.class).setup();
        assertView(intro.get(), R.id.fedano_button, R.string.url_main);
        // Sending the intro to the background with saved state and bringing it back must leave its
        // links working and the activity not finishing.
        intro.pause().stop().saveInstanceState(new Bundle()).restart().start().resume();
        assertView(intro.get(), R.id.go_to_about_us_video, R.string.url_tutorial);
        assertFalse(intro.get().isFinishing());

        intro.get().findViewById(R.id.go_to_about_us).performClick();
        // That lastStarted call empties the queue. The null at the end therefore means the home
        // click on the finishing screen started nothing.
        assertEquals(AboutUsActivity.class.getName(), lastStarted(intro.get()).getComponent().getClassName());
        assertTrue(intro.get().isFinishing());
        intro.get().findViewById(R.id.home).performClick();
        assertNull(lastStarted(intro.get()));
    }

    /** Jobs 10 and 11: home (and the intro's app icon) opens the trip list once and closes the screen. */
    @Test
    public void homeReturnsToTripListOnce() {
        // Each view is tested on a new intro screen, because the first click finishes the screen.
        for (int view : new int[] {R.id.home, R.id.app_icon}) {
            assertHomeOnce(Robolectric.buildActivity(LoginActivity.class).setup().get(), view);
        }
        assertHomeOnce(Robolectric.buildActivity(AboutUsActivity.class).setup().get(), R.id.home);
    }

    /** Job 11: the app icon goes back; the maker's page opens once and closes the screen, and then home does nothing. */
    @Test
    public void aboutUsGoesBackOrOpensMakersPageOnce() {
        AboutUsActivity back = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        back.findViewById(R.id.app_icon).performClick();
        assertTrue(back.isFinishing());
        assertNull(lastStarted(back));

        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // assertView's click on the maker's button also finishes the about screen, so the repeated
        // clicks below must start nothing.
        assertView(about, R.id.fedano_button, R.string.url_main);
        assertTrue(about.isFinishing());
        about.findViewById(R.id.fedano_button).performClick();
        about.findViewById(R.id.home).performClick();
        assertNull(lastStarted(about));
    }

    /**
     * Clicks the button and expects an ACTION_VIEW intent whose data is the given string resource.
     */
    private static void assertView(Activity activity, int button, int url) {
        activity.findViewById(button).performClick();
        Intent intent = lastStarted(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(url), intent.getDataString());
    }

    /**
     * A second click on the now finishing screen must start nothing. The first intent must then
     * open a trip list screen whose list is shown.
     */
    private static void assertHomeOnce(Activity activity, int view) {
        activity.findViewById(view).performClick();
        Intent home = lastStarted(activity);
        assertTrue(activity.isFinishing());
        activity.findViewById(view).performClick();
        assertNull(lastStarted(activity));
        ActivityController<InitialScreenActivity> list = Robolectric.buildActivity(InitialScreenActivity.class, home).setup();
        assertTrue(list.get().findViewById(android.R.id.list).isShown());
        list.pause().stop().destroy();
    }

    /**
     * Drains every recorded start and returns the newest one, or null if there was none. Later
     * calls see only activities started after this one.
     */
    private static Intent lastStarted(Activity activity) {
        Intent last = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * The page in view is the child whose left edge equals the pager's scroll offset; null if no
     * child lines up.
     */
    private static String shownPage(ViewPager pager) {
        for (int child = 0; child < pager.getChildCount(); child++) {
            if (pager.getChildAt(child).getLeft() == pager.getScrollX()) {
                return ((TextView) pager.getChildAt(child).findViewById(R.id.page)).getText().toString();
            }
        }
        return null;
    }

    /**
     * Draws the view into a bitmap the size of its laid-out bounds.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
