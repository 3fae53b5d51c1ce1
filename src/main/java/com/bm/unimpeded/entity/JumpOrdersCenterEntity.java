/*
 * Field-free Serializable type; its instances carry no data beyond their class.
 */
package com.bm.unimpeded.entity;

import java.io.Serializable;

/**
 * 跳转到订单中心的实体
 */

public class JumpOrdersCenterEntity implements Serializable {

	private static final long serialVersionUID = 817386226003480328L;

}
