/*
 * Life news category that can nest child categories in childs, which starts empty. The static
 * loader posts to CUrl.getLifeNewsClass without parameters and hands the parsed list to a
 * listener.
 */
package com.ralnelor.android.entity;

import com.ralnelor.android.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

public class EXPLifeNewsClass extends IdEntity{

	public String className;
	public Boolean has_child;
	public String logo_url;
	public String logo_id;
	public int sequence;
	public List<EXPLifeNewsClass> childs = new ArrayList<EXPLifeNewsClass>();
	
	public interface OnloadCompleteListener{
		public void complete(List<EXPLifeNewsClass> newsClassList);
	}
	
	/**
	 * The listener runs only after a successful parse. Network and system errors are dropped
	 * silently and other errors go to BaseParser's default handling, so a failed load gives the
	 * caller no callback.
	 */
	public static void loadFromServer(final OnloadCompleteListener listener){
		HttpUtil.post(null, CUrl.getLifeNewsClass, new BaseParser<EXPLifeNewsClass>() {
			@Override
			public void pareserNetWorkError(String errstr) {	}
			@Override
			public void pareserSystemError(String errstr) {}
			@Override
			public void pareserError(CoreDomain errDomain, String errstr) {
				super.pareserError(errDomain, errstr);
			}
			@Override
			public void pareserAll(CoreDomain data, List<EXPLifeNewsClass> domains) {
				if(listener!=null)
					listener.complete(domains);
			}
		});
		;
	}
}
