/*
 * Reports a Throwable to a remote tracker endpoint as an encoded exception event. report hands the
 * work to dispatcher queue 1, and the posted task builds the payload from build details,
 * identifiers and a stack trace of the whole cause chain, then posts it over HTTP. Failures inside
 * that task are swallowed, and buildPayload turns any failure into a returned string rather than
 * throwing. The single instance is created lazily through the holder class.
 */
package app.report;

import android.os.Build;

import com.ishumei.smantifraud.SmAntiFraud;

import app.device.fingerprint.DeviceIdentity;
import app.device.fingerprint.ExceptionEvent;
import app.net.HttpClient;
import app.net.RequestOptions;
import app.task.TaskDispatcher;
import app.util.Codec;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

public final class CrashReporter {
   private final SmAntiFraud.SmOption smConfig = SmAntiFraud.b;

   private CrashReporter() {
   }

   public static CrashReporter getInstance() {
      return CrashReporter.InstanceHolder.INSTANCE;
   }

   /**
    * Returns an empty string for null input or on any exception; otherwise the error's trace
    * followed by each cause's trace, cut to 4096 characters, so a 6000-character result keeps only
    * its first 4096.
    */
   private static String stackTraceOf(Throwable error) {
      if(error == null) {
         return "";
      } else {
         try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);

            // include every cause in the chain
            do {
               error.printStackTrace(printWriter);
               error = error.getCause();
            } while(error != null);

            printWriter.close();
            String trace = stringWriter.toString();
            int length = trace.length();
            return length > 4096 ? trace.substring(0, 4096) : trace;
         } catch (Exception ignored) {
            return "";
         }
      }
   }

   /**
    * Sets the fixed fields (type, OS name, SDK version string) and the live OS release and model,
    * then the organization, app id and identifiers from smConfig and the DeviceIdentity singleton;
    * if smConfig is null the calls here throw, which buildPayload catches.
    */
   private ExceptionEvent buildBaseInfo() {
      ExceptionEvent event = new ExceptionEvent();
      event.setType("exception");
      event.setOs("android");
      event.setSdkVersion("3.1.0");
      event.setOsVersion(Build.VERSION.RELEASE);
      event.setModel(Build.MODEL);
      event.setOrganization(this.smConfig.n());
      event.setAppId(this.smConfig.r());
      event.setPrimaryId(DeviceIdentity.getInstance().getPrimaryId());
      event.setSecondaryId(DeviceIdentity.getInstance().getSecondaryId());
      event.setDerivedId(DeviceIdentity.getInstance().deriveId(this.smConfig.t()));
      return event;
   }

   /**
    * Re-reads the global option when the task runs and does nothing if it is absent. The tracker
    * URL comes from swapping the path, so a URL ending in /v3/profile/android becomes one ending
    * in /v3/tracker?os=android; a URL without that path is used unchanged.
    */
   public final void report(final Throwable error) {
      TaskDispatcher.getInstance().post(new Runnable() {
         @Override
         public final void run() {
            try {
               SmAntiFraud.SmOption config = SmAntiFraud.b;
               if(config == null) {
                  return;
               }

               String url = config.p().replace("/v3/profile/android", "/v3/tracker?os=android");
               RequestOptions options = RequestOptions.create(url, config.f(), config.d());
               String body = CrashReporter.this.buildPayload(error);
               (new HttpClient()).configure(options).post(body.getBytes(), null, url);
            } catch (Exception ignored) {
            }

         }
      }, 1);
   }

   /**
    * The event JSON is encoded with Codec and wrapped in an outer object holding the organization,
    * app id, an encode flag of 1 and the encoded data. On any Throwable the throwable's string
    * form is returned instead of JSON, and report posts that text as the body.
    */
   public final String buildPayload(Throwable error) {
      try {
         ExceptionEvent event = this.buildBaseInfo();
         event.setStackTrace(stackTraceOf(error));
         String encoded = Codec.encode(Codec.toJson(event).toString().getBytes());
         JSONObject payload = new JSONObject();
         payload.put("organization", event.getOrganization());
         payload.put("", "android");
         payload.put("appId", this.smConfig.r());
         payload.put("encode", 1);
         payload.put("data", encoded);
         payload.put("", "");
         payload.put("", "");
         return payload.toString();
      } catch (Throwable failure) {
         return failure.toString();
      }
   }

   /**
    * Holder idiom: class initialization builds INSTANCE once, on the first call to getInstance.
    */
   static final class InstanceHolder {
      private static final CrashReporter INSTANCE = new CrashReporter();

      private InstanceHolder() {
      }
   }
}
