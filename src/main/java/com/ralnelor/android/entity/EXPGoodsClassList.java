/*
 * Goods category that is both a local table row, through the xUtils annotations, and the result
 * type of a server fetch. loadFromServer posts to CUrl.getGoodsClassList. On success it replaces
 * the whole local table with the response and then passes the same list to the listener.
 */
package com.ralnelor.android.entity;

import com.ralnelor.android.ui.CAppContext;
import com.ralnelor.android.util.CUrl;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.List;

/**
 * 商品分类
 */
@Table(name ="EXPGoodsClassList")
public class EXPGoodsClassList extends core.po.IdEntity {
	@Column(name ="cat_id")
	public String cat_id;
	@Column(name ="cat_name")
	public String cat_name;
	@Column(name ="iconUrl")
	public String iconUrl;
	@Column(name ="class_name")
	public String class_name;
	@Column(name ="en_name")
	public String en_name;

	public interface OnloadCompleteListener{
		void complete(List<EXPGoodsClassList> newsClassList);
	}
	
	public static void loadFromServer(final OnloadCompleteListener listener){
		HttpUtil.post(null, CUrl.getGoodsClassList, new BaseParser<EXPGoodsClassList>() {
			// On network or system error neither the table nor the listener is touched, so rows
			// saved earlier remain.
			@Override
			public void pareserNetWorkError(String errstr) {}
			@Override
			public void pareserSystemError(String errstr) {}
			@Override
			public void pareserError(CoreDomain errDomain, String errstr) {
				super.pareserError(errDomain, errstr);
			}
			@Override
			public void pareserAll(CoreDomain data, List<EXPGoodsClassList> domains) {
				// The table is cleared first so categories missing from the response disappear
				// locally; a DbException is only printed, and the listener still gets the server
				// list.
				try {
					CAppContext.getInstance().getDb().delete(EXPGoodsClassList.class);
					CAppContext.getInstance().getDb().saveOrUpdate(domains);
				} catch (DbException e) {
					e.printStackTrace();
				}
				if(listener!=null)
					listener.complete(domains);
			}
		});;
	}
}
