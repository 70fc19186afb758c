/*
 * Hosts a news search screen that swaps between two fragments inside one activity: a list fragment
 * taken from the layout, and a result fragment created for the news type passed in the launch
 * intent. setView adds the result fragment, shows the list first, and wires up the search and back
 * buttons. A search saves the trimmed keyword, then hides the list and hands that keyword to the
 * result fragment. Back while results are visible returns to the list instead of closing. Both
 * fragment fields are set in setView, and initData, onSearchNews, onSearchList and onBackPressed
 * all dereference them.
 */
package com.ralnelor.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.table.SearchRecord;
import com.ralnelor.android.ui.CBaseActivity;
import com.ralnelor.android.ui.fragment.NewsSearchFragment;
import com.ralnelor.android.ui.fragment.NewsSearchListFragment;
import org.xutils.view.annotation.ViewInject;

public class NewsSearchListActivity extends CBaseActivity {

    /**
     * Values meant for the "type" extra; four of them match the news_type cases that
     * NewsTools.openNewsDetail switches on.
     */
    public static final String CITYNEWS = "citynews";
    public static final String DISCOUNTS_NEWS = "discounts_news";
    public static final String EDUCATION_NEWS = "education_news";
    public static final String LEARNING_NEWS = "learning_news";
    public static final String LIFE_NEWS = "life_news";

    NewsSearchListFragment newsSearchListFragment;

    @ViewInject(R.id.head_goback)
    ImageView head_goback;

    @ViewInject(R.id.search_edit)
    EditText search_edit;

    @ViewInject(R.id.tv_search)
    TextView tv_search;


    /**
     * fragment管理
     */
    private FragmentManager mFragmentManager;

    private String type = "";

    /**
     * Puts type under the "type" key, which setView reads back; the string is passed through
     * without any check.
     */
    public static void toActivity(Context context, String type) {
        Intent intent = new Intent(context, NewsSearchListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.news_search_activity;
    }

    @Override
    protected void setView() {
        mFragmentManager = getSupportFragmentManager();
        type = getIntent().getStringExtra("type");
        newsSearchListFragment = ((NewsSearchListFragment) mFragmentManager
                .findFragmentById(R.id.newsSearchListFragment));

        // The fragment is added only when it is not already attached, since adding an attached
        // fragment a second time makes the fragment manager throw.
        newsSearchFragment = NewsSearchFragment.getInstance(type);
        if (!newsSearchFragment.isAdded()) {
            mFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(R.anim.c_slide_right_in, R.anim.c_slide_left_out, R.anim.c_slide_left_in, R.anim.c_slide_right_out)
                    .add(R.id.fragment_container, newsSearchFragment).commit();
        }
        // Starts on the list by hiding the result fragment that was just added.
        onSearchList();
        head_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The field is read and trimmed twice, once for the record and once for the
                    // search; if save throws, the exception is dropped and onSearchNews is
                    // skipped.
                    SearchRecord.save(search_edit.getText().toString().trim());
                    onSearchNews(search_edit.getText().toString().trim());
                } catch (Exception e) {
                }

            }
        });

    }

    private NewsSearchFragment newsSearchFragment;

    @Override
    public void onBackPressed() {
        // Back while results are showing returns to the list; only from the list does it close the
        // activity.
        if (newsSearchFragment.isVisible()) {
            onSearchList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void initData() {
        // Reloads the list fragment only while it is attached.
        if (newsSearchListFragment.isAdded()) {
            newsSearchListFragment.initData();
        }
    }


    /**
     * Writes the keyword into the edit box with the cursor at its end, so a keyword passed in from
     * outside the box also appears there.
     */
    public void onSearchNews(String keyWord) {
        search_edit.setText(keyWord);
        search_edit.setSelection(search_edit.getText().toString().length());
        FragmentTransaction transaction = mFragmentManager
                .beginTransaction();
        transaction.hide(newsSearchListFragment).show(newsSearchFragment)
                .commit();
        newsSearchFragment.setKeyWord(keyWord);

        hideSoftKeyboard();


    }


    /**
     * Inverse of onSearchNews: hides the results and shows the list, leaving the text in the edit
     * box as it is.
     */
    public void onSearchList() {
        FragmentTransaction transaction = mFragmentManager
                .beginTransaction();
        transaction.hide(newsSearchFragment).show(newsSearchListFragment)
                .commit();
    }


}
