/*
 * Shows the user's profile header, check-in state and two grids of menu entries, and sends taps on
 * them to other screens. initView fills both grids from MenuTools and wires the click handlers;
 * initData posts to the user-center endpoint, and setData writes the reply into the header. A
 * server code of -1, a logged-out visibility check or a logout event resets the header through
 * setNoLogin or onNoLoginInEvent, and a login event refetches. The unread-message count goes to
 * both the MainActivity tab badge at index 4 and the first item of the first grid. The static
 * mFragment holds the live instance from onCreateView until onDestroy.
 */
package com.ralnelor.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralnelor.android.R;
import com.ralnelor.android.adapter.GridMenuListAdapter;
import com.ralnelor.android.entity.ExportUserCenter;
import com.ralnelor.android.entity.GridMenu;
import com.ralnelor.android.tools.MenuTools;
import com.ralnelor.android.ui.CAppContext;
import com.ralnelor.android.ui.CBaseFragment;
import com.ralnelor.android.ui.activity.GoodsOrderListActivity;
import com.ralnelor.android.ui.activity.MainActivity;
import com.ralnelor.android.ui.activity.MyCollectListActivity;
import com.ralnelor.android.ui.activity.MyHistoryListActivity;
import com.ralnelor.android.ui.activity.MyInviteUserListActivity;
import com.ralnelor.android.ui.activity.MyMessageListActivity;
import com.ralnelor.android.ui.activity.MyPubNewsListActivity;
import com.ralnelor.android.ui.activity.SettingActivity;
import com.ralnelor.android.ui.activity.UserIntegralActivity;
import com.ralnelor.android.ui.activity.UserPerfectActivity;
import com.ralnelor.android.ui.activity.UserSignInOrUpActivity;
import com.ralnelor.android.ui.dialog.FeedbackDialog;
import com.ralnelor.android.util.CUrl;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.AppContext;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.windget.AutoLoadCircleImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户菜单 模块 首页
 */
public class UserMeFragment extends CBaseFragment {
    @ViewInject(R.id.needOffsetView)
    View needOffsetView;
    @ViewInject(R.id.menu1)
    GridView menu1;
    @ViewInject(R.id.menu2)
    GridView menu2;

    @ViewInject(R.id.trueName)
    TextView trueName;
    @ViewInject(R.id.mobile)
    TextView mobile;
    @ViewInject(R.id.photoUrl)
    AutoLoadCircleImageView photoUrl;

    @ViewInject(R.id.integral_stat)
    TextView integral_stat;
    @ViewInject(R.id.collect_lay)
    View collect_lay;

    @ViewInject(R.id.integral_info_lay)
    View integral_info_lay;
    @ViewInject(R.id.his_lay)
    View his_lay;

    public View getNeedOffsetView() {
        return needOffsetView;
    }

