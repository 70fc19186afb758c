/*
 * Shows a paged, pull-to-refresh list of discount news for one class id passed in the intent. A
 * pull refresh resets to page 1 and replaces the rows, along with a header list parsed from the
 * response's extra JSON. Load-more raises the page and appends. The flag field records which of
 * the two started the current request, and the shared callbacks read it to choose between
 * replacing and appending. Row taps open the news detail, and a tag dialog can remove a row once
 * the choice is saved.
 */
package com.ralnelor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.ralnelor.android.R;
import com.ralnelor.android.adapter.DiscountsNewsListAdapter;
import com.ralnelor.android.entity.EXPDiscountsNews;
import com.ralnelor.android.ui.CBaseActivity;
import com.ralnelor.android.ui.dialog.NewsTagSelectDialog;
import com.ralnelor.android.util.CUrl;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscountsNewsListActivity extends CBaseActivity implements
		BGARefreshLayout.BGARefreshLayoutDelegate
{
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    private int currentPage = 1;
    private DiscountsNewsListAdapter adapter;
    /**
     * 0 while a pull refresh is running, 1 during load-more; set by the two delegate methods just
     * before each request.
     */
    private int flag = 0;
    private boolean isHasMore = true;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    /**
     * The full-screen loading view is shown only until the first successful response; later
     * requests rely on the refresh layout's own indicators.
     */
    private boolean isFirstLoad = true;
	String classId;

   @Override
    protected int getContentView() {
        return R.layout.news_list_activity;
    }

	public static void toActivity(Context context, String classId, String className)
	{
		Intent intent = new Intent(context, DiscountsNewsListActivity.class);
		intent.putExtra("classId", classId);
		intent.putExtra("className", className);
		context.startActivity(intent);
	}

    @Override
    protected void setView()
    {
		String className = getIntent().getStringExtra("className");
		classId = getIntent().getStringExtra("classId");
		this.setHeadText(className);

		adapter = new DiscountsNewsListAdapter(context, new DiscountsNewsListAdapter.OnClickListener() {
			@Override
			public void onClick(EXPDiscountsNews data) {
				NewsTools.openNewsDetail(context, data);
			}
			@Override
			public void onImgNotlike(final EXPDiscountsNews tag) {
				// With no tags the not-like tap does nothing; the row is removed only after
				// saveNotLikeNews reports success.
				if (tag.newsTags != null && tag.newsTags.size() > 0)
				{
					new NewsTagSelectDialog(context, tag.newsTags, new NewsTagSelectDialog.OnSelectCommpleteListener() {
						@Override
						public void commplete(List<String> selectIds) {
							NewsTools.saveNotLikeNews(selectIds, new NewsTools.SaveNotLikeNewsListener() {
								@Override
								public void success(String message) {
									adapter.remove(tag);
								}
							});
						}
					}).show();
				}
			}
		}, false);
		listView.setLayoutManager(new LinearLayoutManager(context,
				LinearLayoutManager.VERTICAL, false));
		listView.setAdapter(adapter);
		initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);

    }

    @Override
    public void initData()
    {
        // Starting the refresh runs the delegate's begin-refreshing method, which resets the page
        // and issues the first request.
        refreshLayout.beginRefreshing();
    }

    protected void initListData()
    {
		String url = CUrl.getDiscountsNewsList;
		Map<String, String> post = new HashMap<>();
		post.put("classId", CommonUtil.null2String(classId));
		post.put("currentPage", "" + currentPage);
		if (isFirstLoad)
		{
			helper.showLoading("正在加载数据");
		}
		HttpUtil.post(post, url, new BaseParser<EXPDiscountsNews>() {

			@Override
			public void pareserAll(CoreDomain coreDomain,
								   List<EXPDiscountsNews> list)
			{
				helper.restore();
				isFirstLoad = false;
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();
				if (flag == 0)
				{
					adapter.clear();
					setHeader(coreDomain);
					adapter.addAll(list);
				} else
				{
					// An empty append page marks the end, so later load-mores return false; the
					// page number already raised for it stays raised.
					if (list.size() <= 0)
					{
						isHasMore = false;
					}
					adapter.addAll(list);
				}
			}

			@Override
			public void pareserNetWorkError(String message)
			{
				showRetry(message, "initListData");
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();
			}

			@Override
			public void pareserSystemError(String message)
			{
				showRetry(message, "initListData");
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();
			}

			@Override
			public void pareserError(CoreDomain obj, String message)
			{
				// Code -3 with rows on screen stops further paging and keeps the list; with no
				// rows it shows the empty view with a retry target.
				if (obj.getCode() == -3)
				{
					if (adapter.getItemCount() > 0)
					{
						isHasMore = false;
						helper.restore();
					} else
					{
						showEmpty(message, "initListData");
					}
				} else
				{
					// Any other error keeps the rows, says why, and takes a load-more's page
					// back so the next one asks for it again.
					helper.restore();
					showToastMsg(message);
					if (flag == 1)
					{
						currentPage--;
					}
				}
				refreshLayout.endRefreshing();
				refreshLayout.endLoadingMore();
			}
		});
    }

	protected void setHeader(CoreDomain coreDomain)
	{
		try
		{
			// A response without extra JSON leaves the current header as it is, and a parse
			// failure is only printed.
			if (coreDomain.getExtral() != null && adapter instanceof DiscountsNewsListAdapter)
			{
				List<EXPDiscountsNews> header = JSON.parseArray(
						coreDomain.getExtral(), EXPDiscountsNews.class);
				adapter.setHeader(header);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout)
	{
		currentPage = 1;
		flag = 0;
		isHasMore = true;
		initListData();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(
			BGARefreshLayout refreshLayout)
	{
		// The page is raised before the request, so on page 2 load-more asks for page 3, and a non
		// -3 error takes it back to 2. The return value is isHasMore from before this request.
		currentPage++;
		flag = 1;
		initListData();
		return isHasMore;
	}
}
