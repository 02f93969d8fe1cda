package com.zaldanex.allclass.lib_common.route

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent

/** A context that starts each screen in a new task: what Android asks of a non-Activity context. */
class NewTaskContext(base: Context) : ContextWrapper(base) {
    override fun startActivity(intent: Intent) {
        super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
