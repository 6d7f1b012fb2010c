/*
 * Drives a man's packing list through Robolectric as a user would. Setup stores a mountain trip
 * with one man, opens the participants screen and taps him to reach the list. Helpers expand
 * category groups, tap or swipe unpacked rows with synthetic touch events, and read row names and
 * progress from the visible list views. Every opened activity is kept with its controller, so
 * follow can close a screen that finished and the teardown can close the rest. Most steps end by
 * running the main looper, so posted work and redraws land before the assertions.
 */
package com.valrotro.tripplanner.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrotro.tripplanner.AppTestBase;
import com.valrotro.tripplanner.R;
import com.valrotro.tripplanner.model.databaseutils.HelperFactory;
import com.valrotro.tripplanner.model.enums.HumanTypeEnum;
import com.valrotro.tripplanner.model.enums.LandscapeEnum;
import com.valrotro.tripplanner.model.human.Human;
import com.valrotro.tripplanner.model.thing.Thing;
import com.valrotro.tripplanner.model.thing.ThingCollectionTest;
import com.valrotro.tripplanner.model.trip.Trip;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The packing list of a man on a mountain trip, reached by tapping him on the participants screen.
 * Its first category, Bedroom, lists Pajamas, Socks, Warm sweater, Warm gloves, Sun hat, Hiking
 * boots and Sleeping bag.
 */
public class CategoriesActivityTest extends AppTestBase {
    /**
     * Maps each opened activity to its controller. open adds entries, follow closes the one whose
     * activity is finishing, and closeScreens closes whatever remains.
     */
    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();
    /**
     * The packing list under test; tapParticipant replaces it each time the list is reopened.
     */
    private Activity screen;

