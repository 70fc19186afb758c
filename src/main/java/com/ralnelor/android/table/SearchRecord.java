/*
 * Search history lives in a local table and rows are matched by the inherited name column. save
 * skips null, empty or already-stored names, getAll lists every row, and deleteAll reports whether
 * clearing succeeded.
 */
package com.ralnelor.android.table;

import com.ralnelor.android.ui.CAppContext;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

import core.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

@Table(name = "SearchRecord")
public class SearchRecord extends EntityBase {

	/** 是否选中 */
	@Column(name = "check")
	public Boolean check = false;

	/**
	 * 获取所有的搜索记录
	 * 
	 * @return
	 */
	public static List<SearchRecord> getAll() {
		// Any exception or a null result from findAll ends as an empty list, never null.
		List<SearchRecord> res = null;
		try {
			res = CAppContext.getInstance().getDb().selector(SearchRecord.class).findAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (res == null) {
			res = new ArrayList<>();
		}
		return res;
	}

	/**
	 * 删除所有的搜索记录
	 * 
	 * @return
	 */
	public static Boolean deleteAll() {
		try {
			CAppContext.getInstance().getDb().delete(SearchRecord.class);
		} catch (DbException e) {
			e.printStackTrace();
			// The Boolean result is false only when the delete throws DbException.
			return false;
		}
		return true;
	}

	/**
	 * 保存搜索记录
	 * 
	 * @param name
	 */
	public static void save(String name) {
		if (CommonUtil.isNullOrEmpty(name)) {
			return;
		}
		SearchRecord res = null;
		try {
			// A thrown lookup leaves res null, so the name is inserted even if it may already
			// exist.
			res = CAppContext.getInstance().getDb().selector(SearchRecord.class).where("name", "=", name).findFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (res == null) {
			res = new SearchRecord();
			res.setName(name);
			try {
				CAppContext.getInstance().getDb().save(res);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
