/*
 * Drives the launcher's trip list through Robolectric. Trips are stored directly; start then opens
 * the screen, follows the catalogue loader if one was started, and returns the list view. Touch
 * helpers send raw motion events for handle drags, taps and long presses, advancing the main
 * looper by hand between them. Tests cover the first catalogue load, ordering, reordering by drag,
 * deletion, mailing the packed list and the rating prompt. stop also serves as teardown, so each
 * test leaves the screen destroyed.
 */
package com.valrotro.tripplanner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrotro.tripplanner.AppTestBase;
import com.valrotro.tripplanner.R;
import com.valrotro.tripplanner.model.databaseutils.HelperFactory;
import com.valrotro.tripplanner.model.enums.HumanTypeEnum;
import com.valrotro.tripplanner.model.enums.ThingCategoryEnum;
import com.valrotro.tripplanner.model.human.Human;
import com.valrotro.tripplanner.model.thing.Thing;
import com.valrotro.tripplanner.model.trip.Trip;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The launcher's trip list, driven as a user drives it. Each start follows the catalogue loader
 * when the screen opens it, as on a first start.
 */
public class InitialScreenActivityTest extends AppTestBase {

    /**
     * Twice the platform long-press timeout, so a hold of this length counts as a long press with
     * margin.
     */
    private static final long LONG_PRESS = 2 * ViewConfiguration.getLongPressTimeout();

    private ActivityController<InitialScreenActivity> controller;
    /**
     * The loader screen that the last start opened, or null when none was started.
     */
    private LoadFromCSVActivity loader;

    @Test
    public void firstStartLoadsEveryCatalogueRowAndTheNextStartDoesNot() throws Exception {
        start();
        assertEquals(LoadFromCSVActivity.class.getName(), loader.getIntent().getComponent().getClassName());
        // Counts the file's lines less one for the first line. The bar's max, its final progress
        // and the stored row count must all equal this number.
        long rows = new BufferedReader(new InputStreamReader(loader.getAssets().open("TripPlanner/things.csv"))).lines().count() - 1;
        ProgressBar bar = loader.findViewById(R.id.progressBarLoadCSV);
        assertEquals(rows, bar.getMax());
        assertEquals(rows, bar.getProgress());
        assertEquals(rows, HelperFactory.getHelper().getThingFromBaseDAO().countOf());
        stop();
        // A second start, with the catalogue already filled, must open no loader.
        start();
        assertNull(loader);
    }

    @Test
    public void listShowsTripsInPositionOrderWithProgressAndParticipants() throws Exception {
        // A has one of four things packed (25 percent), and B has its only thing packed (100
        // percent).
        Trip first = trip("A", true, false, false, false);
        trip("B", true);
        // Position 2 moves A after B, so the list follows position rather than creation order.
        first.setPosition(2);
        HelperFactory.getHelper().getTripDAO().update(first);
        ListView list = start();
        assertEquals("B,A", names(list));
        assertEquals(100, ((ProgressBar) list.getChildAt(0).findViewById(R.id.progressBar)).getProgress());
        assertEquals(25, ((ProgressBar) list.getChildAt(1).findViewById(R.id.progressBar)).getProgress());
        assertEquals("1/2", text(list, 1, R.id.participants));
    }

    @Test
    public void draggingFirstRowBelowLastIsSavedOnStop() throws Exception {
        trip("A");
        trip("B");
        trip("C");
        ListView list = start();
        // With trips stored, the rating prompt shows; the drag must raise no further dialog.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Drops below the list's bottom edge, which places the row last.
        drag(list, 0, list.getHeight() + 100);
        assertEquals("B,C,A", names(list));
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        // The new order is checked in the database only after the screen stops.
        controller.pause().stop();
        assertEquals("B,C,A", names(HelperFactory.getHelper().getTripDAO().getAllTrips()));
        controller.restart().resume();
        idle();
        assertEquals("B,C,A", names(list));
    }

    @Test
    public void dropAboveTheListGoesFirstAndATapOpensTheMovedTrip() throws Exception {
        trip("A");
        trip("B");
        trip("C");
        ListView list = start();
        // Drops 50 px above the list's top, which places C first.
        drag(list, 2, -50);
        assertEquals("C,A,B", names(list));
        // Tapping the new first row opens participants with C, so each row's data moved along with
        // its row.
        tap(list, 0, 0);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ParticipantsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("C", intent.<Trip>getParcelableExtra("trip").getName());
    }

