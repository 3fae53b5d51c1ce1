/*
 * Static helpers with no shared state: date and number formatting, phone and ID number checks,
 * HTML and soft keyboard display, saving a bitmap under the app's files directory, opening the
 * dialer and making a device identifier. Several read the App singleton, so the application must
 * already exist.
 */
package com.bm.unimpeded.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.bm.unimpeded.app.App;
import com.bm.unimpeded.helper.SharedPreferencesHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 通用工具
 */
public class Util {

	/**
	 * 日期字符串换格式, 例如"yyyyMMddHHmmss"换成"yyyy-MM-dd". 没有日期时为""
	 */
	public static String toString(String date, String fromPattern, String toPattern) throws ParseException {
		if (TextUtils.isEmpty(date)) {
			return "";
		}
		// Each call builds new SimpleDateFormat objects, so no formatter is shared between
		// threads. A string whose start cannot be parsed with fromPattern throws ParseException to
		// the caller.
		Date d = new SimpleDateFormat(fromPattern).parse(date);
		return new SimpleDateFormat(toPattern).format(d);
	}

	/**
	 * 按格式(如"0.00")格式化数字
	 */
	public static String toNumber(String pattern, float value) {
		return new DecimalFormat(pattern).format(value);
	}

	/**
	 * 数组的第一项, 数组为null或空时为null
	 */
	public static String first(String[] values) {
		return values == null || values.length == 0 ? null : values[0];
	}

	/**
	 * 两个日期相差的整天数(second - first), second在first之前时为负数
	 */
	public static String twoDateDistance(Date first, Date second) {
		// The difference is divided by a day's milliseconds as a double and then rounded. So 36
		// hours gives 1.5 and then 2, and -36 hours gives -1.5 and then -1, because Math.round
		// rounds half up.
		long days = Math.round((second.getTime() - first.getTime()) / (24 * 60 * 60 * 1000.0));
		return String.valueOf(days);
	}

	/**
	 * 是否是大陆手机号码(1开头的11位)
	 */
	public static boolean isMobileNO(String mobiles) {
		// The second digit must be 3 to 9 and the string exactly eleven digits, so a number whose
		// second digit is 2 fails. null gives false.
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 身份证号码: 15位数字, 或者17位数字加数字或X
	 */
	public static boolean checkIdCard(String idCard) {
		// Only length and characters are checked, not the date or the check digit. An 18-character
		// value must end in a digit, X or x. null gives false.
		return idCard != null && idCard.matches("^(\\d{15}|\\d{17}[0-9Xx])$");
	}

	/**
	 * 图片显示配置(同App的列表图片配置)
	 */
	public static DisplayImageOptions imageLoderAppInit() {
		return App.getInstance().getListViewDisplayImageOptions();
	}

	/**
	 * WebView显示html内容
	 */
	public static void initViewWebData(WebView webView, String html) {
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	/**
	 * 让输入框获得焦点并弹出软键盘
	 */
	public static void setEditTextView(EditText editText, Context context) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// Puts the cursor after the last character before the keyboard opens.
		editText.setSelection(editText.getText().length());
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 把图片保存成JPEG文件(应用目录下的dirName/fileName.jpg), 返回文件的绝对路径, 失败时为null
	 */
	public static String saveBitmap(Bitmap bitmap, String dirName, String fileName) {
		File dir = new File(App.getInstance().getFilesDir(), dirName);
		if (!dir.exists()) {
			// The result of mkdirs is not checked. If the directory is still missing, opening the
			// stream throws FileNotFoundException, which is an IOException, and the method returns
			// null.
			dir.mkdirs();
		}
		File file = new File(dir, fileName + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality is 90 of 100. The return value of compress is ignored, so the path is
			// returned whenever no IOException occurs. An existing file of the same name is
			// overwritten.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The finally block closes the stream on both the success and the failure path, after
			// the return value has been chosen.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 打开拨号界面
	 */
	public static void call(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// Starting an activity from a non-Activity context, such as the application, requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 设备标识(ANDROID_ID). 取不到时用第一次生成并保存的随机标识
	 */
	public static String getDeviceId(Context context) {
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID can come back null or empty. The fallback is made once as a 32-character hex
		// UUID with the dashes removed, stored, and then reused on later calls.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = SharedPreferencesHelper.getString("deviceId");
			if (deviceId == null) {
				deviceId = UUID.randomUUID().toString().replace("-", "");
				SharedPreferencesHelper.saveString("deviceId", deviceId);
			}
		}
		return deviceId;
	}
}
