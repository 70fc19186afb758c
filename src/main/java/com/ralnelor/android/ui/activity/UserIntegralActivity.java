/*
 * Shows the signed-in user's points summary above a paged list of point records, both fetched with
 * HttpUtil.post. initData starts a refresh on the BGARefreshLayout and loads the summary; the
 * layout's delegate callbacks set currentPage and flag, then call initListData, whose parser
 * either replaces the adapter's rows (flag 0) or appends to them (flag 1). isHasMore and
 * isFirstLoad are shared between those callbacks and the response handlers, and each list response
 * ends both the refresh and the load-more animation. The summary request fills the header views
 * and keeps its result so the help link can open its URL.
 */
package com.ralnelor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ralnelor.android.R;
import com.ralnelor.android.adapter.UserPointLogAdapter;
import com.ralnelor.android.entity.EXPUserPointInfo;
import com.ralnelor.android.entity.EXPUserPointLog;
import com.ralnelor.android.ui.CBaseActivity;
import com.ralnelor.android.util.CUrl;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.windget.AutoLoadCircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserIntegralActivity extends CBaseActivity implements
        BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    /**
     * Page number sent as currentPage: pull-to-refresh resets it to 1 and each load-more adds 1,
     * so after two load-mores following a refresh it is 3.
     */
    private int currentPage = 1;

    UserPointLogAdapter adapter;

    /**
     * 0 means the next list response replaces the rows and 1 means it is appended; the two
     * delegate callbacks set it just before each request.
     */
    private int flag = 0;

    /**
     * Cleared when a page comes back empty, or when the server answers code -3 while rows are
     * shown; the load-more callback returns it to the layout.
     */
    private boolean isHasMore = true;

    /**
     * Lets the full-screen loading state appear only until the first successful list response.
     */
    private boolean isFirstLoad = true;

    /**
     * Stays null until the summary request succeeds, so the help link does nothing before then.
     */
    EXPUserPointInfo userPointInfo;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @ViewInject(R.id.photoUrl)
    AutoLoadCircleImageView photoUrl;
    @ViewInject(R.id.trueName)
    TextView trueName;

    @ViewInject(R.id.mobile)
    TextView mobile;
    @ViewInject(R.id.integral)
    TextView integral;

    @ViewInject(R.id.desc_tv)
    TextView desc_tv;

    @ViewInject(R.id.help_tv)
    TextView help_tv;

    /**
     * 启动页跳转
     *
     * @param context
     */
    public static void toActivity(Context context) {

        Intent intent = new Intent(context, UserIntegralActivity.class);

        context.startActivity(intent);

    }

    @Override
    protected void setView() {

        setHeadText("我的积分");

        parentGroup.removeAllViews();

        help_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userPointInfo != null)
                    WebUrlActivity.toActivity(context, "如何获取积分", new String[]{userPointInfo.helpUrl}, "true");
            }
        });

        // Row clicks get an empty handler, so tapping a record has no effect.
        adapter = new UserPointLogAdapter(context, new UserPointLogAdapter.OnClickListener() {
            @Override
            public void onClick(EXPUserPointLog data) {
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        // The layout must be initialised and have this activity as its delegate before initData
        // calls beginRefreshing, because the refresh and load-more callbacks below start every
        // list request.
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);

    }

    @Override
    protected int getContentView() {
        return R.layout.integral_list_fragment;
    }

    @Override
    protected void onLoginInEvent() {
        super.onLoginInEvent();

        // After a login event, both the list and the summary are loaded again.
        initData();

    }

    @Override
    public void initData() {

        // Starting the refresh reaches onBGARefreshLayoutBeginRefreshing through the delegate,
        // which loads page 1; the summary request runs alongside it.
        refreshLayout.beginRefreshing();

        initInfoData();

    }

    protected void initListData() {

        String url = CUrl.getPointRecordList;
        Map<String, String> post = new HashMap<String, String>();
        post.put("currentPage", "" + currentPage);

        if (isFirstLoad)
            helper.showLoading("正在加载数据");

        HttpUtil.post(post, url, new BaseParser<EXPUserPointLog>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPUserPointLog> data) {


                helper.restore();

                isFirstLoad = false;

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                // A refresh (flag 0) drops the old rows before page 1 is added; a load-more keeps
                // them.
                if (flag == 0)
                    adapter.clear();

                // An empty page ends paging, and the addAll below then adds nothing.
                if (data.size() <= 0)
                    isHasMore = false;

                adapter.addAll(data);

            }

            @Override
            public void pareserNetWorkError(String msg) {

                // Network and system failures show a retry state tied to initListData and stop
                // both animations, so the layout is not left spinning.
                showRetry(msg, "initListData");
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

            }

            @Override
            public void pareserSystemError(String msg) {

                showRetry(msg, "initListData");
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

            }

            @Override
            public void pareserError(CoreDomain obj, String msg) {

                if (obj != null) {

                    // Code -3 is treated as no more data. With rows already shown, paging just
                    // stops; with none, the empty state is shown. Any other code only stops the
                    // animations.
                    if (obj.getCode() == -3) {

                        if (adapter.getItemCount() > 0) {

                            isHasMore = false;

                            helper.restore();

                        } else {

                            showEmpty(msg, "initListData");

                        }

                    }

                }

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

            }

        });

    }

    protected void initInfoData() {

        String url = CUrl.getMyPointRecordInfo;
        Map<String, String> post = new HashMap<String, String>();
        HttpUtil.post(post, url, new BaseParser<EXPUserPointInfo>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, EXPUserPointInfo data) {

                userPointInfo = data;

                // Each value is joined to an empty string before display, so a null field appears
                // as the text null and does not throw.
                photoUrl.load(data.avatar + "");
                trueName.setText("" + data.nickName);
                mobile.setText(data.mobile + "");
                integral.setText("" + data.integral);
                desc_tv.setText("" + data.integralInfo);

            }

            @Override
            public void pareserNetWorkError(String msg) {

                showToastMsg(msg);

            }

            @Override
            public void pareserSystemError(String msg) {

                showToastMsg(msg);

            }

            @Override
            public void pareserError(CoreDomain obj, String msg) {

                // A server error blanks the header, while network and system errors keep whatever
                // was shown and only show a toast.
                photoUrl.load("");
                trueName.setText("");
                mobile.setText("");
                integral.setText("");
                desc_tv.setText("");

            }

        });

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Paging is reset so the response replaces the list with page 1.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is advanced before the request is sent. The isHasMore returned here reflects
        // earlier responses, because this request completes later; returning false tells the
        // layout not to show more loading.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

}
