/*
 * Shows a horizontally scrolling row of tabs, one per page title of a ViewPager, with a small
 * indicator shape drawn under them. setViewPager builds the tabs inside a ContentLayout and
 * installs a page listener. That listener highlights the selected tab, moves the indicator through
 * scroll, and passes each event on to the listener set by setOnPageChangeListener. ContentLayout's
 * measure pass records each tab's width in tabSizes, which scroll reads to size and place the
 * indicator and to scroll the strip. dispatchDraw paints mPath, so nothing is drawn until
 * onSizeChanged in "Line" style or a first scroll call creates it.
 */
package core.windget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zxg.common.R;

import core.util.CommonUtil;

public class TabPageIndicator extends HorizontalScrollView {

	private static final float RADIO_TRIANGEL = 1.0f / 6.0f;
	/**
	 * Cap on the indicator width: a sixth of one third of the screen width. The division by 3 is
	 * integer, so a 1080 px screen gives 360 * 1/6 = 60. It is computed during field
	 * initialization, which runs after the View constructor has stored the context that
	 * getScreenWidth reads.
	 */
	private final int DIMENSION_TRIANGEL_WIDTH = (int) (getScreenWidth() / 3 * RADIO_TRIANGEL);

	private int widthMode;
	/**
	 * Fixed x offset of the indicator: half its width in Line style and 0 otherwise. dispatchDraw
	 * adds it to mTranslationX.
	 */
	private int mInitTranslationX = 0;
	/**
	 * Distance from the strip's left edge to the current tab, rebuilt on each scroll call from the
	 * widths in tabSizes.
	 */
	private float mTranslationX = 0.0f;
	private int mTriangleWidth;
	private int mTriangleHeight;
	private Paint mPaint;
	private Path mPath;
	private int mTabVisibleCount = 3;
	private int COLOR_TEXT_NORMAL = 0x77ffffff;
	private int COLOR_TEXT_HIGHLIGHTCOLOR = 0xffffffff;
	private int COLOR_TEXT_NORMAL_SIZE = 15;
	private int COLOR_TEXT_HIGHLIGHTCOLOR_SIZE = 16;
	private int COLOR_TRIANGEL = 0xffffffff;

	private int mDefaultPading = 0;
	public ViewPager mViewPager;
	private String mBottom_style = "Triangle";
    private OnPageChangeListener onPageChangeListener;
	LinearLayout contentLayout;

