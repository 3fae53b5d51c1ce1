/*
 * Binds the AbDBDaoImpl base to the AreaModel table of the "Kao.db" database, creating a fresh
 * DBInsideHelper for every DAO instance.
 */
package com.bm.unimpeded.DB.dao;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.bm.unimpeded.DB.DBInsideHelper;
import com.bm.unimpeded.DB.model.AreaModel;

/**
 * <p>
 * Description:泛型用于确定数据表的类型
 * </p>
 * 
 */
public class AreaInsideDao extends AbDBDaoImpl<AreaModel> {

	public AreaInsideDao(Context context) {
		super(new DBInsideHelper(context), AreaModel.class);

	}

}