    /**
     * Static handle to the current instance: assigned in onCreateView and cleared in onDestroy, so
     * it is null while no view of this fragment exists.
     */
    public static UserMeFragment mFragment;
    private GridMenuListAdapter adapter1;
    private GridMenuListAdapter adapter2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragment = this;
        return inflater.inflate(R.layout.user_me_fragment, container, false);
    }

    @Override
    public void initData() {
        isDataLoad=false;
        initUserData();
    }

    void startLogin(){
        startActivity(new Intent(context, UserSignInOrUpActivity.class));
    }

    protected void initUserData() {
        String url = CUrl.usercenter;
        Map<String, String> post = new HashMap<>();
        // Network and system errors are ignored and leave the header unchanged; of the server
        // errors, only code -1 is treated as signed out.
        HttpUtil.post(post, url, new BaseParser<String>() {
            @Override
            public void pareserNetWorkError(String message) {
            }

            @Override
            public void pareserSystemError(String message) {
            }

            @Override
            public void pareserError(CoreDomain obj, String msg) {
                // The -1l literal makes this a long comparison against the response code.
                if(obj.getCode()==-1l){
                    setNoLogin();
                }
            }

            @Override
            public void pareserAll(CoreDomain obj, String result) {
                // The whole result string is parsed as one ExportUserCenter and applied to the
                // views.
                setData(JSON.parseObject(result, ExportUserCenter.class));
                isDataLoad=false;
            }
        });
    }


    public void setDataLoad(boolean dataLoad) {
        isDataLoad = dataLoad;
    }

    /**
     * Stores the reply in userCenter, then fills the name, phone, avatar and check-in button, and
     * finally syncs the unread count with the main activity and the menu grid.
     */
    protected void setData(ExportUserCenter obj) {
        this.userCenter = obj;
        // With no name, the text is cleared so that the hint "点击完善" is what shows.
        if (CommonUtil.isNullOrEmpty(obj.trueName)) {
            trueName.setHint("点击完善");
            trueName.setText("");
        } else {
            trueName.setText("" + obj.trueName);
        }
        mobile.setText("" + obj.mobile);
        photoUrl.load("" + obj.photoUrl, R.drawable.icon_user_image);
        // Once checked in, the button is disabled so a second check-in cannot be sent from here.
        if (obj.signup) {//已签到
            integral_stat.setText("已签到");
            integral_stat.setEnabled(false);
        } else {
            integral_stat.setText("签到得积分");
            integral_stat.setEnabled(true);
        }
        // The badge is only touched when MainActivity is running; otherwise the grid count is not
        // updated either.
        MainActivity mainActivity = appContext.getRuningActivity(MainActivity.class);
        if (mainActivity != null) {
            // Example: a count of 3 shows "3" on tab 4 and sets 3 on grid item 0; a count of 0
            // hides the dot and resets item 0 to 0.
            if (CommonUtil.null2Int(obj.unReadMsg) > 0) {
                mainActivity.showCircle(4, obj.unReadMsg + "");
                if(adapter1!=null) {
                    adapter1.getItem(0).setMessageCount(CommonUtil.null2Int(obj.unReadMsg));
                    adapter1.notifyDataSetChanged();
                }
            } else {
                mainActivity.hideCircle(4);
                adapter1.getItem(0).setMessageCount(CommonUtil.null2Int(obj.unReadMsg));
                adapter1.notifyDataSetChanged();
            }
        }
    }

    public void setPhoto(String url) {
        photoUrl.load(url, R.drawable.icon_user_image);
    }

    /**
     * Sets the count on every item of the first grid titled "服务评价"; other items keep theirs.
     */
    void showServiceMessageNotify(int messageCount) {//我的服务
        for (GridMenu menu : adapter1.getmObjects()) {
            if (menu.getTitle().equals("服务评价")) {
                menu.setMessageCount(messageCount);
            }
        }
    }

    private ExportUserCenter userCenter;


    /**
     * One listener serves both grids. Items are matched by title text, not position, so titles
     * from MenuTools must equal these strings exactly. Most entries send a logged-out user to the
     * login screen instead.
     */
    private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            GridMenu vo = (GridMenu) adapterView.getAdapter().getItem(i);
            try {
                if (vo.getTitle().equals("我的消息")) {
                    if(!CAppContext.getInstance().isLogin()){
                        startLogin();
                    }else {

                        MyMessageListActivity.toActivity(context);
                    }
                }else if (vo.getTitle().equals("我的邀请")) {
                    if(!CAppContext.getInstance().isLogin()){
                        startLogin();
                    }else {

                        MyInviteUserListActivity.toActivity(context);
                    }
                }else if (vo.getTitle().equals("用户反馈")) {
                    if(!CAppContext.getInstance().isLogin()){
                        startLogin();
                    }else {

                        new FeedbackDialog(context).show();
                    }
                } else if (vo.getTitle().equals("我的发布")) {
                    if(!CAppContext.getInstance().isLogin()){
                        startLogin();
                    }else {

                        MyPubNewsListActivity.toActivity(context);
                    }
                }else{
                    // This branch returns when logged out; otherwise the title checks below still
                    // run but cannot match the same title.
                    if(vo.getTitle().equals("我的收藏")){
                        if(!CAppContext.getInstance().isLogin()){
                            startLogin();
                            return;
                        }
                        MyCollectListActivity.toActivity(context);
                    }
                    if(vo.getTitle().equals("我的订单")){
                        if(!CAppContext.getInstance().isLogin()){
                            startLogin();
                        }else{
                            GoodsOrderListActivity.toActivity(context,0);
                        }
                    }else if(vo.getTitle().equals("系统设置")){
                        SettingActivity.toActivity(context);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

     /**
      * Bound through the xUtils Event annotation instead of a listener set in initView.
      */
     @Event(R.id.header_lay)//头像
    private void onClick(View view) {
         switch (view.getId()){
             case R.id.header_lay:
                 if(!CAppContext.getInstance().isLogin()){
                     startLogin();
                 }else{
                     UserPerfectActivity.toActivity(context);
                 }
                 break;
         }
     }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {
        // Only resets the header for a loaded, visible view with no login; a logged-in user is not
        // refetched here.
        if (isViewLoad && isVisibleToUser) {
            if (!appContext.isLogin()) {
                setNoLogin();
            }
        }
    }

    /**
     * The name uses a hint rather than text, so "未登录" shows in hint style; onNoLoginInEvent sets
     * it as text instead.
     */
    void setNoLogin() {
        trueName.setText("");
        trueName.setHint("未登录");
        setPhoto("");
        mobile.setText("");
        integral_stat.setText("点击签到");
        hideUserBadges();
    }

    /**
     * A signed-out user has no cart and no unread messages: the headers' cart badge and this
     * tab's dot are hidden.
     */
    private void hideUserBadges() {
        MainActivity mainActivity = appContext.getRuningActivity(MainActivity.class);
        if (mainActivity != null) {
            mainActivity.hideCircle(4);
            mainActivity.refreshGoodCart(0);
        }
    }

    /**
     * The adapters are created here, so setData relies on initView having run first.
     */
    @Override
    protected void initView() {
        initEventBus();
        adapter1 = new GridMenuListAdapter(context);
        adapter2 = new GridMenuListAdapter(context);
        adapter1.addAll(MenuTools.getMePage1());
        adapter2.addAll(MenuTools.getMePage2());
        menu1.setAdapter(adapter1);
        menu2.setAdapter(adapter2);

        menu1.setOnItemClickListener(onItemClickListener);
        menu2.setOnItemClickListener(onItemClickListener);

        // The check-in tap posts straight away without checking login.
        integral_stat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveUserSign();
            }
        });
        collect_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!AppContext.getInstance().isLogin()){
                    startLogin();
                }else{
                    MyCollectListActivity.toActivity(context);
                }
            }
        });
        his_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!AppContext.getInstance().isLogin()){
                    startLogin();
                }else{
                    MyHistoryListActivity.toActivity(context);
                }
            }
        });
        integral_info_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!AppContext.getInstance().isLogin()){
                    startLogin();
                }else{
                    UserIntegralActivity.toActivity(context);
                }
            }
        });

    }

    @Override
    protected void onNoLoginInEvent() {
        // Views are only written once injected; badges live in MainActivity, so they are hidden
        // either way.
        if(isViewLoad) {
            trueName.setText("未登录");
            setPhoto("");
            mobile.setText("");
            integral_stat.setText("点击签到");
        }
        hideUserBadges();
    }

    @Override
    protected void onLoginInEvent() {
        // A login refetches the user data, but only once the views exist to receive it.
        if(isViewLoad){
            initData();
        }
    }

    /**
     * Each kind of failure only shows a toast; success disables the button as already checked in
     * and shows the server message.
     */
    protected void saveUserSign() {
        String url = CUrl.saveUserSign;
        Map<String, String> post = new HashMap<>();
        HttpUtil.post(post, url, new BaseParser<String>() {
            @Override
            public void pareserNetWorkError(String message) {
                showToastMsg(message);
            }

            @Override
            public void pareserSystemError(String message) {
                showToastMsg(message);
            }

            @Override
            public void pareserError(CoreDomain obj, String msg) {
                showToastMsg(msg);
            }

            @Override
            public void pareserAll(CoreDomain obj, String result) {
                integral_stat.setText("已签到");
                integral_stat.setEnabled(false);
               showToastMsg(obj.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        // Drops the static handle so no destroyed fragment stays reachable through it.
        if (this.mFragment != null) {
            this.mFragment = null;
        }
        super.onDestroy();
    }
}
