/*
 * Checks that one launch counts once and shows the update prompt followed by a catalog
 * recommendation, and that a second launch raises the count to two.
 */
package com.daltavia.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.servers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void eachStartCountsALaunchAndTheFirstShowsBothDialogs() throws Exception {
		// data's shared instance outlives a test: start from none, whatever ran before.
		ReflectionHelpers.setStaticField(data.class, "instance", null);
		HttpServer server = servers.start();
		try {
			host.network(true);
			host.launch();
			assertEquals(1, data.getInstance().count());
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			// The order holds because host runs both tasks on one background thread in the order
			// main_activity starts them.
			assertEquals(2, shown.size());
			assertEquals(ServicesTest.UPDATE_MESSAGE, shadowOf((AlertDialog) shown.get(0)).getMessage());
			assertNotNull(ServicesTest.catalogApp(shadowOf((AlertDialog) shown.get(1)).getView()));
			host.launch();
			assertEquals(2, data.getInstance().count());
		} finally {
			server.stop(0);
		}
	}
}
