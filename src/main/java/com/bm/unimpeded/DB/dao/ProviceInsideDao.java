/*
 * Binds the AbDBDaoImpl base to the ProvinceModel table of the "Kao.db" database, creating a fresh
 * DBInsideHelper for every DAO instance.
 */
package com.bm.unimpeded.DB.dao;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.bm.unimpeded.DB.DBInsideHelper;
import com.bm.unimpeded.DB.model.ProvinceModel;

/**
 * <p>
 * Description:泛型用于确定数据表的类型
 * </p>
 * 
 */
public class ProviceInsideDao extends AbDBDaoImpl<ProvinceModel> {

	public ProviceInsideDao(Context context) {
		super(new DBInsideHelper(context), ProvinceModel.class);

	}

}
