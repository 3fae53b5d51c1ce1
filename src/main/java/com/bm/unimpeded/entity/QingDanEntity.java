/*
 * One goods line, as held in HuoYuanOrderDetialEntity.goods; name and count start as empty
 * strings, not null.
 */
package com.bm.unimpeded.entity;

import java.io.Serializable;

public class QingDanEntity implements Serializable {

	private static final long serialVersionUID = -8499003591774360805L;

	public String name = "";// 货物名字
	public String count = "";// 数量

}
