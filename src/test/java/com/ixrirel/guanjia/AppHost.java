package com.ixrirel.guanjia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;
import com.ixrirel.guanjia.ui.entry.EntryBasicInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app (README's start command, not a test of its own): starts the
 * stand-in API server, launches the manifest's launcher activity as Android does, lets the logo's delay
 * pass, then for each tab prints the texts the screen shows and writes target/start-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	@Test
	public void start() throws Exception {
		ApiServer server = ApiServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		try {
			Context context = RuntimeEnvironment.getApplication();
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			Activity logo = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			show("logo", logo);
			ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
			Intent next = shadowOf(logo).getNextStartedActivity();
			System.out.println("logo finishing: " + logo.isFinishing() + ", next: " + next.getComponent().getClassName());
			Activity main = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			FragmentTabHost tabs = main.findViewById(R.id.tabHost);
			for (int index = 0; index < EntryBasicInfo.fragmentClasses.length; index++) {
				tabs.setCurrentTab(index);
				ShadowLooper.idleMainLooper();
				show("tab " + index + " " + tabs.getCurrentTabTag(), main);
			}
		} finally {
			server.stop();
		}
	}

	private static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "):" + texts);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", "start-" + name.replaceAll("\\W+", "_") + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   picture: " + file);
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append(" [").append(((TextView) view).getText()).append(']');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