    @Before
    public void openList() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Loads the catalogue first, because the Bedroom things the tests expect are created
        // nowhere else here.
        ThingCollectionTest.loadCatalogue();
        Trip trip = new Trip();
        trip.setName("Alps");
        // Created before its landscapes and humans are set, so the trip already has a database id.
        HelperFactory.getHelper().getTripDAO().create(trip);
        trip.setLandscapes(asList(LandscapeEnum.MOUNTAINS));
        Human man = new Human();
        man.setHumanType(HumanTypeEnum.MAN);
        man.setName("Ann");
        trip.setHumans(asList(man), null);
        // The trip travels as an intent extra, and open parcels it as a device would before
        // ParticipantsActivity starts.
        tapParticipant(open(new Intent(app, ParticipantsActivity.class).putExtra("trip", trip)));
    }

    @After
    public void closeScreens() {
        // Closing each tracked controller takes every remaining screen through its end, so no
        // activity carries into the next test.
        for (ActivityController<?> controller : screens.values()) {
            controller.close();
        }
    }

    @Test
    public void categoriesExpandOneAtATime() {
        ExpandableListView groups = screen.findViewById(R.id.exListView);
        // Expanding group 1 must collapse group 0, so at most one category is open at a time.
        expand(0);
        expand(1);
        assertFalse(groups.isGroupExpanded(0));
        assertTrue(groups.isGroupExpanded(1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.text_view_add_item).getVisibility());
        // Tapping the open group again closes it, and the add control switches back to adding a
        // category.
        expand(1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.text_view_add_category).getVisibility());
    }

    @Test
    public void tapPacksAndTapInPackedListUnpacks() {
        expand(0);
        // A drag of zero distance is a tap, which moves Socks (row 1) into the packed list.
        swipe(1, 0, 50);
        assertEquals(asList("Socks"), rows(R.id.packedListView, R.id.item_name_packed));
        assertEquals(asList("Pajamas", "Warm sweater", "Warm gloves", "Sun hat", "Hiking boots", "Sleeping bag"),
                rows(R.id.itemsListView, R.id.item_name));
        // One of seven Bedroom things is packed: 1/7 is about 14.3, shown as 14 in the row's bar.
        assertEquals(14, progress(R.id.progressBarRow));
        // The overall bar is only required to be above zero, since its total is not fixed by this
        // test.
        assertTrue(progress(R.id.progressBar) > 0);
        ListView packed = screen.findViewById(R.id.packedListView);
        packed.performItemClick(packed.getChildAt(0), 0, 0);
        idle();
        assertEquals(asList(), rows(R.id.packedListView, R.id.item_name_packed));
        // Unpacked Socks returns at the end of the unpacked list (index 6 of seven), not at its
        // old place.
        assertEquals("Socks", rows(R.id.itemsListView, R.id.item_name).get(6));
        assertEquals(0, progress(R.id.progressBarRow));
        assertEquals(0, progress(R.id.progressBar));
    }

    @Test
    public void aSecondTapBeforeTheListRedrawsPacksNothingElse() {
        expand(0);
        // Two taps on row 0 with only 150 ms idled between them, so the second lands before the
        // list redraws. Only Pajamas may end up packed, and Socks moves up to row 0.
        for (int tap = 0; tap < 2; tap++) {
            drag(0, 0, 50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        }
        idle();
        assertEquals(asList("Pajamas"), rows(R.id.packedListView, R.id.item_name_packed));
        assertEquals("Socks", rows(R.id.itemsListView, R.id.item_name).get(0));
    }

    @Test
    public void featherMovesThingToTheTopAndBack() {
        expand(0);
        // The feather on the last row, Sleeping bag, moves it to the top; tapping it again at row
        // 0 sends it back to the end.
        feather(6);
        assertEquals("Sleeping bag", rows(R.id.itemsListView, R.id.item_name).get(0));
        feather(0);
        assertEquals("Sleeping bag", rows(R.id.itemsListView, R.id.item_name).get(6));
    }

    @Test
    public void countGoesUpAndDownButNeverBelowOne() throws Exception {
        expand(0);
        View row = ((ListView) screen.findViewById(R.id.itemsListView)).getChildAt(0);
        row.findViewById(R.id.imageViewCountPlus).performClick();
        assertEquals("2", ((TextView) row.findViewById(R.id.textViewThingCount)).getText().toString());
        row.findViewById(R.id.imageViewCountMinus).performClick();
        // Two minus taps from 2 would reach 0, but the count stops at 1.
        row.findViewById(R.id.imageViewCountMinus).performClick();
        assertEquals("1", ((TextView) row.findViewById(R.id.textViewThingCount)).getText().toString());
    }

    @Test
    public void aFarOrFastSwipeRemovesAShortSlowOneSlidesBack() {
        expand(0);
        // 40 px over 2 s is short and slow, so the row stays and slides back to translation 0.
        swipe(0, 40, 2000);
        assertEquals(7, rows(R.id.itemsListView, R.id.item_name).size());
        assertEquals(0, ((ListView) screen.findViewById(R.id.itemsListView)).getChildAt(0).getTranslationX(), 0);
        // 200 px over 2 s is far enough to remove Pajamas, so Socks becomes row 0.
        swipe(0, 200, 2000);
        assertEquals("Socks", rows(R.id.itemsListView, R.id.item_name).get(0));
        // 40 px in 20 ms is fast enough to remove Socks despite the short distance, which leaves
        // five rows.
        swipe(0, 40, 20);
        assertEquals(asList("Warm sweater", "Warm gloves", "Sun hat", "Hiking boots", "Sleeping bag"),
                rows(R.id.itemsListView, R.id.item_name));
    }

    @Test
    public void addsACategoryThenAnItemIntoIt() {
        ExpandableListView groups = screen.findViewById(R.id.exListView);
        int count = groups.getExpandableListAdapter().getGroupCount();
        // With no group open, the add button asks for a category. The new group is appended at
        // index count and opens, so the next add puts an item into it.
        add("Hats");
        assertEquals(count + 1, groups.getExpandableListAdapter().getGroupCount());
        assertTrue(groups.isGroupExpanded(count));
        add("Cap");
        groups.setSelectedGroup(count);
        idle();
        assertEquals(asList("Cap"), rows(R.id.itemsListView, R.id.item_name));
    }

    @Test
    public void categoriesDifferingOnlyInCaseKeepTheirOwnThings() throws Exception {
        ExpandableListView groups = screen.findViewById(R.id.exListView);
        int count = groups.getExpandableListAdapter().getGroupCount();
        add("Hats");
        add("Cap");
        expand(count);
        // "hats" after "Hats" creates a separate group at count + 1, because names differing only
        // in case are distinct categories. Beanie then goes into it.
        add("hats");
        add("Beanie");
        // Closes hats by tapping it, then reopens Hats, so Hood is added there.
        expand(count + 1);
        expand(count);
        add("Hood");
        // Going back and tapping the participant again reloads the list, so the loop checks what
        // was saved.
        screen.onBackPressed();
        tapParticipant(follow(screen));
        // Checks hats first, then Hats, each against its own items. Since no group is open after
        // the reload, each expand opens one group.
        for (int group = count + 1; group >= count; group--) {
            expand(group);
            ((ExpandableListView) screen.findViewById(R.id.exListView)).setSelectedGroup(group);
            idle();
            assertEquals(group == count ? asList("Cap", "Hood") : asList("Beanie"), rows(R.id.itemsListView, R.id.item_name));
        }
    }

    @Test
    public void anEmptyCategoryNameAddsNothing() {
        ExpandableListView groups = screen.findViewById(R.id.exListView);
        int count = groups.getExpandableListAdapter().getGroupCount();
        // The add control still offers a category afterwards, so the empty name was refused
        // without opening a new group.
        add("");
        assertEquals(count, groups.getExpandableListAdapter().getGroupCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.text_view_add_category).getVisibility());
    }

    @Test
    public void backSavesEverythingAndTheListComesBack() throws Exception {
        expand(0);
        swipe(1, 0, 50);
        // With Socks packed, Sleeping bag is row 5. The feather moves it to row 0, which makes
        // Pajamas row 1 and Warm gloves row 3 for the next two steps.
        feather(5);
        ((ListView) screen.findViewById(R.id.itemsListView)).getChildAt(1).findViewById(R.id.imageViewCountPlus).performClick();
        swipe(3, 200, 2000);
        // Closing group 0 makes the add button create a category again, so Hats becomes a category
        // and Cap an item in it.
        expand(0);
        add("Hats");
        add("Cap");
        ((EditText) screen.findViewById(R.id.human_name)).setText("Bob");
        screen.onBackPressed();
        // follow waits for the participants screen and closes this finished one, so the checks
        // below read what back wrote.
        Activity participants = follow(screen);
        Map<String, Thing> things = stored();
        assertTrue(things.get("Socks").isTaken());
        assertTrue(things.get("Sleeping bag").isFavorite());
        assertEquals(2, things.get("Pajamas").getCount());
        assertFalse(things.containsKey("Warm gloves"));
        assertEquals("Hats", things.get("Cap").getThingCategory());
        assertEquals("Bob", HelperFactory.getHelper().getHumanDAO().queryForAll().get(0).getName());
        tapParticipant(participants);
        // Reopened, the list shows the stored name, keeps the favourite first and no longer has
        // Warm gloves.
        assertEquals("Bob", ((EditText) screen.findViewById(R.id.human_name)).getText().toString());
        expand(0);
        assertEquals(asList("Sleeping bag", "Pajamas", "Warm sweater", "Sun hat", "Hiking boots"),
                rows(R.id.itemsListView, R.id.item_name));
        assertEquals(asList("Socks"), rows(R.id.packedListView, R.id.item_name_packed));
    }

    @Test
    public void stoppingSavesAndComingBackShowsTheSameListWithNoGroupOpen() throws Exception {
        expand(0);
        swipe(1, 0, 50);
        ((EditText) screen.findViewById(R.id.human_name)).setText("Bob");
        // Pausing and stopping, without finishing, must already save the packed state and the
        // edited name.
        screens.get(screen).pause().stop();
        assertTrue(stored().get("Socks").isTaken());
        assertEquals("Bob", HelperFactory.getHelper().getHumanDAO().queryForAll().get(0).getName());
        screens.get(screen).restart().resume();
        idle();
        ExpandableListView groups = screen.findViewById(R.id.exListView);
        int count = groups.getExpandableListAdapter().getGroupCount();
        add("Hats");
        // After restart and resume no group is open, because the add button still creates a
        // category.
        assertEquals(count + 1, groups.getExpandableListAdapter().getGroupCount());
        expand(0);
        // Group 0 still shows six unpacked things with Socks packed, as before the stop.
        assertEquals(6, rows(R.id.itemsListView, R.id.item_name).size());
        assertEquals(asList("Socks"), rows(R.id.packedListView, R.id.item_name_packed));
    }

    @Test
    public void appIconSavesOnceAndOpensTheIntro() throws Exception {
        expand(0);
        swipe(1, 0, 50);
        int dialogs = ShadowDialog.getShownDialogs().size();
        screen.findViewById(R.id.app_icon).performClick();
        screen.findViewById(R.id.app_icon).performClick();
        // Two quick clicks raise only one dialog, so a second tap during the save opens nothing
        // more.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(LoginActivity.class, follow(screen).getClass());
        assertTrue(stored().get("Socks").isTaken());
    }

    /**
     * Adds a category or an item through the add button's dialog, whichever the button currently
     * offers. It types the name into the dialog's EditText view and confirms with the positive
     * button.
     */
    private void add(String name) {
        screen.findViewById(R.id.add_item_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void feather(int row) {
        ((ListView) screen.findViewById(R.id.itemsListView)).getChildAt(row).findViewById(R.id.feather_icon).performClick();
        idle();
    }

    /**
     * Clicks a group header as a user would. The group index becomes a flat list position, and
     * subtracting the first visible position gives the child index, because getChildAt counts only
     * laid-out rows.
     */
    private void expand(int group) {
        ExpandableListView groups = screen.findViewById(R.id.exListView);
        int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        groups.performItemClick(groups.getChildAt(flat - groups.getFirstVisiblePosition()), flat, group);
        idle();
    }

    /** Drags a row of the unpacked list sideways by dx pixels in ms milliseconds; 0 is a tap. */
    private void swipe(int row, int dx, long ms) {
        drag(row, dx, ms);
        idle();
    }

    /**
     * Sends down, move and up at times 0, ms/2 and ms, at x offsets 0, dx/2 and dx from a point
     * 100 px right and 10 px down of the row's window corner. For example, dx 200 over 2000 ms
     * moves to +100 at 1000 ms and to +200 at 2000 ms. Events go to the decor view, so they route
     * through the window as real touches do, and no idle runs, so callers decide how much time
     * passes.
     */
    private void drag(int row, int dx, long ms) {
        ListView list = screen.findViewById(R.id.itemsListView);
        int[] at = new int[2];
        list.getChildAt(row).getLocationInWindow(at);
        View window = screen.getWindow().getDecorView();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int step = 0; step < 3; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(0, ms * step / 2, actions[step],
                    at[0] + 100 + dx * step / 2, at[1] + 10, 0));
        }
    }

    /**
     * Reads only the rows currently laid out, so items scrolled out of view are not returned.
     */
    private List<String> rows(int list, int name) {
        ListView view = screen.findViewById(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            names.add(((TextView) view.getChildAt(i).findViewById(name)).getText().toString());
        }
        return names;
    }

    private int progress(int bar) {
        return ((ProgressBar) screen.findViewById(bar)).getProgress();
    }

    /**
     * Reads the things of the first stored human, keyed by name. Things with the same name would
     * collapse into one entry.
     */
    private Map<String, Thing> stored() throws Exception {
        Map<String, Thing> things = new HashMap<>();
        for (Thing thing : HelperFactory.getHelper().getHumanDAO().queryForAll().get(0).getThings()) {
            things.put(thing.getName(), thing);
        }
        return things;
    }

    /**
     * Taps the first participant row, which opens that human's packing list and makes it the
     * current screen.
     */
    private void tapParticipant(Activity participants) throws Exception {
        ListView list = participants.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        screen = follow(participants);
    }

    /** Opens the screen that activity started, once its background work is done. */
    private Activity follow(Activity activity) throws Exception {
        // Waits until a start is recorded, using peek so the intent is not consumed, then takes
        // it.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Activity next = open(shadowOf(activity).getNextStartedActivity());
        // Closes the screen left behind only if it finished, as after back. A screen that stays
        // underneath, like participants after a tap, stays open.
        if (activity.isFinishing()) {
            screens.get(activity).close();
        }
        return next;
    }

    /** Starts an activity with the intent as a device delivers it: written to a parcel and read back. */
    private Activity open(Intent intent) throws Exception {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        // Sets the class loader that reading the Trip extra back from the parcel needs.
        delivered.setExtrasClassLoader(Trip.class.getClassLoader());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(delivered.getComponent().getClassName()).asSubclass(Activity.class), delivered);
        screens.put(controller.get(), controller);
        // setup takes the activity through create, start, resume and visible. The idle after it
        // lets work posted during those steps finish.
        controller.setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        // Advances the main looper clock by a second, so work posted with delays of up to a second
        // also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