    @Test
    public void longPressDeletesTripWithItsParticipantsAndThingsOnlyAfterYes() throws Exception {
        trip("A", true);
        trip("B", false);
        ListView list = start();
        // The long press is first answered no and both trips remain; the second time, yes deletes
        // A.
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertEquals("A,B", names(list));
            tap(list, 0, LONG_PRESS);
            answer(R.string.delete_trip_title, button);
        }
        // The row disappears only after the deletion's background work completes, so the test
        // waits for it.
        until(() -> list.getChildCount() == 1);
        assertEquals("B", names(list));
        assertEquals("B", names(HelperFactory.getHelper().getTripDAO().queryForAll()));
        // The two humans and one thing left are B's, so A's were removed together with A.
        assertEquals(2, HelperFactory.getHelper().getHumanDAO().countOf());
        assertEquals(1, HelperFactory.getHelper().getThingDAO().countOf());
    }

    @Test
    public void listLaidOutWhileATripIsBeingDeletedKeepsItsRows() throws Exception {
        trip("A", true);
        trip("B", false);
        ListView list = start();
        // Background tasks are collected here instead of run, so the deletion's background step
        // can be run by hand before a relayout.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        tap(list, 0, LONG_PRESS);
        answer(R.string.delete_trip_title, DialogInterface.BUTTON_POSITIVE);
        // Runs only the background part; the result still has to be delivered on the main looper.
        background.get(0).run();
        // Forces a full measure and layout at the list's current size while the deletion is half
        // done. The list must still show both rows until the result arrives.
        list.forceLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertEquals("A,B", names(list));
        until(() -> list.getChildCount() == 1);
        assertEquals("B", names(list));
    }

    @Test
    public void mailControlSendsThePackedThingsByCategory() throws Exception {
        trip("A", true, false);
        // Trip A has Toothbrush packed and Pillow unpacked.
        start().getChildAt(0).findViewById(R.id.mail).performClick();
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Trip: A\n"));
        // Each human appears between dashes, followed by categories with their packed things and
        // counts. The Bedroom heading is still there, but the unpacked Pillow is left out.
        assertTrue(text, text.contains("--Bob--\nBathroom:\nToothbrush- 1\nBedroom:\n"));
        assertFalse(text, text.contains("Pillow"));
    }

    @Test
    public void ratingPromptShowsOnceTripsExistAndEitherAnswerClearsIt() throws Exception {
        start();
        // No trips are stored, so no prompt shows.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        stop();
        trip("A");
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            start();
            AlertDialog prompt = answer(R.string.like_us_dialog_title, button);
            // Either answer clears sendMail in the init preferences, and the next start then shows
            // no new dialog.
            assertFalse(controller.get().getSharedPreferences("init", Context.MODE_PRIVATE).getBoolean("sendMail", true));
            stop();
            start();
            assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
            stop();
            // Resets the flag, so the second pass is asked again.
            controller.get().getSharedPreferences("init", Context.MODE_PRIVATE).edit().putBoolean("sendMail", true).apply();
        }
    }

    /** Takes the screen through its end, which empties the trip list it shares statically. */
    @After
    public void stop() {
        // Skips a screen that a test's own stop call has already destroyed.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Builds the list screen. If it started the loader, builds that from the same intent and waits
     * until it finishes.
     */
    private ListView start() throws InterruptedException {
        controller = Robolectric.buildActivity(InitialScreenActivity.class).setup();
        idle();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        loader = intent == null ? null : Robolectric.buildActivity(LoadFromCSVActivity.class, intent).setup().get();
        if (loader != null) {
            until(loader::isFinishing);
        }
        return controller.get().findViewById(android.R.id.list);
    }

    private static void idle() {
        // Runs only work that is already due; unlike idle(millis), the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Checks the latest dialog's title before pressing, so answering the wrong dialog fails the
     * test.
     */
    private static AlertDialog answer(int title, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dialog.getContext().getString(title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }

    /**
     * Stores a trip with one man named Bob who owns one thing per flag: a packed Toothbrush in
     * Bathroom for true, an unpacked Pillow in Bedroom for false. setHumans runs after create, so
     * the trip already has an id.
     */
    private static Trip trip(String name, boolean... taken) throws Exception {
        Trip trip = new Trip();
        trip.setName(name);
        HelperFactory.getHelper().getTripDAO().create(trip);
        Human human = new Human();
        human.setHumanType(HumanTypeEnum.MAN);
        human.setName("Bob");
        trip.setHumans(Arrays.asList(human), null);
        List<Thing> things = new ArrayList<>();
        for (boolean isTaken : taken) {
            Thing thing = new Thing();
            thing.setName(isTaken ? "Toothbrush" : "Pillow");
            thing.setThingCategory((isTaken ? ThingCategoryEnum.BATHROOM : ThingCategoryEnum.BEDROOM).toString());
            thing.setTaken(isTaken);
            things.add(thing);
        }
        human.setThings(things);
        return trip;
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Reads names only from rows that are laid out.
     */
    private static String names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int row = 0; row < list.getChildCount(); row++) {
            names.add(text(list, row, R.id.text));
        }
        return String.join(",", names);
    }

    private static String names(List<Trip> trips) {
        List<String> names = new ArrayList<>();
        for (Trip trip : trips) {
            names.add(trip.getName());
        }
        return String.join(",", names);
    }

    /** Holds a row's handle past the long-press time, then moves it to toY and lets go. */
    private static void drag(ListView list, int row, float toY) {
        View handle = list.getChildAt(row).findViewById(R.id.handler);
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = list.getChildAt(row).getTop() + handle.getTop() + handle.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        idle(LONG_PRESS);
        touch(list, MotionEvent.ACTION_MOVE, x, toY);
        touch(list, MotionEvent.ACTION_UP, x, toY);
        idle();
    }

    /** Presses the middle of a row, away from its handle and mail control, for holdMillis. */
    private static void tap(ListView list, int row, long holdMillis) {
        // The trailing idle past the long-press time lets any pending click or long-press callback
        // run before the caller checks.
        float y = list.getChildAt(row).getTop() + list.getChildAt(row).getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() / 2f, y);
        idle(holdMillis);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() / 2f, y);
        idle(LONG_PRESS);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, so a hold comes only from advancing the looper
        // clock between calls.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
