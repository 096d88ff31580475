/*
 * Base class for the per-table data access classes. Each subclass supplies only its table name,
 * and every operation here builds its SQL against getTableName() on the shared SQLiteDatabase.
 * Rows are addressed by the _id column. All reads go through queryOrdered, which sorts by _id when
 * no order is given.
 */
package jp.co.velmetia.android.multi_dic.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.text.TextUtils;

/**
 * データベース内のテーブルとのやり取りを実行するクラス。主なデータベース操作が含まれる。
 * 
 */
public abstract class TableDao
{
	protected SQLiteDatabase database;

	public TableDao(SQLiteDatabase database)
	{
		this.database = database;
	}

	public abstract String getTableName();

	public final int deleteById(long id)
	{
		// objectParam is empty, so nothing is appended and the clause is just the id test; for id
		// 42 it is "_id = 42".
		final String objectParam = "";
		final String where = BaseColumns._ID + " = " + id
				+ (!TextUtils.isEmpty(objectParam) ? ("and (" + objectParam + ')') : "");
		// Returns the number of rows deleted, which is 0 when no row has that id.
		return this.database.delete(this.getTableName(), where, null);
	}

	public final int updateById(long id, ContentValues values)
	{
		// Null makes TextUtils.isEmpty true, so the clause is only "_id = <id>".
		final String objectParam = null;
		final String where = BaseColumns._ID + " = " + id
				+ (!TextUtils.isEmpty(objectParam) ? ("and (" + objectParam + ')') : "");
		// Returns the number of rows changed, which is 0 when the id does not exist.
		return this.database.update(this.getTableName(), values, where, null);
	}

	public final int deleteWhere(String whereClause, String[] whereArgs)
	{
		return this.database.delete(this.getTableName(), whereClause, whereArgs);
	}

	public final long insertRow(ContentValues values)
	{
		// SQLiteDatabase.insert returns -1 on failure. The check below also rejects 0, so callers
		// only ever get a positive id or an SQLException.
		final long rowId = this.database.insert(this.getTableName(), "", values);
		if (rowId <= 0)
			throw new SQLException("Failed to insert row");
		return rowId;
	}

	public final Cursor queryById(long id)
	{
		return this.queryWhere(null, BaseColumns._ID + " = ?",
				new String[] {
					Long.toString(id)
				});
	}

	public final Cursor queryWhere(String[] columns, String where, String[] selectionArgs)
	{
		// The fixed limit "1" returns at most one row, the lowest _id among the matches. Callers
		// that need every row use queryOrdered with a null limit.
		return this.queryOrdered(columns, where, selectionArgs, null, "1");
	}

	public final Cursor queryOrdered(String[] columns, String where, String[] selectionArgs,
			String orderBy, String limit)
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(this.getTableName());
		// A null or empty orderBy falls back to _id ascending, so results always come back in a
		// defined order.
		final String order = TextUtils.isEmpty(orderBy) ? BaseColumns._ID : orderBy;

		// A null limit imposes no row cap.
		return qb.query(this.database, columns, where, selectionArgs, null, null, order, limit);
	}
}
