/*
 * Shows a video thumbnail with delete and upload-status buttons and a progress overlay, and
 * uploads the video file to CUrl.addFile. setBean loads the thumbnail, and tapping the view opens
 * PlayActivity with the bean's video URL. uploadVideo posts the file and updates the overlay, the
 * percentage and the status icon from the BaseParser callbacks. An empty bean id means the video
 * is not uploaded yet. Once an upload succeeds the id is stored, and later calls report the bean
 * at once. The map given to uploadVideo is kept for retries from the status icon.
 */
package com.ralnelor.android.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.FileJson;
import com.ralnelor.android.entity.UpLoadVideoBean;
import com.ralnelor.android.ui.activity.PlayActivity;
import com.ralnelor.android.util.CUrl;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.AppContext;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.windget.AutoLoadImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DelVideoview extends LinearLayout {
    @ViewInject(R.id.image)
    AutoLoadImageView image;

    public DelVideoview(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.m_src_local_imageview, this);
        // Every child view comes from the @ViewInject fields, so init depends on this injection
        // having run first.
        x.view().inject(DelVideoview.this);
        if (attrs != null) {
            // The value is 0 when the src attribute is absent, and it becomes the initial
            // thumbnail.
            imageSrc = attrs.getAttributeResourceValue(nameSpace, "src", 0);
        }
        init();
    }

    public DelVideoview(Context context) {
        this(context, null);
    }

    private void init() {
        cachPath = AppContext.getInstance().getCacheDir();
        image.setImageResource(imageSrc);
        mHeaderChrysanthemumAd = (AnimationDrawable) progressBar
                .getDrawable();
        del.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent.getChildCount() > 0) {
                    parent.removeView(DelVideoview.this);
                }

            }
        });
        success.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bean != null) {
                    //没有上传成功
                    if (CommonUtil.isNullOrEmpty(bean.getId())) {
                        // A retry passes back the map stored by the last uploadVideo call and no
                        // listener. It runs only while the bean has no server id.
                        uploadVideo(post, null);
                    }
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    // Plays the bean's video URL whether or not the video has been uploaded; the
                    // second argument is an empty string.
                    PlayActivity.toActivity(getContext(), bean.getVideoUrl(), "");
                }
            }
        });
        showProgess(false);
        success.setVisibility(View.INVISIBLE);
    }

    /**
     * 隐藏删除按钮
     */
    public void hideDelete() {
        del.setVisibility(View.GONE);
    }

    /**
     * Works like the image view's switch, except that the idle state always shows the delete
     * button.
     */
    void showProgess(Boolean show) {
        if (show) {
            loding_fram.setVisibility(View.VISIBLE);
            del.setVisibility(View.INVISIBLE);
            success.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            mHeaderChrysanthemumAd.start();
        } else {
            loding_fram.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            mHeaderChrysanthemumAd.stop();
            success.setVisibility(View.VISIBLE);
            del.setVisibility(View.VISIBLE);

        }
    }

    @ViewInject(R.id.ratio)
    TextView ratio;
    @ViewInject(R.id.loding_fram)
    View loding_fram;
    private String localPath;
    private File cachPath;

    public String getLocalPath() {
        return localPath;
    }

    UpLoadVideoBean bean;

    @ViewInject(R.id.success)
    ImageView success;
    @ViewInject(R.id.progressBar)
    ImageView progressBar;
    private AnimationDrawable mHeaderChrysanthemumAd;
    @ViewInject(R.id.del)
    ImageView del;


    public void setBean(UpLoadVideoBean bean) {
        this.bean = bean;
        if (CommonUtil.isNullOrEmpty(bean.getId())) {//未上传：id为空

            image.load("file://" + bean.getImageUrl());
        } else {
            image.load(bean.getImageUrl());
        }
        del.setImageResource(R.drawable.m_bt_push_del);
    }

    private String nameSpace = "http://com.tmlh.manager";
    private int imageSrc;


    public interface OnUploadCommpleteListener {
        public void commplete(UpLoadVideoBean bean);
    }

    /**
     * Holds the last map passed to uploadVideo, so the status-icon retry can pass it back in.
     */
    private HashMap<String, String> post;

    public void uploadVideo(HashMap<String, String> post, final OnUploadCommpleteListener listener) {
        if (bean == null) {
            return;
        }
        // The map is stored even when the bean is already uploaded.
        this.post = post;
        showProgess(true);
        //未上传：id为空
        if (CommonUtil.isNullOrEmpty(bean.getId())) {
            List<String> imagePaths = new ArrayList<String>();
            imagePaths.add(bean.getVideoUrl());
            // The video path is sent as the single entry in the file list, with a null parameter
            // map.
            HttpUtil.post(null, CUrl.addFile, imagePaths,
                    new BaseParser<FileJson>() {
                        @Override
                        public void pareserAll(CoreDomain coreDomain, FileJson file) {
                            showProgess(false);
                            // Storing the id marks the bean as uploaded. Unlike in the image view,
                            // the video URL is left unchanged.
                            bean.setId("" + file.getId());
                            success.setImageResource(R.drawable.del_imageview_success_icon);
                            if (listener != null) {
                                listener.commplete(bean);
                            }
                        }

                        @Override
                        public void pareserError(CoreDomain coreDomain, String message) {
                            // Each failure shows the message as a toast, hides the progress and
                            // switches the status icon to the cancel image. The id stays empty, so
                            // the upload can be retried.
                            CommonUtil.showToast(getContext(), message);
                            super.pareserError(coreDomain, message);
                            showProgess(false);
                            success.setImageResource(R.drawable.del_imageview_cancel_icon);
                        }

                        @Override
                        public void pareserNetWorkError(String message) {
                            CommonUtil.showToast(getContext(), message);
                            showProgess(false);
                            success.setImageResource(R.drawable.del_imageview_cancel_icon);
                        }

                        @Override
                        public void pareserSystemError(String message) {
                            CommonUtil.showToast(getContext(), message);
                            showProgess(false);
                            success.setImageResource(R.drawable.del_imageview_cancel_icon);
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                            // The percentage uses integer arithmetic. For example, 512 of 2048
                            // bytes gives 51200 / 2048 = 25%.
                            ratio.setText(((current * 100) / total) + "%");

                        }
                    });
        } else {

            // The video is already uploaded, so no request is made and the listener receives the
            // bean at once.
            showProgess(false);
            if (listener != null) {
                listener.commplete(bean);
            }
        }
    }

    public UpLoadVideoBean getBean() {
        return bean;
    }
}
