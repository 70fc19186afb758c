/*
 * Screen for writing a news post: the user enters a title and content, checks tags loaded from the
 * server, attaches picked images, and posts everything in one request. initData calls getNewsTags,
 * whose success path passes the list to setData, which rebuilds news_tag_contain as RadioButtons
 * carrying each tag id. The addpic click opens the picker in takePhoto, and onActivityResult adds
 * a DelImageview per returned path to image_contain and starts its upload. Submitting runs
 * saveWriteNews, which reads checked tags through getTagIds and uploaded image ids through
 * getImageIds and sends both comma-joined.
 */
package com.ralnelor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPNewsClass;
import com.ralnelor.android.entity.UpLoadImageBean;
import com.ralnelor.android.ui.CBaseActivity;
import com.ralnelor.android.ui.dialog.SeePhotoDialog;
import com.ralnelor.android.util.CUrl;
import com.ralnelor.android.view.DelImageview;
import org.xutils.view.annotation.ViewInject;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.view.GridRadioGroup;
import core.windget.ExGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发表新闻界面
 */
public class WriteNewsActivity extends CBaseActivity {

    @ViewInject(R.id.news_tag_contain)
    GridRadioGroup news_tag_contain;

    @ViewInject(R.id.edit_title)
    EditText edit_title;
    @ViewInject(R.id.edit_content)
    EditText edit_content;
    @ViewInject(R.id.image_contain)
    ExGridView image_contain;
    @ViewInject(R.id.btn_submmit)
    Button btn_submmit;
    @ViewInject(R.id.addpic)
    ImageView addpic;
    @ViewInject(R.id.scrollView)
    ScrollView scrollView;

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, WriteNewsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.write_news_activity;
    }

    @Override
    protected void setView() {
        setHeadText("发布");
        // The load helper wraps scrollView; getNewsTags later restores it on success or shows a
        // retry on failure.
        initLoadViewHelper(scrollView);
        btn_submmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWriteNews();
            }
        });

        addpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });

    }

    /**
     * 选择图片
     */
    void takePhoto() {
        Intent intent = new Intent();
        // The picker is started by class name with a default CameraSdkParameterInfo under
        // "extra_camerasdk_parameter"; onActivityResult reads the same key back to get the chosen
        // image list.
        intent.setClassName(getApplication(), "com.muzhi.camerasdk.PhotoPickActivity");
        Bundle b = new Bundle();
        CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
        b.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        intent.putExtras(b);
        startActivityForResult(intent, SELECT_IMAGE);
    }

    @Override
    public void initData() {
        getNewsTags();
    }

    /**
     * 获取写新闻的标签
     */
    protected void getNewsTags() {
        String url = CUrl.getWriteNewsClass;
        Map<String, String> post = new HashMap<String, String>();
        HttpUtil.post(post, url, new BaseParser<EXPNewsClass>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPNewsClass> data) {
                // Restores the loading helper's content view before the tag buttons are built.
                helper.restore();
                setData(data);
            }

            @Override
            public void pareserNetWorkError(String message) {
                // Each failure callback shows the message with this method's name as the retry
                // target.
                showRetry(message, "getNewsTags");
            }

            @Override
            public void pareserSystemError(String message) {
                showRetry(message, "getNewsTags");

            }

            @Override
            public void pareserError(CoreDomain obj, String message) {
                showRetry(message, "getNewsTags");
            }
        });
    }

    /**
     * 保存文章
     */
    protected void saveWriteNews() {
        String url = CUrl.saveWriteNews;
        Map<String, String> post = new HashMap<String, String>();
        post.put("title", edit_title.getText().toString() + "");
        post.put("content", edit_content.getText().toString() + "");
        // Checked tag ids are comma-joined, e.g. tags 3 and 7 give "3,7"; with nothing checked an
        // empty string is sent.
        post.put("tag_id", TextUtils.join(",", getTagIds()));
        // Only images whose bean already has an id are joined, so an image without an id at submit
        // time is not sent.
        post.put("photoIds", TextUtils.join(",", getImageIds()));
        showProgressDialog("正在操作", false);
        HttpUtil.post(post, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String msg) {
                closeProgressDialog();
                // On success the server's message is toasted and the screen closes; every failure
                // path only toasts and keeps the form for another try.
                showToastMsg(coreDomain.getMessage());
                finish();
            }

            @Override
            public void pareserNetWorkError(String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserSystemError(String message) {
                closeProgressDialog();
                showToastMsg(message);
            }

            @Override
            public void pareserError(CoreDomain obj, String message) {
                closeProgressDialog();
                showToastMsg(message);
            }
        });
    }


    private List<String> getImageIds() {
        List<String> photos = new ArrayList<>();
        for (int i = 0; i < image_contain.getChildCount(); i++) {
            View v = image_contain.getChildAt(i);
            if (v instanceof DelImageview) {
                UpLoadImageBean bean = ((DelImageview) v).getBean();
                // Children that are not DelImageview, or whose bean id is still null or empty, are
                // skipped.
                if (!CommonUtil.isNullOrEmpty(bean.getId())) {
                    photos.add(bean.getId());
                }
            }
        }
        return photos;
    }

    private List<String> getTagIds() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < news_tag_contain.getChildCount(); i++) {
            View v = news_tag_contain.getChildAt(i);
            if (v instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) v;
                if (radioButton.isChecked()) {
                    // The tag set in setData is turned into a string; a null tag would become
                    // "null".
                    ids.add(radioButton.getTag() + "");
                }
            }
        }
        return ids;
    }

    public void setData(List<EXPNewsClass> data) {
        // Clearing first means a repeated load, such as after a retry, replaces the buttons
        // instead of appending a second set.
        news_tag_contain.removeAllViews();
        ViewGroup.LayoutParams layParms = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (EXPNewsClass tag : data) {
            RadioButton radioButton = new RadioButton(context);
            // The tag id stored here is what getTagIds sends as tag_id.
            radioButton.setTag(tag.id);
            radioButton.setText(tag.className+"");
            // With no button drawable, the background selector alone shows the checked state.
            radioButton.setButtonDrawable(null);
            radioButton.setPadding(4, 2, 2, 4);
            radioButton.setTextSize(12);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setBackgroundResource(R.drawable.write_news_tag_selector);
            radioButton.setLayoutParams(layParms);
            news_tag_contain.addView(radioButton);
        }
    }

    /**
     * Request code for the image picker, matched in onActivityResult.
     */
    public static final int SELECT_IMAGE = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled pick or a result without an Intent adds nothing.
        if (resultCode != RESULT_OK || intent == null) {
            return;
        }
        switch (requestCode) {
            case SELECT_IMAGE: {
                CameraSdkParameterInfo mCameraSdkParameterInfo = (CameraSdkParameterInfo) intent.getExtras().getSerializable("extra_camerasdk_parameter");
                final ArrayList<String> list = mCameraSdkParameterInfo.getImage_list();
                // A null image list means no images were returned, so nothing is added.
                if (list == null)
                    break;
                for (int i = 0; i < list.size(); i++) {
                    final UpLoadImageBean bean = new UpLoadImageBean();
                    DelImageview image = new DelImageview(context);
                    bean.setImageUrl(list.get(i));
                    image.setBean(bean);
                    // Each thumbnail is an 80dp square converted to pixels for this device.
                    image.setLayoutParams(new ViewGroup.LayoutParams(CommonUtil.dip2px(context, 80), CommonUtil.dip2px(context, 80)));
                    // Inserts before the current last child, e.g. with 3 children the image goes
                    // to index 2; an empty grid inserts at 0, so whatever child is last stays
                    // last.
                    image_contain.addView(image, (image_contain.getChildCount() - 1) >= 0 ? (image_contain.getChildCount() - 1) : 0);
                    // Upload starts as soon as the view is added; the bean's id used on submit
                    // comes from this view.
                    image.uploadFile(null);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<String> imagesUrls = new ArrayList<String>();
                            // The bean captured for this image is the only one shown, so each
                            // thumbnail opens its own picture.
                            imagesUrls.add(bean.getImageUrl());
                            new SeePhotoDialog(context, imagesUrls, imagesUrls.get(0)).show();
                        }
                    });
                }
            }
            break;
        }
    }

}
