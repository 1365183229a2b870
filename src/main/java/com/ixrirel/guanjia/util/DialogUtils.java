/*
 * Static helpers that build dialogs and wire them to small listener classes in this package. The
 * confirm dialog is driven by InputCallback. The text-input dialog is checked by
 * InputConfirmListener and InputTextWatcher. The single-choice list is routed through
 * ChoiceClickListener. setDialogShowing is the switch the input dialog's buttons share.
 */
package com.ixrirel.guanjia.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.ixrirel.guanjia.R;

import java.lang.reflect.Field;

public class DialogUtils {

	/**
	 * 显示提示/确认对话框
	 * @param context 上下文
	 * @param title 标题
	 * @param message 提示
	 * @param confirmButton 确认按钮的文本 资源ID，如“确定”
	 * @param cancelButton 取消按钮的文本 资源ID，如“取消”
	 * @param submitMessage 提交数据
	 */
	public static void showConfirmDialog(Context context, String title, String message, int confirmButton, int cancelButton,
			String submitMessage,InputCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setTitle(title);
		builder.setMessage(message);
		// confirmButton and cancelButton are string resource IDs; submitMessage is passed back
		// unchanged to onConfirm.
		builder.setPositiveButton(confirmButton, new PositiveClickListener(callback,submitMessage));
		builder.setNegativeButton(cancelButton, new NegativeClickListener(callback));

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	

	@SuppressLint("InflateParams")
	public static void showInputDialog(Context context, String hint, String title, boolean isLabel, Callbacks.TextResultListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, android.app.AlertDialog.THEME_HOLO_LIGHT);

		View inputView = LayoutInflater.from(context).inflate(R.layout.dialog_cancel_forhigh, null);
		EditText input = (EditText) inputView.findViewById(R.id.cancel_trade_dialog);
		input.setHint(hint);
		builder.setView(inputView).setTitle(title).setPositiveButton(context.getString(R.string.ok), new InputConfirmListener(listener, input, isLabel))
				.setNegativeButton(R.string.cancel, new CloseDialogListener()).create().show();

		// The watcher is attached after show, so it acts only on later edits to the field.
		input.addTextChangedListener(new InputTextWatcher(input, isLabel));
	}

	public static void setDialogShowing(DialogInterface dialog, Boolean show) {
		if (show) {
			try {
				// Reaches the private mShowing field on the dialog's superclass and writes the
				// opposite of show. InputConfirmListener passes true after an empty entry, while a
				// valid entry and CloseDialogListener pass false. Reflection failures are only
				// printed.
				Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, false);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static AlertDialog createSingleChoiceDialog(Context context, int title, String[] items, OnItemChosenListener listener, int index) {
		AlertDialog.Builder builder;
		// Below API 11 the builder is created without a theme.
		if (Build.VERSION.SDK_INT < 11) {
			builder = new AlertDialog.Builder(context);
		} else {
			builder = new AlertDialog.Builder(context, android.app.AlertDialog.THEME_HOLO_LIGHT);
		}
		// Item 0 is always pre-checked. index is not a position in items; it goes back to the
		// listener as indexInList, with the tapped position as indexInArray.
		builder.setTitle(title).setSingleChoiceItems(items, 0, new ChoiceClickListener(listener, index));

		return builder.create();
	}

	public interface OnItemChosenListener {
		void onItemChosen(int indexInList, int indexInArray);
	}

	}
