/*
 * Centered dialog that shows one check box per news tag and hands the ids of the checked tags to a
 * listener. onCreate fills hobby_contain from the list given to the constructor. Each box shows
 * the tag name, keeps the tag id as its view tag, and turns white when checked and black when
 * unchecked. The submit button gathers ids from the boxes and, when at least one is checked,
 * reports them and closes.
 */
package com.ralnelor.android.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralnelor.android.R;
import com.ralnelor.android.entity.EXPNewsTag;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.activity.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class NewsTagSelectDialog extends BaseDialog {
    @Override
    protected int getContentViewId() {
        return R.layout.news_tag_select;
    }
    @ViewInject(R.id.hobby_contain)
    ViewGroup hobby_contain;
    @ViewInject(R.id.head_title)
    TextView submmit_btn;
    OnSelectCommpleteListener listener;
    /**
     * Read only in onCreate, so items added to the list after that get no box.
     */
    private final List<EXPNewsTag> list;

    public NewsTagSelectDialog(Context context,List<EXPNewsTag> list, OnSelectCommpleteListener listener) {
        super(context, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.listener = listener;
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.CENTER;
        getWindow().setAttributes(p);
        hobby_contain.removeAllViews();
        addComtain(list);
    }

    /**
     * 显示，点击外部可关闭
     */
    @Override
    public void show() {
        setCanceledOnTouchOutside(true);
        super.show();
    }

    private void addComtain(List<EXPNewsTag> list) {
        hobby_contain.removeAllViews();
        for (EXPNewsTag hobbyJson : list) {
            // Inflated with a null parent, so the item root's layout params are not applied;
            // addView gives it the container's defaults instead.
            CheckBox cb = (CheckBox) LayoutInflater.from(getContext()).inflate(R.layout.select_news_tag_checkbox, null);
            cb.setText(hobbyJson.tag_name);
            cb.setTag(hobbyJson.id);
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        buttonView.setTextColor(Color.WHITE);
                    } else {
                        buttonView.setTextColor(Color.BLACK);
                    }
                }
            });
            hobby_contain.addView(cb);
        }

    }

    @Event(value = {R.id.submmit_btn})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.submmit_btn:
                checkFormat();
                break;

            default:
                break;
        }
    }

    private void checkFormat() {
        List<String> selectIds = new ArrayList<>();
        // Only CheckBox children with a non-null tag count, and each tag is turned into text, so
        // an id of 7 becomes "7".
        for (int i = 0; i < hobby_contain.getChildCount(); i++) {
            View v = hobby_contain.getChildAt(i);
            if (v instanceof CheckBox) {
                CheckBox cb = (CheckBox) v;
                Object id = cb.getTag();
                if (cb.isChecked()&&id!=null) {
                    selectIds.add(id+"");
                }
            }

        }
        // With nothing checked, the dialog stays open after the toast.
        if(selectIds.size()<=0){
            showToastMsg("请至少选择一个标签");
        }else{
            // Without a listener the dialog also stays open, since dismiss is only called after
            // reporting.
            if (listener!=null) {
                listener.commplete(selectIds);
                dismiss();
            }
        }

    }

    /**
     * Receives the selected tag ids as strings, in the order the boxes appear in the container.
     */
    public interface OnSelectCommpleteListener {
        void commplete(List<String> selectIds);
    }
}
