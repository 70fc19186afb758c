/*
 * Wraps the platform picker so a date goes in as a Calendar and comes out as fixed-format text.
 */
package core.timepicker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择控件：setCalendar 设置显示的日期，getDate 取得选中日期，格式 yyyy-MM-dd。
 */
public class DatePicker extends android.widget.DatePicker {

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCalendar(Calendar calendar) {
		// Year, 0-based month and day are read in the calendar's own time zone.
		updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	public String getDate() {
		// The platform month is 0-based, hence the +1; month index 1 and day 5 print as 02 and 05.
		// Locale.US keeps the digits ASCII.
		return String.format(Locale.US, "%04d-%02d-%02d", getYear(), getMonth() + 1, getDayOfMonth());
	}
}
