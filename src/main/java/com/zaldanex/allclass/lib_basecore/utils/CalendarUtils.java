/*
 * Adds alarm reminders to the device calendar through the CalendarContract content provider, and
 * deletes events that match a title, description and start time. addEventReminder drives the flow:
 * getOrCreateCalendarId finds or creates a local calendar tied to the fixed account fields,
 * queryEventId looks for a matching event in that calendar, insertEvent creates one when none is
 * found, and a reminder row is then inserted for the event id. addEventReminder reports the
 * outcome through onCalendarRemindListener, either onError with the stage that failed or
 * onSuccess. The provider URIs are chosen once in the static block and shared by every method.
 */
package com.zaldanex.allclass.lib_basecore.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 创建日历事件的辅助类
 */
public class CalendarUtils {
    private static String calendarName = "XXXX";

    /**
     * accountName and accountType are written when the calendar is created and are also the filter
     * in queryCalendarId, so changing either after a calendar exists makes the lookup miss it and
     * a new calendar gets created.
     */
    private static String accountName = "XXXX";

    private static String accountType = "XXXXX";

    private static String calendarDisplayName = "XXXXX";

    /**
     * The three provider URIs start as null and are filled by the static block before any method
     * can run.
     */
    private static String calendarUri = null;

    private static String eventUri = null;

    private static String reminderUri = null;

    static {
        // API level 8 and later use the com.android.calendar authority; older levels use the
        // calendar authority.
        if (Build.VERSION.SDK_INT >= 8) {
            calendarUri = "content://com.android.calendar/calendars";
            eventUri = "content://com.android.calendar/events";
            reminderUri = "content://com.android.calendar/reminders";
        } else {
            calendarUri = "content://calendar/calendars";
            eventUri = "content://calendar/events";
            reminderUri = "content://calendar/reminders";
        }
    }

    /**
     * Inserts a new local calendar owned by accountName with owner access, visible and synced, in
     * the default time zone, and returns the row id parsed from the URI the provider gives back,
     * or -1 when the insert returns null.
     */
    private static long createCalendar(Context context) {
        /** 获取时区. */
        TimeZone timeZone = TimeZone.getDefault();

        /** 创建一个容器对象，用于存储数据. */
        ContentValues value = new ContentValues();

        value.put(CalendarContract.Calendars.NAME, calendarName);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarDisplayName);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        /** 制作Uri链接，并以同步适配器身份写入. */
        Uri calendarUri = Uri.parse(CalendarUtils.calendarUri);
        // Only a sync adapter may insert calendars, so the URI carries CALLER_IS_SYNCADAPTER=true
        // together with the same account name and type that are written into the row.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();

        /** 插入数据，并返回一个插入结果. */
        Uri result = context.getContentResolver().insert(calendarUri, value);

        /** 通过这个Uri，得到当前插入的数据的Id. */
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * 添加一个日历提醒
     */
    public static void addEventReminder(Context context, @NonNull String eventTitle, String eventDescription, long startTimeMills, long endTimeMills, int minutes,onCalendarRemindListener listener) {
        //创建日历
        long calendarId = getOrCreateCalendarId(context);
        // A negative id means both the lookup and the creation failed, so nothing is written to
        // events or reminders.
        if (calendarId < 0){
            if (listener != null){
                listener.onError(onCalendarRemindListener.Status.CALENDAR_ERR);
            }
            return;
        }

        //是否已经存在日程
        String eventId = queryEventId(context, calendarId, eventTitle,eventDescription, startTimeMills, endTimeMills);
        // An empty id means no matching event was found in the start-to-end window, and only then
        // is a new event inserted. Repeated calls reuse the same event, but each call still
        // inserts another reminder row for it.
        if (TextUtils.isEmpty(eventId)) {
            //创建日程
            Uri eventUri = insertEvent(context, calendarId, eventTitle,
                    eventDescription, startTimeMills, endTimeMills);
            if (eventUri == null) {
                if (listener != null){
                    listener.onError(onCalendarRemindListener.Status.EVENT_ERR);
                }
                return;
            }
            // parseId reads the numeric last segment of the inserted event URI; it is kept as a
            // String so both branches give the reminder the same type of value.
            eventId = ContentUris.parseId(eventUri)+"";
        }

        /**添加闹钟提醒*/
        ContentValues values = new ContentValues();
        // MINUTES is how long before DTSTART the alert fires, and METHOD_ALERT asks for an
        // on-device alert. There is no try/catch here, so exceptions thrown by the content
        // resolver reach the caller and never reach the listener.
        values.put(CalendarContract.Reminders.EVENT_ID, eventId);
        values.put(CalendarContract.Reminders.MINUTES, minutes);
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri uri = context.getContentResolver().insert(Uri.parse(reminderUri), values);
        if (uri == null){
            if (listener != null){
                listener.onError(onCalendarRemindListener.Status.REMIND_ERR);
            }
            return;
        }
        // This point is reached only after the calendar, the event and the reminder steps have all
        // succeeded, so a non-null listener gets exactly one callback per call.
        if (listener != null){
            listener.onSuccess();
        }
    }

