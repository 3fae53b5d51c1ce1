/*
 * Describes a second ORM database, "andbase.db" at version 1 under the "AndBaseDB" directory,
 * mapping the same three model classes; UserSDDao is the DAO built on it.
 */
package com.bm.unimpeded.DB;

import android.content.Context;

import com.ab.db.orm.AbSDDBHelper;
import com.bm.unimpeded.DB.model.AreaModel;
import com.bm.unimpeded.DB.model.CityModel;
import com.bm.unimpeded.DB.model.ProvinceModel;

/** DAO默认在SD中，需要设置读写权限
 * <uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE" />
 *
 */
public class DBSDHelper extends AbSDDBHelper {
	
	//数据库文件路径
	private static final String DBPATH = "AndBaseDB";
	
	//数据库名
	private static final String DBNAME = "andbase.db";
	
	//版本
	private static final int DBVERSION = 1;
	
	//需要做ORM的类
	private static final Class<?>[] clazz = {	
			ProvinceModel.class,
			CityModel.class,
			AreaModel.class
			};
	
	
	public DBSDHelper(Context context) {
		// Unlike DBInsideHelper, the directory argument comes before the database name and the
		// version follows the null argument.
		super(context, DBPATH, DBNAME, null, DBVERSION, clazz);
		
	}
}
