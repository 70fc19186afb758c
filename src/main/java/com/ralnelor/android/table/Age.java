/*
 * Builds age choices in memory as id/name pairs instead of reading them from a table.
 */
package com.ralnelor.android.table;

import java.util.ArrayList;
import java.util.List;

/**
 * 年龄
 */
public class Age extends EntityBase {
	public Age(String id,String name){
		this.id=id;
		this.name=name;
	}
	public Age(){}

	/**
	 * 获取所有的年龄列表
	 * @return
     */
	public static List<Age> getAll(){
		List<Age> lsData = new ArrayList<Age>();
		// Runs from 1 through 109, giving 109 entries whose id and name are the same string, e.g.
		// "42".
		for (int i = 1; i < 110; i++) {
			lsData.add(new Age(""+i, ""+i));
		}
		return lsData;
	}
}
