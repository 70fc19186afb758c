/*
 * Keeps home-page menu entries in a local xUtils table and refreshes them from the server.
 * loadFromServer posts to the menu URL, replaces every stored row with the returned list, then
 * hands that list to an optional listener. getByEmAppMenuPos reads the stored rows back, filtered
 * by position, so reads show whatever the last successful load saved.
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

@Table(name = "EXPAppMenuShort")
public class EXPAppMenuShort extends EntityBase {

	/** 菜单类型 */
	@Column(name = "emAppMenuType")
	public String emAppMenuType;

	/** 标题 */
	@Column(name = "title")
	public String title;

	/** 子标题 */
	@Column(name = "sub_title")
	public String sub_title;

	/** 图片地址 */
	@Column(name = "photo_url")
	public String photo_url;

	/** 跳转的模板名称 */
	@Column(name = "model_name")
	public String model_name;

	/** 是否需要登录 */
	@Column(name = "need_login")
	public Boolean need_login;

	/** 活动地址 */
	@Column(name = "model_redirect")
	public String model_redirect;

	/** 主页位置 */
	@Column(name = "emAppMenuPos")
	public String emAppMenuPos;

	/** 是否可用 */
	@Column(name = "enable")
	public Boolean enable;

	/** 提示的消息数量 */
	@Column(name = "notify_count")
	public int notify_count;

	/** 未开放的提示 */
	@Column(name = "disable_msg")
	public String disable_msg;

	/**
	 * 根据主页位置获取本地保存的菜单，查询失败时返回空列表
	 */
	public static List<EXPAppMenuShort> getByEmAppMenuPos(String emAppMenuPos) {
		// res stays null when the query throws, so the check below turns both a failed query and a
		// null result into an empty list, and callers never receive null.
		List<EXPAppMenuShort> res = null;
		try {
			res = CAppContext.getInstance().getDb().selector(EXPAppMenuShort.class).where("emAppMenuPos", "=", emAppMenuPos).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (res == null) {
			res = new ArrayList<>();
		}
		return res;
	}

	/**
	 * 从服务器加载数据并保存到本地 列表拉去成功之后 通过回调，返回列表数据
	 */
	public static void loadFromServer(final OnloadCompleteListener listener) {
		HttpUtil.post(null, CUrl.getAppMenu, new BaseParser<EXPAppMenuShort>() {
			// Network and system errors are swallowed, so the listener is not called and the
			// stored rows stay as they were.
			@Override
			public void pareserNetWorkError(String message) {

			}

			@Override
			public void pareserSystemError(String message) {

			}

			@Override
			public void pareserError(CoreDomain coreDomain, String message) {
				super.pareserError(coreDomain, message);
			}

			@Override
			public void pareserAll(CoreDomain coreDomain,List<EXPAppMenuShort> list) {
				try {
					// Deleting first makes the table hold exactly the server list instead of a
					// merge of old and new rows. If either step throws, the error is only printed
					// and the listener still runs.
					CAppContext.getInstance().getDb().delete(EXPAppMenuShort.class);
					CAppContext.getInstance().getDb().saveOrUpdate(list);
				} catch (DbException e) {
					e.printStackTrace();
				}
				if (listener != null) {
					listener.complete(list);
				}
			}
		});
	}

	public interface OnloadCompleteListener {
		void complete(List<EXPAppMenuShort> list);
	}
}
