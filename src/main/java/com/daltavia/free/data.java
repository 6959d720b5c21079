/*
 * Wraps the default SharedPreferences in typed getters and setters for counters, sort choices, SMS
 * selection and names. Most numbers are stored as strings and parsed back with Integer.valueOf, so
 * a non-numeric stored value throws NumberFormatException on read. Each setter commits at once
 * through one shared editor. getInstance hands out a lazily built shared instance, which needs the
 * static context set before its first call.
 */
package com.daltavia.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.List;

public class data {
	static final String profile_icon_default = "__";
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	int count = 0;
	final String market_link = "http://market.android.com/search?q=";
	private final String sms_conve_features = "0";
	String temp = "";
	String name = "";
	private String[] aEmailList = { "contact@mail.example" };

	data(Context pContext) {
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(pContext);
		// One editor serves every setter for the object's lifetime, and each commit writes
		// synchronously.
		editor = sharedPreferences.edit();
	}

	/**
	 * Increments the stored launch count and returns it; a stored "4" becomes 5, is saved as "5"
	 * and is returned. With no key, it saves and returns 1.
	 */
	int intro() {
		int id = 1;
		if (sharedPreferences.contains("save_COUNT")) {
			temp = sharedPreferences.getString("save_COUNT", "0");
			id = Integer.valueOf(temp);
			id++;
			set_count(id);
		} else {
			set_count(id);
		}
		return id;
	}

	void set_count(int count) {

		editor.putString("save_COUNT", String.valueOf(count));
		editor.commit();
	}

	/**
	 * Reads the count without incrementing it, saving 1 when the key is absent; the "" default is
	 * never used because contains is checked first.
	 */
	int count() {
		int count = 1;
		if (sharedPreferences.contains("save_COUNT")) {
			count = Integer.valueOf(sharedPreferences.getString("save_COUNT",
					""));
		} else {
			set_count(count);
		}
		return count;
	}

	int get_rate_count() {
		return Integer.valueOf(sharedPreferences.getString("rate", "0"));
	}

	/**
	 * Increments "rate" by one, starting from 0 when it is absent.
	 */
	void rate_set_count() {
		int count = Integer.valueOf(sharedPreferences.getString("rate", "0"));
		count++;
		editor.putString("rate", String.valueOf(count));
		editor.commit();
	}

	boolean get_loading() {
		return sharedPreferences.getBoolean("list_loading", false);
	}

	void set_loading(boolean done) {
		editor.putBoolean("list_loading", done);
		editor.commit();
	}

	String get_url(String name, String pack) {
		return "<a href=\"" + market_link + pack + "\"> " + name
				+ "</a>";
	}

	public String get_file_name() {
		// Both this getter and set_file_name use the key "fine_name", so renaming it in one place
		// would lose the stored value.
		return sharedPreferences.getString("fine_name", "sample.txt");
	}

	void set_file_name(String file_name) {
		editor.putString("fine_name", String.valueOf(file_name));
		editor.commit();
	}

	public int getting_count() {
		return Integer.valueOf(sharedPreferences.getString("getting_count",
				"0"));
	}

	void setting_count(int count) {
		editor.putString("getting_count", String.valueOf(count));
		editor.commit();
	}

	public int get_sort_sms() {
		return Integer.valueOf(sharedPreferences.getString("sort_sms", "0"));
	}

	void set_sort_sms(int sort) {
		editor.putString("sort_sms", String.valueOf(sort));
		editor.commit();
	}

	/**
	 * Maps a list position to a sort-order string; any position other than 0 or 1 gives an empty
	 * string.
	 */
	public String get_sms_sort(int position) {
		String temp = "";
		switch (position) {
		case 0:
			temp = "date desc";
			break;
		case 1:
			temp = "date asc";
			break;
		}
		return temp;
	}

	public int get_sort_sms_conv() {
		return Integer.valueOf(sharedPreferences.getString("sort_sms_conv", "0"));
	}

	void set_sort_sms_conv(int sort) {
		editor.putString("sort_sms_conv", String.valueOf(sort));
		editor.commit();
	}

	/**
	 * Covers four positions, 0 to 3; any other position gives an empty string.
	 */
	public String get_sms_sort_conv(int position) {
		String temp = "";
		switch (position) {
		case 0:
			temp = "date desc";
			break;
		case 1:
			temp = "msg_count desc";
			break;
		case 2:
			temp = "msg_count asc";
			break;
		case 3:
			temp = "date asc";
			break;
		}
		return temp;
	}

	public int get_listview_count() {
		return Integer.valueOf(sharedPreferences.getString("SMS_count", "0"));
	}

	void set_listview_count(int count) {
		editor.putString("SMS_count", String.valueOf(count));
		editor.commit();
	}

	public int get_sms_type() {
		return Integer.valueOf(sharedPreferences.getString("sms_type", "0"));
	}

	void set_sms_type(int type) {
		editor.putString("sms_type", String.valueOf(type));
		editor.commit();
	}

	public int get_features() {
		return Integer.valueOf(sharedPreferences.getString("sms_conve_features",
				"0"));
	}

	void set_features(int features) {
		editor.putString("sms_conve_features", String.valueOf(features));
		editor.commit();
	}

	public boolean get_sms_checkedall() {
		return sharedPreferences.getBoolean("Sms_allchecked", false);
	}

	void set_sms_checkedall(boolean check) {
		editor.putBoolean("Sms_allchecked", check);
		editor.commit();
	}

	/**
	 * set_sms_ids leaves a trailing "-", which split drops, so ids [3, 7] saved as "3-7-" come
	 * back as {"3", "7"}. With no saved value, the result is a one-element array holding "".
	 */
	public String[] get_sms_ids() {
		return sharedPreferences.getString("SMS_ids", "").split("-");
	}

	void set_sms_ids(List<Integer> sms_ids) {
		final StringBuilder builder = new StringBuilder();
		for (int i = 0, l = sms_ids.size(); i < l; i++) {
			builder.append(sms_ids.get(i)).append("-");
		}
		editor.putString("SMS_ids", builder.toString());
		editor.commit();
	}

	public String get_displayname() {
		return sharedPreferences.getString("displayname", "name");
	}

	void set_displayname(String displayname) {
		editor.putString("displayname", String.valueOf(displayname));
		editor.commit();
	}
	/**
	 * Parses the string saved by set_converter_type, so that string must be numeric.
	 */
	public int get_converter_type() {
		return Integer.valueOf(sharedPreferences.getString("convert", "0"));
	}

	void set_converter_type(String type) {
		editor.putString("convert", String.valueOf(type));
		editor.commit();
	}
	private static data instance;
	/** The application's context, handed on by the start before it first calls getInstance(). */
	static Context context;

	/**
	 * Creates one shared instance lazily, on the application's context. Being synchronized,
	 * concurrent first calls still create only one.
	 */
	public static synchronized data getInstance() {
		if (instance == null) {
			instance = new data(context);
		}
		return instance;
	}
}
