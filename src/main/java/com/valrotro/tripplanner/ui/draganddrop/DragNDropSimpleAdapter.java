package com.valrotro.tripplanner.ui.draganddrop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.valrotro.tripplanner.R;
import com.valrotro.tripplanner.ui.InitialScreenActivity;

import java.util.HashMap;
import java.util.List;

/**
 * SimpleAdapter for the trip list that follows drags. Besides the from/to columns, each row shows
 * the trip's packing progress, how many of its participants have a list out of all of them, and a
 * mail control that sends the trip's packed list.
 */
public class DragNDropSimpleAdapter extends SimpleAdapter implements DragNDropAdapter {

    private final Context context;
    private final List<HashMap<String, String>> data;
    private final int handler;

    public DragNDropSimpleAdapter(Context context, List<HashMap<String, String>> data, int resource,
                                  String[] from, int[] to, int handler) {
        super(context, data, resource, from, to);
        this.context = context;
        this.data = data;
        this.handler = handler;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        HashMap<String, String> trip = data.get(position);
        // With nothing to pack, 0f/0f is NaN, which casts to 0%.
        float packed = Integer.parseInt(trip.get("countPacked"));
        float total = packed + Integer.parseInt(trip.get("countNotPacked"));
        ((ProgressBar) view.findViewById(R.id.progressBar)).setProgress((int) (packed / total * 100));
        ((TextView) view.findViewById(R.id.participants)).setText(
                trip.get("initializedCountOfHumans") + "/" + trip.get("totalCountOfHumans"));
        view.findViewById(R.id.mail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InitialScreenActivity) context).sendMail(position, context);
            }
        });
        return view;
    }

    @Override
    public int getDragHandler() {
        return handler;
    }

    @Override
    public void onItemDrag(DragNDropListView parent, View view, int position, long id) {
    }

    /**
     * Moves the row's map inside the shown list, as InitialScreenActivity moves its trip.
     */
    @Override
    public void onItemDrop(DragNDropListView parent, View view, int startPosition, int endPosition, long id) {
        HashMap<String, String> row = data.remove(startPosition);
        data.add(endPosition, row);
        notifyDataSetChanged();
    }
}
