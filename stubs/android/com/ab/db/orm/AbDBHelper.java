/*
 * Stand-in for AndBase's com.ab.db.orm.AbDBHelper (the AndBase library is not served), written from its
 * callers in com.bm.unimpeded.DB: a SQLiteOpenHelper that keeps one table per model class.
 */
package com.ab.db.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class AbDBHelper extends SQLiteOpenHelper {

	private final Class<?>[] modelClasses;

	public AbDBHelper(Context context, String name, CursorFactory factory,
			int version, Class<?>[] modelClasses) {
		super(context, name, factory, version);
		this.modelClasses = modelClasses;
	}

	/** Creates a table for each model class: named after the class, one TEXT column per String field. */
	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> clazz : modelClasses) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
					.append(tableName(clazz)).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field field : columns(clazz)) {
				sql.append(", ").append(field.getName()).append(" TEXT");
			}
			db.execSQL(sql.append(")").toString());
		}
	}

	/** A new version drops the tables and creates them anew. */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> clazz : modelClasses) {
			db.execSQL("DROP TABLE IF EXISTS " + tableName(clazz));
		}
		onCreate(db);
	}

	/** The table of a model class is its simple name. */
	public static String tableName(Class<?> clazz) {
		return clazz.getSimpleName();
	}

	/** The columns of a model class: its non-static String fields, by field name. */
	public static List<Field> columns(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field field : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
				field.setAccessible(true);
				list.add(field);
			}
		}
		return list;
	}
}
