// Stand-in for OpenInstall's install callback (shrunk names kept): b is onInstall(AppData).
package d.e.a.e

import com.fm.openinstall.model.AppData

abstract class a {
    abstract fun b(data: AppData)
}
