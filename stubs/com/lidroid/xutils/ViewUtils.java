// Stand-in for xUtils' ViewUtils: sets an activity's @ContentView layout and fills @ViewInject fields by findViewById.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

	/**
	 * Sets the layout named by the class's @ContentView (if any), then fills the @ViewInject
	 * fields from the activity's views.
	 */
	public static void inject(Activity activity) {
		ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		injectFields(activity, activity.getWindow().getDecorView());
	}

	/**
	 * Fills the @ViewInject fields of handler from the views under view.
	 */
	public static void inject(Object handler, View view) {
		injectFields(handler, view);
	}

	/**
	 * Walks the handler's own classes, stopping at the framework's (android.*, java.*).
	 */
	private static void injectFields(Object handler, View root) {
		for (Class<?> type = handler.getClass(); type != null && !isFramework(type); type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject == null) {
					continue;
				}
				field.setAccessible(true);
				try {
					field.set(handler, root.findViewById(viewInject.value()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	private static boolean isFramework(Class<?> type) {
		String name = type.getName();
		return name.startsWith("android.") || name.startsWith("java.");
	}
}
