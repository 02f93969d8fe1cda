// Stand-in for the OpenInstall SDK (shrunk names kept). Install attribution is not rebuilt: no
// attribution server knows this install, so the install callback is never called.
package d.e.a

import android.content.Context

object c_2 {
    /** init(context). */
    @JvmStatic
    fun o(context: Context) {}

    /** getInstall(callback). */
    @JvmStatic
    fun f(callback: d.e.a.e.a) {}
}
