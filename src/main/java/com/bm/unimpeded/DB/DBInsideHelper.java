/*
 * Names the ORM database "Kao.db" at version 1 and gives it the province, city and area model
 * classes; each of the three Inside DAOs opens it through its own new instance.
 */
package com.bm.unimpeded.DB;

import android.content.Context;

import com.ab.db.orm.AbDBHelper;
import com.bm.unimpeded.DB.model.AreaModel;
import com.bm.unimpeded.DB.model.CityModel;
import com.bm.unimpeded.DB.model.ProvinceModel;

/**
 * DB默认在内部程序中，无需设置权限
 * 
 */
public class DBInsideHelper extends AbDBHelper {

	// 数据库名
	private static final String DBNAME = "Kao.db";
	// 版本
	private static final int DBVERSION = 1;
	// 需要做ORM的类
	private static final Class<?>[] clazz = { ProvinceModel.class,
			CityModel.class, AreaModel.class };

	public DBInsideHelper(Context context) {
		super(context, DBNAME, null, DBVERSION, clazz);

	}

}
