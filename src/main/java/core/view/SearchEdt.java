/*
 * Search box built in code: a 20dp search icon followed by a single-line EditText that takes the
 * remaining width. The hint comes from android:hint through the SearchEdt styleable. When the
 * keyboard's search action or an Enter key-down arrives, the current text goes to the listener set
 * with setSearchListener, if there is one.
 */
package core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zxg.common.R;

/**
 * 搜索输入框：左侧放大镜图标加单行输入框，按软键盘的“搜索”（或回车）时回调 onSearch。
 * 属性：android:hint。
 */
public class SearchEdt extends LinearLayout {

	private EditText et_search;
	private SearchListener searchListener;

	public SearchEdt(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		// Converts 20dp to pixels, used for both the width and the height of the icon.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		ImageView icon = new ImageView(context);
		icon.setImageResource(android.R.drawable.ic_menu_search);
		addView(icon, new LayoutParams(size, size));

		et_search = new EditText(context);
		et_search.setBackgroundDrawable(null);
		et_search.setSingleLine(true);
		et_search.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// Single-line input with IME_ACTION_SEARCH makes the soft keyboard offer a search key.
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchEdt);
		et_search.setHint(a.getText(R.styleable.SearchEdt_android_hint));
		a.recycle();
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Enter arrives with a KeyEvent; only its key-down counts, so one press does not
				// search twice.
				boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN;
				if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
					if (searchListener != null) {
						searchListener.onSearch(et_search.getText().toString());
					}
					// The action is consumed even when no listener is set.
					return true;
				}
				return false;
			}
		});
		// A weight of 1 with zero width lets the field fill whatever the icon leaves.
		addView(et_search, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setSearchListener(SearchListener searchListener) {
		this.searchListener = searchListener;
	}

	public Editable getText() {
		return et_search.getText();
	}

	public EditText getEt_search() {
		return et_search;
	}

	public interface SearchListener {
		void onSearch(String text);
	}
}
