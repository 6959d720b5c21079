/*
 * Fetches a list of recommended apps as JSON on a background thread, then shows one randomly
 * picked entry in a dialog on the UI thread that offers to open its store page. doInBackground
 * fills five parallel arrays and count, and onPostExecute reads them only when count is above
 * zero, so an offline device or a failed fetch shows nothing. The static PackageManager set in the
 * constructor lets isPackageExists skip apps that are already installed. Construct with a Context,
 * then call execute.
 */
package com.daltavia.free;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class random_ads extends AsyncTask<String, String, String> {

	/**
	 * Parallel arrays: index i of each holds the same app, and all are sized by count.
	 */
	String[] pack;
	String[] icon;
	String[] name;
	String[] desc;
	String[] down;

	private static final String url = "http://apps-catalog.example/packagesApi/packagesApi.php?pack=";
	private static final String MARKET_URL = "market://details?id=";
	private static final String Image_path = "http://apps-catalog.example/packagesApi/icon/" ;

	private static final String TAG_PACK = "pack";
	private static final String TAG_NAME = "name";
	private static final String TAG_ICON = "icon";
	private static final String TAG_DESC = "desc";
	private static final String TAG_DOWN = "dld";
	private static final String TAG_APPS = "apps";
	/**
	 * Static, so it holds the manager from the most recently constructed instance; isPackageExists
	 * needs it set before being called.
	 */
	static PackageManager pm;
	private Context context;
	private String request_url = "";
	JSONArray apps = null;

	boolean network = false;
	int count = 0;

	ImageView imageView_setting;
	TextView textView_app_title;

	public random_ads(Context context) {
		this.context = context;
		pm = context.getPackageManager();
		// The query sends this app's package name, the app_lan string resource as ln, and
		// rand=true.
		request_url = url + context.getApplicationContext().getPackageName()+"&ln="+context.getResources().getString(R.string.app_lan)+"&rand=true";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected synchronized String doInBackground(String... params) {
		try {
			// When there is no connection, count stays 0 and onPostExecute does nothing.
			network = haveNetworkConnection();
			if(network) {

				// Creating JSON Parser instance
				JSONParser jParser = new JSONParser();

				try {
					// getting JSON string from URL
					JSONObject json = jParser.getJSONFromUrl(request_url);

					// Getting the array of recommended apps
					apps = json.getJSONArray(TAG_APPS);

					// looping through all entries
					count = apps.length();
					// Allocated only after count is known, so each array has exactly one slot per
					// entry in the apps array.
					pack = new String[count];
					icon = new String[count];
					name = new String[count];
					desc = new String[count];
					down = new String[count];
					for(int i = 0; i < count; i++){
						JSONObject app = apps.getJSONObject(i);

						// Storing each json item in variable
						pack[i] = app.getString(TAG_PACK);
						icon[i] = app.getString(TAG_ICON);
						name[i] = app.getString(TAG_NAME);
						desc[i] = app.getString(TAG_DESC);						
						down[i] = app.getString(TAG_DOWN);
					}

				} catch (JSONException e) {
					e.printStackTrace();

				} catch (NullPointerException e) {

				}catch (Exception e) {
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} 
		// The result is always null; count and the arrays carry the fetched data to onPostExecute.
		return null;
	}

	protected synchronized void onProgressUpdate(String... progress) {

	}

	@Override
	protected synchronized void onPostExecute(String result) {
		if(count>0)
		{
			Random random = new Random();
			// nextInt(count) returns 0 to count-1, so with 5 apps index is one of 0 to 4, always
			// within the arrays.
			final int index=random.nextInt(count);
			// inflate the ad view
			LayoutInflater li = LayoutInflater.from(context);
			View promptsView = li.inflate(R.layout.ads, null);

			ImageView logo= promptsView.findViewById(R.id.imageView_logo);
			TextView textView_title=promptsView.findViewById(R.id.textView_title);
			TextView textView_desc=promptsView.findViewById(R.id.textView_desc);	

			// The icon field is appended to the icon base path to form the image URL, which is
			// loaded into the view.
			UrlImageViewHelper.setUrlDrawable(logo,Image_path+icon[index]);
			textView_title.setText(name[index]);
			textView_desc.setText(desc[index]);

			String appDownloadLabel=context.getResources().getString(R.string.app_down);
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setView(promptsView);
			dialog.setPositiveButton(appDownloadLabel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					// The market: scheme with the package id opens that app's store detail page.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL + pack[index])));
				}
			});
			dialog.setNegativeButton(context.getResources().getString(R.string.lab_later), new DialogInterface.OnClickListener() 
			{			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Dismisses the dialog without any further action.
					dialog.cancel();
				}
			});
			AlertDialog alertDialog = dialog.create();
			alertDialog.setTitle(context.getResources().getText(R.string.rec_app));
			// only recommend apps that are not installed yet
			if(!isPackageExists(pack[index]))
			{
				alertDialog.show();
			}
		}}

	public static boolean isPackageExists(String targetPackage){
		// Starts true, and only a NameNotFoundException from the lookup turns it false.
		boolean found=true;

		try {
			pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			found=false;
		}
		return found;
	}

	private boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		// A connected Wi-Fi or mobile network is enough for the check to pass; other network types
		// are ignored.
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
