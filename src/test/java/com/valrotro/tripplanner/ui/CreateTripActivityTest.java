/*
 * Exercises the trip creation screen, opened the way the trip list's new-trip button opens it, and
 * checks what is stored once next is pressed. fill and next are package-level helpers: fill builds
 * the screen from the intent the list started, enters a name and taps views, and next presses next
 * and destroys the screen. stored reads the saved trip back by the id in the intent. Tests cover
 * counted participants, chosen features, an empty name, the count limit and two screens open at
 * once.
 */
package com.valrotro.tripplanner.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valrotro.tripplanner.AppTestBase;
import com.valrotro.tripplanner.R;
import com.valrotro.tripplanner.model.databaseutils.HelperFactory;
import com.valrotro.tripplanner.model.human.Human;
import com.valrotro.tripplanner.model.trip.Trip;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class CreateTripActivityTest extends AppTestBase {

    /** Opens the create screen from the trip list's new_trip_button, names the trip, taps the given views. */
    static ActivityController<CreateTripActivity> fill(String name, int... viewIds) {
        ActivityController<InitialScreenActivity> list = Robolectric.buildActivity(InitialScreenActivity.class).setup();
        list.get().findViewById(R.id.new_trip_button).performClick();
        // Takes the intent the list started and clears it. The list is then destroyed, so only the
        // create screen stays open.
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        shadowOf(list.get()).clearNextStartedActivities();
        list.pause().stop().destroy();
        ActivityController<CreateTripActivity> screen = Robolectric.buildActivity(CreateTripActivity.class, intent).setup();
        ((EditText) screen.get().findViewById(R.id.text_view_name_your_trip)).setText(name);
        for (int id : viewIds) {
            screen.get().findViewById(id).performClick();
        }
        return screen;
    }

    /** Presses next and closes the screen; returns the intent it started, if any. */
    static Intent next(ActivityController<CreateTripActivity> screen) {
        screen.get().findViewById(R.id.next_button).performClick();
        // Null when next started nothing, as with an empty name.
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        screen.pause().stop().destroy();
        return next;
    }

    static Trip stored(Intent participants) throws Exception {
        // The trip is reread from the database by the id in the extra, so assertions see what was
        // stored rather than what was sent.
        Trip sent = participants.getParcelableExtra(CreateTripActivity.TRIP);
        return HelperFactory.getHelper().getTripDAO().queryForId("" + sent.getId());
    }

    private static List<String> types(Trip trip) {
        List<String> types = new ArrayList<>();
        for (Human human : trip.getHumans()) {
            types.add(human.getHumanType());
        }
        return types;
    }

    @Test
    public void createsTripWithFeaturesAndParticipants() throws Exception {
        // Man is tapped twice and woman once, and summer, beach and plain each pick one feature.
        ActivityController<CreateTripActivity> screen = fill("Seaside", R.id.man_button, R.id.woman_button,
                R.id.man_button, R.id.summer_button, R.id.beach_button, R.id.plain_button);
        assertEquals("2", ((TextView) screen.get().findViewById(R.id.number_man)).getText().toString());
        // A chosen feature colours its cell, the button's parent, green.
        View summerCell = (View) screen.get().findViewById(R.id.summer_button).getParent();
        assertEquals(screen.get().getColor(R.color.green), ((ColorDrawable) summerCell.getBackground()).getColor());

        Intent participants = next(screen);
        assertTrue(screen.get().isFinishing());
        assertEquals(ParticipantsActivity.class.getName(), participants.getComponent().getClassName());
        Trip trip = stored(participants);
        assertEquals("Seaside", trip.getName());
        assertEquals(List.of("SUMMER"), trip.getExpectedWeathersStrings());
        assertEquals(List.of("BEACH"), trip.getLandscapesStrings());
        // Tapping the plain button stores PLANE as the transport.
        assertEquals(List.of("PLANE"), trip.getTypeOfTransportsStrings());
        assertTrue(trip.getPurposesStrings().isEmpty() && trip.getAccomodationsStrings().isEmpty());
        // After two men and one woman come two more humans that the screen adds itself: Common and
        // Before you leave.
        assertEquals(List.of("Man", "Man", "Woman", "Common", "Before you leave"), types(trip));
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        ActivityController<CreateTripActivity> screen = fill("", R.id.man_button);
        // No intent means the screen stayed, and neither a trip nor any human was written.
        assertNull(next(screen));
        assertEquals("Empty Trip Name", ShadowToast.getTextOfLatestToast());
        assertEquals(0, HelperFactory.getHelper().getTripDAO().countOf());
        assertEquals(0, HelperFactory.getHelper().getHumanDAO().countOf());
    }

    @Test
    public void countStopsAtNinetyNineLongPressResetsHintShowsOnce() throws Exception {
        ActivityController<CreateTripActivity> screen = fill("Solo", R.id.man_button);
        // The first participant tap shows the clear hint, and the later taps show no other dialog.
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.get().getString(R.string.popup_clear), shadowOf(hint).getMessage().toString());
        View man = screen.get().findViewById(R.id.man_button);
        TextView number = screen.get().findViewById(R.id.number_man);
        // Starting from 1, a hundred more taps would give 101, but the count stops at 99.
        for (int i = 0; i < 100; i++) {
            man.performClick();
        }
        assertEquals("99", number.getText().toString());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // A long press resets the man count and hides its number, so only the woman and the
        // default human are saved.
        man.performLongClick();
        assertEquals(View.INVISIBLE, number.getVisibility());
        screen.get().findViewById(R.id.woman_button).performClick();
        assertEquals(List.of("Woman", "Before you leave"), types(stored(next(screen))));
    }

    @Test
    public void aScreenOpenedBeforeTheLastOneClosesKeepsItsCounts() throws Exception {
        ActivityController<CreateTripActivity> old = fill("Old");
        ActivityController<CreateTripActivity> screen = fill("Seaside");
        // Two create screens are open at once. Destroying the older one must not reset counts held
        // by the newer one, so the man tapped afterwards is still saved.
        old.pause().stop().destroy();
        screen.get().findViewById(R.id.man_button).performClick();
        assertEquals(List.of("Man", "Before you leave"), types(stored(next(screen))));
    }
}
