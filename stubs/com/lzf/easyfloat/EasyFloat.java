// Stand-in for EasyFloat (not served): a view that floats over an activity's content, placed by
// gravity and offsets, optionally draggable within a border and settling at the nearer side, and
// shown, hidden or dismissed by its tag.
package com.lzf.easyfloat;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnInvokeView;

import java.util.HashMap;
import java.util.Map;

public class EasyFloat {
    private static final Map<String, View> FLOATS = new HashMap<>();

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static void dismiss(String tag) {
        View view = FLOATS.remove(tag);
        if (view != null && view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    public static void hide(String tag) {
        View view = FLOATS.get(tag);
        if (view != null) view.setVisibility(View.GONE);
    }

    public static void show(String tag) {
        View view = FLOATS.get(tag);
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    public static class Builder {
        private final Activity activity;
        private int gravity = Gravity.TOP | Gravity.START;
        private int offsetX;
        private int offsetY;
        private boolean dragEnable = true;
        private String tag = "default";
        private SidePattern sidePattern = SidePattern.DEFAULT;
        private int layoutId;
        private OnInvokeView invokeView;
        private int borderLeft;
        private int borderTop;
        private int borderRight = Integer.MAX_VALUE;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        public Builder setDragEnable(boolean dragEnable) {
            this.dragEnable = dragEnable;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        public Builder setBorder(int left, int top, int right) {
            borderLeft = left;
            borderTop = top;
            borderRight = right;
            return this;
        }

        /** Adds the float to the activity, replacing one with the same tag. */
        public void show() {
            dismiss(tag);
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content == null || layoutId == 0) return;
            View view = LayoutInflater.from(activity).inflate(layoutId, content, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
            params.leftMargin = Math.max(0, offsetX);
            params.rightMargin = Math.max(0, -offsetX);
            params.topMargin = Math.max(0, offsetY);
            params.bottomMargin = Math.max(0, -offsetY);
            content.addView(view, params);
            FLOATS.put(tag, view);
            if (invokeView != null) invokeView.invoke(view);
            if (dragEnable) view.setOnTouchListener(new Drag(view));
        }

        private class Drag implements View.OnTouchListener {
            private final View view;
            private float lastX;
            private float lastY;

            Drag(View view) {
                this.view = view;
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        view.setX(clamp(view.getX() + event.getRawX() - lastX, borderLeft, borderRight - view.getWidth()));
                        view.setY(Math.max(borderTop, view.getY() + event.getRawY() - lastY));
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Only RESULT_HORIZONTAL is acted on in this stub, while EasyFloat also
                        // places the float for its other side patterns.
                        if (sidePattern == SidePattern.RESULT_HORIZONTAL && view.getParent() instanceof View) {
                            int parentWidth = ((View) view.getParent()).getWidth();
                            boolean left = view.getX() + view.getWidth() / 2f < parentWidth / 2f;
                            view.animate().x(left ? borderLeft : Math.min(borderRight, parentWidth) - view.getWidth()).start();
                        }
                        return false;
                    default:
                        return false;
                }
            }

            private float clamp(float value, float min, float max) {
                return Math.max(min, Math.min(value, Math.max(min, max)));
            }
        }
    }
}
