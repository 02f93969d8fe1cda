/*
 * The fragment's own onStart, onStop and onDestroy run first, then each listener in turn. After
 * onDestroy the set is emptied, so listeners are not held past the fragment.
 */
package com.zaldanex.allclass.lib_basecore.view.Lifecycle;

import androidx.fragment.app.Fragment;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A fragment with no view, added to an activity to pass its lifecycle on to listeners.
 */
public class ActivityFragmentLifecycle extends Fragment {
    /**
     * A copy-on-write set: a listener added twice is called once, and a listener may add others
     * during a callback without disturbing the loop.
     */
    private final Set<ActivityLifecycleListener> listeners = new CopyOnWriteArraySet<>();

    public void addListener(ActivityLifecycleListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onStart() {
        super.onStart();
        for (ActivityLifecycleListener listener : listeners) {
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (ActivityLifecycleListener listener : listeners) {
            listener.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (ActivityLifecycleListener listener : listeners) {
            listener.onDestroy();
        }
        listeners.clear();
    }
}
