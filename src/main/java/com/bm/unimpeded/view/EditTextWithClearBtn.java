/*
 * Builds, entirely in code, a horizontal row holding a label, a single-line text field and a clear
 * icon. The label text, initial text and hint come from three styled attributes. The icon is shown
 * only while the field has focus, and tapping it while it is shown empties the field. The public
 * getters and setters forward to the inner label and field.
 */
package com.bm.unimpeded.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.unimpeded.R;

public class EditTextWithClearBtn extends LinearLayout {

	private EditText et;
	private TextView tv;
	private ImageView iv;
	/**
	 * Field initialisers run after the LinearLayout constructor returns and before the constructor
	 * body below, so the colour lookups there can use this.
	 */
	private Resources res = this.getResources();

	public EditTextWithClearBtn(Context context) {
		this(context, null);
	}

	public EditTextWithClearBtn(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public EditTextWithClearBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EditTextWithClearBtn);
		// Indexes 0, 1 and 2 are positions within the EditTextWithClearBtn styleable array; an
		// attribute left unset gives null.
		CharSequence textLeft = ta.getText(0);
		CharSequence text = ta.getText(1);
		CharSequence hint = ta.getText(2);
		// EditTextWithClearBtn 布局属性
		LayoutParams llp = new LinearLayout.LayoutParams(426, 66);
		// Widths are fixed pixel counts that add up inside the 426-pixel row: 110 for the label,
		// 426 - 110 - 50 = 266 for the field and 50 for the icon.
		this.setLayoutParams(llp); // 设置布局属性
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setAddStatesFromChildren(true); // 让子控件共有Focus状态
		this.tv = new TextView(context);
		llp = new LinearLayout.LayoutParams(0 + 110, 66);
		tv.setLayoutParams(llp); // 设置布局属性
		this.tv.setText(textLeft);
		tv.setTextColor(res.getColor(R.color.text_gray));
		tv.setTextSize(22);
		tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		addView(tv); // 添加子控件到父控件
		this.et = new EditText(context);
		llp = new LinearLayout.LayoutParams(426 - 110 - 50, 66);
		et.setLayoutParams(llp);
		et.setTextSize(22);
		et.setBackgroundColor(res.getColor(R.color.transparent));
		et.setTextColor(res.getColor(R.color.text_gray));
		et.setSingleLine(true); // 限制换行
		et.setText(text);
		et.setHint(hint);
		et.setHintTextColor(res.getColor(R.color.text_light));
		// Reads iv only when focus changes, which happens after the constructor has assigned it
		// further down.
		et.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				iv.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE); // 设置清空按钮的显示状态
			}
		});
		this.addView(et); // 添加子控件到父控件
		this.iv = new ImageView(context);
		// Inside the 50 x 50 box this leaves 50 - 15 - 15 = 20 pixels each way for the image.
		iv.setPadding(15, 15, 15, 15); // 设置Padding 扩大按钮按下范围
		iv.setImageResource(R.drawable.icon_delete);
		// INVISIBLE rather than GONE keeps the 50-pixel slot, so the field keeps its width while
		// the icon toggles.
		iv.setVisibility(INVISIBLE); // 默认情况下 状态为不可见
		llp = new LinearLayout.LayoutParams(50, 50);
		iv.setLayoutParams(llp);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears only while the icon is showing, which is while the field has focus; the
				// empty text also reaches watchers added through addTextChangedListener.
				if (iv.getVisibility() == View.VISIBLE)
					et.setText(""); // 清空输入项
			}
		});
		this.addView(iv); // 添加子控件到父控件
		ta.recycle();
	}

	public CharSequence getLeftText() {
		return tv.getText();
	}

	public void setLeftText(CharSequence mText) {
		tv.setText(mText);
	}

	public CharSequence getText() {
		return et.getText();
	}

	public void setText(CharSequence mText) {
		et.setText(mText);
	}

	public CharSequence getHint() {
		return et.getHint();
	}

	public void setHint(CharSequence mText) {
		et.setHint(mText);
	}

	/**
	 * Replaces whatever filters the inner field had with the given array.
	 */
	public void setFilters(InputFilter filters[]) {
		et.setFilters(filters);
	}

	public void addTextChangedListener(TextWatcher watcher) {
		et.addTextChangedListener(watcher);
	}

}
