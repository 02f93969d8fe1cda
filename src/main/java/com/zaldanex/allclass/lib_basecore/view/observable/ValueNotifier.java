/*
 * Broadcasts int values, mostly the direction constants +1 and -1, to registered listeners on the
 * main thread, one dispatch at a time. dispatchValue sets a busy flag and posts to each listener.
 * Until commitValue is called, later values are only stored, and commitValue then re-dispatches
 * the newest one if it differs. A failing Condition blocks dispatch, and a Filter that accepts a
 * value records it as last without notifying.
 */
package com.zaldanex.allclass.lib_basecore.view.observable;

import android.database.Observable;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * int型的通知
 *
 */
public class ValueNotifier extends Observable<ValueNotifier.ValueListener> {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Direction {
        int FORWARD = 1;
        int BACKWARD = -1;
    }

    public interface ValueFilter {
        boolean accept(int value);
    }

    public interface Condition {
        boolean isAllowed();
    }

    public interface ValueListener {
        void onValueChanged(int value);
    }

    private ValueNotifier.ValueFilter filter;
    private ValueNotifier.Condition condition;
    private int value;
    private int lastValue;
    private boolean dispatching;

    private Handler handler;

    public ValueNotifier() {
        handler = new Handler(Looper.getMainLooper());
    }

    public <R extends ValueNotifier> R setFilter(ValueFilter filter) {
        this.filter = filter;
        return (R) this;
    }

    public <R extends ValueNotifier> R setCondition(Condition condition) {
        this.condition = condition;
        return (R) this;
    }

    /**
     * Values equal to the last committed or filtered value are dropped, so repeated +1 calls
     * notify only once.
     */
    public void dispatchValue(int value) {
        if (mObservers.size() <= 0) {
            return;
        }
        if (condition != null && !condition.isAllowed()) {
            return;
        }
        this.value = value;
        if (dispatching) {
            return;
        }
        if (filter != null && filter.accept(value)) {
            lastValue = value;
            return;
        }
        if (lastValue == value) {
            return;
        }
        dispatching = true;
        for (ValueListener l : mObservers) {
            final ValueListener listener = l;
            // The lambda captures the parameter, not the field, so each listener sees the value
            // passed to this call.
            handler.post(() -> listener.onValueChanged(value));
        }
    }

    /**
     * Example: dispatchValue(1), then dispatchValue(-1) while busy stores -1; commitValue(1)
     * clears the flag and dispatches -1.
     */
    public void commitValue(int value) {
        lastValue = value;
        dispatching = false;
        if (value != this.value) {
            dispatchValue(this.value);
        }
    }

    public void move(int offset) {
        if (Math.abs(offset) > 0) {
            @Direction int direction = offset > 0 ? Direction.FORWARD : Direction.BACKWARD;
            dispatchValue(direction);
        }
    }

    public void moveBackward() {
        dispatchValue(Direction.BACKWARD);
    }

    public void setValueSilently(int value) {
        this.value = value;
        lastValue = value;
    }

    /**
     * Flips relative to the last committed value; starting from the initial 0 it sends FORWARD.
     */
    public void toggle() {
        int i = Direction.FORWARD;
        if (lastValue == Direction.FORWARD) {
            i = Direction.BACKWARD;
        }
        dispatchValue(i);
    }
}
