/*
 * Launches main_activity with the local server running and the networks connected, then stops the
 * server. It then prints every dialog that was shown: its title, then its message or, for a custom
 * view, the app title and description, then its two button labels. The output goes to standard
 * out, and the test asserts nothing.
 */
package com.daltavia.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.servers;

/**
 * The start command (README: mvn -q test -Dtest=Start): runs the app on Robolectric as its host,
 * with the servers' stand-in from stubs/, and prints each dialog shown. Its name keeps it out of
 * the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		HttpServer server = servers.start();
		try {
			host.network(true);
			// host.launch settles the tasks before returning, so all dialogs are already shown
			// when the server stops.
			host.launch();
		} finally {
			server.stop(0);
		}
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			AlertDialog dialog = (AlertDialog) shown;
			View ad = shadowOf(dialog).getView();
			System.out.println("== " + shadowOf(dialog).getTitle());
			System.out.println(ad == null ? shadowOf(dialog).getMessage()
					: text(ad, R.id.textView_title) + ": " + text(ad, R.id.textView_desc));
			System.out.println("[" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
					+ dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
		}
	}

	private static CharSequence text(View ad, int id) {
		return ((TextView) ad.findViewById(id)).getText();
	}
}
