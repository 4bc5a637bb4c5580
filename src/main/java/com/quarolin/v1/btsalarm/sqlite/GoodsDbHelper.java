/*
 * Keeps a local copy of goods in its own SQLite file as one table in which every field, including
 * the counts and the like flag, is TEXT. Rows are looked up by the text id column, not by _ID.
 * reInitGoods brings the table in line with a supplied list: it checks each item with findGoods
 * and updates or inserts it, then reads the whole table through findGoodsAllList and deletes rows
 * whose id is not in the list. updateGoods also rewrites the like flag, which the synchronising
 * update leaves as stored. All reads go through the shared projection and
 * convertCursorToGoodsList, whose column indexes must match it.
 */
package com.quarolin.v1.btsalarm.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.quarolin.v1.btsalarm.goods.Goods;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Goods DB처리 Class
 */
public class GoodsDbHelper extends SQLiteOpenHelper {
    private final String TEXT_TYPE = " TEXT";
    private final String COMMA_SEP = ",";
    /**
     * Counts are stored as TEXT and are parsed back to int in convertCursorToGoodsList.
     */
    private final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + GoodsDbHelper.GoodsEntry.TABLE_NAME + " (" +
                    GoodsEntry._ID + " INTEGER PRIMARY KEY" + COMMA_SEP +
                    GoodsEntry.id + TEXT_TYPE + COMMA_SEP +
                    GoodsEntry.name + TEXT_TYPE + COMMA_SEP +
                    GoodsEntry.price + TEXT_TYPE + COMMA_SEP +
                    GoodsEntry.link + TEXT_TYPE + COMMA_SEP +
                    GoodsEntry.imgLink + TEXT_TYPE + COMMA_SEP +
                    GoodsEntry.contents + TEXT_TYPE + COMMA_SEP +
                    GoodsEntry.buyCount + TEXT_TYPE + COMMA_SEP +
                    GoodsEntry.viewCount + TEXT_TYPE + COMMA_SEP +
                    GoodsEntry.likeCount + TEXT_TYPE + COMMA_SEP +
                    GoodsEntry.registDate + TEXT_TYPE + COMMA_SEP +
                    GoodsEntry.updateDate + TEXT_TYPE + COMMA_SEP +
                    GoodsEntry.myLikeYN + TEXT_TYPE +
                    " )";
    // SQL 문을 실행 : 삭제하는 쿼리
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + GoodsDbHelper.GoodsEntry.TABLE_NAME;
    /**
     * The order of these columns fixes the indexes 0 to 12 read in convertCursorToGoodsList.
     */
    String[] projection =  {
            GoodsEntry._ID,
            GoodsEntry.id,
            GoodsEntry.name,
            GoodsEntry.price,
            GoodsEntry.link,
            GoodsEntry.imgLink,
            GoodsEntry.contents,
            GoodsEntry.buyCount,
            GoodsEntry.viewCount,
            GoodsEntry.likeCount,
            GoodsEntry.registDate,
            GoodsEntry.updateDate,
            GoodsEntry.myLikeYN
    };

