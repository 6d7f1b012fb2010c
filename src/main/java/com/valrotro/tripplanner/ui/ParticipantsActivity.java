/*
 * Shows the participants of the trip passed in the launching Intent, lets the user rename the
 * trip, and opens a participant's categories screen. onStart reads the trip into a static field,
 * fills the list through the inner adapter and wires the click handlers. A shared click flag lets
 * only the first navigation act until the next onStart sets it again. Picking a participant with
 * no things builds their things on a background task and saves the human, then passes the trip and
 * row position on.
 */
package com.valrotro.tripplanner.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotro.tripplanner.R;
import com.valrotro.tripplanner.model.databaseutils.HelperFactory;
import com.valrotro.tripplanner.model.enums.HumanTypeEnum;
import com.valrotro.tripplanner.model.human.Human;
import com.valrotro.tripplanner.model.thing.Thing;
import com.valrotro.tripplanner.model.thing.ThingCollection;
import com.valrotro.tripplanner.model.trip.Trip;

import java.sql.SQLException;
import java.util.List;

public class ParticipantsActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Intent extra key under which onItemClick passes the chosen row index to CategoriesActivity.
     */
    public final static String POSITION = "position";
    private ImageView appIcon;
    /**
     * Static, so it is shared by every instance of this activity; each onStart sets it again from
     * the Intent.
     */
    private static Trip trip;
    private EditText name_trip;
    /**
     * Navigation guard: set true in onStart and cleared by the first handled tap, so quick
     * repeated taps start only one new activity.
     */
    private boolean click;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_participants);
        name_trip = (EditText) findViewById(R.id.text_view_name_trip);
        // Keeps the soft keyboard hidden when the screen opens, even though the trip name field is
        // editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Arms the guard again each time the screen becomes visible, for example after returning
        // to it.
        click = true;

        appIcon = (ImageView) findViewById(R.id.app_icon);

        trip = getIntent().getParcelableExtra("trip");
        if(trip != null) {
            name_trip.setText(trip.getName());
        }

        // The adapter keeps the trip's human list, so row i is trip.getHumans().get(i), which
        // onItemClick relies on.
        ParticipantsAdapter adapter = new ParticipantsAdapter(this, trip.getHumans());
        ListView list = (ListView) findViewById(android.R.id.list);
        list.setOnItemClickListener(this);
        appIcon.setOnClickListener(this);
        list.setAdapter(adapter);

        ImageView home = (ImageView) findViewById(R.id.home);
        home.setClickable(true);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click) {
                    Intent intent = new Intent(ParticipantsActivity.this, InitialScreenActivity.class);
                    startActivity(intent);
                    click = false;
                    finish();
                }
            }
        });

        name_trip.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Names shorter than three characters are rejected: for "ab" (length 2) a toast is
                // shown, the action counts as handled, and nothing is saved.
                if(v.getText().toString().length()<3){
                    Toast.makeText(ParticipantsActivity.this, "Very small name. Must contained 3 or more letters", Toast.LENGTH_LONG).show();
                    return true;
                }
                // Saves the new name through the trip DAO; an SQLException is only printed, so the
                // screen keeps the new name even if saving failed.
                trip.setName(name_trip.getText().toString());
                try {
                    HelperFactory.getHelper().getTripDAO().update(trip);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    /**
     * Takes the same route as the back key.
     */
    public void onIconClick(View v){
        onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, InitialScreenActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (click) {
            click = false;
            final Intent i = new Intent(this, CategoriesActivity.class);

            for (Human human : trip.getHumans()) {
                Log.e("type Human - ", human.getHumanType());
            }
            // The position indexes the same list the adapter shows, so it selects the tapped
            // participant.
            final Human human = trip.getHumans().get(position);

            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(getString(R.string.progress_dialog_title_create));
            progressDialog.setMessage(getString(R.string.progress_dialog_message_create));
            // The dialog cannot be cancelled, so the user waits until the things have been created
            // and saved.
            progressDialog.setCancelable(false);
            progressDialog.show();
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // creating things for current human if it wasn't did yet
                    if (human.getThings().size() == 0) {
                        createThingsForHuman(human);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // Runs on the main thread after doInBackground, so the dialog is dismissed and
                    // the next screen is started only once the things exist.
                    super.onPostExecute(aVoid);
                    i.putExtra("trip", trip);
                    i.putExtra(POSITION, position);

                    progressDialog.dismiss();
                    startActivity(i);
                    finish();
                }
            }.execute();
        }
    }

    /**
     * Only COMMON-named humans get false as the flag; others get true when the trip has four or
     * more humans. With 5 humans a named participant gets true, with 3 humans false.
     */
    private void createThingsForHuman(Human human) {
        if (human.getName() != null && human.getName().equalsIgnoreCase(HumanTypeEnum.COMMON.toString()))
            human.setThings(ThingCollection.getFilterThings
                    (trip.getLandscapes(), trip.getTypeOfTransports(), trip.getPurposes(),
                            trip.getExpectedWeathers(), trip.getAccomodations(), human, false, trip.getHumans()));
        else
            human.setThings(ThingCollection.getFilterThings
                    (trip.getLandscapes(), trip.getTypeOfTransports(), trip.getPurposes(),
                            trip.getExpectedWeathers(), trip.getAccomodations(), human, trip.getHumans().size() >= 4, trip.getHumans()));
        try {
            // The human is refreshed and then updated through the human DAO; a failure is only
            // printed and the next screen still opens.
            HelperFactory.getHelper().getHumanDAO().refresh(human);
            HelperFactory.getHelper().getHumanDAO().update(human);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The app icon leads to LoginActivity and uses the same one-shot guard as the other
        // navigation.
        if (click) {
            Intent intent = new Intent(ParticipantsActivity.this, LoginActivity.class);
            startActivity(intent);
            click = false;
            finish();
        }
    }

    /**
     * Class is a adapter for listView
     */
    private class ParticipantsAdapter extends BaseAdapter {

        Context ctx;
        LayoutInflater lInflater;
        /**
         * Holds the list reference it was given, so rows show the humans as they are when each row
         * is drawn.
         */
        List<Human> humans;

        ParticipantsAdapter(Context context, List<Human> humans) {
            ctx = context;
            this.humans = humans;
            lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return humans.size();
        }

        @Override
        public Object getItem(int position) {
            return humans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, matching the index used in onItemClick.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView.
            View view = lInflater.inflate(R.layout.participants_row, parent, false);

            Human human = (Human) getItem(position);
            String name = human.getName();
            // progress_bar
            int doneItem = 0;
            for (Thing thing : human.getThings()) {
                if (thing.isTaken())
                    doneItem++;
            }
            // Share of taken things: 3 taken out of 8 gives 0.375, which becomes 37 percent. With
            // no things, 0/0 in float is NaN and (int) NaN is 0, so the bar shows 0.
            float progress = (float) doneItem / human.getThings().size();
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            int curPerc = (int) (progress * 100);
            progressBar.setProgress(curPerc);

            TextView nameHuman = (TextView) view.findViewById(R.id.human_name);
            // A null or empty name shows the placeholder string instead.
            if (name == null || name.equalsIgnoreCase("")) {
                nameHuman.setText(getString(R.string.type_in_name));
            } else {
                nameHuman.setText(name);
                // The BEFORE_YOU_LEAVE and COMMON rows are shown in bold to set them apart from
                // named participants.
                if (name.equalsIgnoreCase(HumanTypeEnum.BEFORE_YOU_LEAVE.toString()) || name.equalsIgnoreCase(HumanTypeEnum.COMMON.toString())) {
                    nameHuman.setTypeface(null, Typeface.BOLD);
                }
            }
            // human's type icon
            ImageView icon = (ImageView) view.findViewById(R.id.human_type_icon);

            setIcon(icon, human, ctx);
            return view;
        }
    }

    /**
     * Compares the human type with each enum name, ignoring case, in separate checks. A type
     * matching none of the five names leaves the icon unchanged.
     */
    public static void setIcon(ImageView icon, Human human, Context context) {
        if (human.getHumanType().equalsIgnoreCase(HumanTypeEnum.MAN.toString()))
            icon.setImageDrawable(context.getResources().getDrawable(R.drawable.man_icon));
        if (human.getHumanType().equalsIgnoreCase(HumanTypeEnum.WOMAN.toString()))
            icon.setImageDrawable(context.getResources().getDrawable(R.drawable.woman_icon));
        if (human.getHumanType().equalsIgnoreCase(HumanTypeEnum.GIRL.toString()))
            icon.setImageDrawable(context.getResources().getDrawable(R.drawable.girl_icon));
        if (human.getHumanType().equalsIgnoreCase(HumanTypeEnum.BOY.toString()))
            icon.setImageDrawable(context.getResources().getDrawable(R.drawable.boy_icon));
        if (human.getHumanType().equalsIgnoreCase(HumanTypeEnum.BABY.toString()))
            icon.setImageDrawable(context.getResources().getDrawable(R.drawable.baby_icon));
    }
}
