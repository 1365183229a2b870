/*
 * Maps account names and numeric account codes to display strings and drawables. getAccountIcon
 * and getAccountSmallIcon compare a name against the localized account strings in a fixed order
 * and return the large or small icon for the first match. Each of the two has its own fallback.
 * getAccountName turns a code from 1 to 11 into one of those same strings, so its output can go
 * straight back into the icon lookups. getBoundedDrawable loads any drawable with its bounds
 * already set.
 */
package com.ixrirel.guanjia.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ixrirel.guanjia.R;

public class AccountIconUtil {
	/**
	 * Matching uses the current locale's string resources, so value must be the text as that
	 * locale renders it. A null or unknown value matches nothing, because String.equals(null) is
	 * false, and yields the launcher icon. Example: getAccountIcon(context,
	 * getAccountName(context, 3)) returns icon_account_jiedai.
	 */
	public static Drawable getAccountIcon(Context context, String value) {
		if (context.getResources().getString(R.string.account_baobao)
				.equals(value)) {
			return context.getResources().getDrawable(
					R.drawable.icon_account_baobao);
		} else if (context.getResources().getString(R.string.account_chailv)
				.equals(value)) {
			return context.getResources().getDrawable(
					R.drawable.icon_account_chailv);
		} else if (context.getResources().getString(R.string.account_jiedai)
				.equals(value)) {
			return context.getResources().getDrawable(
					R.drawable.icon_account_jiedai);
		} else if (context.getResources().getString(R.string.account_lvyou)
				.equals(value)) {
			return context.getResources().getDrawable(
					R.drawable.icon_account_lvyou);
		} else if (context.getResources().getString(R.string.account_qiche)
				.equals(value)) {
			return context.getResources().getDrawable(
					R.drawable.icon_account_qiche);
		} else if (context.getResources().getString(R.string.account_richang)
				.equals(value)) {
			return context.getResources().getDrawable(
					R.drawable.icon_account_richang);
		} else if (context.getResources().getString(R.string.account_renqing)
				.equals(value)) {
			return context.getResources().getDrawable(
					R.drawable.icon_account_renqing);
		} else if (context.getResources().getString(R.string.account_shengyi)
				.equals(value)) {
			return context.getResources().getDrawable(
					R.drawable.icon_account_shengyi);
		} else if (context.getResources().getString(R.string.account_touzi)
				.equals(value)) {
			return context.getResources().getDrawable(
					R.drawable.icon_account_touzi);
		} else if (context.getResources().getString(R.string.account_xinyongka)
				.equals(value)) {
			return context.getResources().getDrawable(
					R.drawable.icon_account_xinyongka);
		} else if (context.getResources().getString(R.string.account_zhuangxiu)
				.equals(value)) {
			return context.getResources().getDrawable(
					R.drawable.icon_account_zhuangxiu);
		} else {
			return context.getResources().getDrawable(R.drawable.ic_launcher);
		}
	}

	/**
	 * Takes the same names in the same order as getAccountIcon but returns the _small variants.
	 * Anything unmatched returns icon_account_total_small rather than the launcher icon, and that
	 * includes the account_total name.
	 */
	public static Drawable getAccountSmallIcon(Context context, String value) {
		if (context.getResources().getString(R.string.account_baobao)
				.equals(value)) {
			return context.getResources().getDrawable(
					R.drawable.icon_account_baobao_small);
		} else if (context.getResources().getString(R.string.account_chailv)
				.equals(value)) {
			return context.getResources().getDrawable(
					R.drawable.icon_account_chailv_small);
		} else if (context.getResources().getString(R.string.account_jiedai)
				.equals(value)) {
			return context.getResources().getDrawable(
					R.drawable.icon_account_jiedai_small);
		} else if (context.getResources().getString(R.string.account_lvyou)
				.equals(value)) {
			return context.getResources().getDrawable(
					R.drawable.icon_account_lvyou_small);
		} else if (context.getResources().getString(R.string.account_qiche)
				.equals(value)) {
			return context.getResources().getDrawable(
					R.drawable.icon_account_qiche_small);
		} else if (context.getResources().getString(R.string.account_richang)
				.equals(value)) {
			return context.getResources().getDrawable(
					R.drawable.icon_account_richang_small);
		} else if (context.getResources().getString(R.string.account_renqing)
				.equals(value)) {
			return context.getResources().getDrawable(
					R.drawable.icon_account_renqing_small);
		} else if (context.getResources().getString(R.string.account_shengyi)
				.equals(value)) {
			return context.getResources().getDrawable(
					R.drawable.icon_account_shengyi_small);
		} else if (context.getResources().getString(R.string.account_touzi)
				.equals(value)) {
			return context.getResources().getDrawable(
					R.drawable.icon_account_touzi_small);
		} else if (context.getResources().getString(R.string.account_xinyongka)
				.equals(value)) {
			return context.getResources().getDrawable(
					R.drawable.icon_account_xinyongka_small);
		} else if (context.getResources().getString(R.string.account_zhuangxiu)
				.equals(value)) {
			return context.getResources().getDrawable(
					R.drawable.icon_account_zhuangxiu_small);
		} else {
			return context.getResources().getDrawable(
					R.drawable.icon_account_total_small);
		}
	}

	/**
	 * Codes run 1 to 11 in their own order, which is not the order of the icon lookups: 8 is
	 * account_touzi and 11 is account_shengyi. Zero, negative values and anything above 11 return
	 * account_total, which both icon methods treat as unmatched.
	 */
	public static String getAccountName(Context context, int i) {
		if (1 == i) {
			return context.getResources().getString(R.string.account_baobao);
		} else if (2 == i) {
			return context.getResources().getString(R.string.account_chailv);
		} else if (3 == i) {
			return context.getResources().getString(R.string.account_jiedai);
		} else if (4 == i) {
			return context.getResources().getString(R.string.account_lvyou);
		} else if (5 == i) {
			return context.getResources().getString(R.string.account_qiche);
		} else if (6 == i) {
			return context.getResources().getString(R.string.account_richang);
		} else if (7 == i) {
			return context.getResources().getString(R.string.account_renqing);
		} else if (8 == i) {
			return context.getResources().getString(R.string.account_touzi);
		} else if (9 == i) {
			return context.getResources().getString(R.string.account_xinyongka);
		} else if (10 == i) {
			return context.getResources().getString(R.string.account_zhuangxiu);
		} else if (11 == i) {
			return context.getResources().getString(R.string.account_shengyi);
		} else {
			// Returned for every code outside 1 to 11, not only for a deliberate total.
			return context.getResources().getString(R.string.account_total);
		}

	}

	/**
	 * Bounds are set to the drawable's minimum width and height, e.g. 0,0,48,48 for a 48 by 48
	 * minimum. That lets it go to calls that draw with existing bounds, such as
	 * TextView.setCompoundDrawables, where an unbounded drawable would not show.
	 */
	public static Drawable getBoundedDrawable(Context context, int drawableId) {
		Drawable drawable = context.getResources().getDrawable(drawableId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		return drawable;
	}
}
