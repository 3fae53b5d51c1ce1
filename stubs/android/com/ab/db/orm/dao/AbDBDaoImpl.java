/*
 * Stand-in for AndBase's com.ab.db.orm.dao.AbDBDaoImpl (the AndBase library is not served), written from
 * its callers: the DAOs in com.bm.unimpeded.DB.dao, the region pickers (com.bm.unimpeded.sort) and the
 * region seeding (com.bm.unimpeded.DB.RegionSeeder). Rows of the model's table (see AbDBHelper) map to
 * model objects by field name.
 */
package com.ab.db.orm.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ab.db.orm.AbDBHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AbDBDaoImpl<T> {

	private final SQLiteOpenHelper dbHelper;
	private final Class<T> clazz;

	public AbDBDaoImpl(SQLiteOpenHelper dbHelper, Class<T> clazz) {
		this.dbHelper = dbHelper;
		this.clazz = clazz;
	}

	/** All rows, in the order they were inserted. */
	public List<T> queryList() {
		return queryList(null, null);
	}

	/** The rows matching selection (e.g. "cityCode = ?", column names are field names) with its arguments. */
	public List<T> queryList(String selection, String[] selectionArgs) {
		List<T> list = new ArrayList<T>();
		List<Field> fields = AbDBHelper.columns(clazz);
		String[] columns = new String[fields.size()];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = fields.get(i).getName();
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(AbDBHelper.tableName(clazz), columns, selection,
				selectionArgs, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				T entity = clazz.newInstance();
				for (int i = 0; i < columns.length; i++) {
					fields.get(i).set(entity, cursor.getString(i));
				}
				list.add(entity);
			}
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
			dbHelper.close();
		}
		return list;
	}

	/** Inserts the entities in one transaction. */
	public void insertList(List<T> entities) {
		List<Field> fields = AbDBHelper.columns(clazz);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (T entity : entities) {
				ContentValues values = new ContentValues();
				for (Field field : fields) {
					values.put(field.getName(), (String) field.get(entity));
				}
				db.insertOrThrow(AbDBHelper.tableName(clazz), null, values);
			}
			db.setTransactionSuccessful();
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			db.endTransaction();
			dbHelper.close();
		}
	}
}
