/*
 * Shows one message passed in through toActivity and, once it is shown, tells the server it was
 * read by posting its id. On success it marks the same message object read, hands it to an open
 * message list screen through updateData, and reloads the user page fragment when one exists.
 * Failures are ignored, so the screen shows no error.
 */
package com.ralnelor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.UserMessageJson;
import com.ralnelor.android.ui.CBaseActivity;
import com.ralnelor.android.ui.fragment.UserMeFragment;
import com.ralnelor.android.util.CUrl;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class MessageDetailActivity extends CBaseActivity {

    private final static String TAG = "MessageDetailActivity";

    @ViewInject(R.id.title)
    public TextView title;

    @ViewInject(R.id.content)
    public TextView content;

    @ViewInject(R.id.sendtime)
    public TextView sendtime;

    public static void toActivity(Context context, UserMessageJson data) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    private int flag = 0;

    private boolean isFirstLoad = true;

    private UserMessageJson data;

    @Override
    protected int getContentView() {
        return R.layout.message_detail_activity;
    }

    @Override
    protected void setView() {
        setHeadText("消息详情");

        data = (UserMessageJson)getIntent().getSerializableExtra("data");

        title.setText(data.title);
        // The four leading spaces indent the description like the start of a paragraph.
        content.setText("    " + data.description);
        sendtime.setText("" + data.addTime);
    }

    @Override
    public void initData() {
        String url = CUrl.saveReadMyMessage;
        Map<String, String> post = new HashMap<>();
        post.put("id", "" + data.id);
        HttpUtil.post(post, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String res) {
                MyMessageListActivity myMessageListActivity = appContext.getRuningActivity(MyMessageListActivity.class);
                // readed is set only when the list screen is open; otherwise the local object
                // keeps its old value.
                if(myMessageListActivity!=null){
                    data.readed = true;
                    myMessageListActivity.updateData(data);
                }
                // mFragment is a static reference, so the user page's unread state is refreshed
                // only while that fragment instance is set.
                if (UserMeFragment.mFragment != null) {
                    UserMeFragment.mFragment.initData();
                }
            }

            // Left empty: a failed mark-as-read neither shows a message nor retries.
            @Override
            public void pareserError(CoreDomain obj, String message) {
            }
        });
    }

}
