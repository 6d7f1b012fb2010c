/*
 * Shows the about screen with three tappable areas. The app icon acts like the back button, the
 * home icon opens InitialScreenActivity, and the other layout opens a web address taken from a
 * string resource. The last two also finish this activity.
 */
package com.valrotro.tripplanner.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrotro.tripplanner.R;

public class AboutUsActivity extends Activity {
    /**
     * Set to false after the first navigation, so a second tap before finish takes effect cannot
     * start another activity.
     */
    private boolean click = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about_us);

        //elements of design
        ImageView imageView = (ImageView) findViewById(R.id.app_icon);
        imageView.setClickable(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView home = (ImageView) findViewById(R.id.home);
        home.setClickable(true);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click) {
                    Intent intent  = new Intent(AboutUsActivity.this, InitialScreenActivity.class);
                    startActivity(intent);
                    click = false;
                    finish();
                }
            }
        });

        RelativeLayout fedano = (RelativeLayout) findViewById(R.id.fedano_button);
        fedano.setClickable(true);
        fedano.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click) {
                    // ACTION_VIEW with the parsed address lets the system choose an app to open
                    // it.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_main)));
                    startActivity(browserIntent);
                    click = false;
                    finish();
                }
            }
        });
    }
}
