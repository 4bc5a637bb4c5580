/*
 * Stores alarms in their own SQLite file, named and versioned by SqliteUtils, as one table in
 * which every column except the integer _ID is TEXT. insertAlarm writes every field of an Alarm,
 * updateAlarm and updateOnOffAlarm rewrite chosen fields of the row matched by _ID, and
 * deleteAlarm removes that row. findAlarmList reads all rows through the shared projection, and
 * convertCursorToAlarmList turns them back into Alarm objects by column index, so the projection
 * order and those indexes must stay in step. Any change of the database version drops the table
 * and recreates it empty.
 */
package com.quarolin.v1.btsalarm.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.quarolin.v1.btsalarm.object.Alarm;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm DB처리 Class
 */
public class AlarmDbHelper extends SQLiteOpenHelper {
    /**
     * Every alarm field is declared with this type, including the on flag and both dates, so each
     * value is stored and read back as a string.
     */
    private final String TEXT_TYPE = " TEXT";
    private final String COMMA_SEP = ",";
    private final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + AlarmDbHelper.AlarmEntry.TABLE_NAME + " (" +
                    AlarmDbHelper.AlarmEntry._ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
                    AlarmDbHelper.AlarmEntry.year + TEXT_TYPE + COMMA_SEP +
                    AlarmDbHelper.AlarmEntry.month + TEXT_TYPE + COMMA_SEP +
                    AlarmDbHelper.AlarmEntry.day + TEXT_TYPE + COMMA_SEP +
                    AlarmDbHelper.AlarmEntry.dayOfWeeks + TEXT_TYPE + COMMA_SEP +
                    AlarmDbHelper.AlarmEntry.hour + TEXT_TYPE + COMMA_SEP +
                    AlarmDbHelper.AlarmEntry.min + TEXT_TYPE + COMMA_SEP +
                    AlarmDbHelper.AlarmEntry.ampm + TEXT_TYPE + COMMA_SEP +
                    AlarmDbHelper.AlarmEntry.isOn + TEXT_TYPE + COMMA_SEP +
                    AlarmDbHelper.AlarmEntry.registDate + TEXT_TYPE + COMMA_SEP +
                    AlarmDbHelper.AlarmEntry.modifyDate + TEXT_TYPE +
                    " )";
    // SQL 문을 실행 : 삭제하는 쿼리
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + AlarmDbHelper.AlarmEntry.TABLE_NAME;
    /**
     * The order of these columns fixes the indexes 0 to 10 used in convertCursorToAlarmList.
     */
    String[] projection =  {
            AlarmDbHelper.AlarmEntry._ID,
            AlarmDbHelper.AlarmEntry.year,
            AlarmDbHelper.AlarmEntry.month,
            AlarmDbHelper.AlarmEntry.day,
            AlarmDbHelper.AlarmEntry.dayOfWeeks,
            AlarmDbHelper.AlarmEntry.hour,
            AlarmDbHelper.AlarmEntry.min,
            AlarmDbHelper.AlarmEntry.ampm,
            AlarmDbHelper.AlarmEntry.isOn,
            AlarmDbHelper.AlarmEntry.registDate,
            AlarmDbHelper.AlarmEntry.modifyDate
    };

