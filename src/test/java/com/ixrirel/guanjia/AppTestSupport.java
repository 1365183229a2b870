package com.ixrirel.guanjia;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrirel.guanjia.ui.LogoActivity;
import com.ixrirel.guanjia.ui.MainActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app as Android would: start, screen to screen, background threads and the stand-in server. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** Starts the stand-in server and points the app's HTTP at it, as the JVM's proxy setting. */
	public static ApiServer startServer() throws Exception {
		ApiServer server = ApiServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		return server;
	}

	/** The launcher screen, its 2 s delay, then MainActivity as LogoStartRunnable opens it. */
	public static MainActivity startApp() {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		MainActivity main = next(logo, MainActivity.class);
		settle();
		return main;
	}

	/** Follows the intent that the screen started last into the screen it names. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		if (!type.getName().equals(intent.getComponent().getClassName()))
			fail("expected " + type.getName() + " but " + intent.getComponent().getClassName() + " was started");
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands a finished screen's result back to the screen that started it for a result. */
	public static void returnResult(Activity caller, Activity finished) {
		Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		settle();
	}

	/** Lets background threads and the main looper run until the condition holds (10 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			ShadowLooper.idleMainLooper();
			if (condition.call())
				return;
			Thread.sleep(10);
		}
		fail("condition not met in time");
	}

	/** Lets background threads and the main looper run for a moment. */
	public static void settle() {
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** The texts the visible views show, in order. */
	public static String texts(View view) {
		StringBuilder texts = new StringBuilder();
		collect(view, texts);
		return texts.toString();
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append('[').append(((TextView) view).getText()).append(']');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	/** The screen below comes to the front again when the one above it finishes: paused, then resumed. */
	public static void backTo(Activity activity) {
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnResume(activity);
		settle();
	}
}
