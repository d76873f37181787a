/*
 * Builds the version 1 SQLite helper for the push data database, whose only table is created from
 * PushDataStore.createTableSql. On upgrade the helper drops that table and recreates it empty, so
 * any stored rows are lost.
 */
package com.zallefen.wst.push;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelperProvider {
	
	/*
	 * 创建存放融云推送数据的数据库
	 */
    public static CharmDbOpenHelper createHelper(Context context) {
    	
        return new CharmDbOpenHelper(context, "gongyouh_charman.db", null, 1);
    }

    public static class CharmDbOpenHelper extends SQLiteOpenHelper {
 
        public CharmDbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	try {
        		// A failure to create the table is only printed, and the database still opens
        		// without the table.
        		db.execSQL(PushDataStore.createTableSql);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	db.execSQL("DROP TABLE IF EXISTS RONG_PUSH_DATA");
            onCreate(db);
        }
    }
}
