/*
 * Records send-time strings in the RONG_PUSH_DATA table so callers can check whether a value was
 * seen before. replaceData deletes matching rows and then inserts one, while hasData checks for a
 * match. Each method gets the database from the shared helper and closes it when done. Delete and
 * query share the same where clause, bound with one parameter.
 */
package com.zallefen.wst.push;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

public class PushDataStore {	
	private static String idColumn = "ID";
	private static String sendTimeColumn = "SEND_TIME";
	/**
	 * Table schema: an autoincrement integer ID plus the send time stored as text of up to 200
	 * characters.
	 */
	public static final String createTableSql = "CREATE TABLE IF NOT EXISTS RONG_PUSH_DATA ("+ idColumn+" INTEGER primary key autoincrement, " +sendTimeColumn+" VARCHAR(200) )"; //创建表,主键ID，SEND_TIME
	private String selectAllSql = "select * from RONG_PUSH_DATA";
	DbHelperProvider.CharmDbOpenHelper dbHelper = null;
	
	public PushDataStore(Context context){
		dbHelper = DbHelperProvider.createHelper(context);
	}
	
	// sendTime 通过绑定参数传入
	private String buildWhereClause(){
		StringBuffer buffer = new StringBuffer();
		buffer.append(" where ").append(sendTimeColumn + "=? ");
		return buffer.toString(); 
	}

	//替换数据
	public void replaceData(String sendTime) {
		
		// Deleting first keeps at most one row per send time; deleteData closes its own connection
		// before this method reopens one.
		deleteData(sendTime);
		SQLiteDatabase  db = dbHelper.getWritableDatabase();
		try {
			StringBuffer sqlBufferInsert = new StringBuffer("insert into RONG_PUSH_DATA");
			StringBuffer valuesBufferInsert = new StringBuffer("values(?");
			sqlBufferInsert.append(" (" + sendTimeColumn );
			sqlBufferInsert.append(") ");
			// Assembles "insert into RONG_PUSH_DATA (SEND_TIME) values(?)".
			sqlBufferInsert.append(valuesBufferInsert.append(")"));
			if (!TextUtils.isEmpty(sqlBufferInsert.toString())) {
				Log.d("sql",sqlBufferInsert.toString());
			}
			// String.valueOf turns a null sendTime into the text "null", so that text is what gets
			// stored.
			db.execSQL(sqlBufferInsert.toString(), new Object[] {String.valueOf(sendTime)});
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
	
	//删除某一条数据
	public void deleteData(String sendTime) {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			String sqlDeleteOldNotifications = "delete from RONG_PUSH_DATA"
					+ buildWhereClause();
			db.execSQL(sqlDeleteOldNotifications, new Object[] {String.valueOf(sendTime)});
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
	
	//根据sendTime查询
	public boolean hasData(String sendTime){
		SQLiteDatabase db = null;
		Cursor cursor =null;
		boolean result = false;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(selectAllSql+ buildWhereClause(), new String[] {String.valueOf(sendTime)});
			// Any matching row makes the result true; a caught exception leaves it false.
			if(cursor.getCount() > 0){
				result = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally{
			if(cursor!=null)
				cursor.close();
			db.close();
		}
		return result;
	}
}
