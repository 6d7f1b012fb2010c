/*
 * Shows one trip participant's packing list grouped into categories, and writes the result back to
 * the database. The user can pack, unpack, favorite, count, add and swipe away things. onStart
 * reads the trip and participant index from the intent and copies the participant's things into
 * thingsCollection; createAdapter groups them into Category objects, each split into unpacked and
 * packed lists, and orders them with customSort. ExpListAdapter gives each category one child row
 * holding two ListViews, backed by ThingsAdapter and PackedAdapter, which hold the Category's own
 * lists, so edits made through them are seen by saveThings. Most state lives in static fields, so
 * onStop must clear them before the next onStart appends again, and leaving through saveClick
 * saves on a background task and sets backPresFlag so onStop skips a second save.
 */
package com.valrotro.tripplanner.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrotro.tripplanner.R;
import com.valrotro.tripplanner.model.databaseutils.HelperFactory;
import com.valrotro.tripplanner.model.enums.HumanTypeEnum;
import com.valrotro.tripplanner.model.human.Human;
import com.valrotro.tripplanner.model.thing.Thing;
import com.valrotro.tripplanner.model.trip.Trip;
import com.valrotro.tripplanner.ui.swipeDismiss.SwipeDismissListViewTouchListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

public class CategoriesActivity extends Activity {
    /**
     * Set when an item is unpacked and cleared once the lists have redrawn, or when one is packed.
     * While set, ThingsAdapter plays a green-to-white fade on the last unpacked row, which is where
     * unPackItem puts the thing.
     */
    private static boolean clickOfColorChange;
    /**
     * The participant's things as loaded in onStart; createAdapter reads it, and onStop clears it
     * because onStart appends with addAll.
     */
    private static LinkedList<Thing> thingsCollection = new LinkedList<>();
    /**
     * Categories in display order; ExpListAdapter keeps this same list as mGroups, so adding a
     * category here and calling notifyDataSetChanged shows it.
     */
    private static LinkedList<Category> categories = new LinkedList<>();
    private static ExpandableListView expListView;
    private static ExpListAdapter adapter;
    private static Trip trip;
    private static Human human;
    private static EditText humanName;
    private static ProgressBar progressBar;
    /**
     * Set by saveClick so the onStop that follows does not save a second time; onStop resets it to
     * false.
     */
    private static boolean backPresFlag = false;
    private static ImageView participantIcon;
    private static TextView addCategoryText;
    private static RelativeLayout addItem;
    private static TextView addItemText;
    /**
     * Index of the participant in trip.getHumans(), read from the "position" extra and defaulting
     * to -1 when the extra is absent.
     */
    private static Integer position;
    private static RelativeLayout relativeLayout;
    private static ImageView appIcon;

