package com.zaldanex.allclass.lib_basecore.view.Lifecycle;

/** Told when the activity that hosts an ActivityFragmentLifecycle starts, stops and is destroyed. */
public interface ActivityLifecycleListener {
    void onStart();

    void onStop();

    void onDestroy();
}
