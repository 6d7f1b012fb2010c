/*
 * Lists the stored trips in a drag-and-drop list and sends the user from there to a trip's
 * participants, to trip creation or to the login screen. onStart loads trips into the shared
 * static list and wraps them with wrapTrips into string maps for the adapter. onStop writes them
 * back through updateDB and clears the list, so it holds data only while the screen is visible.
 * Long-pressing a row deletes that trip, with its humans and things, on a background task, and
 * dragging a row reorders the list that onStop saves. A "sendMail" flag in the "init" preferences
 * decides whether the rating prompt appears: a first run sets it and saveSharedPref clears it.
 */
package com.valrotro.tripplanner.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrotro.tripplanner.R;
import com.valrotro.tripplanner.ThisApplication;
import com.valrotro.tripplanner.model.databaseutils.HelperFactory;
import com.valrotro.tripplanner.model.enums.HumanTypeEnum;
import com.valrotro.tripplanner.model.enums.ThingCategoryEnum;
import com.valrotro.tripplanner.model.human.Human;
import com.valrotro.tripplanner.model.thing.Thing;
import com.valrotro.tripplanner.model.trip.Trip;
import com.valrotro.tripplanner.ui.draganddrop.DragNDropListView;
import com.valrotro.tripplanner.ui.draganddrop.DragNDropSimpleAdapter;
import com.parse.Parse;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as its own listener for row clicks, drops and the new-trip button; onClick uses the view id
 * to tell which button fired.
 */
