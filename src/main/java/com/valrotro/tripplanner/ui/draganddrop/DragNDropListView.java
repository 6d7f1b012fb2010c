package com.valrotro.tripplanner.ui.draganddrop;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows can be reordered by dragging them by their drag handle.
 * A press on a row's handle (the view with the adapter's getDragHandler() id) starts a drag,
 * the row follows the finger, and on release the adapter and the listener are told where it was
 * dropped. Presses anywhere else behave as in a plain ListView.
 */
public class DragNDropListView extends ListView {

    /**
     * Receives the start and the end of a drag.
     */
    public interface OnItemDragNDropListener {

        void onItemDrag(DragNDropListView parent, View view, int position, long id);

        void onItemDrop(DragNDropListView parent, View view, int startPosition, int endPosition, long id);

    }

    private DragNDropAdapter adapter;
    private OnItemDragNDropListener listener;

    // State of the current drag; dragView is null when no drag is in progress
    private View dragView;
    private int startPosition;
    private long dragId;
    private float downY;

    public DragNDropListView(Context context) {
        super(context);
    }

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the adapter of the list. It also gets the drag and drop callbacks, before the listener.
     */
    public void setDragNDropAdapter(DragNDropAdapter adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
    }

    /**
     * Sets the listener told when a drag starts and when the row is dropped.
     */
    public void setOnItemDragNDropListener(OnItemDragNDropListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes a press on a handle before the row's children can, in case the handle is clickable
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && handleRowAt((int) ev.getX(), (int) ev.getY()) != INVALID_POSITION) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (dragView == null) {
            if (action != MotionEvent.ACTION_DOWN) {
                return super.onTouchEvent(ev);
            }
            int position = handleRowAt((int) ev.getX(), (int) ev.getY());
            if (position == INVALID_POSITION) {
                return super.onTouchEvent(ev);
            }
            startDrag(ev, position);
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                dragView.setTranslationY(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
                drop((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        // Every event of a drag is consumed, so no item click or long click fires
        return true;
    }

    /**
     * Returns the position of the row whose drag handle lies under (x, y), or INVALID_POSITION.
     */
    private int handleRowAt(int x, int y) {
        if (adapter == null) {
            return INVALID_POSITION;
        }
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return INVALID_POSITION;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(adapter.getDragHandler());
        if (handle == null || handle.getVisibility() != VISIBLE) {
            return INVALID_POSITION;
        }
        // The handle's bounds, moved into this list's coordinates
        Rect bounds = new Rect();
        handle.getDrawingRect(bounds);
        offsetDescendantRectToMyCoords(handle, bounds);
        return bounds.contains(x, y) ? position : INVALID_POSITION;
    }

    private void startDrag(MotionEvent ev, int position) {
        dragView = getChildAt(position - getFirstVisiblePosition());
        startPosition = position;
        dragId = getItemIdAtPosition(position);
        downY = ev.getY();

        // A cancel copy resets the ListView's own touch state (pressed row, pending long press)
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        adapter.onItemDrag(this, dragView, position, dragId);
        if (listener != null) {
            listener.onItemDrag(this, dragView, position, dragId);
        }
    }

    private void drop(int x, int y) {
        View view = dragView;
        // The row goes back in place first, so it does not cover the row under the finger
        endDrag();
        int endPosition = rowAt(x, y);

        adapter.onItemDrop(this, view, startPosition, endPosition, dragId);
        if (listener != null) {
            listener.onItemDrop(this, view, startPosition, endPosition, dragId);
        }
        invalidateViews();
    }

    /**
     * Returns the row under (x, y), with the point kept inside the list. Above the first row
     * gives 0, below the last gives the last position, and on a divider the row below it.
     */
    private int rowAt(int x, int y) {
        x = Math.max(0, Math.min(x, getWidth() - 1));
        y = Math.max(0, Math.min(y, getHeight() - 1));
        int position = pointToPosition(x, y);
        if (position != INVALID_POSITION) {
            return position;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (y < getChildAt(i).getBottom()) {
                return i == 0 ? 0 : getFirstVisiblePosition() + i;
            }
        }
        return getCount() - 1;
    }

    private void endDrag() {
        if (dragView != null) {
            dragView.setTranslationY(0);
            dragView = null;
        }
    }

}
