/*
 * Holds the JNI bindings to the native licence library, loaded once when the class is first
 * initialised. A failed load is logged and leaves loaded false, and BeautySdk then reports -1012
 * without calling a. Each instance carries the native handle and the last raw result, both written
 * by BeautySdk.checkLicence.
 */
package com.galravan.beauty.auth

import android.content.Context
import android.util.Log
import com.getkeepsafe.relinker.ReLinker
import app.context.AppContext

class FileUtils {

   /**
    * A value of 0 means no handle yet. It is replaced with aa's value after a returns 0.
    */
   var handle = 0L
   /**
    * These are raw return values of a, mapped to SDK codes by checkLicence.
    */
   val errorCodeRetry = -101
   val errorCodeReload = -102
   val errorCodePackage = -103
   val errorCodeSignature = -104
   val errorCodeExpired = -105
   val errorCodeUnknown = -106

   /**
    * This stays -1 until the first check; 0 means the last check succeeded.
    */
   var lastResult = -1

   external fun a(context: Context, licence: String): Int

   external fun aa(): Long

   external fun b(fileHandler: Long, feature: Int): Boolean

   external fun c(fileHandler: Long): Boolean

   external fun d(fileHandler: Long, feature: Int): Boolean

   external fun e(fileHandler: Long, feature: Int): Boolean

   external fun f(fileHandler: Long): Boolean

   external fun g(fileHandler: Long): Boolean

   external fun h(fileHandler: Long, feature: Int): Boolean

   external fun i(fileHandler: Long): Boolean

   external fun j(fileHandler: Long): Boolean

   external fun k(fileHandler: Long): Boolean

   external fun l(fileHandler: Long)

   external fun m(fileHandler: Long): Boolean

   external fun n(fileHandler: Long): Boolean

   external fun o(fileHandler: Long): Boolean

   companion object {
      var loaded = false

      init {
         try {
            // AppContext must already hold a context, which BeautySdk.init sets before the check.
            ReLinker.loadLibrary(AppContext.getContext(), "mmlic")
            loaded = true
         } catch (e: Throwable) {
            Log.e("beauty-render", "mmlic load failed!!")
            e.printStackTrace()
         }
      }

   }

   /**
    * This is true only when the library loaded and the most recent check returned 0.
    */
   fun isAuthorized(): Boolean {
      return loaded && lastResult == 0
   }

}
