/*
 * Runs check_update and random_ads on a plain Robolectric activity against the local server from
 * servers.start and checks their dialogs. They should show the update prompt with its market link
 * and a catalog app other than this one. No dialog should appear when the version is current, when
 * every catalog app is installed, when the network is down or when the server has stopped.
 * host.settle drains the tasks and the main looper first, so the assertions see finished results.
 */
package com.daltavia.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.servers;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	/**
	 * Expected to equal the update message the server answers for this app's package; StartTest
	 * compares against it too.
	 */
	static final String UPDATE_MESSAGE = "Version 2 is out: faster conversion and fixes. Update now?";
	private HttpServer server;
	private Activity activity;

	static JSONArray catalog() throws Exception {
		return servers.read("apps.json").getJSONArray("apps");
	}

	/** The stand-in's catalog entry of the app that an ad view shows, or null. */
	static JSONObject catalogApp(View ad) throws Exception {
		// Looks the app up by the title the view shows and returns the first catalog entry whose
		// name equals it exactly.
		String name = ((TextView) ad.findViewById(R.id.textView_title)).getText().toString();
		JSONArray apps = catalog();
		for (int i = 0; i < apps.length(); i++) {
			if (apps.getJSONObject(i).getString("name").equals(name))
				return apps.getJSONObject(i);
		}
		return null;
	}

	@Before
	public void setUp() throws Exception {
		server = servers.start();
		// Each test starts connected, with tasks on host's background thread;
		// noDialogWithoutNetworkOrAnswer turns the network off itself.
		host.network(true);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private Intent clickPositive(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// AlertDialog delivers button clicks through a Handler message, so the main looper must
		// idle before the started Intent can be read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void olderVersionShowsStoredUpdateMessage() throws Exception {
		new check_update(activity).execute();
		host.settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(UPDATE_MESSAGE, shadowOf(dialog).getMessage());
		Intent market = clickPositive(dialog);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
	}

	@Test
	public void latestVersionShowsNoUpdate() throws Exception {
		// Raising the installed versionCode to 2 must suppress the prompt that the default version
		// gets.
		shadowOf(activity.getPackageManager())
				.getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
		new check_update(activity).execute();
		host.settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void recommendsAnotherCatalogApp() throws Exception {
		new random_ads(activity).execute();
		host.settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View view = shadowOf(dialog).getView();
		JSONObject shown = catalogApp(view);
		// The server leaves the asking package out of the catalog, so the shown app's pack must
		// differ from this one.
		assertFalse(shown.getString("pack").equals(activity.getPackageName()));
		assertEquals(shown.getString("desc"),
				((TextView) view.findViewById(R.id.textView_desc)).getText().toString());
		// The icon is fetched only after the dialog is built; settle's second round is what fills
		// it in.
		assertNotNull(((ImageView) view.findViewById(R.id.imageView_logo)).getDrawable());
		Intent market = clickPositive(dialog);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + shown.getString("pack"), market.getDataString());
	}

	@Test
	public void noRecommendationWhenEveryCatalogAppIsInstalled() throws Exception {
		JSONArray apps = catalog();
		for (int i = 0; i < apps.length(); i++) {
			PackageInfo info = new PackageInfo();
			info.packageName = apps.getJSONObject(i).getString("pack");
			// With every catalog package reported installed, random_ads has nothing left to offer
			// and must show no dialog.
			shadowOf(activity.getPackageManager()).installPackage(info);
		}
		new random_ads(activity).execute();
		host.settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noDialogWithoutNetworkOrAnswer() throws Exception {
		// First case: every network reports disconnected, so neither task may show a dialog.
		host.network(false);
		new check_update(activity).execute();
		new random_ads(activity).execute();
		host.settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		host.network(true);
		// Second case: connected, but the server has stopped, so the requests fail and still no
		// dialog may appear.
		server.stop(0);
		new check_update(activity).execute();
		new random_ads(activity).execute();
		host.settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
