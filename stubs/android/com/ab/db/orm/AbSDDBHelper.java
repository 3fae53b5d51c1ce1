/*
 * Stand-in for AndBase's com.ab.db.orm.AbSDDBHelper (the AndBase library is not served), written from its
 * caller com.bm.unimpeded.DB.DBSDHelper: an AbDBHelper whose database file lies in the directory dir
 * on external storage (the app's own external files area) instead of the internal databases folder.
 */
package com.ab.db.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import java.io.File;

public class AbSDDBHelper extends AbDBHelper {

	public AbSDDBHelper(Context context, String dir, String name,
			CursorFactory factory, int version, Class<?>[] modelClasses) {
		// An absolute path as name makes SQLiteOpenHelper open that file.
		super(context, new File(context.getExternalFilesDir(dir), name).getAbsolutePath(),
				factory, version, modelClasses);
	}
}