public class InitialScreenActivity extends Activity implements AdapterView.OnItemClickListener,
                                                               DragNDropListView.OnItemDragNDropListener, View.OnClickListener {

  /**
   * Field and class names shared by the query and the save in initParse, so a stored mail is
   * looked up by the same keys it was written under.
   */
  private static final String PARSE_FIELD_NAME = "Email";
  private static final String PARSE_CLASS_NAME = "MailFromUser";
  /**
   * Static, so every instance of this activity shares it. Its indexes match row positions in the
   * list view and in tripsInAdapter, which lets clicks, deletes and drops use the row position
   * directly.
   */
  private static List<Trip> trips = new ArrayList<Trip>();

  private DragNDropSimpleAdapter adapter;
  private RelativeLayout newTripButton;
  private ImageView imageView;
  /**
   * Navigation guard. It is armed in onStart and cleared by the first tap that leaves this screen,
   * so a second quick tap cannot start a second activity before finish takes effect.
   */
  private boolean click;
  /**
   * Row data built from trips. Deletes remove the same index here and in trips so the two stay
   * aligned.
   */
  private List<HashMap<String, String>> tripsInAdapter;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    try {
      // An empty thing table means the built-in item catalogue has not been loaded yet, and that
      // is treated as a first run.
      if (HelperFactory.getHelper().getThingFromBaseDAO().queryForAll().isEmpty()) {

        // Arms the rating prompt and opens the CSV loader on top. setContentView still runs below,
        // so this screen is built behind the loader and comes back when the loader finishes.
        ThisApplication.sharedPreferences = getSharedPreferences("init", MODE_PRIVATE);
        SharedPreferences.Editor ed = ThisApplication.sharedPreferences.edit();
        ed.putBoolean("sendMail", true);
        ed.apply();

        Intent intent = new Intent(this, LoadFromCSVActivity.class);
        startActivity(intent);
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
    setContentView(R.layout.activity_main);
  }

  @Override
  protected void onStart() {
    // Re-armed each time the screen becomes visible, so the navigation handlers below accept one
    // tap.
    click = true;
    super.onStart();

    try {

      // Appends rather than replaces. onStop empties the list, so each start begins from an empty
      // list and gets one copy of each stored trip.
      trips.addAll(HelperFactory.getHelper().getTripDAO().getAllTrips());

    } catch (final SQLException e) {
      e.printStackTrace();
    }
    newTripButton = (RelativeLayout) findViewById(R.id.new_trip_button);
    imageView = (ImageView) findViewById(R.id.app_icon);
    newTripButton.setOnClickListener(this);
    DragNDropListView list = (DragNDropListView) findViewById(android.R.id.list);
    tripsInAdapter = wrapTrips(trips);
    // Only the "name" key is mapped to a view here, to R.id.text in each drag_and_drop_row; the
    // count entries ride along in the same map.
    adapter = new DragNDropSimpleAdapter(this, tripsInAdapter, R.layout.drag_and_drop_row, new String[] { "name" }, new int[] { R.id.text }, R.id.handler);
    list.setDragNDropAdapter(adapter);
    list.setOnItemClickListener(this);
    list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Asks before deleting. The dialog is not cancelable, so only its two buttons close it.
        AlertDialog.Builder deleteTripQuestion = new AlertDialog.Builder(InitialScreenActivity.this)
            .setTitle(getString(R.string.delete_trip_title))
            .setCancelable(false)
            .setMessage(getString(R.string.delete_trip_message))
            .setPositiveButton(getResources().getString(R.string.delete_trip_yes), new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {

                // The progress dialog cannot be cancelled and is dismissed only in onPostExecute,
                // so the user cannot act on the list while the delete runs.
                final ProgressDialog pd = new ProgressDialog(InitialScreenActivity.this);

                pd.setCancelable(false);
                pd.show();

                new AsyncTask<Void, Void, Boolean>() {
                  @Override
                  protected Boolean doInBackground(Void... params) {
                    try {

                      // Deletes children before parents: each human's things, then the human, then
                      // the trip itself. position is the row that was long-pressed when the dialog
                      // opened. On SQLException the task reports false and the in-memory lists are
                      // left as they were.
                      for (Human human : trips.get(position).getHumans()) {
                        for (Thing thing : human.getThings()) {
                          HelperFactory.getHelper().getThingDAO().delete(thing);
                        }
                        HelperFactory.getHelper().getHumanDAO().delete(human);
                      }
                      HelperFactory.getHelper().getTripDAO().delete(trips.get(position));

                    } catch (SQLException e) {
                      e.printStackTrace();
                      return false;
                    }
                    return true;
                  }

                  @Override
                  protected void onPostExecute(Boolean deleted) {
                    super.onPostExecute(deleted);
                    // Both lists drop the same index so they stay aligned, on the UI thread and
                    // together with the adapter.
                    if (deleted) {
                      trips.remove(position);
                      tripsInAdapter.remove(position);
                    }
                    // Runs on both outcomes; after a failure it only redraws unchanged data.
                    adapter.notifyDataSetChanged();
                    pd.dismiss();
                  }
                }.execute();
              }
            })
            .setNegativeButton(getResources().getString(R.string.delete_trip_no), new DialogInterface.OnClickListener() {
              // Declining does nothing beyond the dialog closing itself.
              public void onClick(DialogInterface dialog, int whichButton) {

              }
            })
            .setIcon(android.R.drawable.ic_dialog_info);
        deleteTripQuestion.show();
        // Returning true consumes the long press, so the row's normal click handler does not also
        // fire.
        return true;
      }
    });
    list.setOnItemDragNDropListener(this);
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Leaves for the login screen and finishes this one, which runs onStop and saves the
        // trips.
        if (click) {
          click = false;
          Intent intent = new Intent(InitialScreenActivity.this, LoginActivity.class);
          startActivity(intent);
          finish();
        }
      }
    });

    // Ask for a rating once there are trips and the prompt is still pending
    if (trips.size() != 0) {
      // With false as the default, the prompt shows only when a first run set the flag and neither
      // rating button has cleared it since.
      if (ThisApplication.sharedPreferences.getBoolean("sendMail", false)) {
        likeApp();
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Writes the current order and contents of trips back before they are cleared.
    try {
      HelperFactory.getHelper().getTripDAO().updateDB(trips);
    } catch (SQLException e) {
      e.printStackTrace();
    }
    // Emptied because onStart appends; the next start refills it from the database.
    if (trips != null) {
      trips.clear();
    }
  }

  /*
  * This method wraps all trips into list of hashmaps
  * */
  private List<HashMap<String, String>> wrapTrips(List<Trip> trips) {
    // Counts are kept per trip. Only humans with at least one thing count as initialized, and
    // their things are tallied as packed or not packed by isTaken. Example: a trip with humans P
    // (three things, two taken) and Q (no things) gives countPacked 2, countNotPacked 1,
    // totalCountOfHumans 2 and initializedCountOfHumans 1.
    int countPacked = 0;
    int countNotPacked = 0;
    int totalCountOfHumans = 0;
    int initializedCountOfHumans = 0;
    List<HashMap<String, String>> wrappedTrips = new ArrayList<>();
    for (Trip trip : trips) {
      for (Human human : trip.getHumans()) {
        totalCountOfHumans++;
        if (human.getThings().size() != 0) {
          initializedCountOfHumans++;
          for (Thing thing : human.getThings()) {
            if (thing.isTaken()) {
              countPacked++;
            } else {
              countNotPacked++;
            }
          }
        }
      }
      HashMap<String, String> wrappedTrip = new HashMap<>();
      wrappedTrip.put("name", trip.getName());
      // Numbers are stored as strings because the rows are string maps. "position" is the trip's
      // own stored position field, not its index in the list.
      wrappedTrip.put("position", trip.getPosition() + "");
      wrappedTrip.put("countPacked", countPacked + "");
      wrappedTrip.put("countNotPacked", countNotPacked + "");
      wrappedTrip.put("totalCountOfHumans", totalCountOfHumans + "");
      wrappedTrip.put("initializedCountOfHumans", initializedCountOfHumans + "");
      wrappedTrips.add(wrappedTrip);
      // Reset so the next trip starts counting from zero.
      countPacked = 0;
      countNotPacked = 0;
      totalCountOfHumans = 0;
      initializedCountOfHumans = 0;
    }
    return wrappedTrips;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    if (click) {
      click = false;
      Intent i = new Intent(this, ParticipantsActivity.class);
      // The trip object travels as the "trip" extra, which the Intent API accepts only for
      // Serializable or Parcelable values.
      i.putExtra("trip", trips.get(position));
      startActivity(i);
      finish();
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.new_trip_button) {
      // Same one-tap guard as the other navigation handlers.
      if (click) {
        click = false;
        startActivity(new Intent(InitialScreenActivity.this, CreateTripActivity.class));
        finish();
      }
    }
  }

  @Override
  public void onItemDrag(DragNDropListView parent, View view, int position, long id) {
  }

  @Override
  public void onItemDrop(DragNDropListView parent, View view, int startPosition, int endPosition, long id) {
    // Removes the trip, then inserts it at endPosition in the shortened list. With [A, B, C],
    // moving 0 to 2 removes A to leave [B, C], then adds it at 2 to give [B, C, A]. Only trips
    // changes here, and onStop passes this order to updateDB.
    Trip tempTrip = trips.get(startPosition);
    trips.remove(startPosition);
    trips.add(endPosition, tempTrip);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Builds an email listing the packed items of the trip at the given position and lets the user
   * pick a mail app. Humans whose getPackedThings is empty are skipped. A BEFORE_YOU_LEAVE human
   * gets one flat list of taken things. Any other human gets seven category headings in a fixed
   * order, each followed by its taken things, and a heading is written even when nothing under it
   * is taken. Each included human ends with an underscore separator line.
   */
  public void sendMail(int position, Context context) {
    Trip trip = trips.get(position);
    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    emailIntent.setType("text/html");
    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.for_email_theme));
    StringBuilder text = new StringBuilder();
    text.append(context.getString(R.string.for_email_text1));
    text.append(trip.getName() + "\n\n");
    text.append(context.getString(R.string.for_email_text2));

    for (Human human : trip.getHumans()) {

      if (human.getPackedThings().size() != 0) {
        // Human type and thing category are strings, compared to the enum's toString with case
        // ignored.
        if (human.getHumanType().equalsIgnoreCase(HumanTypeEnum.BEFORE_YOU_LEAVE.toString())) {
          text.append(human.getName() + ":\n");
          for (Thing thing : human.getThings()) {
            if (thing.isTaken()) {
              // Each item line reads "name- count", followed by a newline.
              text.append(thing.getName() + "- " + thing.getCount() + "\n");
            }
          }
        } else {

          text.append("--" + human.getName() + "--\n");

          text.append(ThingCategoryEnum.BATHROOM.toString() + ":\n");
          for (Thing thing : human.getThings()) {
            if (thing.getThingCategory().equalsIgnoreCase(ThingCategoryEnum.BATHROOM.toString())) {
              if (thing.isTaken()) {
                text.append(thing.getName() + "- " + thing.getCount() + "\n");
              }
            }
          }

          text.append(ThingCategoryEnum.BEDROOM.toString() + ":\n");
          for (Thing thing : human.getThings()) {
            if (thing.getThingCategory().equalsIgnoreCase(ThingCategoryEnum.BEDROOM.toString())) {
              if (thing.isTaken()) {
                text.append(thing.getName() + "- " + thing.getCount() + "\n");
              }
            }
          }

          text.append(ThingCategoryEnum.DOCUMENTS_FINANCES.toString() + ":\n");
          for (Thing thing : human.getThings()) {
            if (thing.getThingCategory().equalsIgnoreCase(ThingCategoryEnum.DOCUMENTS_FINANCES.toString())) {
              if (thing.isTaken()) {
                text.append(thing.getName() + "- " + thing.getCount() + "\n");
              }
            }
          }

          text.append(ThingCategoryEnum.ELECTRONICS_ENTERTAIMENT.toString() + ":\n");
          for (Thing thing : human.getThings()) {
            if (thing.getThingCategory().equalsIgnoreCase(ThingCategoryEnum.ELECTRONICS_ENTERTAIMENT.toString())) {
              if (thing.isTaken()) {
                text.append(thing.getName() + "- " + thing.getCount() + "\n");
              }
            }
          }

          text.append(ThingCategoryEnum.OUTDOOR_GAMES_FUN.toString() + ":\n");
          for (Thing thing : human.getThings()) {
            if (thing.getThingCategory().equalsIgnoreCase(ThingCategoryEnum.OUTDOOR_GAMES_FUN.toString())) {
              if (thing.isTaken()) {
                text.append(thing.getName() + "- " + thing.getCount() + "\n");
              }
            }
          }

          text.append(ThingCategoryEnum.VARIOUS.toString() + ":\n");
          for (Thing thing : human.getThings()) {
            if (thing.getThingCategory().equalsIgnoreCase(ThingCategoryEnum.VARIOUS.toString())) {
              if (thing.isTaken()) {
                text.append(thing.getName() + "- " + thing.getCount() + "\n");
              }
            }
          }

          text.append(ThingCategoryEnum.KITCHEN.toString() + ":\n");
          for (Thing thing : human.getThings()) {
            if (thing.getThingCategory().equalsIgnoreCase(ThingCategoryEnum.KITCHEN.toString())) {
              if (thing.isTaken()) {
                text.append(thing.getName() + "- " + thing.getCount() + "\n");
              }
            }
          }

        }
        text.append("__________________________________\n");
      }
    }
    // The body is plain text with newline breaks, although the MIME type is text/html.
    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text.toString());
    // The chooser shows the app picker every time, and the activity starts through the passed
    // context rather than this one.
    context.startActivity(Intent.createChooser(emailIntent, "Send Email"));
  }

  /**
   * Asks whether to register the user's mail with Parse. On yes, it initializes Parse and picks
   * the first device account name that matches the email pattern, or an empty string if none does.
   * It then fetches objects of the mail class and saves a new one only when none has the same
   * Email value, and subscribes to the broadcast push channel. Both buttons clear the sendMail
   * flag.
   */
  private void initParse() {

    new AlertDialog.Builder(InitialScreenActivity.this)
        .setTitle(getResources().getString(R.string.parse_dialog_title))
        .setCancelable(false)
        .setMessage(getResources().getString(R.string.parse_dialog_message))
        .setPositiveButton(getResources().getString(R.string.parse_yes), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {

            Parse.initialize(InitialScreenActivity.this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");

            ParseAnalytics.trackAppOpened(getIntent());

            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            AccountManager accountManager = AccountManager.get(InitialScreenActivity.this);
            Account[] accounts = accountManager.getAccounts();
            String possibleEmail = "";

            // The first matching account wins; break stops the search there.
            for (Account account : accounts) {
              if (emailPattern.matcher(account.name).matches()) {
                possibleEmail = account.name;
                break;
              }
            }

            ParseQuery<ParseObject> query = new ParseQuery<>(PARSE_CLASS_NAME);

            ArrayList<ParseObject> mailsFromUser = new ArrayList<>();
            try {
              // A failed query leaves the list empty, so the mail is then saved as new.
              mailsFromUser.addAll(query.find());
            } catch (ParseException e) {
              e.printStackTrace();
            }

            boolean send = true;

            // Store the mail only once
            for (ParseObject parseObject : mailsFromUser) {
              if (parseObject.getString(PARSE_FIELD_NAME).equals(possibleEmail)) {
                send = false;
                break;
              }
              Log.e("obj", parseObject.getString(PARSE_FIELD_NAME));
            }

            if (send) {
              ParseObject mailFromUser = new ParseObject(PARSE_CLASS_NAME);
              mailFromUser.put(PARSE_FIELD_NAME, possibleEmail);
              mailFromUser.saveInBackground();
            }

            // The empty channel name selects the broadcast channel, as the log messages in the
            // callback state.
            ParsePush.subscribeInBackground("", new SaveCallback() {
              @Override
              public void done(ParseException e) {
                if (e == null) {
                  Log.d("com.parse.push", "successfully subscribed to the broadcast channel.");
                } else {
                  Log.e("com.parse.push", "failed to subscribe for push", e);
                }
              }
            });
            saveSharedPref();
          }
        })
        .setNegativeButton(getResources().getString(R.string.parse_no), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            saveSharedPref();
          }
        })
        .setIcon(android.R.drawable.ic_dialog_email)
        .show();
  }

  /**
   * Asks for a store rating. Yes opens the app's store page through the market scheme and falls
   * back to the web page when no app handles that scheme. Either answer clears the flag, so
   * onStart does not ask again.
   */
  private void likeApp() {
    new AlertDialog.Builder(InitialScreenActivity.this)
        .setTitle(getString(R.string.like_us_dialog_title))
        .setCancelable(false)
        .setMessage(getString(R.string.like_us_dialog_message))
        .setPositiveButton(getResources().getString(R.string.like_us_yes), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {

            final String appPackageName = getPackageName();
            try {
              startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
              startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }

            saveSharedPref();
          }
        })
        .setNegativeButton(getResources().getString(R.string.like_us_no), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {

            saveSharedPref();
          }
        })
        .setIcon(android.R.drawable.ic_dialog_info)
        .show();
  }

  /**
   * Clears sendMail in the same "init" file that onCreate writes. apply saves to disk
   * asynchronously, but reads in this process see the new value at once.
   */
  private void saveSharedPref() {
    SharedPreferences sp = getSharedPreferences("init", MODE_PRIVATE);
    SharedPreferences.Editor ed = sp.edit();
    ed.putBoolean("sendMail", false);
    ed.apply();
  }

}
