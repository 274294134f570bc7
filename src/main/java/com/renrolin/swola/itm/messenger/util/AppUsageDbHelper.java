/*
 * Stores one usage row per package name in a local SQLite table: the package, its last launch time
 * and its launch count. Callers insert a row, update it by package name, read one row by package,
 * or read all rows sorted by launch count. Each public method opens the database, does its work
 * and closes it again. Failures become a silent no-op, a null or an empty list rather than an
 * exception.
 */
package com.renrolin.swola.itm.messenger.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrolin.swola.itm.messenger.main.AppUsage;

import java.util.ArrayList;
import java.util.List;

/**
 * 程序使用情况纪录表，使用默认的SQLite
 * */
public class AppUsageDbHelper extends SQLiteOpenHelper {

    public AppUsageDbHelper(Context context) {
        // The database file is "table.db" at schema version 1; onCreate builds the table the first
        // time it is opened.
        super(context, "table.db", null, 1);
    }

    public void insertRecord(AppUsage data) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put(TableColumns.COL_PKG_NAME, data.getPackageName());
                values.put(TableColumns.COL_LAUNCH_TIME, data.getLastTime());
                values.put(TableColumns.COL_LAUNCH_COUNT, data.getCount());
                // The package name is the primary key, so inserting a package that already has a
                // row fails; insert() reports this by returning -1 rather than throwing, and the
                // existing row stays as it was.
                db.insert(TableColumns.TABLE_NAME, null, values);
                db.close();
            }
        } catch (Exception e) {
        }
    }

    public void updateRecord(AppUsage data) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put(TableColumns.COL_PKG_NAME, data.getPackageName());
                values.put(TableColumns.COL_LAUNCH_TIME, data.getLastTime());
                values.put(TableColumns.COL_LAUNCH_COUNT, data.getCount());
                // Matches on package name; if no row has that name, nothing is written.
                db.update(TableColumns.TABLE_NAME, values, TableColumns.COL_PKG_NAME + "=?", new String[] { data
                                                                                                             .getPackageName() });
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<AppUsage> queryAllRecords() {
        try {
            SQLiteDatabase db = getReadableDatabase();

            List<AppUsage> appUsages = new ArrayList<AppUsage>();
            if (db.isOpen()) {
                // Rows come out with the highest launch_count first, for example counts 9, 4, 0.
                String sql = "SELECT * FROM " + TableColumns.TABLE_NAME + " order by launch_count desc";
                Cursor cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    appUsages.add(readRecord(cursor));
                }
                cursor.close();
                db.close();
            }
            // This list is empty when the database is not open; on any error the catch returns a
            // new empty list instead.
            return appUsages;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<AppUsage>();
        }
    }

    public AppUsage queryRecordByPackage(String pkg) {

        SQLiteDatabase db = getReadableDatabase();

        try {
            if (db.isOpen()) {
                Cursor cursor = db.query(TableColumns.TABLE_NAME, null, TableColumns.COL_PKG_NAME + "=?",
                                         new String[] { pkg }, null, null, null);
                // Only the first matching row is read, and the primary key allows at most one.
                if (cursor.moveToNext()) {
                    AppUsage record = readRecord(cursor);
                    cursor.close();
                    db.close();
                    return record;
                } else {
                    cursor.close();
                    db.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when no row matches, when the database is not open, or when the query threw.
        return null;
    }

    /**
     * Columns are looked up by name, so the method does not depend on the column order that SELECT
     * * returns.
     */
    private AppUsage readRecord(Cursor cursor) {
        AppUsage appUsage = new AppUsage();
        appUsage.setPackageName(cursor.getString(cursor.getColumnIndex(TableColumns.COL_PKG_NAME)));
        appUsage.setCount(cursor.getInt(cursor.getColumnIndex(TableColumns.COL_LAUNCH_COUNT)));
        appUsage.setLastTime(cursor.getLong(cursor.getColumnIndex(TableColumns.COL_LAUNCH_TIME)));
        return appUsage;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table if not exists " + TableColumns.TABLE_NAME + "( " + TableColumns.COL_PKG_NAME
                + " text primary key, " + TableColumns.COL_LAUNCH_TIME + " integer, "
                + TableColumns.COL_LAUNCH_COUNT + " integer" + " )";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    class TableColumns {
        // / 表名:程序使用情况纪录
        static final String TABLE_NAME = "table_name";

        // / 列名:包名
        static final String COL_PKG_NAME = "packge_name";

        // / 列名:上次启动时间
        static final String COL_LAUNCH_TIME = "launch_time";

        // / 列名:启动次数
        static final String COL_LAUNCH_COUNT = "launch_count";
    }
}