    /**
     * 返回日历id
     */
    private static int getOrCreateCalendarId(Context context){
        //先查找是否存在应用日历类型的 日历
        int calendarId = queryCalendarId(context);
        if (calendarId >= 0){
            return calendarId;
        }
        //不存在则创建一个日历
        long id = createCalendar(context);
        // A failed insert returns -1 straight away. After a successful insert the id is read again
        // through queryCalendarId, so the returned id comes from the same account-filtered,
        // access-ordered query as the first lookup.
        if (id < 0){
            return -1;
        }
        //重新查询日历id
        return queryCalendarId(context);

    }

    /**
     * Reads only the calendars of this account. Rows are sorted by access level
     * ascending. Returns -1 when the cursor is null or there are no rows.
     */
    private static int queryCalendarId(Context context) {
        // The ? placeholders are bound to accountName and accountType, so calendars of other
        // accounts are never returned.
        Cursor cursor = context.getContentResolver().query(Uri.parse(calendarUri), null,
                CalendarContract.Calendars.ACCOUNT_NAME + " = ? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?",
                new String[]{accountName, accountType}, CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " ASC ");
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }
        try {
        /**存在日历，取最后一个日历的id返回*/
            if (cursor.getCount() > 0) {
                // Because rows are sorted by access level ascending, the last row is the calendar
                // with the highest access level for this account.
                cursor.moveToLast();
                // The row id is read as an int, and that int is what callers pass on as the
                // calendar id.
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return -1;

    }
    /**
     * 根据日历事件删除事件
     */
    public static void deleteEvent(Context context,String title,String description,long startTimeMills,onCalendarRemindListener listener) {
        //查询全部日程
        Cursor eventCursor = context.getContentResolver().query(Uri.parse(eventUri), null, null, null, null);
        // The query has no projection and no selection, so every event row from every calendar the
        // app can read is scanned. A null cursor ends the call with no listener callback.
        if (eventCursor == null) {//查询返回空值
            if (eventCursor != null) {
                eventCursor.close();
            }
            return;
        }
        try{
         /**删除标题、描述和开始时间都匹配的日程*/
            if (eventCursor.getCount() > 0) {
                eventCursor.moveToFirst();
                for (; !eventCursor.isAfterLast(); eventCursor.moveToNext()) {
                    String eventTitle = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                    String descriptoin = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));
                    long dtstart = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTSTART));
                    // Both title and description must be non-empty and equal, and DTSTART must
                    // equal startTimeMills to the millisecond. The calendar id is not checked, so
                    // matching events in any calendar are deleted.
                    if (!TextUtils.isEmpty(title) && title.equals(eventTitle)
                            && !TextUtils.isEmpty(description) && description.equals(descriptoin)
                            && dtstart == startTimeMills) {
                        int id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events._ID));//取得id
                        Uri deleteUri = ContentUris.withAppendedId(Uri.parse(eventUri), id);

