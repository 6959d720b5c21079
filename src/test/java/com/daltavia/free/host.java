/*
 * Lets tests make the Robolectric device look online or offline and decide when the app's
 * AsyncTasks run. network sends the tasks to a single background thread, settle drains that thread
 * and the main looper, and launch starts main_activity and then settles. Call network before
 * starting tasks, and settle before asserting on their dialogs.
 */
package com.daltavia.free;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** The host's part under Robolectric: the device's network, and running the app's tasks. */
final class host {
	/**
	 * Static, so every test and launch in the run shares this one thread.
	 */
	private static final ExecutorService background = Executors.newSingleThreadExecutor();

	/**
	 * Reports each network typed as a phone types it (Robolectric leaves the type name null),
	 * connected or not, and runs the app's AsyncTasks on one background thread.
	 */
	static void network(boolean connected) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication()
				.getSystemService(ConnectivityManager.class);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			ReflectionHelpers.setField(info, "mTypeName",
					info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
			shadowOf(info).setConnectionStatus(connected);
		}
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	/**
	 * Waits for the background tasks, then runs what they handed to the main thread; twice, as
	 * the recommended app's icon is fetched only once its dialog is built.
	 */
	static void settle() throws Exception {
		for (int i = 0; i < 2; i++) {
			// A single-thread executor runs its tasks in order, so waiting on this empty task
			// waits for everything queued before it.
			background.submit(() -> {}).get();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Starts the launcher, as a tap on its icon would, and lets its tasks finish. */
	static void launch() throws Exception {
		Robolectric.buildActivity(main_activity.class).setup();
		settle();
	}
}
