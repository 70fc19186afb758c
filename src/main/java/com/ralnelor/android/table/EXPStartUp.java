/*
 * Startup logo records are kept in a local table with their own string id column. loadAll posts an
 * empty parameter map. On success it replaces all stored rows on a new thread and passes each logo
 * URL to ImageLoader. getAll reads the stored rows back.
 */
package com.ralnelor.android.table;

import com.ralnelor.android.ui.CAppContext;
import com.ralnelor.android.util.CUrl;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;
import com.nostra13.universalimageloader.core.ImageLoader;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 启动信息
 */
@Table(name = "EXPStartUp")
public class EXPStartUp {

	@Column(name = "id", isId = true)
	public String id;

	@Column(name = "logo_id")
	public String logo_id;

	@Column(name = "logoUrl")
	public String logoUrl;

	public static List<EXPStartUp> getAll() {
		// Returns null rather than an empty list when the query throws, so callers must check for
		// null.
		List<EXPStartUp> res = null;
		try {
			res = CAppContext.getInstance().getDb().selector(EXPStartUp.class).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 获取启动图片
	 */
	public static void loadAll() {
		Map<String, String> params = new HashMap<String, String>();
		HttpUtil.post(params, CUrl.getStartUpSetting, new BaseParser<EXPStartUp>() {
			// All three error callbacks do nothing, so a failed request leaves the previously
			// stored logos in place.
			@Override
			public void pareserNetWorkError(String message) {
			}

			@Override
			public void pareserSystemError(String message) {
			}

			@Override
			public void pareserError(CoreDomain coreDomain, String message) {

			}

			@Override
			public void pareserAll(CoreDomain coreDomain,final List<EXPStartUp> objects) {
				new Thread(new Runnable() {
					@Override
					public void run() {

						try {
							CAppContext.getInstance().getDb().delete(EXPStartUp.class);
							CAppContext.getInstance().getDb().saveOrUpdate(objects);
							// Images are requested only after the delete and save succeed; a
							// DbException skips the whole loop.
							for (EXPStartUp object : objects) {
								ImageLoader.getInstance().loadImage(object.logoUrl, null);
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}).start();

			}
		});
	}

}