                        // The row is deleted through its id URI, and the loop keeps going
                        // afterwards. Every duplicate is removed and onSuccess fires once per
                        // deleted row, while a call that matches nothing gets no callback at all.
                        int rows = context.getContentResolver().delete(deleteUri, null, null);
                        if (rows == -1) {
                            if (listener != null){
                                // Status has no delete-specific value, so a failed delete is
                                // reported as REMIND_ERR.
                                listener.onError(onCalendarRemindListener.Status.REMIND_ERR);
                            }
                            return;
                        }
                        if (listener != null){
                            listener.onSuccess();
                        }
                    }
                }
            }
        }finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }



    }

    /**
     * 创建日程
     * @param context 上下文
     * @param calendarId 日历类型的id
     * @param startTimeMills 需要提醒的时间
     */
    private static Uri insertEvent(Context context, long calendarId,String title, String desc, long startTimeMills, long endTimeMills) {

        // DTSTART and DTEND are epoch milliseconds, HAS_ALARM 1 marks the event as carrying
        // reminders, and EVENT_TIMEZONE is taken from the default zone because the provider
        // requires it for timed events. The resulting URI, or null, is checked by
        // addEventReminder.
        ContentValues eventValues = new ContentValues();
        TimeZone tz = TimeZone.getDefault();
        eventValues.put(CalendarContract.Events.TITLE, title);
        eventValues.put(CalendarContract.Events.DESCRIPTION,desc);
        eventValues.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        eventValues.put(CalendarContract.Events.DTSTART, startTimeMills);
        eventValues.put( CalendarContract.Events.DTEND, endTimeMills);
        eventValues.put(CalendarContract.Events.HAS_ALARM, 1);
        eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, tz.getID());
        return context.getContentResolver().insert(Uri.parse(eventUri), eventValues);
    }

    /**
     * month is 1-based here and shifted to Calendar's 0-based value: 1 becomes Calendar.JANUARY
     * (0). Seconds and milliseconds are set to zero.
     */
    public static long getTimeMillis(int year, int month, int day, int hour, int minute) {
        Calendar gc = Calendar.getInstance();
        // Example: month 12 is passed to Calendar as 11 (Calendar.DECEMBER). The date and time
        // fields are overwritten, but seconds and milliseconds would otherwise keep the values of
        // the moment getInstance ran, so they are reset below.
        gc.set(year, month - 1, day,hour,minute);
        gc.set(Calendar.SECOND, 0);
        gc.set(Calendar.MILLISECOND, 0);
        return gc.getTimeInMillis();
    }
    /**
     * Returns the EVENT_ID of the first instance that matches title, description, calendar id and
     * exact start time, or an empty string when none matches.
     */
    private static String queryEventId(Context context, long calendarId, String title,String description, long dtstartMills, long dtendMills){
        String eventId = "";
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        // The begin and end values appended to the Instances URI make the provider return every
        // event instance that overlaps dtstartMills to dtendMills, with recurring events expanded
        // into separate rows.
        ContentUris.appendId(builder,dtstartMills);
        ContentUris.appendId(builder,dtendMills);
        Cursor query = context.getContentResolver().query(builder.build(),null, null, null, null);

        try {
            if(query.moveToFirst() ){
                do {
                    String eventTitle = query.getString(query.getColumnIndex(CalendarContract.Instances.TITLE));
                    String eventDescription = query.getString(query.getColumnIndex(CalendarContract.Instances.DESCRIPTION));
                    long eventCalendarId = query.getLong(query.getColumnIndex(CalendarContract.Instances.CALENDAR_ID));
                    long  eventDtStart = query.getLong(query.getColumnIndex(CalendarContract.Instances.DTSTART));
                    // TextUtils.equals treats two nulls as equal, so an event with no description
                    // matches a null description. The first row that matches returns at once.
                    if (TextUtils.equals(title, eventTitle) && TextUtils.equals(description,eventDescription) && calendarId == eventCalendarId && eventDtStart == dtstartMills) {
                        eventId = query.getString(query.getColumnIndex(CalendarContract.Instances.EVENT_ID));
                        return eventId;
                    }
                }while (query.moveToNext());
            }
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return eventId;
    }

    /**
     * addEventReminder and deleteEvent make their callbacks synchronously, on the thread that
     * called them.
     */
    public interface onCalendarRemindListener{
        enum Status{
            CALENDAR_ERR,//日历类型的添加日历失败
            EVENT_ERR,//添加日程失败
            REMIND_ERR//添加日历提醒失败
        }
        void onError(Status status);
        void onSuccess();
    }
}
