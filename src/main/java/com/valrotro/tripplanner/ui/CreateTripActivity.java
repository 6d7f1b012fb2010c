/*
 * Builds and saves a new trip from a form with a name field, five participant counters and feature
 * check boxes for purpose, landscape, transport, weather and accommodation. initView links each
 * layout id to its enum value, counter and label through id-keyed maps. The check, click and
 * long-click handlers then keep the counts and background colors in step with what the user picks.
 * Tapping next runs createTrip, which stores the trip through the DAO, fills its features and
 * participants from those maps, writes it again and hands it to ParticipantsActivity.
 */
package com.valrotro.tripplanner.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotro.tripplanner.R;
import com.valrotro.tripplanner.model.databaseutils.HelperFactory;
import com.valrotro.tripplanner.model.enums.AccomodationEnum;
import com.valrotro.tripplanner.model.enums.HumanTypeEnum;
import com.valrotro.tripplanner.model.enums.LandscapeEnum;
import com.valrotro.tripplanner.model.enums.PurposeEnum;
import com.valrotro.tripplanner.model.enums.TransportEnum;
import com.valrotro.tripplanner.model.enums.WeatherEnum;
import com.valrotro.tripplanner.model.human.Human;
import com.valrotro.tripplanner.model.trip.Trip;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class CreateTripActivity extends Activity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, View.OnLongClickListener {

    /**
     * Intent extra key under which the saved trip is passed to ParticipantsActivity.
     */
    public static final String TRIP = "trip";

    /**
     * Set to true in onStart and to false once another activity is started; the next, icon and
     * home handlers check it, so a repeated tap before finish takes effect does nothing.
     */
    private boolean click;
    /**
     * Each instance has its own maps, so one screen being destroyed does not empty another's.
     * initView fills them and releaseCollections empties them in onDestroy.
     */
    private HashMap<Integer, Enum> boundFeatures = new HashMap<>();

    private HashMap<Integer, CheckBox> checkBoxes = new HashMap<>();

    /**
     * Maps each participant counter id to its current count, starting at 0; the insertion order
     * man, woman, girl, boy, baby is kept, so createHumans lists humans grouped in that order.
     */
    private LinkedHashMap<Integer, Integer> participantsButtons = new LinkedHashMap<>();

    /**
     * Maps each participant counter id to the TextView that shows its count.
     */
    private HashMap<Integer, TextView> boundViews = new HashMap<>();
    /**
     * Maps each participant counter id to the human type given to every Human created for it.
     */
    private HashMap<Integer, HumanTypeEnum> boundHumanTypes = new HashMap<>();
    private EditText nameOfTrip;
    private RelativeLayout relativeLayout;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android rejects the feature request once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_create_trip);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        click = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground moves focus off the trip name field.
        clearTripNameFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCollections();
    }

    private void releaseCollections() {
        checkBoxes.clear();
        boundFeatures.clear();
        participantsButtons.clear();
        boundViews.clear();
    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.app_icon);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        nameOfTrip = (EditText) findViewById(R.id.text_view_name_your_trip);
        // The soft keyboard shows a done action for the name field.
        nameOfTrip.setImeOptions(EditorInfo.IME_ACTION_DONE);
        RelativeLayout button = (RelativeLayout) findViewById(R.id.next_button);
        button.setOnClickListener(this);
        // Each participant id goes into all three maps, because onClick, onLongClick and
        // createHumans look it up in each of them.
        participantsButtons.put(R.id.man_button, 0);
        boundHumanTypes.put(R.id.man_button, HumanTypeEnum.MAN);
        boundViews.put(R.id.man_button, (TextView) findViewById(R.id.number_man));
        participantsButtons.put(R.id.woman_button, 0);
        boundHumanTypes.put(R.id.woman_button, HumanTypeEnum.WOMAN);
        boundViews.put(R.id.woman_button, (TextView) findViewById(R.id.number_woman));
        participantsButtons.put(R.id.girl_button, 0);
        boundHumanTypes.put(R.id.girl_button, HumanTypeEnum.GIRL);
        boundViews.put(R.id.girl_button, (TextView) findViewById(R.id.number_girl));
        participantsButtons.put(R.id.boy_button, 0);
        boundHumanTypes.put(R.id.boy_button, HumanTypeEnum.BOY);
        boundViews.put(R.id.boy_button, (TextView) findViewById(R.id.number_boy));
        participantsButtons.put(R.id.baby_button, 0);
        boundHumanTypes.put(R.id.baby_button, HumanTypeEnum.BABY);
        boundViews.put(R.id.baby_button, (TextView) findViewById(R.id.number_baby));


        boundFeatures.put(R.id.adventure_button, PurposeEnum.ADVENTURE);
        boundFeatures.put(R.id.business_button, PurposeEnum.BUSINESS);
        boundFeatures.put(R.id.holiday_button, PurposeEnum.HOLIDAY);

        boundFeatures.put(R.id.mountain_button, LandscapeEnum.MOUNTAINS);
        boundFeatures.put(R.id.city_button, LandscapeEnum.CITY);
        boundFeatures.put(R.id.beach_button, LandscapeEnum.BEACH);

        boundFeatures.put(R.id.bus_button, TransportEnum.BUS);
        boundFeatures.put(R.id.bicycle_button, TransportEnum.BICYCLE);
        boundFeatures.put(R.id.train_button, TransportEnum.TRAIN);
        boundFeatures.put(R.id.plain_button, TransportEnum.PLANE);
        boundFeatures.put(R.id.car_button, TransportEnum.CAR);

        boundFeatures.put(R.id.spring_button, WeatherEnum.FALL_SPRING);
        boundFeatures.put(R.id.winter_button, WeatherEnum.WINTER);
        boundFeatures.put(R.id.summer_button, WeatherEnum.SUMMER);

        boundFeatures.put(R.id.hotel_button, AccomodationEnum.HOTEL);
        boundFeatures.put(R.id.apartment_button, AccomodationEnum.APARTMENT);
        boundFeatures.put(R.id.hostel_button, AccomodationEnum.HOSTEL);
        boundFeatures.put(R.id.camping_button, AccomodationEnum.CAMPING);


        // Every id in boundFeatures must be a CheckBox in the layout, or the cast throws. Each
        // participant id below must be a RelativeLayout.
        for (Integer id : boundFeatures.keySet()) {
            CheckBox checkbox = (CheckBox) findViewById(id);
            checkbox.setOnCheckedChangeListener(this);
            checkBoxes.put(id, checkbox);
        }


        for (Integer id : participantsButtons.keySet()) {

            ((RelativeLayout) findViewById(id)).setOnClickListener(this);

            ((RelativeLayout) findViewById(id)).setOnLongClickListener(this);
        }

        // The app icon leads to LoginActivity and closes this screen.
        imageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (click) {
                            Intent intent = new Intent(CreateTripActivity.this, LoginActivity.class);
                            startActivity(intent);
                            click = false;
                            finish();
                        }
                    }
                }
        );

        // The home icon leads to InitialScreenActivity and closes this screen.
        ImageView home = (ImageView) findViewById(R.id.home);
        home.setClickable(true);
        home.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (click) {
                            Intent intent = new Intent(CreateTripActivity.this, InitialScreenActivity.class);
                            startActivity(intent);
                            click = false;
                            finish();
                        }
                    }
                }


        );


    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        clearTripNameFocus();
        // The check box's parent turns green when checked and white when unchecked; the parent
        // must be a RelativeLayout or the cast throws.
        int colorId = isChecked ? R.color.green : R.color.white;
        ((RelativeLayout) buttonView.getParent()).setBackgroundColor(getResources().getColor(colorId));
    }

    @Override
    public void onClick(View v) {
        // The next button only saves when click is still true; every other view that reaches here
        // is a participant counter.
        if (v.getId() == R.id.next_button) {
            if(click)
            createTrip();
        } else {
            clearTripNameFocus();
            // A view id missing from participantsButtons gives null here and unboxing it throws.
            // Counts are capped at 99: 98 becomes 99, but a tap at 99 keeps 99 while still
            // recoloring the button and rewriting the label.
            Integer count = participantsButtons.get(v.getId());
            if (count < 99)
                ++count;
            v.setBackgroundColor(getResources().getColor(R.color.green));
            TextView number = boundViews.get(v.getId());
            number.setVisibility(View.VISIBLE);
            number.setText("" + count);
            participantsButtons.put(v.getId(), count);
            // The hint dialog appears only on the first counter tap ever. The show flag defaults
            // to true and is stored as false right after the dialog opens, so later launches skip
            // it. The dialog cannot be dismissed with back, and its OK listener does nothing
            // beyond the default close.
            SharedPreferences sharedPreferences = getSharedPreferences("popup clear", MODE_PRIVATE);
            boolean show_clear = sharedPreferences.getBoolean("show", true);

            if (show_clear) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.popup_clear))
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("show", false);
                editor.apply();
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press resets that counter to 0, hides its label and turns the button white.
        // Returning true consumes the press, so onClick does not also add one.
        v.setBackgroundColor(getResources().getColor(R.color.white));
        TextView number = boundViews.get(v.getId());
        number.setVisibility(View.INVISIBLE);
        number.setText("0");
        participantsButtons.put(v.getId(), 0);
        return true;
    }

    private void clearTripNameFocus() {
        nameOfTrip.clearFocus();
        // give focus to top RelativeLayout
        relativeLayout.requestFocus();
    }

    @Override
    public void onBackPressed() {
        // Back always opens InitialScreenActivity rather than returning to the previous screen,
        // and it does not check the click flag.
        Intent i = new Intent(this, InitialScreenActivity.class);
        startActivity(i);
        finish();
    }

    private void createTrip() {
        String nameTrip = nameOfTrip.getText().toString();
        // Only a truly empty name is rejected; a name of spaces alone passes.
        if (nameTrip.equalsIgnoreCase("")) {
            Toast.makeText(this, "Empty Trip Name", Toast.LENGTH_SHORT).show();
        } else {

            Trip trip = new Trip();
            trip.setName(nameTrip);
            try {
                 // The trip is inserted first, then given its features and humans and written
                 // again with update. On SQLException the trace is printed and the method returns,
                 // so the screen stays open and click stays true; a row inserted before the
                 // failure remains.
                 HelperFactory.getHelper().getTripDAO().create(trip);
                Collection<Human> humans = new ArrayList<>();
                createFeaturesTrip(trip);
                createHumans(humans);
                trip.setHumans(humans,this);
                HelperFactory.getHelper().getTripDAO().update(trip);

            } catch (SQLException e) {
                e.printStackTrace();
                return;
            }

            // The saved trip travels as an intent extra, so Trip must be serializable or
            // parcelable for this putExtra call.
            Intent i = new Intent(this, ParticipantsActivity.class);
            i.putExtra(TRIP, trip);
            startActivity(i);
            // A second tap on next, before this screen is gone, creates no second trip.
            click = false;
            finish();
        }
    }

    /**
     * Adds one Human per counted participant, setting only its type. For example, man 2 and baby 1
     * yield three humans: two MAN, then one BABY.
     */
    private void createHumans(Collection<Human> humans) {
        for (Integer id : participantsButtons.keySet()) {
            int numberOfHumans = participantsButtons.get(id);
            for (int i = 0; i < numberOfHumans; ++i) {
                Human human = new Human();
                human.setHumanType(boundHumanTypes.get(id));
                humans.add(human);
            }
        }
    }

    /**
     * Each checked feature goes into the list for its enum class, found by instanceof. A group
     * with nothing checked still gets an empty list, and order within a list follows map
     * iteration, not the layout.
     */
    private void createFeaturesTrip(Trip trip) {
        List<WeatherEnum> weather = new ArrayList<>();
        List<LandscapeEnum> landscape = new ArrayList<>();
        List<TransportEnum> transport = new ArrayList<>();
        List<PurposeEnum> purpose = new ArrayList<>();
        List<AccomodationEnum> accommodation = new ArrayList<>();


        for (Integer id : boundFeatures.keySet()) {
            if (checkBoxes.get(id).isChecked()) {
                if (boundFeatures.get(id) instanceof WeatherEnum) {
                    weather.add((WeatherEnum) boundFeatures.get(id));
                }
                if (boundFeatures.get(id) instanceof LandscapeEnum) {
                    landscape.add((LandscapeEnum) boundFeatures.get(id));
                }
                if (boundFeatures.get(id) instanceof TransportEnum) {
                    transport.add((TransportEnum) boundFeatures.get(id));
                }
                if (boundFeatures.get(id) instanceof PurposeEnum) {
                    purpose.add((PurposeEnum) boundFeatures.get(id));
                }
                if (boundFeatures.get(id) instanceof AccomodationEnum) {
                    accommodation.add((AccomodationEnum) boundFeatures.get(id));
                }
            }
        }
        // All five lists are set even when empty, so the trip always receives a list for every
        // feature group.
        trip.setExpectedWeathers(weather);
        trip.setLandscapes(landscape);
        trip.setTypeOfTransports(transport);
        trip.setPurposes(purpose);
        trip.setAccomodations(accommodation);


    }
}
