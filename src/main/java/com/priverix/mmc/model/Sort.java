/*
 * Describes a category by id and name, with child categories of the same type nested in list.
 */
package com.priverix.mmc.model;

import java.util.List;

public class Sort {
	
	/** 分类ID */
	public String cid;
	
	/** 分类名称 */
	public String cat_name;
	
	/** 商品分类列表 */
	public List<Sort> list;
}
