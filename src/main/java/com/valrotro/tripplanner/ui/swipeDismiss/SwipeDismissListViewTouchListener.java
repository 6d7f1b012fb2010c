package com.valrotro.tripplanner.ui.swipeDismiss;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Touch listener that lets the rows of a list view be swiped away sideways. A row that is swiped
 * far or fast enough slides out and collapses, and the callbacks are then told which positions to
 * remove. Touches that are not swipes are left to the list, so clicks keep working.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    /** Decides which rows may be swiped and removes the dismissed ones. */
    public interface DismissCallbacks {
        boolean canDismiss(int position);

        /** The positions arrive highest first. */
        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    /** A row that has slid out and waits for the other dismissals to finish. */
    private static class PendingDismiss {
        final int position;
        final View view;
        final int layoutHeight;

        PendingDismiss(int position, View view, int layoutHeight) {
            this.position = position;
            this.view = view;
            this.layoutHeight = layoutHeight;
        }
    }

    private final ListView listView;
    private final DismissCallbacks callbacks;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final long animationTime;

    private final List<PendingDismiss> pendingDismisses = new ArrayList<>();
    // Dismissals that are still sliding out or collapsing.
    private int runningDismisses = 0;
    // State of the current touch.
    private float downX;
    private float downY;
    private boolean swiping;
    private int slopOffset;
    private VelocityTracker velocityTracker;
    private int downPosition = AdapterView.INVALID_POSITION;
    private View downView;

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        this.listView = listView;
        this.callbacks = callbacks;
        ViewConfiguration configuration = ViewConfiguration.get(listView.getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        animationTime = listView.getContext().getResources()
                .getInteger(android.R.integer.config_shortAnimTime);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int width = Math.max(listView.getWidth(), 1);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(event);
                return false;

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    return false;
                }
                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;
                if (!swiping && Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX)) {
                    swiping = true;
                    // Keeps the row from jumping by the slop when it starts to follow the finger.
                    slopOffset = deltaX > 0 ? touchSlop : -touchSlop;
                    cancelListTouch(event);
                }
                if (swiping) {
                    downView.setTranslationX(deltaX - slopOffset);
                    downView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / width)));
                    return true;
                }
                return false;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    return false;
                }
                boolean wasSwiping = swiping;
                float deltaX = event.getRawX() - downX;
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());

                boolean dismiss = false;
                boolean toRight = deltaX > 0;
                if (swiping && Math.abs(deltaX) > width / 2f) {
                    dismiss = true;
                } else if (swiping && absVelocityX >= minFlingVelocity
                        && absVelocityX <= maxFlingVelocity && absVelocityY < absVelocityX) {
                    // A fling only counts when it goes the same way as the move.
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    toRight = velocityX > 0;
                }

                if (dismiss) {
                    slideOut(downView, downPosition, toRight, width);
                } else if (swiping) {
                    slideBack(downView);
                }
                resetTracking();
                return wasSwiping;
            }

            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null && swiping) {
                    slideBack(downView);
                }
                resetTracking();
                return false;
        }
        return false;
    }

    /** Remembers the row under the finger, if it may be dismissed. */
    private void startTracking(MotionEvent event) {
        resetTracking();
        int position = listView.pointToPosition((int) event.getX(), (int) event.getY());
        if (position == AdapterView.INVALID_POSITION || !callbacks.canDismiss(position)) {
            return;
        }
        View child = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (child == null || child.getTranslationX() != 0) {
            return; // the row is still sliding from an earlier swipe
        }
        downView = child;
        downPosition = position;
        downX = event.getRawX();
        downY = event.getRawY();
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
    }

    /** Stops the list and its parents from treating the swipe as a click or a scroll. */
    private void cancelListTouch(MotionEvent event) {
        ViewParent parent = listView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        listView.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void resetTracking() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        swiping = false;
        downView = null;
        downPosition = AdapterView.INVALID_POSITION;
    }

    private void slideBack(View row) {
        // The listener is cleared because the animator of a view keeps it between animations.
        row.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
    }

    private void slideOut(final View row, final int position, boolean toRight, int width) {
        runningDismisses++;
        row.animate()
                .translationX(toRight ? width : -width)
                .alpha(0)
                .setDuration(animationTime)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        row.animate().setListener(null);
                        collapse(row, position);
                    }
                });
    }

    /** Shrinks the row's height to nothing, then finishes the dismissals if it was the last. */
    private void collapse(final View row, int position) {
        final ViewGroup.LayoutParams params = row.getLayoutParams();
        pendingDismisses.add(new PendingDismiss(position, row, params.height));

        ValueAnimator animator = ValueAnimator.ofInt(row.getHeight(), 0).setDuration(animationTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = (Integer) animation.getAnimatedValue();
                row.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                runningDismisses--;
                if (runningDismisses == 0) {
                    finishDismisses();
                }
            }
        });
        animator.start();
    }

    /** Reports all pending positions at once, then restores the rows so they can be reused. */
    private void finishDismisses() {
        List<PendingDismiss> finished = new ArrayList<>(pendingDismisses);
        pendingDismisses.clear();
        int[] positions = new int[finished.size()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = finished.get(i).position;
        }
        Arrays.sort(positions);
        // Highest first, so the caller can remove them one by one without shifting the rest.
        int[] reversed = new int[positions.length];
        for (int i = 0; i < positions.length; i++) {
            reversed[i] = positions[positions.length - 1 - i];
        }
        callbacks.onDismiss(listView, reversed);

        for (PendingDismiss pending : finished) {
            pending.view.setAlpha(1f);
            pending.view.setTranslationX(0f);
            ViewGroup.LayoutParams params = pending.view.getLayoutParams();
            params.height = pending.layoutHeight;
            pending.view.setLayoutParams(params);
        }
    }
}
