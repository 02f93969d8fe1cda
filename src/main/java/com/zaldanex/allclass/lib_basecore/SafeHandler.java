/*
 * Handler whose constructors only pass through to Handler, and whose message dispatch prints and
 * swallows any Exception thrown while handling a message.
 */
package com.zaldanex.allclass.lib_basecore;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SafeHandler extends Handler {
   public SafeHandler() {
   }

   public SafeHandler(Handler.Callback callback) {
      super(callback);
   }

   public SafeHandler(Looper looper) {
      super(looper);
   }

   public SafeHandler(Looper looper, Handler.Callback callback) {
      super(looper, callback);
   }

   @Override
   public void dispatchMessage(Message message) {
      // An exception from a callback or handleMessage stops here, so it does not propagate out of
      // the looper's loop.
      try {
         super.dispatchMessage(message);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
