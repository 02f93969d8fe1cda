package core.common.util.init

import android.content.Context
import app.log.Logger

/** Gives the SDK's logger its context at init. */
object ModuleInitializer {
    @JvmStatic
    fun initialize(context: Context) {
        Logger.context = context
    }
}
