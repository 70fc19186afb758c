/*
 * Supplies the fixed gender choices as id/name pairs built in memory.
 */
package com.ralnelor.android.table;

import org.xutils.db.annotation.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * 性别对象
 * 
 */
@Table(name = "Sex")
public class Sex extends EntityBase {
	public Sex(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public Sex() {
	}

	/** 获取所有的性别列表 */
	public static List<Sex> getAll() {
		// Ids are the strings "0", "1" and "2"; each call builds a new list.
		List<Sex> lsSex = new ArrayList<Sex>();

		lsSex.add(new Sex("0", "男"));
		lsSex.add(new Sex("1", "女"));
		lsSex.add(new Sex("2", "保密"));
		return lsSex;
	}
}
