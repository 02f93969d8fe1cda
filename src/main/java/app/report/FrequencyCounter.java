/*
 * Gates how often an event fires within a time window, with state kept in the fc_times
 * SharedPreferences file. saveCount stores a limit packing a max count and a window in minutes.
 * allow reads it and returns true after a reset when no limit is set, the window has elapsed,
 * enough timestamps are stored, or anything throws; otherwise it stores the current time and
 * returns false. reset moves the stored timestamps into memory, where drain hands them out once.
 * Without a Context at construction, prefs stays null, saveCount does nothing and allow always
 * returns true.
 */
package app.report;

import android.content.Context;
import android.content.SharedPreferences;

import app.device.fingerprint.SdkConfig;
import app.util.PrefsUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FrequencyCounter {
   // the stored limit packs the max count in the high bits and the window in minutes in the low 20 bits
   private static final int LIMIT_MASK = 0xFFF00000;
   private static final int MAX_RECORDS = 20;
   private static final String FC_TIMES_NAME = "fc_times";
   private static final String keyLast = "";
   private static final String keyTimes = "";
   private static final String keyCount = "";
   private SharedPreferences prefs = null;
   private List<String> timestamps = null;

   /**
    * If the default context is null or getSharedPreferences throws, prefs stays null, which
    * saveCount and allow check before touching it.
    */
   private FrequencyCounter() {
      try {
         Context c = SdkConfig.Defaults.context;
         if(c != null) {
            prefs = c.getSharedPreferences(FC_TIMES_NAME, 0);
         }
      } catch (Throwable ignored) {
      }

   }

   /**
    * Keeps the low 20 bits and caps them at 2880 minutes; for example (5 << 20) + 3000 yields
    * 2880.
    */
   private static int clampMinutes(int value) {
      value = Math.abs(value & ~LIMIT_MASK);
      return value > 2880 ? 2880 : value;
   }

   public static FrequencyCounter getInstance() {
      return FrequencyCounter.InstanceHolder.INSTANCE;
   }

   /**
    * Copies the set before adding, because SharedPreferences forbids changing the set returned by
    * getStringSet.
    */
   private void recordTimestamp() {
      Set stored = this.prefs.getStringSet("", new HashSet());
      HashSet updated = new HashSet(stored);
      updated.add(String.valueOf(System.currentTimeMillis()));
      PrefsUtils.putStringSet(this.prefs, "", updated);
   }

   /**
    * The arithmetic shift drops the 20 minute bits and the result is capped at 100, so (150 << 20)
    * + 60 gives 100.
    */
   private static int extractCount(int value) {
      value >>= 20;
      return value > 100 ? 100 : value;
   }

   /**
    * Puts count above the 20 minute bits: minutes 60 and count 5 give 5 * 1048576 + 60 = 5242940.
    * Minutes of 2^20 or more spill into the count bits, and a count above 2047 reaches the sign
    * bit.
    */
   private static int packValue(int minutes, int count) {
      return minutes + (count << 20);
   }

   /**
    * Moves the stored timestamps into memory for drain, records the reset time and clears the
    * stored set, which starts a new window; an exception part way leaves the later steps undone.
    */
   private void reset() {
      try {
         Set stored = this.prefs.getStringSet("", new HashSet());
         this.timestamps = new ArrayList(stored);
         PrefsUtils.putLong(this.prefs, "", System.currentTimeMillis());
         PrefsUtils.putStringSet(this.prefs, "", new HashSet());
      } catch (Exception ignored) {
      }

   }

   /**
    * A non-positive minutes or count stores 0, which allow treats as no limit.
    */
   public final synchronized void saveCount(int minutes, int count) {
      try {
         if(this.prefs == null) {
            return;
         }

         if(minutes <= 0 || count <= 0) {
            PrefsUtils.putInt(this.prefs, "", 0);
            return;
         }

         int packed = packValue(minutes, count);
         PrefsUtils.putInt(this.prefs, "", packed);
      } catch (Throwable ignored) {
      }

   }

   /**
    * Returns the timestamps captured by the last reset and forgets them, so a second call before
    * another reset gets an empty list.
    */
   public final synchronized List<String> drain() {
      ArrayList result = new ArrayList();
      if(this.timestamps == null) {
         return result;
      } else {
         result.addAll(this.timestamps);
         this.timestamps = null;
         return result;
      }
   }

   /**
    * Returns true whenever the window restarts; false means the call was only recorded inside the
    * current window.
    */
   public final synchronized boolean allow() {
      try {
         if(this.prefs == null) {
            return true;
         } else {
            int limit = this.prefs.getInt("", 0);
            if(limit == 0) {
               this.reset();
               return true;
            } else {
               long lastReset = this.prefs.getLong("", 0L);
               // Same decoding as extractCount and clampMinutes: a stored 5242940 gives maxCount 5
               // and minutes 60.
               int maxCount = limit >> 20;
               maxCount = maxCount > 100 ? 100 : maxCount;
               int minutes = limit & ~-1048576;
               minutes = Math.abs(minutes);
               if(minutes > 2880) {
                  minutes = 2880;
               }

               // The window is over once its milliseconds pass, e.g. 60 minutes is 3600000 ms; abs
               // also treats a clock moved backwards as elapsed time.
               if(minutes * 60000L < Math.abs(System.currentTimeMillis() - lastReset)) {
                  this.reset();
                  return true;
               } else {
                  int size = (this.prefs.getStringSet("", new HashSet())).size();
                  // Enough timestamps are stored, so reset hands them to drain and a new window
                  // starts.
                  if(size >= maxCount) {
                     this.reset();
                     return true;
                  } else {
                     HashSet updated = new HashSet(this.prefs.getStringSet("", new HashSet()));
                     updated.add(String.valueOf(System.currentTimeMillis()));
                     PrefsUtils.putStringSet(this.prefs, "", updated);
                     return false;
                  }
               }
            }
         }
      } catch (Throwable ignored) {
         // Any failure resets and lets the event through rather than blocking it.
         this.reset();
         return true;
      }
   }

   static final class InstanceHolder {
      private static final FrequencyCounter INSTANCE = new FrequencyCounter();

      private InstanceHolder() {
      }
   }
}
