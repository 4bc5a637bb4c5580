package com.quarolin.v1.btsalarm.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.quarolin.v1.btsalarm.object.AlarmAddn;
import com.quarolin.v1.btsalarm.object.PlayType;

import java.util.ArrayList;
import java.util.List;

/**
 * AlarmAddn DB처리 Class
 */
public class AlarmAddnDbHelper extends SQLiteOpenHelper {
    private final String INT_TYPE = " INTEGER";
    private final String TEXT_TYPE = " TEXT";
    private final String COMMA_SEP = ",";
    /**
     * _ID is an INTEGER PRIMARY KEY, so SQLite assigns it on insert. alarmId and playType are
     * stored as TEXT and sound as INTEGER.
     */
    private final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + AlarmAddnDbHelper.AlarmAddnEntry.TABLE_NAME + " (" +
                    AlarmAddnDbHelper.AlarmAddnEntry._ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
                    AlarmAddnDbHelper.AlarmAddnEntry.alarmId + TEXT_TYPE + COMMA_SEP +
                    AlarmAddnDbHelper.AlarmAddnEntry.playType + TEXT_TYPE + COMMA_SEP +
                    AlarmAddnDbHelper.AlarmAddnEntry.sound + INT_TYPE +
                    " )";

    // SQL 문을 실행 : 삭제하는 쿼리
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + AlarmAddnDbHelper.AlarmAddnEntry.TABLE_NAME;
    /**
     * The order of these columns fixes the indexes 0 to 3 that convertCursorToAlarmAddnList reads, so
     * any reordering here has to be repeated there.
     */
    String[] projection =  {
            AlarmAddnDbHelper.AlarmAddnEntry._ID,
            AlarmAddnDbHelper.AlarmAddnEntry.alarmId,
            AlarmAddnDbHelper.AlarmAddnEntry.playType,
            AlarmAddnDbHelper.AlarmAddnEntry.sound
    };

