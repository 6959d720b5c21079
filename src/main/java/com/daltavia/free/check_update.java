/*
 * Runs as an AsyncTask that asks a remote endpoint whether a newer build exists and, if one does,
 * shows a dialog that offers the store page. The constructor builds the query from the package
 * name, a language resource and the versionCode. doInBackground checks connectivity, fetches JSON
 * through JSONParser and leaves the text to show in the message field. The UI thread then reads
 * that same field in onPostExecute, which is why the String result is never used.
 */
package com.daltavia.free;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class check_update extends AsyncTask<String, String, String> {
	private Context context;
	private static final String TAG_UPDATES= "update";
	private static final String MARKET_DETAILS_PREFIX = "market://details?id=";
	private static final String  url = "http://updates.example/packagesApi/checkversionupdate.php?";
	private static final String Image_path = "http://updates.example/packagesApi/icon/";
	private String request_url="";
	boolean network = false;
	int count = 0;
	String message = "No Update";
	public check_update(Context context) {
		super();
		this.context = context;
		// An example is url followed by "pack=com.daltavia.free&ln=<app_lan>&ver=12" when
		// versionCode is 12.
		request_url = url+get_details();
	}
	private String get_details() {
		final String first = "pack=";
		final String second ="&ln="+context.getResources().getString(R.string.app_lan);
		String third = "0";
		try {
			PackageInfo pInfo = context
					.getPackageManager().getPackageInfo(context.getPackageName(),
							0);
			third = "&ver="+pInfo.versionCode;
			return first+pInfo.packageName+second+third;
			
		} catch (PackageManager.NameNotFoundException e) {
			 e.printStackTrace();
						}	
		// If getPackageInfo throws, third still holds "0", so the query is the ln part followed
		// directly by 0, with no pack or ver parameter.
		return second+third;
}
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected synchronized String doInBackground(String... params) {
		try {
			network = haveNetworkConnection();
			if (network) {
				JSONParser jParser = new JSONParser();
				try {
					JSONObject json = jParser.getJSONFromUrl(request_url);
					// A null response leaves message at "No Update", so no dialog appears later.
					if (json != null)
						message = json.getString(TAG_UPDATES);
					// When an update exists, the "update" value is itself a JSON string, and its
					// "message" field replaces it as the dialog text.
					if (!message.equals("No Update")) {
						JSONObject update = new JSONObject(message);
						message =update.getString("message");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException ex) {
				} catch (Exception e) {
				}

			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// The result is ignored; onPostExecute reads the message field instead.
		return null;
	}

	protected synchronized void onProgressUpdate(String... progress) {

	}

	@Override
	protected synchronized void onPostExecute(String result) {

		// Connectivity is checked again on the UI thread, so no dialog shows if the connection
		// dropped after the fetch.
		network = haveNetworkConnection();
		if(network){
		if (!message.equals("No Update")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getResources().getString(R.string.tit_update));
			// Because the dialog is not cancelable, Back cannot dismiss it, and the user must pick
			// one of the two buttons.
			builder.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(context.getResources().getString(R.string.tit_update_menu),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Intent marketIntent = new Intent(
											Intent.ACTION_VIEW);
									marketIntent.setData(Uri
											.parse(MARKET_DETAILS_PREFIX+context.getPackageName()));
									context.startActivity(marketIntent);
								}
							})
					.setNegativeButton(context.getResources().getString(R.string.lab_later),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}

	}}
	/**
	 * Scans every NetworkInfo and returns true if any WIFI or MOBILE entry is connected; other
	 * network types are ignored.
	 */
	private boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}

		return haveConnectedWifi || haveConnectedMobile;
	}
}