    /* Inner class that defines the table contents */
    public static class AlarmEntry implements BaseColumns {
        /**
         * These names are used in the CREATE statement, the projection, the ContentValues keys and
         * the hand-written UPDATE strings. Renaming one changes all of those, but a file that
         * already exists keeps the old column until a version change lets onUpgrade rebuild the
         * table.
         */
        public static final String TABLE_NAME = "alarm";
        public static final String year = "year";
        public static final String month = "month";
        public static final String day = "day";
        public static final String dayOfWeeks = "dayOfWeeks";
        public static final String hour = "hour";
        public static final String min = "min";
        public static final String ampm = "ampm";
        public static final String isOn = "isOn";
        public static final String registDate = "registDate";
        public static final String modifyDate = "modifyDate";
    }
    /**
     * // AlarmDbHelper.AlarmEntry.TABLE_NAME 테이블 생성
     * @param context
     */
    public AlarmDbHelper(Context context) {
        // The file is opened only on the first getWritableDatabase or getReadableDatabase call,
        // which then runs onCreate, onUpgrade or onDowngrade as the stored version requires.
        super(context, SqliteUtils.ALARM_DATABASE_NAME, null, SqliteUtils.ALARM_DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No rows are carried over: the table is dropped and rebuilt from SQL_CREATE_ENTRIES, so
        // every stored alarm is lost whenever the version number changes.
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A lower version is handled like a higher one, by dropping and recreating the table.
        // Without this override, SQLiteOpenHelper's default onDowngrade throws.
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * _ID is not put into the values, so SQLite assigns it as the row's integer key. The Alarm
     * passed in does not receive that id; it appears only when the row is read back through
     * findAlarmList.
     */
    public void insertAlarm(Alarm alarm){
        SQLiteDatabase db = getWritableDatabase();

        ContentValues oneValue = new ContentValues();
        oneValue.put(AlarmDbHelper.AlarmEntry.year, alarm.getYear());
        oneValue.put(AlarmDbHelper.AlarmEntry.month, alarm.getMonth());
        oneValue.put(AlarmDbHelper.AlarmEntry.day, alarm.getDay());
        oneValue.put(AlarmDbHelper.AlarmEntry.dayOfWeeks, alarm.getDayOfWeeks());
        oneValue.put(AlarmDbHelper.AlarmEntry.hour, alarm.getHour());
        oneValue.put(AlarmDbHelper.AlarmEntry.min, alarm.getMin());
        oneValue.put(AlarmDbHelper.AlarmEntry.ampm, alarm.getAmpm());
        // The boolean is stored as the text "true" or "false", which is the form that
        // Boolean.parseBoolean in convertCursorToAlarmList reads back.
        oneValue.put(AlarmDbHelper.AlarmEntry.isOn, String.valueOf(alarm.isOn()));
        oneValue.put(AlarmDbHelper.AlarmEntry.registDate, alarm.getRegistDateToString());
        oneValue.put(AlarmDbHelper.AlarmEntry.modifyDate, alarm.getModifyDateToString());

        db.insert(AlarmDbHelper.AlarmEntry.TABLE_NAME, null, oneValue);

        db.close();
    }

    /**
     * Returns true whenever the statement runs without throwing. An _ID that matches no row still
     * gives true, because the UPDATE then changes nothing. registDate is not in the SET list, so
     * it keeps its inserted value while modifyDate takes the Alarm's current value.
     */
    public boolean updateAlarm(Alarm alarm){
        boolean result = true;

        try {
            SQLiteDatabase db = getReadableDatabase();

            String updateQuery =
                    "UPDATE " +
                    AlarmDbHelper.AlarmEntry.TABLE_NAME +
                    " SET " +
                    AlarmDbHelper.AlarmEntry.year + " = ?, "
                    + AlarmEntry.month + " = ?, "
                    + AlarmEntry.day + " = ?, "
                    + AlarmEntry.dayOfWeeks + " = ?, "
                    + AlarmEntry.hour + " = ?, "
                    + AlarmEntry.min + " = ?, "
                    + AlarmEntry.ampm + " = ?, "
                    + AlarmEntry.isOn + " = ?, "
                    + AlarmEntry.modifyDate + " = ?"
                    + " WHERE " + AlarmEntry._ID
                    + " = ?;";

            // The ten arguments bind to the placeholders in order: nine SET values, then the _ID
            // for the WHERE clause. Each one passes through String.valueOf, so every bound value
            // is text.
            db.execSQL(updateQuery, new Object[] {
                    String.valueOf(alarm.getYear()),
                    String.valueOf(alarm.getMonth()),
                    String.valueOf(alarm.getDay()),
                    String.valueOf(alarm.getDayOfWeeks()),
                    String.valueOf(alarm.getHour()),
                    String.valueOf(alarm.getMin()),
                    String.valueOf(alarm.getAmpm()),
                    String.valueOf(alarm.isOn()),
                    String.valueOf(alarm.getModifyDateToString()),
                    String.valueOf(alarm.getId())
            });

        } catch (Exception e){
            Log.e(e.getMessage(), e.toString());

            result = false;
        }

        return result;
    }

    /**
     * Writes only the on flag and modifyDate for the row with the Alarm's _ID, leaving the date
     * and time fields as stored. The true or false result follows the same rule as updateAlarm.
     */
    public boolean updateOnOffAlarm(Alarm alarm){
        boolean result = true;

        try {
            SQLiteDatabase db = getReadableDatabase();

            String updateQuery =
                    "UPDATE " +
                    AlarmDbHelper.AlarmEntry.TABLE_NAME +
                    " SET " +
                    AlarmDbHelper.AlarmEntry.isOn + " = ?, "
                    + AlarmEntry.modifyDate + " = ?"
                    + " WHERE " + AlarmEntry._ID
                    + " = ?;";

            db.execSQL(updateQuery, new Object[] {
                    String.valueOf(alarm.isOn()),
                    String.valueOf(alarm.getModifyDateToString()),
                    String.valueOf(alarm.getId())
            });

        } catch (Exception e){
            Log.e(e.getMessage(), e.toString());

            result = false;
        }

        return result;
    }

    /**
     * The row is matched by _ID, so the Alarm must carry the id it was given when read back. An id
     * that matches no row deletes nothing and raises no error.
     */
    public void deleteAlarm(Alarm alarm){
        SQLiteDatabase db = getWritableDatabase();

        // Define 'where' part of query.
        String selection = AlarmEntry._ID + " = ?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = new String[] {alarm.getId()};

        // select Query 안에 '?'을 selectionArgs으로 매핑함
        db.delete(AlarmEntry.TABLE_NAME, selection, selectionArgs);

    }

    /**
     * 전체 알람리스트를 가져옴
     * @return
     */
    public List<Alarm> findAlarmList(){
        SQLiteDatabase db = getReadableDatabase();

        // The highest _ID comes first. SQLite normally gives a new integer primary key one above
        // the current largest, so the most recently inserted alarms usually lead the list.
        Cursor cursorResult = db.query(
                AlarmEntry.TABLE_NAME,  // The table to query
                projection,               // The array of columns to return (pass null to get all)
                null,                // The columns for the WHERE clause
                null,            // The values for the WHERE clause
                null,                     // don't group the rows
                null,                     // don't filter by row groups
                AlarmEntry._ID + " DESC"                 // The sort order
        );

        return convertCursorToAlarmList(cursorResult);
    }

    /**
     * 알람 리스트 변환
     * @param cursorResult
     * @return
     */
    public List<Alarm> convertCursorToAlarmList(Cursor cursorResult){

        // On an empty cursor, moveToFirst leaves the position after the last row. isAfterLast is
        // then true at once, so an empty list is returned rather than null.
        cursorResult.moveToFirst();
        List<Alarm> list = new ArrayList<>();
        while (!cursorResult.isAfterLast()) {
            String id = cursorResult.getString(0);
            String year = cursorResult.getString(1);
            String month = cursorResult.getString(2);
            String day = cursorResult.getString(3);
            String dayOfWeeks = cursorResult.getString(4);
            String hour = cursorResult.getString(5);
            String min = cursorResult.getString(6);
            String ampm = cursorResult.getString(7);
            String isOn = cursorResult.getString(8);
            String registDate = cursorResult.getString(9);
            String modifyDate = cursorResult.getString(10);

            // The constructor takes only the seven date and time strings. The id, the on flag and
            // both dates are set afterwards from columns 0, 8, 9 and 10.
            Alarm alarm = new Alarm(year, month, day, dayOfWeeks, hour, min, ampm);
            alarm.setId(id);
            // Boolean.parseBoolean gives true only for "true" in any letter case, so NULL or any
            // other text reads as off.
            alarm.setOn(Boolean.parseBoolean(isOn));
            alarm.setRegistDateToString(registDate);
            alarm.setModifyDateToString(modifyDate);

            list.add(alarm);
            cursorResult.moveToNext();
        }
        cursorResult.close();
        return list;
    }

}
