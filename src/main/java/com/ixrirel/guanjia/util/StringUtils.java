/*
 * Stateless static helpers. The validators match the whole string by regex and return false for
 * null, while cleanAmount, removeLastChar, truncate, splitTime and isInvalidAccount require
 * non-null text. The keyboard and window helpers cast the context to Activity where needed, and
 * toJson builds a new Gson on each call.
 */
package com.ixrirel.guanjia.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.ixrirel.guanjia.BuildInfo;
import com.ixrirel.guanjia.util.sim.DefaultSimInfoAdapter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 字符串工具：校验、金额、逗号分隔列表、键盘、设备号等
 */
public class StringUtils {

	/**
	 * null 或 ""
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/**
	 * null、"" 或只含空白
	 */
	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	/**
	 * 纯数字，可带小数，如 "12"、"12.5"
	 */
	public static boolean isNumeric(String text) {
		// The whole string must match: "12." and ".5" fail, and no sign is allowed.
		return text != null && text.matches("\\d+(\\.\\d+)?");
	}

	public static boolean isPhoneNumber(String text) {
		// Eleven digits, starting with 1.
		return text != null && text.matches("1\\d{10}");
	}

	public static boolean isEmail(String text) {
		return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/**
	 * 密码：6-16 位，不含空白
	 */
	public static boolean isValidPassword(String text) {
		return text != null && text.matches("\\S{6,16}");
	}

	/**
	 * 登录帐号可为手机号、邮箱或用户名（2-10 位，非纯数字，不含@，同注册规则）
	 */
	public static boolean isInvalidAccount(String account) {
		if (isNumeric(account)) {
			return !isPhoneNumber(account);
		}
		if (account.contains("@")) {
			return !isEmail(account);
		}
		return account.length() < 2 || account.length() > 10;
	}

	/**
	 * 两位小数，小数点为 '.'，如 12.5 为 "12.50"
	 */
	public static String formatAmount(double amount) {
		// Locale.US keeps '.' as the decimal separator on devices whose locale writes a comma.
		return String.format(Locale.US, "%.2f", amount);
	}

	/**
	 * 去掉金额前面的 0，如 "00.5" 为 ".5"
	 */
	public static String cleanAmount(String amount) {
		// Only leading zeros are removed: "0" becomes "" and "100" stays as it is.
		return amount.replaceFirst("^0+", "");
	}

	/**
	 * 账本余额字符串转为数值，空为 0
	 */
	public static double parseBalance(String balance) {
		// Blank but non-empty text reaches parseDouble and throws NumberFormatException.
		return isEmpty(balance) ? 0 : Double.parseDouble(balance);
	}

	/**
	 * 逗号分隔的文本拆为列表，去掉空项："a,b," 为 [a, b]，null 或 "" 为空列表
	 */
	public static ArrayList<String> splitList(String text) {
		ArrayList<String> items = new ArrayList<String>();
		if (text != null) {
			// split drops trailing empty items but keeps leading and inner ones, which the length
			// check then removes: ",a,,b" gives [a, b].
			for (String item : text.split(",")) {
				if (item.length() > 0) {
					items.add(item);
				}
			}
		}
		return items;
	}

	/**
	 * 去掉末尾的逗号："a,b," 为 "a,b"
	 */
	public static String normalizeList(String text) {
		// Removes only one comma: "a,," gives "a,".
		if (text != null && text.endsWith(",")) {
			return text.substring(0, text.length() - 1);
		}
		return text;
	}

	/**
	 * 去掉最后一个字符
	 */
	public static String removeLastChar(String text) {
		// Throws on "" because the end index becomes -1.
		return text.substring(0, text.length() - 1);
	}

	/**
	 * 保留前 10 个字符
	 */
	public static String truncate(String text) {
		return text.length() > 10 ? text.substring(0, 10) : text;
	}

	/**
	 * 提醒时间 "周一,9:05" 或 "9:05" 取出时、分：["9", "05"]
	 */
	public static ArrayList<String> splitTime(String clockTime) {
		// Without a comma, lastIndexOf returns -1, so the whole text is kept.
		String time = clockTime.substring(clockTime.lastIndexOf(',') + 1);
		ArrayList<String> parts = new ArrayList<String>();
		for (String part : time.split(":")) {
			parts.add(part);
		}
		return parts;
	}

	/**
	 * "9:05" 为 [9, 5]
	 */
	public static ArrayList<Integer> parseHourMinute(String time) {
		ArrayList<Integer> values = new ArrayList<Integer>();
		for (String part : splitTime(time)) {
			// trim and parseInt turn "05" into 5; a non-numeric part throws.
			values.add(Integer.parseInt(part.trim()));
		}
		return values;
	}

	/**
	 * 更新说明中的 "\n" 转为换行
	 */
	public static String formatChangeLog(String log) {
		// Replaces the two-character sequence backslash-n, not a newline already in the text.
		return log == null ? "" : log.replace("\\n", "\n");
	}

	/**
	 * 转为 JSON，null 为 ""
	 */
	public static String toJson(Object object) {
		return object == null ? "" : new Gson().toJson(object);
	}

	/**
	 * 设备号：IMEI，取不到时用 ANDROID_ID
	 */
	public static String getDeviceNo(Context context) {
		// Falls back to ANDROID_ID when the adapter gives null or "".
		String deviceNo = DefaultSimInfoAdapter.getInstance(context).getDeviceId();
		if (isEmpty(deviceNo)) {
			deviceNo = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// ANDROID_ID can also be null, so the result is never null.
		return deviceNo == null ? "" : deviceNo;
	}

	public static String getChannel(Context context) {
		return BuildInfo.CHANNEL;
	}

	/**
	 * 隐藏当前焦点所在的软键盘
	 */
	public static void hideKeyboard(Context context) {
		// Nothing happens when the activity has no focused view.
		View focus = ((Activity) context).getCurrentFocus();
		if (focus != null) {
			hideKeyboard(context, focus);
		}
	}

	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showInputKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 软键盘弹出时调整窗口大小
	 */
	public static void setInputMethodModeResizeAdjust(Context context) {
		((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
}
