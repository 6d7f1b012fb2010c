/*
 * Fills the thing catalogue from a CSV asset on a background task while a progress bar counts the
 * rows, then closes itself and returns to the screen that started it. The bar's maximum is the
 * number of rows read from that asset, and each parsed row advances it by one.
 */
package com.valrotro.tripplanner.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.valrotro.tripplanner.R;
import com.valrotro.tripplanner.model.thing.ThingCollection;
import com.valrotro.tripplanner.model.thing.ThingFromBase;

import java.util.ArrayList;

public class LoadFromCSVActivity extends Activity {

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_csv);

        // The action bar is hidden so only the loading layout shows.
        getActionBar().hide();

        progressBar = (ProgressBar) findViewById(R.id.progressBarLoadCSV);
        progressBar.setMax(ThingCollection.readCsv(LoadFromCSVActivity.this, getString(R.string.asset_file)).size());

        AsyncTask<Void, Void, ArrayList<ThingFromBase>> initCSV = new AsyncTask<Void, Void, ArrayList<ThingFromBase>>() {
            @Override
            protected ArrayList<ThingFromBase> doInBackground(Void... params) {

                ArrayList<ThingFromBase> things = new ArrayList<>();

                int i = 0;
                for (String[] strings : ThingCollection.readCsv(LoadFromCSVActivity.this, getString(R.string.asset_file))) {
                    // Only the first column is used, split on ';'. A negative limit keeps every
                    // field, trailing empty strings included; for example, "a;;" gives [a, , ].
                    things.add(ThingCollection.addThing(strings[0].split(";", -1)));
                    progressBar.setProgress(++i);
                }
                return things;
            }

            @Override
            protected void onPostExecute(ArrayList<ThingFromBase> things) {
                super.onPostExecute(things);
                // Finishing once every row is processed returns to the activity underneath.
                finish();
            }
        };
        initCSV.execute();
    }


}
