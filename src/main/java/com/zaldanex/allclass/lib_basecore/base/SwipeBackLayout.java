/*
 * onInterceptTouchEvent records the down point and whether it lies within edgeSize of the chosen
 * edge. It then claims the gesture once a move along the drag axis passes the touch slop and
 * outweighs the cross move. onTouchEvent turns the drag into a fraction of the page's width or
 * height, and moveContent shifts the first child by it and reports progress. dragEdge sets the
 * sign of every distance, so each helper measures toward the page's inside.
 */
package com.zaldanex.allclass.lib_basecore.base;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

/**
 * Holds a page's content and lets a drag that starts at the chosen edge slide it away; a drag past
 * a third of the page's size finishes the activity, a shorter one springs back.
 */
public class SwipeBackLayout extends FrameLayout {

    public enum DragEdge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    public interface SwipeBackListener {
        /**
         * @param fraction      how far the content has moved, from 0 to 1 of the page's size
         * @param scrollPercent the same, measured against the distance that finishes the page
         */
        void onSwipeProgress(float fraction, float scrollPercent);
    }

    /**
     * On release, a fraction at or above this finishes the activity; scrollPercent also reaches 1
     * here.
     */
    private static final float FINISH_FRACTION = 1f / 3;

    private final int touchSlop;
    private final float edgeSize;
    private DragEdge dragEdge = DragEdge.LEFT;
    private boolean enablePullToBack = true;
    private SwipeBackListener swipeBackListener;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean fromEdge;

    public SwipeBackLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeSize = 20 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        swipeBackListener = listener;
    }

    public void setEnablePullToBack(boolean enablePullToBack) {
        this.enablePullToBack = enablePullToBack;
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enablePullToBack) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                fromEdge = edgeDistance() < edgeSize;
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = dragDistance(ev);
                // With edge LEFT and a slop of 8px, a move 30px right and 10px down drags, but
                // 30px right and 40px down does not. A move toward the edge is negative and never
                // drags.
                dragging = fromEdge && distance > touchSlop && distance > Math.abs(crossDistance(ev));
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enablePullToBack) {
            return super.onTouchEvent(ev);
        }
        // Reached when no child took the down, so the intercept test never ran for this move.
        if (!dragging && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float distance = dragDistance(ev);
            dragging = fromEdge && distance > touchSlop && distance > Math.abs(crossDistance(ev));
        }
        if (!dragging) {
            // Returning true for an edge down keeps the gesture here, so a later move can still
            // start the drag.
            return fromEdge || super.onTouchEvent(ev);
        }
        // On a 900px-wide page with edge LEFT, a 450px drag gives 0.5, and a drag back past the
        // start gives 0.
        float fraction = Math.max(0, Math.min(1, dragDistance(ev) / dragRange()));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveContent(fraction);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A CANCEL, a short drag or a context that is not a FragmentActivity all fall to
                // the else and return the content to 0.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && fraction >= FINISH_FRACTION
                        && getContext() instanceof FragmentActivity) {
                    ((FragmentActivity) getContext()).finish();
                } else {
                    moveContent(0);
                }
                break;
        }
        return true;
    }

    private void moveContent(float fraction) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null) {
            float offset = fraction * dragRange();
            // Right and bottom edges take a negative offset, so the content slides away from its
            // own edge.
            content.setTranslationX(dragEdge == DragEdge.LEFT ? offset : dragEdge == DragEdge.RIGHT ? -offset : 0);
            content.setTranslationY(dragEdge == DragEdge.TOP ? offset : dragEdge == DragEdge.BOTTOM ? -offset : 0);
        }
        if (swipeBackListener != null) {
            // A fraction of 0.2 gives 0.2 divided by a third, which is 0.6.
            swipeBackListener.onSwipeProgress(fraction, Math.min(1, fraction / FINISH_FRACTION));
        }
    }

    private float dragDistance(MotionEvent ev) {
        switch (dragEdge) {
            case TOP:
                return ev.getY() - downY;
            case RIGHT:
                return downX - ev.getX();
            case BOTTOM:
                return downY - ev.getY();
            default:
                return ev.getX() - downX;
        }
    }

    private float edgeDistance() {
        switch (dragEdge) {
            case TOP:
                return downY;
            case RIGHT:
                return getWidth() - downX;
            case BOTTOM:
                return getHeight() - downY;
            default:
                return downX;
        }
    }

    private float crossDistance(MotionEvent ev) {
        return dragEdge == DragEdge.LEFT || dragEdge == DragEdge.RIGHT ? ev.getY() - downY : ev.getX() - downX;
    }

    private float dragRange() {
        // At least 1, so a page of size 0 that is not yet laid out does not divide by zero.
        return Math.max(1, dragEdge == DragEdge.LEFT || dragEdge == DragEdge.RIGHT ? getWidth() : getHeight());
    }
}