	Boolean firstLayout = false;
	/**
	 * Measured width in pixels of each tab, keyed by tab index. ContentLayout.onMeasure fills it,
	 * and scroll and initLine read it. Both unbox the value, so the index must already have been
	 * measured.
	 */
	SparseArray<Integer> tabSizes = new SparseArray<Integer>();
	
	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Stretches the content to at least this view's width, so a few tabs can share the full
		// width.
		setFillViewport(true);
		// 初始化
		contentLayout = new ContentLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(params);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		params.gravity = Gravity.CENTER;
		contentLayout.setGravity(Gravity.CENTER);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.BGAIndicator);

		// 文本色
		COLOR_TEXT_NORMAL = a.getColor(R.styleable.BGAIndicator_textColorNormal,
				COLOR_TEXT_NORMAL);
		COLOR_TEXT_HIGHLIGHTCOLOR = a.getColor(R.styleable.BGAIndicator_textColorSelected,
				COLOR_TEXT_HIGHLIGHTCOLOR);
		COLOR_TRIANGEL = a.getColor(R.styleable.BGAIndicator_bottom_color,
				COLOR_TRIANGEL);
		// 设置可见的tab数量
		mTabVisibleCount = a.getInt(R.styleable.BGAIndicator_visableItemCount,
				mTabVisibleCount);
		// 字体大小
		
		COLOR_TEXT_NORMAL_SIZE=CommonUtil.dip2px(context, COLOR_TEXT_NORMAL_SIZE);
		COLOR_TEXT_HIGHLIGHTCOLOR_SIZE=CommonUtil.dip2px(context, COLOR_TEXT_HIGHLIGHTCOLOR_SIZE);
		COLOR_TEXT_NORMAL_SIZE=a.getDimensionPixelSize(R.styleable.BGAIndicator_textSizeNormal, COLOR_TEXT_NORMAL_SIZE);
		COLOR_TEXT_HIGHLIGHTCOLOR_SIZE=a.getDimensionPixelSize(R.styleable.BGAIndicator_textSizeSelected, COLOR_TEXT_HIGHLIGHTCOLOR_SIZE);
		
		// mDefaultPading
		mDefaultPading = a.getDimensionPixelSize(
				R.styleable.BGAIndicator_mDefaultPading, 0);
		// bottom_style
		mBottom_style = a.getString(R.styleable.BGAIndicator_bottom_style);

		// A missing or empty bottom_style attribute falls back to the triangle style.
		if (CommonUtil.isNullOrEmpty(mBottom_style)) {
			mBottom_style = "Triangle";
		}
		a.recycle();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(COLOR_TRIANGEL);
		mPaint.setStyle(Style.FILL);
		// Rounds the indicator's corners with a 3 px radius.
		mPaint.setPathEffect(new CornerPathEffect(3));

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// 画底部指示器
		if (mPath != null) {
			// The canvas is moved to 3 px above the bottom edge, and the paths are drawn at
			// negative y, so the indicator sits just above that line. Drawing before
			// super.dispatchDraw puts the tabs on top of it.
			canvas.save();
			canvas.translate(mInitTranslationX + mTranslationX, getHeight() - 3);
			canvas.drawPath(mPath, mPaint);
			canvas.restore();
		}
		super.dispatchDraw(canvas);
	}

	public void setVisibleTabCount(int count) {
		mTabVisibleCount = count;
	}

	public void setOnPageChangeListener(OnPageChangeListener pageChangeListener) {
        this.onPageChangeListener = pageChangeListener;
	}

	public void setViewPager(final int pos, ViewPager mViewPager) {
		// Only a different pager rebuilds anything; passing the same pager again ignores pos.
		if (this.mViewPager != mViewPager) {
			mSelectedTabIndex = pos;
			this.mViewPager = mViewPager;
			if (this.mViewPager != null) {
				this.mViewPager.setOnPageChangeListener(null);
			}
			// The adapter is required. The exception is thrown after mViewPager has already been
			// replaced.
			PagerAdapter adapter = mViewPager.getAdapter();
			if (adapter == null) {
				throw new IllegalStateException(
						"ViewPager does not have adapter instance.");
			}
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Resetting every tab before highlighting leaves exactly one tab highlighted.
					resetTextViewColor();
					highLightTextView(position);
					if (onPageChangeListener != null) {
                        onPageChangeListener.onPageSelected(position);
					}

				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
					// Moves the indicator, and near the end the strip, before the outside listener
					// hears about the scroll.
					scroll(position, positionOffset);
					if (onPageChangeListener != null) {
                        onPageChangeListener.onPageScrolled(position,
								positionOffset, positionOffsetPixels);
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					if (onPageChangeListener != null) {
                        onPageChangeListener.onPageScrollStateChanged(state);
					}
				}
			});
			// The scroll view's child and the old tabs are cleared only when the adapter has
			// pages. Each page title must be non-null, because toString is called on it.
			if (adapter.getCount() > 0) {
				removeAllViews();
				// 清除上一个ViewPager的tab
				contentLayout.removeAllViews();
				for (int i = 0; i < adapter.getCount(); i++) {
					contentLayout.addView(new TabView(getContext(), adapter
							.getPageTitle(i).toString(), i));
				}
			}
			 addView(contentLayout,generateDefaultLayoutParams());
			// highLightTextView is called directly, so the start tab is highlighted without
			// relying on a page selection callback.
			mViewPager.setCurrentItem(mSelectedTabIndex);
			highLightTextView(mSelectedTabIndex);
		}
	}

	protected void highLightTextView(int position) {

		// getChildAt returns null for an index outside the tabs, and the instanceof test then
		// skips it, so an out-of-range position changes nothing.
		View view = contentLayout.getChildAt(position);
		if (view instanceof TabView) {
			((TabView) view).setTextColor(COLOR_TEXT_HIGHLIGHTCOLOR);
			((TabView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX,COLOR_TEXT_HIGHLIGHTCOLOR_SIZE);
		}
	}

	/**
	 * Page to select; setViewPager's pos and tab clicks set it.
	 */
	private int mSelectedTabIndex = 0;

	private void resetTextViewColor() {
		for (int i = 0; i < contentLayout.getChildCount(); i++) {
			View view = contentLayout.getChildAt(i);
			if (view instanceof TabView) {
				((TabView) view).setTextColor(COLOR_TEXT_NORMAL);
				((TabView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, COLOR_TEXT_NORMAL_SIZE);
			}
		}
	}

	private class ContentLayout extends LinearLayout {

		public ContentLayout(Context context) {
			super(context, null);
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			// 强制设置子view的measure
			// 根据每个tab的真实宽度决定滚动距离Array
			for (int i = 0; i < getChildCount(); i++) {
				// With no more tabs than mTabVisibleCount, each tab is forced to an equal share,
				// so 1080 px and 3 tabs give 360 px each. Otherwise a spec of 0, which is
				// UNSPECIFIED with size 0, lets each tab take its natural width and the strip
				// scrolls.
				if (getChildCount() <= mTabVisibleCount) {
					measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(
							getMeasuredWidth() / getChildCount(),
							MeasureSpec.EXACTLY), heightMeasureSpec);
					tabSizes.put(i, getChildAt(i).getMeasuredWidth());
				} else {
					measureChild(getChildAt(i), 0, 0);
					tabSizes.put(i, getChildAt(i).getMeasuredWidth());
				}
			}
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// mTabVisibleCount must not be 0 here. The result is capped: a w of 1080 with 3
			// visible tabs gives 360, cut to 60 by the cap.
			mTriangleWidth = w / mTabVisibleCount;
			mTriangleWidth = Math.min(DIMENSION_TRIANGEL_WIDTH, mTriangleWidth);
			// In Line style the triangle path is built here and offset by half its width. In other
			// styles mPath waits for the first scroll.
			if (mBottom_style.equals("Line")) {
				initTriangle();
				mInitTranslationX = mTriangleWidth / 2;
			} else {
				mInitTranslationX = 0;
			}
		}

	}

	/**
	 * Label inside a TabView, starting in the normal color and pixel size; the highlight methods
	 * later restyle it.
	 */
	private class TabTextView extends TextView {
		public TabTextView(Context context, String text) {
			super(context, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			setGravity(Gravity.CENTER);
			setTextColor(COLOR_TEXT_NORMAL);
			setText(text);
			setTextSize(TypedValue.COMPLEX_UNIT_PX, COLOR_TEXT_NORMAL_SIZE);
			setLayoutParams(lp);
		}

		@SuppressLint("NewApi")
		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	/**
	 * One tab. Its horizontal padding of mDefaultPading is part of the width that tabSizes records
	 * when tabs are measured unconstrained.
	 */
	private class TabView extends LinearLayout {

		private TabTextView tv;
		private int index;

		public TabView(Context context, String text, int index) {
			super(context, null);
			this.index = index;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			setGravity(Gravity.CENTER);
			setLayoutParams(lp);
			setPadding(mDefaultPading, 0, mDefaultPading, 0);
			tv = new TabTextView(context, text);
			addView(tv);
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click only moves the pager. The highlight change comes from the pager's
					// onPageSelected callback installed in setViewPager.
					mSelectedTabIndex = TabView.this.index;
					mViewPager.setCurrentItem(mSelectedTabIndex);
				}
			});
		}

		public void setTextSize(int unit, int size) {
			tv.setTextSize(unit, size);
		}

		public void setTextColor(int color) {
			tv.setTextColor(color);
		}

	}

	private void initTriangle() {
		mPath = new Path();
		// Height is half the width divided by the square root of 2, with the integer halving done
		// first: width 60 gives 30 / 1.414 = 21. The apex at negative y points up from the bottom
		// edge.
		mTriangleHeight = (int) (mTriangleWidth / 2 / Math.sqrt(2));
		mPath.moveTo(0, 0);
		mPath.lineTo(mTriangleWidth, 0);
		mPath.lineTo(mTriangleWidth / 2, -mTriangleHeight);
		mPath.close();
	}

	private void initLine(int position, float positionOffset) {
		mPath = new Path();
		// A bar 3 px tall, as wide as the current tab, starting at the scroll view's left padding.
		// The tab's place along the strip comes from mTranslationX in dispatchDraw.
		mTriangleHeight =3;
		 int lineWidth =tabSizes.get(position);
		 int start=getPaddingLeft();
		mPath.moveTo(start, 0);
		mPath.lineTo(start+lineWidth,0);
		mPath.lineTo(start+lineWidth, -mTriangleHeight);
		mPath.lineTo(start, -mTriangleHeight);
		mPath.close();
	}

	/**
	 * 指示器跟随手指进行滚动
	 * 
	 * @param position
	 * @param offset
	 */
	public void scroll(int position, float offset) {
		
		// The indicator is rebuilt on every scroll, so its width follows the tab under position.
		initLine(position,offset);
		/**
		 * <pre>
		 *  0-1:position=0 ;1-0:postion=0;
		 * </pre>
		 */
		mTranslationX=0;
		// Sums the widths of all earlier tabs, then adds the offset fraction of the current one:
		// widths 150, 200, 200 at position 1 and offset 0.5 give 150 + 100 = 250.
		for(int i=0;i<position;i++){
			mTranslationX +=tabSizes.get(i);
		}
	    mTranslationX +=CommonUtil.null2Int(tabSizes.get(position))* offset;
		
		Log.e("scroll", mTranslationX+";"+tabSizes.get(position));
		// 容器移动，在tab处于移动至最后一个时
		if (offset > 0 && position >= (mTabVisibleCount - 2)) {
			// The strip scrolls only while offset is positive and position is at least
			// mTabVisibleCount - 2. With a single visible tab, the else branch puts the current
			// tab's left edge, plus its offset fraction, at the left side.
			if (mTabVisibleCount != 1) {
				// The widths of the tabs scrolled out on the left, plus a fraction of the current
				// tab. With 3 visible tabs, position 2, widths 150, 200, 200 and offset 0.5, this
				// gives 150 + 100 = 250.
				int scrollX=0;
				for(int j=0;j<position-(mTabVisibleCount-2);j++){
					scrollX+=tabSizes.get(j);
				}
				this.scrollTo(scrollX+(int)(tabSizes.get(position)*offset),0);
				
			} else {
				/**
				 * <pre>
				 * 当前位置加上自身宽度乘以偏移位置
				 * </pre>
				 */
				int scrollX=0;
				// Widths 150 and 200 at position 1 and offset 0.25 scroll to 150 + 50 = 200.
				for(int j=0;j<position;j++){
					scrollX+=tabSizes.get(j);
				}
				this.scrollTo(scrollX+(int)(tabSizes.get(position)*offset),0);
			}
		}
		// Redraws, so dispatchDraw uses the new path and translation.
		invalidate();
	}

	/**
	 * Full display width in pixels from the default display's metrics, not this view's width.
	 */
	public int getScreenWidth() {
		// 获取屏幕属性
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	/**
	 * Declares the same three callbacks as ViewPager.OnPageChangeListener.
	 */
	public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        void onPageSelected(int position);
        void onPageScrollStateChanged(int state);
    }
}
