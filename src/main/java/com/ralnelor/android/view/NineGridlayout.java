/*
 * Arranges images in a grid of square cells, three per row, with gap pixels between them. setImgs
 * removes the old children and wraps each URL in an Image. setImagesData then adds one
 * CustomImageView per image, tagged with its 1-based position. onMeasure works out the cell size
 * and each child's top-left corner into listX and listY, and onLayout places the children from
 * those lists, so it relies on a measure pass over the same children. A click goes to the
 * registered OnImageClickListener if there is one, and otherwise opens SeePhotoDialog on the URL
 * list.
 */
package com.ralnelor.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralnelor.android.ui.dialog.SeePhotoDialog;

import java.util.ArrayList;
import java.util.List;

public class NineGridlayout extends ViewGroup {
    public NineGridlayout(Context context) {
        super(context);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call comes first so that getMeasuredWidth returns this view's width for the
        // cell calculation.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no children, the size set by super is kept and the position lists are left
        // untouched.
        if (getChildCount() == 0){
            return;
        }
        totalWidth = getMeasuredWidth();
        // Example: a measured width of 365 with padding 10 on each side and gap 15 gives cells of
        // (365 - 20 - 30) / 3 = 105.
        singleWidth = (totalWidth - getPaddingLeft() - getPaddingRight() - gap * 2) / 3;
        // Cells are square, so one size is used for both width and height.
        singleHeight = singleWidth;

        int startOffsetX = getPaddingLeft();
        int startOffsety = getPaddingTop();

        startOffsety += 0;

        int rowCount = 1;
        listX.clear();
        listY.clear();
        for (int i = 0; i < getChildCount(); i++) {
            int preEndOffsetX = startOffsetX + singleWidth;
            // A cell wraps to a new row when it would end past the right padding, unless it is
            // already the first in its row. With width 365, padding 10 and cell 105, x = 10, 130
            // and 250 fit, since 250 + 105 = 355 is not greater than 355. The next x of 370 wraps
            // back to 10.
            if (preEndOffsetX > totalWidth - getPaddingRight() && startOffsetX > getPaddingLeft()) {

                startOffsetX = getPaddingLeft();

                // Rows step by singleWidth + gap because cell height equals cell width.
                startOffsety += (singleWidth + gap);

                rowCount++;

            }
            listX.add(startOffsetX);
            listY.add(startOffsety);
            startOffsetX = startOffsetX + singleWidth + gap;
        }

        // The height is the top of the last row, plus one cell, plus the bottom padding. For 4
        // images with padding 10, the second row's top is 10 + 120 = 130, giving a height of 130 +
        // 105 + 10 = 245.
        setMeasuredDimension(totalWidth, startOffsety + singleWidth +getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int w = singleWidth;
            int h = singleHeight;
            // Reads the positions stored by onMeasure, indexed in child order.
            int x = listX.get(i);
            int y = listY.get(i);
            childView.layout(x, y, x + w, y + h);
        }
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }



    public void setImagesData(List<Image> lists) {
        if (lists == null || lists.isEmpty()) {
            return;
        }
        for (int j = 0; j < lists.size(); j++) {
            final CustomImageView iv = generateImageView();
            addView(iv, generateDefaultLayoutParams());
            iv.setImageUrl(lists.get(j).getUrl());
            // The tag is the 1-based position that the click listener reports as pos, so the first
            // image reports 1.
            iv.setTag(j + 1);
        }
    }




    private CustomImageView generateImageView() {
        final CustomImageView iv = new CustomImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unboxes the Integer tag set in setImagesData.
                int pos = (int) v.getTag();
                if (onImageClickListener != null) {
                    onImageClickListener.onImageClick(NineGridlayout.this,pos, iv.getUrl());
                }else {
                    // With no listener registered, opens the photo dialog over all URLs, starting
                    // at the one clicked.
                    new SeePhotoDialog(getContext(), imagesUrls, iv.getUrl()).show();
                }
            }
        });
        iv.setBackgroundColor(Color.parseColor("#f5f5f5"));
        return iv;
    }


    /**
     * width and height are stored only in each Image. Cell sizes here come from the measured width
     * instead.
     */
    public void setImgs(List<String> imagesUrls, int width, int height) {
        // Removing the old children makes each call replace the grid. setImagesData on its own
        // only appends.
        removeAllViews();
        this.imagesUrls = imagesUrls;
        List<Image> images = new ArrayList<>();
        for (String url : imagesUrls) {
            Image image = new Image(url, width, height);
            images.add(image);
        }
        setImagesData(images);
    }

    private List<Image> listData;
    private List<String> imagesUrls;
    private int totalWidth;
    /**
     * Spacing in pixels used both between columns and between rows.
     */
    private int gap = 15;
    private int singleWidth;
    private int singleHeight;
    private OnImageClickListener onImageClickListener;

    /**
     * Each child's top-left corner as worked out in onMeasure, stored in child order.
     */
    private List<Integer> listX = new ArrayList<>();
    private List<Integer> listY = new ArrayList<>();


    public interface OnImageClickListener {
        public void onImageClick(View clickView,int pos, String url);
    }
}
