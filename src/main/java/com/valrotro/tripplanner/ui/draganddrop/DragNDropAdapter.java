/*
 * List adapter that also receives drag-and-drop callbacks and names its drag handle.
 */
package com.valrotro.tripplanner.ui.draganddrop;

import android.widget.ListAdapter;

public interface DragNDropAdapter extends ListAdapter, DragNDropListView.OnItemDragNDropListener {

    int getDragHandler();

}
