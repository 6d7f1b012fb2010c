/*
 * Shows a seven-page swipeable guide with a circle page indicator, plus a set of link buttons.
 * onCreate builds the pager and initViews wires the buttons. Two buttons open URLs from string
 * resources in a browser, one opens the about screen, and the app icon and the home image return
 * to the trip list. Every handler that leaves for another activity also finishes this one, behind
 * the click guard.
 */
package com.valrotro.tripplanner.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrotro.tripplanner.R;
import com.viewpagerindicator.CirclePageIndicator;

public class LoginActivity extends FragmentActivity implements View.OnClickListener {

  private ImageView appIcon;
  private RelativeLayout fedanoButton, goToAboutUs, goToAboutUsVideo;
  /**
   * Starts true and is set false by the first navigating tap, so a repeated tap cannot open a
   * second screen before finish takes effect.
   */
  private boolean click = true;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_login);

    ViewPager pager = (ViewPager) findViewById(R.id.pager);
    pager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
    CirclePageIndicator titleIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
    titleIndicator.setFillColor(Color.BLACK);
    titleIndicator.setStrokeColor(Color.BLACK);
    titleIndicator.setViewPager(pager);

    initViews();
  }

  private void initViews() {
    appIcon = (ImageView) findViewById(R.id.app_icon);
    fedanoButton = (RelativeLayout) findViewById(R.id.fedano_button);
    goToAboutUs = (RelativeLayout) findViewById(R.id.go_to_about_us);
    goToAboutUsVideo = (RelativeLayout) findViewById(R.id.go_to_about_us_video);

    fedanoButton.setOnClickListener(this);
    goToAboutUs.setOnClickListener(this);
    goToAboutUsVideo.setOnClickListener(this);
    appIcon.setOnClickListener(this);

    ImageView home = (ImageView) findViewById(R.id.home);
    home.setClickable(true);
    home.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (click) {
          click = false;
          Intent intent = new Intent(LoginActivity.this, InitialScreenActivity.class);
          startActivity(intent);
          finish();
        }
      }
    });
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.fedano_button) {
      // Browser links leave the guard alone and do not finish, so the user can come back here and
      // tap again.
      Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_main)));
      startActivity(browserIntent);
    } else if (v.getId() == R.id.go_to_about_us) {
      if (click) {
        click = false;
        Intent intent = new Intent(this, AboutUsActivity.class);
        startActivity(intent);
        finish();
      }
    } else if (v.getId() == R.id.app_icon) {
      if (click) {
        click = false;
        Intent intent = new Intent(this, InitialScreenActivity.class);
        startActivity(intent);
        finish();
      }
    } else if (v.getId() == R.id.go_to_about_us_video) {
      Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_tutorial)));
      startActivity(browserIntent);
    }
  }

  /**
   * Builds each page as a PageFragment from its index.
   */
  private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    public MyFragmentPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      return PageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
      // The page count is fixed, so getItem is called with positions 0 to 6.
      return 7;
    }
  }

}
