/*
 * Stores fetched videos in one SQLite table and reads them back as Video objects. Every read goes
 * through findVideoList, which matches one column to a value, orders by row id, and hands the
 * cursor to convertCursorToVideoList. That method reads the columns by the fixed projection
 * positions. A change of schema version in either direction drops the table and creates it empty.
 * updateVideo writes only the myPlayList flag, inside one transaction.
 */
package com.quarolin.v1.btsalarm.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.quarolin.v1.btsalarm.object.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * Video DB처리 Class
 */
public class VideoDbHelper extends SQLiteOpenHelper {
    /**
     * Pieces joined into the CREATE TABLE text; the row id is the INTEGER PRIMARY KEY, so SQLite
     * assigns it.
     */
    private final String TEXT_TYPE = " TEXT";
    private final String COMMA_SEP = ",";
    /**
     * myPlayList is stored as the text "true" or "false", like isOn in the alarm table.
     */
    private final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + VideoEntry.TABLE_NAME + " (" +
                    VideoEntry._ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
                    VideoEntry.title + TEXT_TYPE + COMMA_SEP +
                    VideoEntry.videoId + TEXT_TYPE + COMMA_SEP +
                    VideoEntry.playListId + TEXT_TYPE + COMMA_SEP +
                    VideoEntry.channelId + TEXT_TYPE + COMMA_SEP +
                    VideoEntry.publishTime + TEXT_TYPE + COMMA_SEP +
                    VideoEntry.myPlayList + TEXT_TYPE +
                    " )";
    // SQL 문을 실행 : 삭제하는 쿼리
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + VideoEntry.TABLE_NAME;
    /**
     * The order of these columns fixes the indexes 0 to 6 used in convertCursorToVideoList.
     */
    String[] projection = {
            VideoEntry._ID,
            VideoEntry.title,
            VideoEntry.videoId,
            VideoEntry.playListId,
            VideoEntry.channelId,
            VideoEntry.publishTime,
            VideoEntry.myPlayList
    };

    /* Inner class that defines the table contents */
    public static class VideoEntry implements BaseColumns {
        public static final String TABLE_NAME = "video";
        public static final String title = "title";
        public static final String videoId = "videoId";
        public static final String playListId = "playListId";
        public static final String channelId = "channelId";
        public static final String publishTime = "publishTime";
        public static final String myPlayList = "myPlayList";
    }

    public VideoDbHelper(Context context) {
        // The file name and schema version come from SqliteUtils; changing the version triggers
        // onUpgrade or onDowngrade.
        super(context, SqliteUtils.VIDEO_DATABASE_NAME, null, SqliteUtils.VIDEO_DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading keeps no rows, so every stored video and every myPlayList flag is lost.
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade takes the same drop-and-recreate path.
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Each call adds a new row, whatever is already stored; isExistVideo lets a caller check the
     * video id first.
     */
    public void insertVideo(Video video) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues oneValue = new ContentValues();
        oneValue.put(VideoEntry.title, video.getTitle());
        oneValue.put(VideoEntry.videoId, video.getVideoId());
        oneValue.put(VideoEntry.playListId, video.getPlayListId());
        oneValue.put(VideoEntry.channelId, video.getChannelId());
        oneValue.put(VideoEntry.publishTime, video.getPublishTime());
        // The flag is written as "true" or "false". On reading, Boolean.parseBoolean turns
        // anything other than "true" (any case), including null, into false.
        oneValue.put(VideoEntry.myPlayList, String.valueOf(video.isMyPlayList()));

        db.insert(VideoEntry.TABLE_NAME, null, oneValue);
    }

    public boolean isExistVideo(String videoId) {
        return findVideo(videoId) != null;
    }

    /**
     * Returns the video with this id, or null when none is stored.
     */
    public Video findVideo(String videoId) {
        List<Video> list = findVideoList(VideoEntry.videoId + " = ?", videoId);
        // If several rows share the video id, the one with the lowest row id is returned.
        return list.size() > 0 ? list.get(0) : null;
    }

    public List<Video> findVideoForPlayListId(String playListId) {
        return findVideoList(VideoEntry.playListId + " = ?", playListId);
    }

    /**
     * Writes each video's myPlayList flag, matched by its video id.
     */
    public boolean updateVideo(List<Video> videoList) {
        // Worked example: a list of two videos both updates in one transaction, and true is
        // returned even when an id is not stored, since that update just touches zero rows.
        boolean result = true;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Video video : videoList) {
                ContentValues oneValue = new ContentValues();
                oneValue.put(VideoEntry.myPlayList, String.valueOf(video.isMyPlayList()));
                db.update(VideoEntry.TABLE_NAME, oneValue, VideoEntry.videoId + " = ?", new String[] {video.getVideoId()});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // An exception skips setTransactionSuccessful, so every update in this call is rolled
            // back and false is returned.
            Log.e(e.getMessage(), e.toString());
            result = false;
        } finally {
            // endTransaction always runs; it commits only when the transaction was marked
            // successful.
            db.endTransaction();
        }
        return result;
    }

    private List<Video> findVideoList(String selection, String value) {
        SQLiteDatabase db = getReadableDatabase();

        // The value is passed as a bound argument for the single "?" in the selection, not pasted
        // into the SQL.
        Cursor cursorResult = db.query(
                VideoEntry.TABLE_NAME,
                projection,
                selection,
                new String[] {value},
                null,
                null,
                VideoEntry._ID + " ASC"
        );

        return convertCursorToVideoList(cursorResult);
    }

    /**
     * 비디오 리스트 변환
     */
    public List<Video> convertCursorToVideoList(Cursor cursorResult) {
        // On an empty result moveToFirst finds no row and isAfterLast is true at once, so the loop
        // is skipped and an empty list is returned.
        cursorResult.moveToFirst();
        List<Video> list = new ArrayList<>();
        while (!cursorResult.isAfterLast()) {
            // Positions 1 to 6 follow the projection order: title, video id, play list id, channel
            // id, publish time and the flag.
            Video video = new Video(cursorResult.getString(1), cursorResult.getString(2), cursorResult.getString(3),
                    cursorResult.getString(4), cursorResult.getString(5), Boolean.parseBoolean(cursorResult.getString(6)));
            video.setId(cursorResult.getString(0));
            list.add(video);
            cursorResult.moveToNext();
        }
        // The cursor is closed here, so callers get only the list; the database itself stays open.
        cursorResult.close();
        return list;
    }
}
