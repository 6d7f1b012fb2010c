/*
 * Tests for the participants screen of a trip built through the create-trip form. newTrip loads
 * the thing catalogue, presses the given buttons on a trip named "Seaside", and returns the intent
 * that opens this screen. Tapping a participant row waits until the screen finishes, and then the
 * test reads that participant's things from the trip that stored() returns. The tests check the
 * rows and icons, trip renaming, packing progress, and that items shared by several participants
 * go to the Common list while household tasks go to "Before you leave".
 */
package com.valrotro.tripplanner.ui;

import static com.valrotro.tripplanner.ui.CreateTripActivityTest.fill;
import static com.valrotro.tripplanner.ui.CreateTripActivityTest.next;
import static com.valrotro.tripplanner.ui.CreateTripActivityTest.stored;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrotro.tripplanner.AppTestBase;
import com.valrotro.tripplanner.R;
import com.valrotro.tripplanner.model.databaseutils.HelperFactory;
import com.valrotro.tripplanner.model.thing.Thing;
import com.valrotro.tripplanner.model.thing.ThingCollectionTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ParticipantsActivityTest extends AppTestBase {

    /**
     * viewIds are the buttons pressed in order. Each person button adds one participant row, in
     * the order it was pressed.
     */
    private static Intent newTrip(int... viewIds) {
        ThingCollectionTest.loadCatalogue();
        return next(fill("Seaside", viewIds));
    }

    /** Taps the participant at position and waits until the screen has opened their list. */
    private static Intent tap(Intent participants, int position) throws Exception {
        // The row's position is passed as both the position and the id. until polls isFinishing
        // because the screen closes only after the participant's list has been built in the
        // background.
        ActivityController<ParticipantsActivity> screen = Robolectric.buildActivity(ParticipantsActivity.class, participants).setup();
        ListView list = screen.get().findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(position), position, position);
        until(screen.get()::isFinishing);
        screen.pause().stop().destroy();
        // The intent is read after destroy; it is the one the tapped row started.
        return shadowOf(screen.get()).getNextStartedActivity();
    }

    /** The stored list of the participant at position, built by tapping them. */
    private static List<String> listOf(Intent participants, int position) throws Exception {
        // The started intent is ignored here; only the things stored for that participant are
        // returned, in stored order.
        tap(participants, position);
        List<String> names = new ArrayList<>();
        for (Thing thing : stored(participants).getHumans().get(position).getThings()) {
            names.add(thing.getName());
        }
        return names;
    }

    @Test
    public void listsParticipantsRenamesTripAndBuildsListOnce() throws Exception {
        Intent participants = newTrip(R.id.man_button, R.id.man_button, R.id.woman_button, R.id.summer_button);
        ActivityController<ParticipantsActivity> screen = Robolectric.buildActivity(ParticipantsActivity.class, participants).setup();
        ListView list = screen.get().findViewById(android.R.id.list);
        // Three participants, in button order, are followed by the two fixed lists, Common and
        // "Before you leave", which both use the app icon.
        int[] icons = {R.drawable.man_icon, R.drawable.man_icon, R.drawable.woman_icon, R.drawable.app_icon, R.drawable.app_icon};
        String[] names = {"Type in a name", "Type in a name", "Type in a name", "Common", "Before you leave"};
        assertEquals(5, list.getChildCount());
        for (int i = 0; i < 5; i++) {
            ImageView icon = list.getChildAt(i).findViewById(R.id.human_type_icon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.human_name)).getText().toString());
        }
        EditText name = screen.get().findViewById(R.id.text_view_name_trip);
        // "Ro" has only 2 letters, so it is rejected with a toast and the stored name stays
        // "Seaside". "Rome" has 4 letters and is saved.
        name.setText("Ro");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Very small name. Must contained 3 or more letters", ShadowToast.getTextOfLatestToast());
        assertEquals("Seaside", stored(participants).getName());
        name.setText("Rome");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Rome", stored(participants).getName());
        screen.pause().stop().destroy();

        Intent categories = tap(participants, 0);
        assertEquals(CategoriesActivity.class.getName(), categories.getComponent().getClassName());
        assertEquals(0, categories.getIntExtra(ParticipantsActivity.POSITION, -1));
        assertNotNull(categories.getParcelableExtra("trip"));
        // After the first tap, participant 0 has a non-empty list. All of its things are then
        // marked taken in the database, so row 0 should show 100 and row 1, with nothing packed,
        // 0.
        int built = stored(participants).getHumans().get(0).getThings().size();
        assertTrue(built > 0);
        for (Thing thing : stored(participants).getHumans().get(0).getThings()) {
            thing.setTaken(true);
            HelperFactory.getHelper().getThingDAO().update(thing);
        }
        // A bare intent carrying only the trip stands in for opening the trip from the trip list,
        // not from the create flow.
        Intent fromTripList = new Intent().putExtra("trip", stored(participants));
        screen = Robolectric.buildActivity(ParticipantsActivity.class, fromTripList).setup();
        list = screen.get().findViewById(android.R.id.list);
        assertEquals(100, ((ProgressBar) list.getChildAt(0).findViewById(R.id.progressBar)).getProgress());
        assertEquals(0, ((ProgressBar) list.getChildAt(1).findViewById(R.id.progressBar)).getProgress());
        screen.pause().stop().destroy();
        tap(fromTripList, 0);
        // A second tap must not add things again; the count stays at the first build's size.
        assertEquals(built, stored(participants).getHumans().get(0).getThings().size());
    }

    @Test
    public void sharedThingsGoToCommonListRemindersToTheirOwn() throws Exception {
        // Rows 0 and 1 are the men, row 2 is the girl, row 3 is Common and row 4 is "Before you
        // leave".
        Intent participants = newTrip(R.id.man_button, R.id.man_button, R.id.girl_button,
                R.id.summer_button, R.id.beach_button, R.id.plain_button);
        List<String> man = listOf(participants, 0);
        List<String> girl = listOf(participants, 2);
        List<String> common = listOf(participants, 3);
        // Sunscreen is shared by the men and the girl, Phone charger by the two men
        assertTrue(man.contains("Razor") && man.contains("Swimsuit"));
        // Shared items stay out of personal lists, and Warm gloves is absent because the weather
        // is summer.
        assertFalse(man.contains("Sunscreen") || man.contains("Phone charger") || man.contains("Warm gloves"));
        assertTrue(girl.contains("Doll"));
        assertFalse(girl.contains("Sunscreen") || girl.contains("Razor"));
        assertTrue(common.contains("Sunscreen") && common.contains("Phone charger"));
        assertFalse(common.contains("Razor") || common.contains("Lock the door"));
        assertFalse(man.contains("Lock the door") || girl.contains("Lock the door"));
        // The "Before you leave" list holds exactly these five tasks, in this order.
        assertEquals(List.of("Lock the door", "Turn off the stove", "Water the plants", "Take out the trash",
                "Close the windows"), listOf(participants, 4));
    }

    @Test
    public void loneTravellerKeepsSharedThingsWeatherFilters() throws Exception {
        // With one traveller nothing is shared, so Sunscreen stays in the man's own list on a
        // summer trip.
        assertTrue(listOf(newTrip(R.id.man_button, R.id.summer_button), 0).contains("Sunscreen"));
        // The same man on a winter trip gets Warm gloves and no Sunscreen, so the weather, not the
        // traveller, decides those items.
        List<String> winter = listOf(next(fill("Alps", R.id.man_button, R.id.winter_button)), 0);
        assertTrue(winter.contains("Warm gloves"));
        assertFalse(winter.contains("Sunscreen"));
    }
}
