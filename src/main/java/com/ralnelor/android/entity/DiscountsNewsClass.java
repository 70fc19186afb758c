/*
 * Discount news category, with a static helper that fetches the category list by posting to
 * CUrl.getDiscountsNewsClass with no parameters.
 */
package com.ralnelor.android.entity;

import com.ralnelor.android.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.List;

public class DiscountsNewsClass extends IdEntity{
	public String className;
	public String logo_url;
	public String logo_id;
	public int sequence;
	public String goods_cat_id;

	public interface OnloadCompleteListener{
		public void complete(List<DiscountsNewsClass> newsClassList);
	}

	/**
	 * Network and system errors fall into empty handlers and other errors go to BaseParser's
	 * default. So the listener is called only after a successful parse, and the caller gets no
	 * callback on failure.
	 */
	public static void loadFromServer(final OnloadCompleteListener listener){
		HttpUtil.post(null, CUrl.getDiscountsNewsClass, new BaseParser<DiscountsNewsClass>() {
			@Override
			public void pareserNetWorkError(String errstr) {}
			@Override
			public void pareserSystemError(String errstr) {}
			@Override
			public void pareserError(CoreDomain errDomain, String errstr) {
				super.pareserError(errDomain, errstr);
			}
			@Override
			public void pareserAll(CoreDomain data, List<DiscountsNewsClass> domains) {
				if(listener!=null)
					listener.complete(domains);
			}
		});;
	}

}
