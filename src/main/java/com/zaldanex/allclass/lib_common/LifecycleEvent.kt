package com.zaldanex.allclass.lib_common

/** The Activity lifecycle callbacks that AppGlobals passes on to its listeners. */
enum class LifecycleEvent {
    CREATE, START, RESUME, PAUSE, STOP, DESTROY
}