    /* Inner class that defines the table contents */
    public static class AlarmAddnEntry implements BaseColumns {
        public static final String TABLE_NAME = "alarm_addn";
        public static final String alarmId = "alarmId";
        public static final String playType = "playType";
        public static final String sound = "sound";
    }
    /**
     * // AlarmAddnDbHelper.AlarmAddnEntry.TABLE_NAME 테이블 생성
     * @param context
     */
    public AlarmAddnDbHelper(Context context) {
        super(context, SqliteUtils.ADDN_DATABASE_NAME, null, SqliteUtils.ADDN_DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    /**
     * Every version change drops the table and creates it again, so raising ADDN_DATABASE_VERSION
     * discards all stored rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }
    /**
     * A downgrade takes the same drop-and-recreate path instead of SQLiteOpenHelper's default,
     * which throws when the stored version is higher.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * _ID is left out so SQLite assigns it. playType is stored by its code, so getPlayType() must
     * not be null. The row id returned by insert, which is -1 on failure, is not checked.
     */
    public void insertAlarmAddn(AlarmAddn alarmAddn){
        SQLiteDatabase db = getWritableDatabase();

        ContentValues oneValue = new ContentValues();
        oneValue.put(AlarmAddnDbHelper.AlarmAddnEntry.alarmId, alarmAddn.getAlarmId());
        oneValue.put(AlarmAddnDbHelper.AlarmAddnEntry.playType, alarmAddn.getPlayType().getCode());
        oneValue.put(AlarmAddnDbHelper.AlarmAddnEntry.sound, alarmAddn.getSound());

        db.insert(AlarmAddnDbHelper.AlarmAddnEntry.TABLE_NAME, null, oneValue);

        db.close();
    }

    /**
     * Rows are matched by alarmId, not _ID, so every row sharing that alarmId changes. This
     * returns false only when an exception is thrown. Matching no row still returns true.
     */
    public boolean updateAlarmAddn(AlarmAddn alarmAddn){
        boolean result = true;

        try {
            SQLiteDatabase db = getReadableDatabase();

            String updateQuery =
                    "UPDATE " +
                    AlarmAddnDbHelper.AlarmAddnEntry.TABLE_NAME +
                    " SET " +
                    AlarmAddnEntry.playType + " = ?, "
                    + AlarmAddnEntry.sound + " = ?"
                    + " WHERE " + AlarmAddnEntry.alarmId
                    + " = ?;";

            // The values must follow the placeholder order: playType, sound, alarmId. sound is
            // bound as text and stored in a column with INTEGER affinity.
            db.execSQL(updateQuery, new Object[] {
                    String.valueOf(alarmAddn.getPlayType().getCode()),
                    String.valueOf(alarmAddn.getSound()),
                    String.valueOf(alarmAddn.getAlarmId())
            });

        } catch (Exception e){
            Log.e(e.getMessage(), e.toString());

            result = false;
        }

        return result;
    }


    /**
     * Removes every row whose alarmId matches, not a single row.
     */
    public void deleteAlarm(AlarmAddn alarmAddn){
        SQLiteDatabase db = getWritableDatabase();

        // Define 'where' part of query.
        String selection = AlarmAddnEntry.alarmId + " = ?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = new String[] {alarmAddn.getAlarmId()};

        // select Query 안에 '?'을 selectionArgs으로 매핑함
        db.delete(AlarmAddnEntry.TABLE_NAME, selection, selectionArgs);

    }
    /**
     * Returns the first matching row, or null when none matches. No sort order is given, so when
     * alarmId is duplicated the row returned is not fixed.
     */
    public AlarmAddn findAlarmAddn(String alarmId){
        SQLiteDatabase db = getReadableDatabase();

        String selection = AlarmAddnEntry.alarmId + " = ?";
        String[] selectionArgs = { alarmId };

        Cursor cursorResult = db.query(
                AlarmAddnEntry.TABLE_NAME,  // The table to query
                projection,                 // The array of columns to return (pass null to get all)
                selection,                  // The columns for the WHERE clause
                selectionArgs,              // The values for the WHERE clause
                null,                       // don't group the rows
                null,                       // don't filter by row groups
                null                        // The sort order
        );
        List<AlarmAddn> list = convertCursorToAlarmAddnList(cursorResult);

        AlarmAddn result = null;
        if(list != null && list.size() > 0){
            result = list.get(0);
        }
        return result;
    }

    /**
     * 전체 알람리스트를 가져옴
     * @return
     */
    public List<AlarmAddn> findAlarmAddnList(){
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursorResult = db.query(
                AlarmAddnEntry.TABLE_NAME,  // The table to query
                projection,               // The array of columns to return (pass null to get all)
                null,                // The columns for the WHERE clause
                null,            // The values for the WHERE clause
                null,                     // don't group the rows
                null,                     // don't filter by row groups
                AlarmAddnEntry._ID + " DESC"                 // The sort order
        );

        return convertCursorToAlarmAddnList(cursorResult);
    }

    /**
     * 알람 리스트 변환
     * @param cursorResult
     * @return
     */
    public List<AlarmAddn> convertCursorToAlarmAddnList(Cursor cursorResult){

        // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop is skipped and an
        // empty list is returned.
        cursorResult.moveToFirst();
        List<AlarmAddn> list = new ArrayList<>();

        while (!cursorResult.isAfterLast()) {
            // 아이디
            String id = cursorResult.getString(0);

            String alarmId = cursorResult.getString(1);
            String playType = cursorResult.getString(2);
            int sound = cursorResult.getInt(3);

            // The stored code is turned back into a PlayType, so it has to be a code that
            // valueOfCode accepts.
            AlarmAddn alarmAddn = new AlarmAddn(id, alarmId, PlayType.valueOfCode(playType), sound);

            list.add(alarmAddn);
            cursorResult.moveToNext();
        }
        // The cursor is closed here, so callers must not use it after this call.
        cursorResult.close();
        return list;
    }

}