    /* Inner class that defines the table contents */
    public static class GoodsEntry implements BaseColumns {
        /**
         * id is a plain TEXT column with no UNIQUE constraint. One row per id is kept only when
         * callers check before inserting, as reInitGoods does with findGoods.
         */
        public static final String TABLE_NAME = "goods";
        public static final String id = "id";
        public static final String name = "name";
        public static final String price = "price";
        public static final String link = "link";
        public static final String imgLink = "imgLink";
        public static final String contents = "contents";
        public static final String buyCount = "buyCount";
        public static final String viewCount = "viewCount";
        public static final String likeCount = "likeCount";
        public static final String registDate = "registDate";
        public static final String updateDate = "updateDate";
        public static final String myLikeYN = "myLikeYN";
    }
    /**
     * // GoodsDbHelper.GoodsEntry.TABLE_NAME 테이블 생성
     * @param context
     */
    public GoodsDbHelper(Context context) {
        // Name and version come from SqliteUtils. Changing GOODS_DATABASE_VERSION makes the next
        // open run onUpgrade or onDowngrade.
        super(context, SqliteUtils.GOODS_DATABASE_NAME, null, SqliteUtils.GOODS_DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade keeps no rows: every stored goods row, like flags included, is discarded and
        // the table is rebuilt empty.
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade takes the same drop-and-recreate path instead of SQLiteOpenHelper's default,
        // which throws.
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Any failure is logged and not rethrown, so the caller cannot tell whether the row was
     * written. The database is closed on both the success path and the error path.
     */
    public void insertGoods(Goods goods){
        SQLiteDatabase db = null;
        try {

            db = getWritableDatabase();

            ContentValues oneValue = new ContentValues();

            oneValue.put(GoodsEntry.id, goods.getId());
            oneValue.put(GoodsEntry.name, goods.getName());
            oneValue.put(GoodsEntry.price, goods.getPrice());
            oneValue.put(GoodsEntry.link, goods.getLink());
            oneValue.put(GoodsEntry.imgLink, goods.getImgLink());
            oneValue.put(GoodsEntry.contents, goods.getContents());
            // The three counts are put as numbers. TEXT column affinity stores them as text such
            // as "5", which Integer.parseInt in convertCursorToGoodsList reads back.
            oneValue.put(GoodsEntry.buyCount, goods.getBuyCount());
            oneValue.put(GoodsEntry.viewCount, goods.getViewCount());
            oneValue.put(GoodsEntry.likeCount, goods.getLikeCount());
            oneValue.put(GoodsEntry.registDate, goods.getRegistDate());
            oneValue.put(GoodsEntry.updateDate, goods.getUpdateDate());
            // stored as "true"/"false" text so it reads back with Boolean.parseBoolean
            oneValue.put(GoodsEntry.myLikeYN, String.valueOf(goods.isMyLikeYN()));

            db.insert(GoodsEntry.TABLE_NAME, null, oneValue);

            db.close();
        } catch (Exception e){
            Log.e("error", e.getMessage(), e);

            if( db != null ){
                db.close();
            }
        }
    }

    /**
     * 재 설정값으로 재설정
     * @param goodsList
     */
    public boolean reInitGoods(List<Goods> goodsList){

        // result becomes true only if the upsert loop, the scan for stale rows and the delete all
        // finish without throwing. A single failed update is only logged and does not make it
        // false.
        boolean result = false;

        try {
            // Upsert pass: each item is matched by its text id. An existing id is rewritten by
            // reInitUpdateGoods and a new one is added by insertGoods. A null goodsList throws
            // here, and the method returns false.
            for(Goods goods : goodsList){

                if(findGoods( goods.getId() )){
                    boolean res = reInitUpdateGoods(goods);
                    if(!res){
                        Log.e("error upsertList", goods.toString());
                    }
                } else {
                    insertGoods(goods);
                }
            }

            String deleteIds = "";
            // Example: list ids A,B against stored A,C,D. A is updated and B inserted, so this
            // read returns A,B,C,D. C and D are not in the list, so deleteIds builds "C,D,", and
            // the trailing comma is cut below to give "C,D".
            List<Goods> goodsDbList = findGoodsAllList();

            boolean isFind = false;

            // Each stored row is compared with the whole list, so the work grows with the number
            // of stored rows times the list size.
            for(Goods dbGoods : goodsDbList){

                isFind = false;
                for(Goods goods : goodsList){
                    if(dbGoods.getId().equals(goods.getId())){
                        isFind = true;
                        break;
                    }
                }

                if(!isFind){
                    deleteIds = deleteIds + dbGoods.getId() + ",";
                }
            }

            // When every stored id is in the list, deleteIds stays empty and no delete runs. An
            // empty goodsList leaves every stored id unmatched, so all rows are deleted.
            if(StringUtils.isNotBlank(deleteIds)){
                deleteIds = deleteIds.substring(0, deleteIds.length()-1);

                reInitDeleteGoodsList(deleteIds);
            }

            result = true;

        } catch (Exception e){
            Log.e(e.getMessage(), e.toString());
        }
        return result;
    }

    /**
     * 재 설정값으로 재설정
     * @param goods
     * @return
     */
    private boolean reInitUpdateGoods(Goods goods){
        // Unlike updateGoods, this leaves myLikeYN out of the SET list, so a row keeps its like
        // flag through resynchronisation. The result is true whenever the statement runs without
        // throwing, even if no row has the id.
        boolean result = true;

        try {
            SQLiteDatabase db = getReadableDatabase();

            String updateQuery =
                    "UPDATE " +
                            GoodsEntry.TABLE_NAME +
                            " SET " +
                            GoodsDbHelper.GoodsEntry.name + " = ?, "
                            + GoodsEntry.price + " = ?, "
                            + GoodsEntry.link + " = ?, "
                            + GoodsEntry.imgLink + " = ?, "
                            + GoodsEntry.contents + " = ?, "
                            + GoodsEntry.buyCount + " = ?, "
                            + GoodsEntry.viewCount + " = ?, "
                            + GoodsEntry.likeCount + " = ?, "
                            + GoodsEntry.registDate + " = ?, "
                            + GoodsEntry.updateDate + " = ?"
                            + " WHERE " + GoodsEntry.id
                            + " = ?;";

            // Text fields are bound as they are, so a null field stays NULL.
            db.execSQL(updateQuery, new Object[] {
                    goods.getName(),
                    goods.getPrice(),
                    goods.getLink(),
                    goods.getImgLink(),
                    goods.getContents(),
                    String.valueOf(goods.getBuyCount()),
                    String.valueOf(goods.getViewCount()),
                    String.valueOf(goods.getLikeCount()),
                    goods.getRegistDate(),
                    goods.getUpdateDate(),
                    goods.getId()
            });

        } catch (Exception e){
            Log.e(e.getMessage(), e.toString());

            result = false;
        }

        return result;
    }

    /**
     * 삭제된 goods 삭제
     * @param ids comma separated ids
     */
    private void reInitDeleteGoodsList(String ids){
        // Expects the ids already joined by commas with the trailing comma removed, as reInitGoods
        // passes them.
        SQLiteDatabase db = getWritableDatabase();

        // Specify arguments in placeholder order.
        String[] selectionArgs = ids.split(",");
        // one placeholder per id
        StringBuilder placeholders = new StringBuilder();
        // Builds one placeholder per id: "C,D" splits into {"C","D"}, the loop produces "?,?", and
        // the clause becomes id in (?,?) with each id bound separately.
        for (int i = 0; i < selectionArgs.length; i++) {
            placeholders.append(i == 0 ? "?" : ",?");
        }
        // Define 'where' part of query.
        String selection = GoodsEntry.id + " in (" + placeholders + ")";

        // select Query 안에 '?'을 selectionArgs으로 매핑함
        db.delete(GoodsEntry.TABLE_NAME, selection, selectionArgs);
    }

    /**
     * Rewrites the whole row whose text id matches, like flag included, so this is the method that
     * changes myLikeYN. It returns true whenever no exception occurs, even if no row matched.
     */
    public boolean updateGoods(Goods goods){
        boolean result = true;

        try {
            SQLiteDatabase db = getReadableDatabase();

            String updateQuery =
                    "UPDATE " +
                            GoodsDbHelper.GoodsEntry.TABLE_NAME +
                            " SET " +
                            GoodsDbHelper.GoodsEntry.name + " = ?, "
                            + GoodsEntry.price + " = ?, "
                            + GoodsEntry.link + " = ?, "
                            + GoodsEntry.imgLink + " = ?, "
                            + GoodsEntry.contents + " = ?, "
                            + GoodsEntry.buyCount + " = ?, "
                            + GoodsEntry.viewCount + " = ?, "
                            + GoodsEntry.likeCount + " = ?, "
                            + GoodsEntry.registDate + " = ?, "
                            + GoodsEntry.updateDate + " = ?, "
                            + GoodsEntry.myLikeYN + " = ?"
                            + " WHERE " + GoodsEntry.id
                            + " = ?;";

            // Twelve arguments bind in placeholder order: eleven SET values, then the id. The
            // counts and the flag become text through String.valueOf, the flag as "true" or
            // "false".
            db.execSQL(updateQuery, new Object[] {
                    goods.getName(),
                    goods.getPrice(),
                    goods.getLink(),
                    goods.getImgLink(),
                    goods.getContents(),
                    String.valueOf(goods.getBuyCount()),
                    String.valueOf(goods.getViewCount()),
                    String.valueOf(goods.getLikeCount()),
                    goods.getRegistDate(),
                    goods.getUpdateDate(),
                    String.valueOf(goods.isMyLikeYN()),
                    goods.getId()
            });

        } catch (Exception e){
            Log.e(e.getMessage(), e.toString());

            result = false;
        }

        return result;
    }

    /**
     * Deletes every row with this text id, so any duplicates of one id are removed together.
     */
    public void deleteGoods(Goods goods){
        SQLiteDatabase db = getWritableDatabase();

        // Define 'where' part of query.
        String selection = GoodsEntry.id + " = ?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = new String[] {goods.getId()};

        // select Query 안에 '?'을 selectionArgs으로 매핑함
        db.delete(GoodsEntry.TABLE_NAME, selection, selectionArgs);

    }

    /**
     * Returns true when at least one row has the id. The rows are fully converted only to be
     * counted, so a stored count that is not a number makes convertCursorToGoodsList throw here,
     * and the exception reaches the caller.
     */
    public boolean findGoods(String id){

        boolean result = false;

        SQLiteDatabase db = getReadableDatabase();

        String selection = GoodsEntry.id + " = ?";
        String[] selectionArgs = { id };

        Cursor cursorResult = db.query(
                GoodsEntry.TABLE_NAME,  // The table to query
                projection,               // The array of columns to return (pass null to get all)
                selection,                // The columns for the WHERE clause
                selectionArgs,            // The values for the WHERE clause
                null,                     // don't group the rows
                null,                     // don't filter by row groups
                GoodsEntry.updateDate + " DESC"                 // The sort order
        );

        List<Goods> list = convertCursorToGoodsList(cursorResult);
        if(list.size() > 0){
            result = true;
        }
        return result;
    }

    /**
     * 전체 goods리스트를 가져옴
     * @return
     */
    public List<Goods> findGoodsAllList(){
        SQLiteDatabase db = getReadableDatabase();

        // Rows are sorted by updateDate descending. Because the column is TEXT, they compare as
        // strings, so the order follows time only when every date uses one fixed-width format.
        Cursor cursorResult = db.query(
                GoodsEntry.TABLE_NAME,  // The table to query
                projection,               // The array of columns to return (pass null to get all)
                null,                // The columns for the WHERE clause
                null,            // The values for the WHERE clause
                null,                     // don't group the rows
                null,                     // don't filter by row groups
                GoodsEntry.updateDate + " DESC"                 // The sort order
        );

        return convertCursorToGoodsList(cursorResult);
    }

    /**
     * goods 리스트 변환
     * @param cursorResult
     * @return
     */
    public List<Goods> convertCursorToGoodsList(Cursor cursorResult){

        // On an empty cursor, moveToFirst returns false and isAfterLast is true, so the loop is
        // skipped and an empty list, never null, is returned.
        cursorResult.moveToFirst();
        List<Goods> list = new ArrayList<>();

        try {
            while (!cursorResult.isAfterLast()) {

                // Indexes follow the projection: 0 is _ID, 1 is the text id, and so on up to 12
                // for myLikeYN. _ID is read but not copied into Goods.
                String _id =  cursorResult.getString(0);
                String id =  cursorResult.getString(1);
                String name =  cursorResult.getString(2);
                String price =  cursorResult.getString(3);
                String link =  cursorResult.getString(4);
                String imgLink =  cursorResult.getString(5);
                String contents =  cursorResult.getString(6);
                String buyCount =  cursorResult.getString(7);
                String viewCount =  cursorResult.getString(8);
                String likeCount =  cursorResult.getString(9);
                String registDate =  cursorResult.getString(10);
                String updateDate = cursorResult.getString(11);
                String myLikeYN = cursorResult.getString(12);

                Goods goods = new Goods();

                goods.setId(id);
                goods.setName(name);
                goods.setPrice(price);
                goods.setImgLink(imgLink);
                goods.setContents(contents);
                // Integer.parseInt throws NumberFormatException for NULL or non-numeric text,
                // which ends the conversion. The finally block still closes the cursor before the
                // exception leaves the method.
                goods.setBuyCount(Integer.parseInt(buyCount));
                goods.setViewCount(Integer.parseInt(viewCount));
                goods.setLikeCount(Integer.parseInt(likeCount));
                goods.setLink(link);
                goods.setRegistDate(registDate);
                goods.setUpdateDate(updateDate);
                // Any text other than "true" in some letter case, NULL included, gives false.
                goods.setMyLikeYN(Boolean.parseBoolean(myLikeYN));

                list.add(goods);
                cursorResult.moveToNext();
            }
        } finally {
            cursorResult.close();
        }
        return list;
    }
}
