/*
 * Shows one chosen image with a delete button, an upload-status button and a progress overlay, and
 * uploads the image when asked. setBean supplies the image. A local image that has no server id
 * may first be compressed into the cache directory. uploadFile posts the image and updates the
 * overlay, the percentage text and the status icon from the BaseParser callbacks. An empty bean id
 * marks an image that still needs uploading. Once an upload succeeds the server id is stored, and
 * later uploadFile calls skip the request and report the bean at once.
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
import com.ralnelor.android.entity.ExportAccessory;
import com.ralnelor.android.entity.UpLoadImageBean;
import com.ralnelor.android.util.CUrl;
import org.xutils.x;

import core.AppContext;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.util.ImageUtil;
import core.windget.AutoLoadImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DelImageview extends LinearLayout {

    AutoLoadImageView image;

    public DelImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.del_imageview, this);
        // In the layout editor only the layout is inflated. Injection, attribute reading and init
        // are skipped, so the child fields stay null there.
        if (!isInEditMode()) {
            x.view().inject(DelImageview.this);
            if (attrs != null) {
                // nameSpace is a field initializer, so it is already set here. This reads a
                // drawable resource id from the src attribute, or 0 if the attribute is absent.
                // The id is the placeholder image and the fallback after a failed remote load.
                imageSrc = attrs.getAttributeResourceValue(nameSpace, "src", 0);
            }
            init();
        }

    }

    public DelImageview(Context context) {
        this(context, null);
    }

    private void init() {
        ratio = (TextView) findViewById(R.id.ratio);
        loding_fram = findViewById(R.id.loding_fram);
        success = (ImageView) findViewById(R.id.success);
        progressBar = (ImageView) findViewById(R.id.progressBar);
        del = (ImageView) findViewById(R.id.del);
        image = (AutoLoadImageView) findViewById(R.id.image);
        // setBean writes compressed copies of local images into this cache directory.
        cachPath = AppContext.getInstance().getCacheDir();
        image.setImageResource(imageSrc);
        // The progress image's drawable must be an AnimationDrawable, because showProgess starts
        // and stops it.
        mHeaderChrysanthemumAd = (AnimationDrawable) progressBar.getDrawable();
        del.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deleting only detaches this view from its parent; no listener is called.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent.getChildCount() > 0) {
                    parent.removeView(DelImageview.this);
                }

            }
        });
        success.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the status icon retries the upload, with no completion listener, only
                // while the bean still has no server id.
                if (bean != null) {
                    //没有上传成功
                    if (CommonUtil.isNullOrEmpty(bean.getId())) {
                        uploadFile(null);
                    }
                }
            }
        });
        // showProgess(false) makes the status icon visible, so the next line hides it again until
        // an upload finishes. While bean is null here, the delete button keeps its layout
        // visibility.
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
     * Switches between the uploading and idle states. Uploading shows the overlay and animation
     * and hides the delete and status buttons. Idle hides the overlay and always shows the status
     * button. It shows delete only when a bean exists and its hideDelete flag is false.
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
            if(getBean()!=null&&!getBean().getHideDelete()){
                del.setVisibility(View.VISIBLE);
            }

        }
    }

    TextView ratio;
    View loding_fram;
    private String localPath;
    private File cachPath;

    public String getLocalPath() {
        return localPath;
    }

    UpLoadImageBean bean;

    ImageView success;
    ImageView progressBar;
    private AnimationDrawable mHeaderChrysanthemumAd;
    ImageView del;

    public UpLoadImageBean getBean() {
        return bean;
    }

    public void setBean(UpLoadImageBean bean) {
        this.bean = bean;

        if (CommonUtil.isNullOrEmpty(bean.getId())) {//未上传：id为空
            // The save path is the cache directory followed by whatever CommonUtil.getPathName
            // derives from the image path and the file separator.
            String savePath = cachPath + CommonUtil.getPathName(bean.getImageUrl(), File.separator);
            if (bean.getIsCompress()) {//上传前是否需要压缩图片
                ImageUtil.saveResizedImage(bean.getImageUrl(), savePath, 1080, 1080, -1);
                // The bean switches to the compressed copy only if that file exists afterwards;
                // otherwise it keeps the original path.
                if (new File(savePath).exists()) {
                    bean.setImageUrl(savePath);
                }
            }
            image.load("file://" + bean.getImageUrl());
        } else {
            image.load(bean.getImageUrl(), new AutoLoadImageView.ImageLoadingListener() {

                @Override
                public void onError() {
                    image.setImageResource(imageSrc);
                }

                @Override
                public void onCommplite() {
                }
            });
        }
        // The delete icon is reset on every setBean call. When the bean asks for it, the icon is
        // hidden with INVISIBLE, which keeps its space in the layout.
        del.setImageResource(R.drawable.del_imageview_delete_icon);

        if(getBean()!=null&&getBean().getHideDelete()){
            del.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 开始设置图片
     *
     * @param path
     * @param hideDelete
     */
    public void setBean(String path, boolean hideDelete) {
        // Wraps a bare path and hideDelete flag in a new bean, then follows the same steps as
        // setBean(UpLoadImageBean).
        UpLoadImageBean bean = new UpLoadImageBean();
        bean.setHideDelete(hideDelete);
        bean.setImageUrl(path);
        this.bean = bean;

        if (CommonUtil.isNullOrEmpty(bean.getId())) {//未上传：id为空
            String savePath = cachPath + CommonUtil.getPathName(bean.getImageUrl(), File.separator);
            if (bean.getIsCompress()) {//上传前是否需要压缩图片
                ImageUtil.saveResizedImage(bean.getImageUrl(), savePath, 1080, 1080, -1);
                if (new File(savePath).exists()) {
                    bean.setImageUrl(savePath);
                }
            }
            image.load("file://" + bean.getImageUrl());
        } else {
            image.load(bean.getImageUrl(), new AutoLoadImageView.ImageLoadingListener() {

                @Override
                public void onError() {
                    image.setImageResource(imageSrc);
                }

                @Override
                public void onCommplite() {
                }
            });
        }
        del.setImageResource(R.drawable.del_imageview_delete_icon);

        if(getBean()!=null&&getBean().getHideDelete()){
            del.setVisibility(View.INVISIBLE);
        }
    }

    private String nameSpace = "http://com.dz.manager";
    private int imageSrc;

    public interface OnUploadCommpleteListener {
        public void commplete(UpLoadImageBean bean);
    }

    /**
     * 开始上传图片
     *
     * @param listener
     */
    public void uploadFile(final OnUploadCommpleteListener listener) {
        // With no bean there is nothing to upload, and the listener is not called.
        if (bean == null) {
            return;
        }
        // The overlay is shown in both branches; the already-uploaded branch hides it again at
        // once.
        showProgess(true);
        //未上传：id为空
        if (CommonUtil.isNullOrEmpty(bean.getId())) {

            // The post map carries only the optional type field, and the image path is the single
            // entry in the file list.
            HashMap<String, String> post = new HashMap<String, String>();
            List<String> imagePaths = new ArrayList<String>();
            imagePaths.add(bean.getImageUrl());
            if (bean.getUploadType() != null) {
                post.put("type", bean.getUploadType());
            }
            HttpUtil.post(post, CUrl.addPhoto, imagePaths,
                    new BaseParser<ExportAccessory>() {
                        @Override
                        public void pareserAll(CoreDomain coreDomain, ExportAccessory accessory) {
                            showProgess(false);
                            // Storing the server id marks the bean as uploaded. Later uploadFile
                            // calls then skip the request, and tapping the status icon does
                            // nothing.
                            bean.setId("" + accessory.id);
                            success.setImageResource(R.drawable.del_imageview_success_icon);
                            bean.setImageUrl("file://" + bean.getImageUrl());
                            if (listener != null) {
                                listener.commplete(bean);
                            }
                        }

                        @Override
                        public void pareserNetWorkError(String message) {
                            // Each failure hides the progress, shows the message as a toast and
                            // switches the status icon to the cancel image. The id stays empty, so
                            // the upload can be retried.
                            showProgess(false);
                            CommonUtil.showToast(getContext(), message);
                            success.setImageResource(R.drawable.del_imageview_cancel_icon);
                        }

                        @Override
                        public void pareserSystemError(String message) {
                            showProgess(false);
                            CommonUtil.showToast(getContext(), message);
                            success.setImageResource(R.drawable.del_imageview_cancel_icon);

                        }

                        @Override
                        public void pareserError(CoreDomain coreDomain, String message) {
                            showProgess(false);
                            CommonUtil.showToast(getContext(), message);
                            // This failure callback also runs the BaseParser default handling.
                            super.pareserError(coreDomain, message);
                            success.setImageResource(R.drawable.del_imageview_cancel_icon);
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            // The percentage uses integer arithmetic, multiplying first. For
                            // example, 300 of 1200 bytes gives 30000 / 1200 = 25%.
                            ratio.setText(((current * 100) / total) + "%");
                        }
                    });
        } else {

            // The image is already uploaded, so no request is made and the listener receives the
            // bean at once.
            showProgess(false);
            if (listener != null) {
                listener.commplete(bean);
            }
        }
    }


    /**
     * 开始上传图片
     *
     * @param listener
     */
    public void uploadFile(final OnUploadCommpleteListener listener, String addPhotoUrl) {
        // Follows the same flow as uploadFile(listener), but posts to the caller's addPhotoUrl
        // instead of CUrl.addPhoto.
        if (bean == null) {
            return;
        }
        showProgess(true);
        //未上传：id为空
        if (CommonUtil.isNullOrEmpty(bean.getId())) {

            HashMap<String, String> post = new HashMap<String, String>();
            List<String> imagePaths = new ArrayList<String>();
            imagePaths.add(bean.getImageUrl());
            if (bean.getUploadType() != null) {
                post.put("type", bean.getUploadType());
            }
            HttpUtil.post(post, addPhotoUrl, imagePaths,
                    new BaseParser<ExportAccessory>() {
                        @Override
                        public void pareserAll(CoreDomain coreDomain, ExportAccessory accessory) {
                            showProgess(false);
                            bean.setId("" + accessory.id);
                            success.setImageResource(R.drawable.del_imageview_success_icon);
                            bean.setImageUrl("file://" + bean.getImageUrl());
                            if (listener != null) {
                                listener.commplete(bean);
                            }
                        }

                        @Override
                        public void pareserNetWorkError(String message) {
                            showProgess(false);
                            CommonUtil.showToast(getContext(), message);
                            success.setImageResource(R.drawable.del_imageview_cancel_icon);
                        }

                        @Override
                        public void pareserSystemError(String message) {
                            showProgess(false);
                            CommonUtil.showToast(getContext(), message);
                            success.setImageResource(R.drawable.del_imageview_cancel_icon);

                        }

                        @Override
                        public void pareserError(CoreDomain coreDomain, String message) {
                            // Here pareserError does not call the BaseParser default handling,
                            // unlike the callback in uploadFile(listener).
                            showProgess(false);
                            CommonUtil.showToast(getContext(), message);
                            success.setImageResource(R.drawable.del_imageview_cancel_icon);
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            ratio.setText(((current * 100) / total) + "%");
                        }
                    });
        } else {

            showProgess(false);
            if (listener != null) {
                listener.commplete(bean);
            }
        }
    }

}
