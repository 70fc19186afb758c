/*
 * Vertical LinearLayout that shows every item of a BaseAdapter as a direct child, so all items are
 * laid out at once. setAdapter registers a data-set observer that, on each change, removes all
 * children, creates one view per position and tags it with that position. A click listener on each
 * child reads the tag back as the position and passes it to OnItemClickListener. The observer also
 * runs once right after registration so existing data appears at once.
 */
package core.windget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class AutoHeightViewGroup extends LinearLayout {

    private BaseAdapter adapter;

    private boolean mDataChanged;
    private DataSetObserver mDataSetObserver;

    public float oldY = 0;
    private int t = 0;
    private int totalHeight;
    private int mScreenHeight;

    public interface OnItemClickListener {
        void onItemClick(AutoHeightViewGroup parent, View view, int position);
    }

    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * 设置适配器 并实现点击事件
     *
     * @param adapter
     */
    public void setAdapter(BaseAdapter adapter) {
        // 从旧的适配器上注销观察者
        if (null != this.adapter && null != mDataSetObserver) {
            this.adapter.unregisterDataSetObserver(mDataSetObserver);
        }
        this.adapter = adapter;
        // Passing null only detaches the old observer; the children already added stay in place.
        if (adapter != null) {
            mDataChanged = true;
            mDataSetObserver = new DataSetObserver() {

                @Override
                public void onChanged() {
                    super.onChanged();
                    removeAllViews();
                    int count = getAdapter().getCount();
                    for (int i = 0; i < count; i++) {
                        // getView gets no convertView and no parent, so every change builds all
                        // children afresh and no view is reused.
                        View view = getAdapter().getView(i, null, null);
                        // The tag is the position read back in onClick; setting another tag on a
                        // child elsewhere would break the Integer cast.
                        view.setTag(i);
                        addView(view, generateDefaultLayoutParams());
                        view.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                int position = (Integer) v.getTag();
                                if (onItemClickListener != null) {
                                    onItemClickListener.onItemClick(AutoHeightViewGroup.this, v, position);
                                }
                            }
                        });
                    }
                }

            };
            adapter.registerDataSetObserver(mDataSetObserver);
            // 立即按适配器现有的数据建立子View
            mDataSetObserver.onChanged();
        }

    }

    /**
     * Reads the screen height through WindowManager and sets vertical orientation after the
     * superclass constructor, overriding any orientation given in XML.
     */
    public AutoHeightViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics out = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(out);
        mScreenHeight = out.heightPixels;
        setOrientation(LinearLayout.VERTICAL);

    }

    public AutoHeightViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoHeightViewGroup(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

}
