/*
 * Starts the app the way the platform does and records what each screen shows. start() brings up
 * the ApiServer, finds the launcher activity through the package manager's launch intent and
 * builds it. It then advances the main looper past the logo screen's delay and builds whichever
 * activity the logo screen started. Next it selects every tab of the FragmentTabHost in turn. For
 * each screen, show() lays the window out at 720x1280, prints its visible texts and writes a PNG
 * under target; the server is stopped in a finally block whichever step fails.
 */
package com.ixrirel.guanjia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;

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
@Config(shadows = { AppHost.PlatformTabHost.class, AppHost.PlatformTabSpec.class })
public class AppHost {

	/** Lets the platform's own TabHost run, so that the tabs sit in their TabWidget at the bottom. */
	@Implements(TabHost.class)
	public static class PlatformTabHost extends ShadowViewGroup {
	}

	// An empty shadow in place of Robolectric's default one, so calls on TabSpec reach the
	// platform's own code, as with PlatformTabHost.
	@Implements(TabHost.TabSpec.class)
	public static class PlatformTabSpec {
	}

	// Runs under JUnit only so that Robolectric provides the application, its manifest and a main
	// looper; it asserts nothing and reports by printing.
	@Test
	public void start() throws Exception {
		// Started before any activity is built, so requests made while screens are created reach
		// it through the proxy properties startServer sets.
		ApiServer server = AppTestSupport.startServer();
		try {
			Context context = RuntimeEnvironment.getApplication();
			// The class is loaded by the name in the launch intent's component, so the first
			// screen follows the manifest rather than being fixed here.
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			Activity logo = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			show("logo", logo);
			// Robolectric's paused main looper runs delayed work only when its clock is advanced;
			// 2100 ms covers the logo screen's 2 s delay with 100 ms to spare.
			ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
			// Robolectric only records a started intent, so the next screen is built by hand from
			// it below.
			Intent next = shadowOf(logo).getNextStartedActivity();
			System.out.println("logo finishing: " + logo.isFinishing() + ", next: " + next.getComponent().getClassName());
			Activity main = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			FragmentTabHost tabs = main.findViewById(R.id.tabHost);
			// One tab is selected per entry in EntryBasicInfo.fragmentClasses, which must match
			// the number of tabs the host holds.
			for (int index = 0; index < EntryBasicInfo.fragmentClasses.length; index++) {
				tabs.setCurrentTab(index);
				// Switching tabs commits the fragment transaction on the main looper; idling lets
				// the new fragment attach before show() settles and draws.
				ShadowLooper.idleMainLooper();
				show("tab " + index + " " + tabs.getCurrentTabTag(), main);
			}
		} finally {
			server.stop();
		}
	}

	// Settles first so results from background threads are on screen, then measures and lays out
	// the decor view with EXACTLY specs, because nothing else sizes the window here.
	private static void show(String name, Activity activity) throws Exception {
		AppTestSupport.settle();
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): " + AppTestSupport.texts(root));
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		// Real pixels come from the NATIVE graphics mode declared on the class.
		root.draw(new Canvas(bitmap));
		// Each run of non-word characters becomes one underscore, e.g. "tab 0 a-b" gives
		// start-tab_0_a_b.png; the target directory must already exist or FileOutputStream throws.
		File file = new File("target", "start-" + name.replaceAll("\\W+", "_") + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   picture: " + file);
	}
}
