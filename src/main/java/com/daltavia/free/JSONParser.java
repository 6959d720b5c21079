/*
 * Opens an HTTP connection to the URL, reads the whole response body as UTF-8 text and parses it
 * into a JSONObject, disconnecting whether or not this succeeds.
 */
package com.daltavia.free;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a URL over HTTP and parses the body as a JSONObject. Failures are thrown to the caller.
 */
public class JSONParser {

	public JSONObject getJSONFromUrl(String url) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = connection.getInputStream();
			// The \A delimiter matches only at the start of input, so next() returns the entire
			// body as one token; an empty body makes next() throw NoSuchElementException.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} finally {
			connection.disconnect();
		}
	}
}
