/*
 * Binds the AbDBDaoImpl base to the ProvinceModel table of the DBSDHelper database, creating a
 * fresh helper for every DAO instance.
 */
package com.bm.unimpeded.DB.dao;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.bm.unimpeded.DB.DBSDHelper;
import com.bm.unimpeded.DB.model.ProvinceModel;

/**
 * <p>Description:泛型用于确定数据表的类型</p>
 * 
 */
public class UserSDDao extends AbDBDaoImpl<ProvinceModel> {

	public UserSDDao(Context context) {
		super(new DBSDHelper(context), ProvinceModel.class);
		
	}

}