    private static TextView nameTrip;
    /**
     * Indices of the expanded groups, kept by the expand and collapse listeners; its smallest
     * entry picks the category a new item joins, and whether it is empty decides which add label
     * shows.
     */
    private static TreeSet<Integer> positions = new TreeSet<>();
    /**
     * Instance flag that lets the home and app icons start a save only once per onStart.
     */
    private boolean click;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_categories);
        // Views are looked up once here, while the data is loaded in onStart so it is reloaded
        // after every stop.
        initViews();

    }

    /**
     * Called on the AsyncTask thread from saveClick and on the main thread from onStop. The
     * participant's things list is rebuilt from both lists of every category, so swiped-away
     * things are left out and added ones included. A failed refresh or update is only printed, and
     * the method returns normally.
     */
    private void saveThings() {
        List<Thing> savedThings = new ArrayList<>();
        for (Category cat : categories) {
            savedThings.addAll(cat.getListOffThings());
            savedThings.addAll(cat.getPackedListOfThings());
        }
        human.setThings(savedThings);
        // The name is read from the field before refresh and set after it, so update writes the
        // typed name whatever refresh loaded into the object.
        String name = humanName.getText().toString();
        try {
            HelperFactory.getHelper().getHumanDAO().refresh(human);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        human.setName(name);
        try {
            HelperFactory.getHelper().getHumanDAO().update(human);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The trip arrives as a Parcelable extra; when it is missing nothing is loaded and the
        // adapter is built from the empty lists.
        trip = getIntent().getParcelableExtra("trip");
        position = getIntent().getIntExtra("position", -1);
        if (trip != null) {
            // The participant is chosen by index, so position must be a valid index into the
            // trip's humans.
            human = trip.getHumans().get(position);
            showCommonThingsLabel();
            thingsCollection.addAll(human.getThings());
            nameTrip.setText(trip.getName());
            String name = human.getName();
            // A missing or empty name leaves the field blank and shows a hint instead.
            if (name != null && !name.equalsIgnoreCase("")) {
                humanName.setText(name);
            } else
                humanName.setHint(getString(R.string.type_in_name));


            ParticipantsActivity.setIcon(participantIcon, trip.getHumans().get(position), this);
        }
        createAdapter();
        // Progress is computed after createAdapter because it sums the category lists that
        // createAdapter fills.
        updateProgress();
        // Re-arms the one-shot guard used by the home and app icons.
        click = true;
    }


    /**
     * Takes the same save-then-go path as the back key.
     */
    public void onIconClick(View v) {
        onBackPressed();
    }

    /**
     * Participants of the COMMON or BEFORE_YOU_LEAVE type get no editable name: the name field is
     * hidden and a fixed label is shown instead. The type string is matched ignoring case.
     */
    private void showCommonThingsLabel() {

        if (human.getHumanType().equalsIgnoreCase(HumanTypeEnum.COMMON.toString())) {
            humanName.setVisibility(View.GONE);
            findViewById(R.id.common).setVisibility(View.VISIBLE);
        }

        if (human.getHumanType().equalsIgnoreCase(HumanTypeEnum.BEFORE_YOU_LEAVE.toString())) {
            humanName.setVisibility(View.GONE);
            findViewById(R.id.before_you_leave).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the name field does not hold focus when the screen returns.
        clearHumanNameFocus();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // When saveClick has run it has already saved and set the flag; otherwise, for example
        // when the app is sent to the background, the lists are saved here.
        if (!backPresFlag) {
            saveThings();
        }
        backPresFlag = false;
        // These collections are static and onStart appends to them, so they must be emptied here
        // or the next onStart would show every thing twice.
        thingsCollection.clear();
        categories.clear();
        positions.clear();
        // onStart sets a new adapter with every group closed, so the button adds categories again.
        addCategoryText.setVisibility(View.VISIBLE);
        addItemText.setVisibility(View.GONE);
        // Both are reloaded from the intent in the next onStart.
        human = null;
        trip = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Saves in the background, then opens ParticipantsActivity with the trip and finishes this
        // activity.
        saveClick(ParticipantsActivity.class);
    }

    private void clearHumanNameFocus() {
        humanName.clearFocus();
        //Move focus to another element
        relativeLayout.requestFocus();
    }

    private void initViews() {

        addCategoryText = (TextView) findViewById(R.id.text_view_add_category);
        addItemText = (TextView) findViewById(R.id.text_view_add_item);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        expListView = (ExpandableListView) findViewById(R.id.exListView);
        addItem = (RelativeLayout) findViewById(R.id.add_item_button);

        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            // Group expanded last, -1 before any expansion; it is collapsed when a different group
            // opens.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                // The new index is recorded before the previous group collapses, and the collapse
                // listener then removes the old one: with group 1 open, expanding 3 gives {1, 3}
                // and then {3}.
                positions.add(groupPosition);
                if (positions.size() != 0) {
                    // With a group open, the add button adds items to that group rather than new
                    // categories.
                    addCategoryText.setVisibility(View.GONE);
                    addItemText.setVisibility(View.VISIBLE);
                }
                if (groupPosition != previousGroup)
                    expListView.collapseGroup(previousGroup);
                previousGroup = groupPosition;
                // Moves the list to the header of the group just opened.
                expListView.setSelectedGroup(groupPosition);
            }
        });

        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Set.remove takes an Object, so groupPosition is boxed and matched by value, not
                // used as an index.
                positions.remove(groupPosition);
                // With no group open, the add button switches back to adding categories.
                if (positions.size() == 0) {
                    addCategoryText.setVisibility(View.VISIBLE);
                    addItemText.setVisibility(View.GONE);
                }
            }
        });

        nameTrip = (TextView) findViewById(R.id.text_view_name_trip);

        humanName = (EditText) findViewById(R.id.human_name);
        // The keyboard's action key shows Done for the name field.
        humanName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        relativeLayout = (RelativeLayout) findViewById(R.id.participant_name);

        participantIcon = (ImageView) findViewById(R.id.human_type_icon);
        appIcon = (ImageView) findViewById(R.id.app_icon);
        appIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a second tap starting another save before this activity finishes.
                if (click) {
                    saveClick(LoginActivity.class);
                    click = false;
                }
            }
        });

        // expListView has no adapter yet at this point, since createAdapter runs in onStart, so
        // this call returns at its precondition.
        setListViewHeightBasedOnChildren(expListView);

        ImageView home = (ImageView) findViewById(R.id.home);
        home.setClickable(true);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same one-shot guard as the app icon, shared through the click field.
                if (click) {
                    saveClick(InitialScreenActivity.class);
                    click = false;
                }
            }
        });
    }


    /**
     * Groups things by category name. Things with a null category are skipped. The TreeSet and the
     * else branch both match names case-sensitively. For example, "Kitchen" then "kitchen" gives
     * two categories, and each thing lands in exactly one of them.
     */
    private void createAdapter() {
        TreeSet<String> categoriesNames = new TreeSet<>();
        for (Thing thing : thingsCollection) {
            if (thing.getThingCategory() != null) {
                // add returns true only for the first thing with a given name, which creates the
                // category; later things with that name go to the else branch.
                if (categoriesNames.add(thing.getThingCategory())) {
                    Category newCategory = new Category(thing.getThingCategory(), new LinkedList<Thing>());
                    categories.add(newCategory);
                    newCategory.allThings.add(thing);
                } else {
                    for (Category category : categories) {
                        if (thing.getThingCategory().equals(category.getName())) {
                            category.getAllThings().add(thing);
                        }
                    }
                }
            }
        }
        // Splitting runs only after every thing has been collected, so each category splits its
        // full list once.
        for (Category category : categories) {
            category.sortThings();
        }
        // The order is fixed before the adapter is built because the group indices kept in
        // positions refer to this order.
        customSort();
        // The adapter keeps the categories list itself, so later additions to categories reach it
        // through notifyDataSetChanged.
        adapter = new ExpListAdapter(getApplicationContext(), categories);
        expListView.setAdapter(adapter);
    }

    /**
     * Sums packed and unpacked counts over all categories. Floats keep the division from being
     * integer division: 3 packed of 8 gives (3/8)*100 = 37.5, cast to 37. With no things, 0/0 in
     * float is NaN and the int cast yields 0, so the bar shows empty.
     */
    private void updateProgress() {

        float packedThings = 0;
        float notPackedThings = 0;

        for (Category category : categories) {
            packedThings = packedThings + category.getPackedListOfThings().size();
            notPackedThings = notPackedThings + category.getListOffThings().size();
        }

        float totalThings = packedThings + notPackedThings;
        int progress = (int) ((packedThings / totalThings) * 100);
        progressBar.setProgress(progress);

    }

    /**
     * Acts only for the add button. Which dialog opens follows the label the expand and collapse
     * listeners set: with a group open it adds an item to that group, otherwise it adds a new
     * category.
     */
    public void onClick(View v) {

        if (v.getId() == R.id.add_item_button) {

            boolean isItemDialog;
            if (addItemText.getVisibility() == View.VISIBLE) {
                isItemDialog = true;
            } else {
                isItemDialog = false;
            }

            final EditText input = new EditText(this);

            // Item names may be up to 34 characters and category names up to 20; the same number
            // sets the field's width in ems.
            int simbolCount;
            if (isItemDialog) {
                simbolCount = 34;
            } else {
                simbolCount = 20;

            }

            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(simbolCount)});
            input.setImeOptions(EditorInfo.IME_ACTION_DONE);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            input.setEms(simbolCount);
            input.findFocus();

            final boolean finalIsItemDialog = isItemDialog;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            Resources resource = getResources();
            builder.setTitle(finalIsItemDialog ? resource.getString(R.string.add_item_dialog) : resource.getString(R.string.add_category_dialog))

                    .setView(input)

                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (!finalIsItemDialog) {
                                // An empty category name adds nothing and skips the refresh below.
                                if (!input.getText().toString().equalsIgnoreCase("")) {
                                    categories.add(new Category(input.getText().toString(), new LinkedList<Thing>()));
                                } else return;
                            } else {
                                // A new thing joins the unpacked list of the lowest-index expanded
                                // group and is added to the participant. It gets no sortThings
                                // pass, so it is appended at the end of the unpacked list.
                                Thing thing = new Thing();
                                thing.setName(input.getText().toString());
                                thing.setThingCategory(categories.get(positions.first()).getName());
                                categories.get(positions.first()).getListOffThings().add(thing);
                                human.addThing(thing);
                            }
                            updateProgress();

                            adapter.notifyDataSetChanged();

                            if (!finalIsItemDialog) {
                                // The new category is last in the list, so expanding that index
                                // opens it and, through the expand listener, switches the button
                                // to adding items into it.
                                expListView.expandGroup(categories.size() - 1);
                            }
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

                        }
                    }
            ).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

                        }
                    }
            ).show();
            // The soft keyboard is forced open for the dialog's field; both dialog buttons hide it
            // again.
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

    }

    /**
     * Sizes a ListView to show all its rows without scrolling, as needed when it sits inside an
     * expandable list row. Only the first row is measured and its height is multiplied by the row
     * count, so rows are taken as equal in height: 5 rows of 48 px with 1 px dividers give 5*48 +
     * 4*1 = 244 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int desiredWidth;
        // Width is capped at the list's current width so a row's text wraps as it will in layout
        // while being measured.
        desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.AT_MOST);
        if (listAdapter.getCount() != 0) {
            View listItem = listAdapter.getView(0, null, listView);
            // An UNSPECIFIED height spec lets the row measure at its natural height.
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight = listItem.getMeasuredHeight() * listAdapter.getCount();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // An empty list gets no divider, so its height is 0 and not a negative layout constant.
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * A category name and its things. allThings holds what createAdapter collected; sortThings
     * copies it into listOffThings (unpacked) and packedListOfThings (packed), and from then on
     * only those two lists change.
     */
    private class Category {
        private String name;
        private LinkedList<Thing> listOffThings = new LinkedList<>();
        private LinkedList<Thing> packedListOfThings = new LinkedList<>();
        private LinkedList<Thing> allThings;

        private Category(String name, LinkedList<Thing> things) {
            this.name = name;
            this.allThings = things;
        }

        /**
         * Taken things go to packed in their original order. Favorites are pushed to the front of
         * unpacked, so favorites A then B start the list as B, A, and the others follow in order.
         */
        public void sortThings() {
            for (Thing thing : allThings) {
                if (thing.isTaken()) {
                    packedListOfThings.add(thing);
                } else if (thing.isFavorite()) {
                    listOffThings.addFirst(thing);
                } else {
                    listOffThings.addLast(thing);
                }
            }
        }

        public String getName() {
            return name;
        }

        /**
         * position indexes listOffThings in the order ThingsAdapter shows it; the thing is marked
         * taken and moved to the top of the packed list.
         */
        public void packItem(int position) {
            Thing thing = listOffThings.get(position);
            listOffThings.remove(thing);
            thing.setTaken(true);
            packedListOfThings.addFirst(thing);
        }

        public Thing getNotPackedThing(int position) {
            return listOffThings.get(position);
        }

        /**
         * A thing that is unpacked loses its favorite mark and is appended after every other
         * unpacked thing, favorites included.
         */
        public void unPackItem(int position) {
            Thing thing = packedListOfThings.get(position);
            packedListOfThings.remove(thing);
            if (thing.isFavorite()) thing.setFavorite(false);
            thing.setTaken(false);
            listOffThings.addLast(thing);
        }

        public LinkedList<Thing> getListOffThings() {
            return listOffThings;
        }

        public LinkedList<Thing> getPackedListOfThings() {
            return packedListOfThings;
        }

        public LinkedList<Thing> getAllThings() {
            return allThings;
        }
    }

    /**
     * Each category is one group with exactly one child. That child row holds two ListViews
     * showing the whole category, so getChild returns the category itself.
     */
    private class ExpListAdapter extends BaseExpandableListAdapter {

        private Context mContext;
        private LinkedList<Category> mGroups;
        LayoutInflater lInflater;
        /**
         * Header row last inflated for an expanded group; updateCategoryProgressBar draws into it.
         */
        private View view;

        public ExpListAdapter(Context context, LinkedList<Category> groups) {
            mContext = context;
            mGroups = groups;
                lInflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        }

        @Override
        public int getGroupCount() {
            return mGroups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mGroups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mGroups.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View v
                , ViewGroup parent) {
            // A fresh header row is inflated on every call, so the row remembered in view is never
            // reused for another group.
            View view = lInflater.inflate(R.layout.category_row, parent, false);
            if (isExpanded) this.view = view;
            ProgressBar pb = (ProgressBar) view.findViewById(R.id.progressBarRow);

            Category currentCategory = (Category) getGroup(groupPosition);
            // Per-category progress: 1 packed and 3 unpacked give 25. An empty category gives 0/0,
            // NaN, which casts to 0.
            float packedThings = currentCategory.getPackedListOfThings().size();
            float notPackedThings = currentCategory.getListOffThings().size();
            float totalThings = packedThings + notPackedThings;
            int progress = (int) ((packedThings / totalThings) * 100);
            pb.setProgress(progress);

            TextView textGroup = (TextView)
                    view.findViewById(R.id.category_name);
            textGroup.setText(((Category) getGroup(groupPosition)).getName());
            return view;
        }

        /**
         * Redraws only the bar in the remembered header, without rebuilding the group list; the
         * percentage is computed as in getGroupView.
         */
        private void updateCategoryProgressBar(Category category) {
            float packedThings = category.getPackedListOfThings().size();
            float notPackedThings = category.getListOffThings().size();
            float totalThings = packedThings + notPackedThings;
            int progress = (int) ((packedThings / totalThings) * 100);
            ProgressBar pb = (ProgressBar) view.findViewById(R.id.progressBarRow);
            pb.setProgress(progress);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View view, ViewGroup p) {


            // The child row is reused when one is given, but the adapters and listeners below are
            // rebuilt for the current category on every call.
            if (view == null) {
                view = lInflater.inflate(R.layout.expandable_item_row, p, false);
            }

            final Category currentCategory = (Category) getGroup(groupPosition);
            final ListView items = (ListView) view.findViewById(R.id.itemsListView);
            final ListView packed = (ListView) view.findViewById(R.id.packedListView);

            // Both adapters hold the category's own lists, so changes made through Category show
            // after notifyDataSetChanged.
            final ThingsAdapter adapter = new ThingsAdapter(CategoriesActivity.this, currentCategory.getListOffThings());
            final PackedAdapter packedAdapter = new PackedAdapter(CategoriesActivity.this, currentCategory.getPackedListOfThings());

            items.setAdapter(adapter);
            packed.setAdapter(packedAdapter);


            items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                    // Packing clears the fade flag so the coming redraw does not fade the last
                    // unpacked row.
                    clickOfColorChange = false;
                    currentCategory.packItem(position);
                    // Until the rows are redrawn they no longer match the positions, so the list
                    // takes no taps or swipes meanwhile.
                    items.setEnabled(false);
                    // The redraw runs 200 ms after the tap. It updates the overall and category
                    // bars, both adapters and both list heights.
                    Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                items.setEnabled(true);
                                updateProgress();
                                updateCategoryProgressBar(currentCategory);

                                adapter.notifyDataSetChanged();
                                packedAdapter.notifyDataSetChanged();

                                // Heights are recomputed because one list lost a row and the other
                                // gained one.
                                setListViewHeightBasedOnChildren(items);
                                setListViewHeightBasedOnChildren(packed);
                            }
                        }, 200);
                }
            });


            // Swiping an unpacked row deletes the thing from the category and from the
            // participant, rather than packing it.
            SwipeDismissListViewTouchListener touchListener =
                    new SwipeDismissListViewTouchListener(
                            items,
                            new SwipeDismissListViewTouchListener.DismissCallbacks() {
                                @Override
                                public boolean canDismiss(int position) {
                                    return true;
                                }

                                @Override
                                public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                                    // Positions arrive highest first, so removing one does not
                                    // shift the index of those still to remove: [5, 2] removes
                                    // index 5, and index 2 still names the same thing.
                                    for (int position: reverseSortedPositions) {
                                        Thing thing = currentCategory.getNotPackedThing(position);
                                        currentCategory.getListOffThings().remove(thing);
                                        human.removeThing(thing);
                                        adapter.notifyDataSetChanged();
                                        updateProgress();
                                        updateCategoryProgressBar(currentCategory);
                                        setListViewHeightBasedOnChildren(items);
                                        setListViewHeightBasedOnChildren(packed);
                                    }
                                }
                            });
            items.setOnTouchListener(touchListener);

                    packed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Set before the redraw so ThingsAdapter fades the unpacked row that
                            // now sits last.
                            clickOfColorChange = true;
                            currentCategory.unPackItem(position);
                            packedAdapter.notifyDataSetChanged();
                            updateProgress();
                            adapter.notifyDataSetChanged();
                            updateCategoryProgressBar(currentCategory);
                            setListViewHeightBasedOnChildren(items);
                            setListViewHeightBasedOnChildren(packed);
                            // Cleared once the redrawn rows have played the fade, so other lists
                            // drawn later do not replay it.
                            items.post(new Runnable() {
                                @Override
                                public void run() {
                                    clickOfColorChange = false;
                                }
                            });
                        }
                    });

            // Heights are set on every bind because the reused child row may now show a different
            // category.
            setListViewHeightBasedOnChildren(items);
            setListViewHeightBasedOnChildren(packed);
            return view;
        }


        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Binds the unpacked things of one category: each row shows a name, a count with plus and
     * minus buttons, and a feather icon that toggles favorite.
     */
    private class ThingsAdapter extends BaseAdapter {


        Context ctx;
        LayoutInflater lInflater;
        /**
         * The category's listOffThings itself, so reordering here also reorders the Category.
         */
        LinkedList<Thing> category;

        ThingsAdapter(Context context, LinkedList<Thing> objects) {
            ctx = context;
            category = objects;
            lInflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // кол-во элементов
        @Override
        public int getCount() {
            return category.size();
        }

        // элемент по позиции
        @Override
        public Thing getItem(int position) {
            return category.get(position);
        }

        // id по позиции
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        // пункт списка
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // используем созданные, но не используемые view
                if (view == null) {
                    view = lInflater.inflate(R.layout.list_view_item_row, parent, false);
                }

            ((TextView) view.findViewById(R.id.item_name)).setText(getItem(position).getName());
            final TextView thingCount = ((TextView) view.findViewById(R.id.textViewThingCount));
            thingCount.setText(String.valueOf(getItem(position).getCount()));

            final ImageView favoriteIcon = (ImageView) view.findViewById(R.id.feather_icon);
            // The listener captures position, and favorite and notFavorite move things within the
            // list, so it relies on notifyDataSetChanged rebinding each row with its new position.
            favoriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (category.get(position).isFavorite()) {
                        notFavorite(position);
                    } else {
                        favorite(position);
                    }
                }
            });

            final ImageView countPlus = (ImageView) view.findViewById(R.id.imageViewCountPlus);
                countPlus.setOnClickListener(new View.OnClickListener() {
                   @Override
                            public void onClick(View v){
                       // The count has no upper bound here, and the text is updated only after the
                       // ThingDAO update returns without an exception.
                       int count = getItem(position).getCount();
                       count += 1;
                       getItem(position).setCount(count);
                       try {
                           HelperFactory.getHelper().getThingDAO().update(getItem(position));
                           thingCount.setText(String.valueOf(count));
                       } catch (SQLException e) {
                           e.printStackTrace();
                       }
                   }
                });

                final ImageView countMinus = (ImageView) view.findViewById(R.id.imageViewCountMinus);
                countMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            int count = getItem(position).getCount();
                        // Counts stay at 1 or more; a tap at 1 does nothing.
                        if (count > 1){
                            count -= 1;
                            getItem(position).setCount(count);
                            try {
                                HelperFactory.getHelper().getThingDAO().update(getItem(position));
                                thingCount.setText(String.valueOf(count));
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            // For a before-you-leave participant the count and its buttons are hidden.
            if  (human.getHumanType().equalsIgnoreCase(HumanTypeEnum.BEFORE_YOU_LEAVE.toString())) {
                    countMinus.setVisibility(View.GONE);
                    countPlus.setVisibility(View.GONE);
                thingCount.setVisibility(View.GONE);

            }
            // A yellow feather marks a favorite, a grey one any other thing.
            if (getItem(position).isFavorite()) {
                favoriteIcon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.yellow_feather));
            } else {
                favoriteIcon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.grey_feather));
            }

            if (clickOfColorChange) {
                // Only the last row fades, from the green color resource to white over 1500 ms.
                if (position == getCount() - 1) {

                    ColorDrawable[] color = {new ColorDrawable(ctx.getResources().getColor(R.color.green)), new ColorDrawable(Color.WHITE)};
                    TransitionDrawable trans = new TransitionDrawable(color);
                    view.setBackgroundDrawable(trans);
                    trans.startTransition(1500);
                }
            }
            return view;
        }

        /**
         * Marks the thing favorite and moves it to the top: [A, B, C] with favorite(2) becomes [C,
         * A, B].
         */
        public void favorite(int position) {
            Thing thing = category.get(position);
            category.remove(thing);
            thing.setFavorite(true);
            category.addFirst(thing);
            notifyDataSetChanged();
        }

        /**
         * Clears the mark and moves the thing to the bottom: [C, A, B] with notFavorite(0) becomes
         * [A, B, C].
         */
        public void notFavorite(int position) {
            Thing thing = category.get(position);
            category.remove(thing);
            thing.setFavorite(false);
            category.addLast(thing);
            notifyDataSetChanged();
        }
    }

    /**
     * Binds packed things with the same count controls as ThingsAdapter, but with no favorite icon
     * and no fade; a tap on a row is handled in getChildView.
     */
    private class PackedAdapter extends BaseAdapter {

        Context ctx;
        LayoutInflater lInflater;
        List<Thing> category;

        PackedAdapter(Context context, List<Thing> objects) {
            ctx = context;
            category = objects;
            lInflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // кол-во элементов
        @Override
        public int getCount() {
            return category.size();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        // элемент по позиции
        @Override
        public Thing getItem(int position) {
            return category.get(position);
        }

        // id по позиции
        @Override
        public long getItemId(int position) {
            return position;
        }

        // пункт списка
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // используем созданные, но не используемые view
            if (view == null) {
                view = lInflater.inflate(R.layout.list_view_item_row_packed, parent, false);
            }

            ((TextView) view.findViewById(R.id.item_name_packed)).setText(getItem(position).getName());
            final TextView thingCount = ((TextView) view.findViewById(R.id.textViewThingCount));
            thingCount.setText(String.valueOf(getItem(position).getCount()));

                final ImageView countPlus = (ImageView) view.findViewById(R.id.imageViewCountPlus);
                countPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v){
                        int count = getItem(position).getCount();
                        count += 1;
                        getItem(position).setCount(count);
                        try {
                            HelperFactory.getHelper().getThingDAO().update(getItem(position));
                            thingCount.setText(String.valueOf(count));
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                });

                final ImageView countMinus = (ImageView) view.findViewById(R.id.imageViewCountMinus);
                countMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int count = getItem(position).getCount();
                        // As in ThingsAdapter, the count never goes below 1.
                        if (count > 1){
                            count -= 1;
                            getItem(position).setCount(count);
                            try {
                                HelperFactory.getHelper().getThingDAO().update(getItem(position));
                                thingCount.setText(String.valueOf(count));
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            // Before-you-leave participants see no counts on packed rows either.
            if (human.getHumanType().equalsIgnoreCase(HumanTypeEnum.BEFORE_YOU_LEAVE.toString())){
                countMinus.setVisibility(View.GONE);
                countPlus.setVisibility(View.GONE);
                thingCount.setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * Shared exit path. It shows a progress dialog that cannot be cancelled, runs saveThings off
     * the main thread, then opens cls with the trip and finishes this activity. backPresFlag is
     * set first so the onStop this triggers does not save again.
     */
    private void saveClick(final Class<?> cls) {
        backPresFlag = true;
        final ProgressDialog progressDialog = new ProgressDialog(CategoriesActivity.this);
        progressDialog.setTitle(getString(R.string.progress_dialog_title_save));
        progressDialog.setMessage(getString(R.string.progress_dialog_message_save));
        progressDialog.setCancelable(false);
        progressDialog.show();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                saveThings();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Intent i = new Intent(CategoriesActivity.this, cls);
                // The trip goes along under the "trip" key, the same key onStart reads.
                i.putExtra("trip", trip);
                progressDialog.dismiss();
                startActivity(i);
                finish();
            }
        }.execute();

    }

    /**
     * Rebuilds categories in a fixed order: bedroom, bathroom, kitchen, electronics, documents,
     * outdoor, common, various, before you leave, each matched by its name from string resources
     * when present. Every other category follows in its previous order. Names are compared
     * exactly, so a name that differs in case counts as another category.
     */
    private void customSort() {
        ArrayList<Category> unsortedCategories = new ArrayList<>();
        unsortedCategories.addAll(categories);
        categories.clear();
            for (Category category : unsortedCategories) {
                // Each pass stops at the first match; createAdapter builds unique names, so there
                // is at most one match.
                if (category.getName().equals(getString(R.string.category_bedroom))) {
                    categories.add(category);
                    break;
                }
            }

            for (Category category : unsortedCategories) {
                if (category.getName().equals(getString(R.string.category_bathroom))) {
                    categories.add(category);
                    break;
                }
            }

            for (Category category : unsortedCategories) {
                if (category.getName().equals(getString(R.string.category_kitchen))) {
                    categories.add(category);
                    break;
                }
            }

            for (Category category : unsortedCategories) {
                if (category.getName().equals(getString(R.string.category_electronics))) {
                    categories.add(category);
                    break;
                }
            }

            for (Category category : unsortedCategories) {
                if (category.getName().equals(getString(R.string.category_documents))) {
                    categories.add(category);
                    break;
                }
            }

            for (Category category : unsortedCategories) {
                if (category.getName().equals(getString(R.string.category_outdoor))) {
                    categories.add(category);
                    break;
                }
            }

            for (Category category : unsortedCategories) {
                if (category.getName().equals(getString(R.string.common))) {
                    categories.add(category);
                    break;
                }
            }

            for (Category category : unsortedCategories) {
                if (category.getName().equals(getString(R.string.category_various))) {
                    categories.add(category);
                    break;
                }
            }

            for (Category category : unsortedCategories) {
                if (category.getName().equals(getString(R.string.before_you_leave))) {
                    categories.add(category);
                    break;
                }
            }

            // The final pass keeps, in their previous order, the categories whose name matches
            // none of the nine.
            for (Category category : unsortedCategories) {
                if (category.getName().equals(getString(R.string.category_bedroom))
                        || category.getName().equals(getString(R.string.category_bathroom))
                        || category.getName().equals(getString(R.string.category_kitchen))
                        || category.getName().equals(getString(R.string.category_electronics))
                        || category.getName().equals(getString(R.string.category_documents))
                        || category.getName().equals(getString(R.string.common))
                        || category.getName().equals(getString(R.string.category_various))
                        || category.getName().equals(getString(R.string.before_you_leave))
                        || category.getName().equals(getString(R.string.category_outdoor))) {

                } else {
                    categories.add(category);
                }
            }
    }

}
