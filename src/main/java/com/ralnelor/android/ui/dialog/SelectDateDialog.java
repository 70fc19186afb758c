/*
 * Centered dialog with a date picker that reports the picked date as a string through
 * OnselectListener. onCreate presets the picker to the given Calendar or, when that is null, to
 * the current date and time. The positive button passes the picker's getDate() to the listener if
 * one is set, and then always closes.
 */
package com.ralnelor.android.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.ralnelor.android.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.activity.BaseDialog;
import core.timepicker.DatePicker;

import java.util.Calendar;

public class SelectDateDialog extends BaseDialog {
    public SelectDateDialog(Context context, Calendar date, OnselectListener listener) {
        super(context, 0.97, WindowManager.LayoutParams.WRAP_CONTENT);
        this.date = date;
        this.listener = listener;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.select_datepicker_dialog;
    }

    @ViewInject(R.id.dateTimePicker)
    private DatePicker dateTimePicker;

    @ViewInject(R.id.positiveButton)
    private Button positiveButton;

    private Calendar date;
    private OnselectListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.CENTER;
        getWindow().setAttributes(p);
        if (date == null) {
            dateTimePicker.setCalendar(Calendar.getInstance());
        } else {
            dateTimePicker.setCalendar(date);
        }
    }

    @Event(value = {R.id.positiveButton})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.positiveButton:
                if (listener != null) {
                    listener.commplete(dateTimePicker.getDate());
                }
                dismiss();
                break;

            default:
                break;
        }

    }

    /**
     * Receives the text returned by the picker's getDate(); DatePicker decides its format.
     */
    public interface OnselectListener {
        void commplete(String date);
    }
}
