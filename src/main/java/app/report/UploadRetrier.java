/*
 * Retries uploading one pending payload with tiered backoff until the server accepts it. enqueue,
 * on dispatcher queue 4, adds a retry flag to the JSON payload, cancels a queued retry, stores
 * payload and token, and calls reset to schedule an attempt at once. retryTask checks the device
 * session's switch and limits, posts the payload, and passes the outcome to handleState, which
 * clears the counter on success or reschedules after a delay. Only the latest payload is held;
 * each accepted enqueue replaces it.
 */
package app.report;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.device.fingerprint.SdkConfig;
import app.env.EnvState;
import app.net.HttpClient;
import app.net.RequestOptions;
import app.task.TaskDispatcher;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class UploadRetrier {
   private static final String EMPTY = "";
   private static long   lastDelay   = 0L;
   /**
    * Backoff delays in milliseconds, chosen by how many failed attempts have accumulated.
    */
   private static long   BASE_DELAY  = 2000L;
   private static long   TIER1_DELAY = 5000L;
   private static long   TIER2_DELAY = 15000L;
   private static long   TIER3_DELAY = 30000L;
   private static final int TIER3_ATTEMPTS  = 9;
   private static final int TIER2_ATTEMPTS  = 6;
   private static final int TIER1_ATTEMPTS  = 3;
   /**
    * Used by upload as the request target; payload is the body. Both are cleared only after an
    * accepted upload.
    */
   private String        token;
   private String        payload;
   private static final int MAX_ATTEMPTS           = 1000000;

   private final UploadRetrier retrier = this;
   /**
    * Exits without action unless payload, token and an enabled session are all present, and any
    * exception ends this run without rescheduling.
    */
   private final Runnable retryTask = new Runnable() {
      @Override
      public final void run() {
         try {
            if(!TextUtils.isEmpty(retrier.payload) && !TextUtils.isEmpty(retrier.token)) {
               DeviceSession s = DeviceManager.getInstance().getSession();
               if(s != null && s.isRetryEnabled()) {
                  int attempts = retrier.attemptCount.get();
                  // A negative max means unlimited; otherwise retries stop once attempts reach the
                  // max, with payload left stored.
                  if(s.getMaxRetries() >= 0 && attempts >= s.getMaxRetries()) {
                     return;
                  }

                  int readyLimit = s.getReadyCheckLimit();
                  // While attempts are within the ready-check limit and the environment is not
                  // ready, a check is rescheduled after 1000 ms without counting an attempt; with
                  // limit 3 this holds for attempts 0 through 3.
                  if(readyLimit > 0 && attempts <= readyLimit && !EnvState.isReady()) {
                     retrier.handleState(4);
                     return;
                  }

                  if(UploadRetrier.upload(retrier.payload, retrier.token)) {
                     retrier.payload = null;
                     retrier.token = null;
                     retrier.handleState(1);
                  } else {
                     retrier.handleState(2);
                  }
               }

               return;
            }
         } catch (Throwable ignored) {
         }

      }
   };
   /**
    * Attempts since the last success or reset; drives both the backoff tier and the session's
    * max-retry check.
    */
   private AtomicInteger attemptCount = new AtomicInteger(0);
   private static final int STATE_NONE = 0;
   private static final int STATE_RETRY = 2;
   private static final int STATE_RESET = 1;
   private static final int STATE_FAILED = 2;
   private static final int STATE_SKIP = 3;
   private static final int STATE_DELAY = 4;

   private UploadRetrier() {
      Context appContext = SdkConfig.Defaults.context;
   }

   public static UploadRetrier getInstance() {
      return UploadRetrier.InstanceHolder.INSTANCE;
   }

   /**
    * State 1 zeroes the counter without scheduling, state 2 counts a failure and schedules the
    * tiered delay, state 4 schedules a 1000 ms check, and other values do nothing.
    */
   private void handleState(int state) {
      if(state == 1) {
         this.attemptCount.set(0);
      } else if(state == 2) {
         int count = this.attemptCount.incrementAndGet();
         this.attemptCount.get();
         // Past MAX_ATTEMPTS the counter drops to 10, which stays in the 30 s tier.
         if(count > MAX_ATTEMPTS) {
            this.attemptCount.set(10);
         }

         // back off in tiers as failed attempts accumulate
         long delay;
         // Attempts 1 to 3 wait 2 s, 4 to 6 wait 5 s, 7 to 9 wait 15 s, and 10 or more wait 30 s.
         delay = attemptCount.get() > TIER3_ATTEMPTS ? TIER3_DELAY : (this.attemptCount.get() > TIER2_ATTEMPTS ? TIER2_DELAY : (this.attemptCount.get() > TIER1_ATTEMPTS ? TIER1_DELAY : BASE_DELAY));
         this.scheduleRetry(delay);
      } else if(state == 4) {
         this.scheduleRetry(1000L);
      }

   }

   private void scheduleRetry(long delay) {
      TaskDispatcher.getInstance().postDelayed(this.retryTask, 4, delay, true);
   }


   private long currentBackoff() {
      return this.attemptCount.get() > TIER3_ATTEMPTS ? TIER3_DELAY : (this.attemptCount.get() > TIER2_ATTEMPTS ? TIER2_DELAY : (this.attemptCount.get() > TIER1_ATTEMPTS ? TIER1_DELAY : BASE_DELAY));
   }

   /**
    * Posts the UTF-8 payload and parses the reply as JSON; codes 1100 and 1902 count as accepted,
    * and 1100 also passes the reply to SdkConfig.apply. Any other code, an unparsable reply or an
    * exception returns false.
    */
   private static boolean upload(String pst, String app) {
      try {
         RequestOptions options = RequestOptions.create(app);
         String response = (new HttpClient()).configure(options).post(pst.getBytes("utf-8"), null, app);
         JSONObject result = new JSONObject(response);
         int code = result.getInt("code");
         if(code == 1100) {
            SdkConfig.getInstance().apply(result);
            return true;
         }

         if(code == 1902) {
            return true;
         }
      } catch (Exception ignored) {
      }

      return false;
   }

   /**
    * Ignored when the session is missing or has retry disabled, or when either argument is empty.
    */
   public final void enqueue(final String rawPayload, final String newToken) {
      TaskDispatcher.getInstance().post(new Runnable() {
         @Override
         public final void run() {
            DeviceSession s = DeviceManager.getInstance().getSession();
            if(s != null && s.isRetryEnabled()) {
               if(!TextUtils.isEmpty(rawPayload)) {
                  if(!TextUtils.isEmpty(newToken)) {
                     String p = rawPayload;

                     try {
                        JSONObject ex = new JSONObject(rawPayload);
                        // A payload that is not a JSON object is kept unchanged, without the retry
                        // flag.
                        ex.put("retry", 1);
                        p = ex.toString();
                     } catch (Exception ignored) {
                     }

                     // Without a queue 4 handler nothing is stored, so any earlier payload stays
                     // in place.
                     Handler h = TaskDispatcher.getInstance().getHandler(4);
                     if(h == null) {
                        return;
                     }

                     // Removing the pending task first means reset leaves a single queued
                     // retryTask for the new payload.
                     h.removeCallbacks(retrier.retryTask);
                     retrier.payload = p;
                     retrier.token = newToken;
                     retrier.reset();
                  }
               }
            }
         }
      }, 4);
   }

   /**
    * Zeroes the counter and schedules an attempt at once; unlike enqueue, it does not cancel a
    * retry already queued.
    */
   public final void reset() {
      this.attemptCount.set(0);
      this.scheduleRetry(0L);
   }

   static final class InstanceHolder {
      private static final UploadRetrier INSTANCE = new UploadRetrier();

      private InstanceHolder() {
      }
   }
}
