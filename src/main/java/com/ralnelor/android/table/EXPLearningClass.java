/*
 * Caches learning categories in a local table and reads them back in ascending sequence order.
 * loadFromServer hands the server list to the listener first, and only afterwards drops the table
 * and saves the new list.
 */
package com.ralnelor.android.table;

import com.ralnelor.android.ui.CAppContext;
import com.ralnelor.android.util.CUrl;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

@Table(name = "EXPLearningClass")
public class EXPLearningClass extends EntityBase {

	/** 分类名称 */
	@Column(name = "className")
	public String className;

	/** 分类标签 */
	@Column(name = "classTag")
	public String classTag;

	@Column(name = "sequence")
	public int sequence;

	public String getClassName() {
		return this.className;
	}

	public static List<EXPLearningClass> getAll() {
		List<EXPLearningClass> res = new ArrayList<EXPLearningClass>();
		// On DbException the empty list created above is returned; otherwise the result is
		// whatever findAll yields.
		try {
			res = CAppContext.getInstance().getDb().selector(EXPLearningClass.class).orderBy("sequence asc") .findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}

		return res;
	}

	public static void loadFromServer(final OnloadCompleteListener listener) {
		HttpUtil.post(null, CUrl.getLearningClass, new BaseParser<EXPLearningClass>() {

			@Override
			public void pareserError(CoreDomain coreDomain, String message) {
				super.pareserError(coreDomain, message);
			}

			@Override
			public void pareserAll(CoreDomain coreDomain,List<EXPLearningClass> list) {
				// The listener runs before the table is replaced, so a getAll call made inside
				// complete still reads the previous rows.
				if (listener != null) {
					listener.complete(list);
				}
				try {
					// Dropping the table discards every old row before the new list is saved; a
					// failure in either step is only printed.
					CAppContext.getInstance().getDb().dropTable(EXPLearningClass.class);
					CAppContext.getInstance().getDb().saveOrUpdate(list);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public interface OnloadCompleteListener {
		void complete(List<EXPLearningClass> list);
	}
}
