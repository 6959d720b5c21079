/*
 * On launch, hands data the application context, counts the launch through intro(), then starts
 * the update check and the app recommendation with execute().
 */
package com.daltavia.free;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher: counts the launch, then checks for an update and recommends an app.
 */
public class main_activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		data.context = getApplicationContext();
		data.getInstance().intro();
		new check_update(this).execute();
		new random_ads(this).execute();
	}
}
