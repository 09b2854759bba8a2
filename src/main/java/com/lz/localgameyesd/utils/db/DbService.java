/*
 * Stores a star count for each user, mtype and level in one SQLite table and reads it back, all
 * through one shared instance. Each public method gets the database from getWriteDatabase, does
 * its work inside a transaction, and releases it through dbclose. A counter keeps a single
 * SQLiteDatabase open while any call holds it and closes it when the count returns to zero.
 * insertLevelMx replaces a row by counting matches with queryCnt, deleting them with excuteSql,
 * then inserting, so each of those nested calls opens and releases on its own. Exceptions are
 * printed and swallowed, so callers get default results such as 0 or -1 instead.
 */
package com.lz.localgameyesd.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.lz.localgameyesd.bean.LevelMxBean;
import com.lz.localgameyesd.utils.AccountManager;

import java.util.concurrent.atomic.AtomicInteger;

public class DbService {
    private SqlLiteHelper mSql;
    private static DbService instance = null;
    private SQLiteDatabase mDatabase;
    private Gson mGson = new Gson();
    private Context mContext;

    private String userId;
    /**
     * Number of callers currently holding mDatabase: getWriteDatabase adds one and dbclose takes
     * one away, so every getWriteDatabase call needs exactly one matching dbclose call.
     */
    private AtomicInteger mOpenCounter;

    private DbService(Context context) {
        mSql = new SqlLiteHelper(context);
        mOpenCounter = new AtomicInteger();
        this.mContext = context;
    }

    /**
     * The first context passed is kept for the life of the instance; contexts passed on later
     * calls are ignored.
     */
    public static DbService getInstance(Context context) {
        if (instance == null) {
            instance = new DbService(context);
        }
        return instance;
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns the integer in the first column of the first row, or 0 when there are no rows or the
     * query throws; for example, a count(1) query matching 2 rows returns 2.
     */
    public int queryCnt(String sql) {
        int cnt = 0;
        Cursor cursor = null;
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();

        try {
            cursor = db.rawQuery(sql, null);
            cursor.move(-1);
            while (cursor.moveToNext()) {
                cnt = cursor.getInt(0);
                break;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The transaction has to end before dbclose, because dbclose may close the database
            // when this is the last holder.
            db.endTransaction();
            dbclose(cursor);
        }
        return cnt;
    }

    public void excuteSql(String sql) {
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        try {
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            // No cursor to close here, but the call is still needed to take this caller off the
            // open counter.
            dbclose(null);
        }
    }

    /**
     * Returns 1 once the insert call completes without throwing, and -1 for a null bean or an
     * exception; insert's own return value is not used.
     */
    public int insertLevelMx(LevelMxBean bean) {
        int result = -1;
        if (bean == null) {
            return result;
        }
        userId = AccountManager.getInstance(mContext).getUserid();
        int cnt = queryCnt("select count(1) from " + mSql.TABLE_Levels + " where uid=" + userId
                + " and mtype='" + escape(bean.getMtype()) + "' and level=" + bean.getLevel());
        // Removes every existing row for this uid, mtype and level so the insert leaves one row
        // per key; the count, the delete and the insert each run in their own transaction.
        if (cnt > 0) {
            excuteSql("delete from " + mSql.TABLE_Levels + " where uid=" + userId + " and mtype='" + escape(bean.getMtype())
                    + "' and level=" + bean.getLevel());
        }

        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            // Stores the time in whole seconds since the epoch, cast to int.
            int now = (int) (System.currentTimeMillis() / 1000);

            values.put("uid", userId);
            values.put("itime", now);
            values.put("mtype", bean.getMtype());
            values.put("level", bean.getLevel());
            values.put("stars", bean.getStars());

            db.insert(mSql.TABLE_Levels, null, values);
            db.setTransactionSuccessful();
            result = 1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(null);
        }
        return result;
    }

    /**
     * Returns the stars of the first matching row, or 0 when no row matches or an error occurs;
     * insertLevelMx keeps at most one row per key.
     */
    public int queryLevelStars(String mtype, int level) {
        Cursor cursor = null;
        userId = AccountManager.getInstance(mContext).getUserid();
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        int result = 0;
        try {
            cursor = db.rawQuery("select * from " + mSql.TABLE_Levels + " where uid=" + userId + " and mtype='" + escape(mtype) + "' and level=" + level + ";", null);
            cursor.move(-1);
            if (cursor.moveToNext()) {
                // getColumnIndex gives -1 for a missing column, and the check leaves the result at
                // 0 in that case.
                int idx = cursor.getColumnIndex("stars");
                if (idx >= 0) {
                    result = cursor.getInt(idx);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }

        return result;
    }

    /**
     * Deletes the rows of every user, not just the current one.
     */
    public void clearTable() {
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM " + mSql.TABLE_Levels);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(null);
        }
    }

    /**
     * Synchronized together with dbclose, so the open at count 1 and the close at count 0 cannot
     * interleave between threads.
     */
    private synchronized SQLiteDatabase getWriteDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mSql.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * Closes the caller's cursor, and the database only when the last holder releases it.
     */
    private synchronized void dbclose(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (mOpenCounter.decrementAndGet() == 0) {
            if (mDatabase != null) {
                mDatabase.close();
            }
        }
    }
}
