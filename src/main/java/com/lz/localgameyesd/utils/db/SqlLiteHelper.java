/*
 * Creates the app's SQLite file at version 1 and, on first creation, the levels table with uid,
 * mtype, level, stars and itime columns. DbService builds its queries from the TABLE_Levels name
 * defined here.
 */
package com.lz.localgameyesd.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqlLiteHelper extends SQLiteOpenHelper {
    private static final int DBVersion = 1;
    public final String TABLE_Levels = "table_levels";

    public SqlLiteHelper(Context context) {
        super(context, "xxgsdq.db", null, DBVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String strLevels = "create table if not exists " + TABLE_Levels
                + "(uid integer default 0, mtype text null, level integer default 0, stars integer default 0, itime integer default 0);";
        db.execSQL(strLevels);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
