/*
 * Shows a three-wheel date dialog from one static call. The wheels are filled and set to today,
 * and one shared listener keeps the day wheel's range in step with the year and month wheels. The
 * caller's InitJt then gets the view, the dialog and the wheels before the dialog is shown.
 * Reading the chosen date and closing the dialog on confirm are left to the caller; only cancel is
 * wired here.
 */
package com.amo.demo.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bm.unimpeded.R;

import java.util.Calendar;

import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;

/**
 * Builds a date dialog of three wheels (year, month, day), preset to today, and hands them to the
 * caller's callback, which wires btn_datetime_sure and reads the wheels: year = item + START_YEAR,
 * month = item + 1, day = item + 1. The day wheel follows the month and the leap years. The cancel
 * button closes the dialog.
 */
public class ShowDateTimePickerUtil {
	/**
	 * Also the offset between a year wheel item and its year, so changing it moves both the range
	 * and the mapping: with 1990, the year 2000 is item 10.
	 */
	public static int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	public static void showDateTimePicker(Context context, InitJt initJt) {
		final Dialog dialog = new Dialog(context);
		dialog.setTitle("请选择日期");
		View view = View.inflate(context, R.layout.date_picker_layout, null);
		final WheelView wv_year = (WheelView) view.findViewById(R.id.wv_date_year);
		final WheelView wv_month = (WheelView) view.findViewById(R.id.wv_date_month);
		final WheelView wv_day = (WheelView) view.findViewById(R.id.wv_date_day);

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so it is already the month wheel's index: item 0 shows 1.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setCyclic(true);
		wv_year.setLabel("年");
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);

		// Sized for the current month, so a February in a leap year gives 29 items.
		wv_day.setAdapter(new NumericWheelAdapter(1, daysOf(year, month)));
		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		wv_day.setCurrentItem(day - 1);

		// A new year or month gives the day wheel that month's days, keeping the day where it can.
		OnWheelChangedListener daysFollow = new OnWheelChangedListener() {
			@Override
			public void onChanged(kankan.wheel.widget.WheelView wheel, int oldValue, int newValue) {
				// Reads both wheels rather than the changed values, so one listener serves both.
				// Example: with day item 30 (the 31st), moving the month to April (item 3) gives
				// 30 days, and the day is pulled back to item 29.
				int days = daysOf(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem());
				wv_day.setAdapter(new NumericWheelAdapter(1, days));
				if (wv_day.getCurrentItem() > days - 1) {
					wv_day.setCurrentItem(days - 1);
				}
			}
		};
		wv_year.addChangingListener(daysFollow);
		wv_month.addChangingListener(daysFollow);

		int textSize = context.getResources().getDimensionPixelSize(R.dimen.text_font_22);
		wv_year.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_day.TEXT_SIZE = textSize;

		view.findViewById(R.id.btn_datetime_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Runs before setContentView and show, so the callback can wire the sure button.
		initJt.initJt(view, dialog, wv_year, wv_month, wv_day);

		dialog.setContentView(view);
		dialog.show();
	}

	/** Days of a month (0 = January) in a year. */
	private static int daysOf(int year, int month) {
		// clear() drops the current date and time fields, and day 1 exists in every month, so the
		// month never rolls over. February then gives 28, or 29 in a leap year.
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public interface InitJt {
		void initJt(View view, Dialog dialog, WheelView wv_year, WheelView wv_month, WheelView wv_day);
	}
}
