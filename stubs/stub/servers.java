/*
 * Stand-in for the maker's update and app-catalog servers, which can't be had here; not part of the
 * app. The tests and the start runner start it in-process, on the port that pom.xml gives as
 * http.proxyPort, so the app's own URLs reach it through the JDK's HTTP proxy setting. It answers
 * from the data files beside it in stubs/: updates.json, apps.json and icon/.
 */
package stub;

import com.sun.net.httpserver.HttpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class servers {
	private static final Path DIR = Paths.get("stubs");

	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
		server.createContext("/packagesApi/", exchange -> {
			byte[] body;
			try {
				body = answer(exchange.getRequestURI());
				exchange.sendResponseHeaders(200, body.length);
			} catch (Exception e) {
				body = new byte[0];
				exchange.sendResponseHeaders(404, -1);
			}
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	private static byte[] answer(URI uri) throws Exception {
		String path = uri.getPath();
		Map<String, String> query = new HashMap<>();
		for (String pair : String.valueOf(uri.getRawQuery()).split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		if (path.endsWith("/checkversionupdate.php")) {
			// A newer version than the asked one, with a message in the asked language, is an update.
			JSONObject app = read("updates.json").optJSONObject(query.get("pack"));
			String update = "No Update";
			if (app != null && app.getInt("version") > Integer.parseInt(query.get("ver"))
					&& app.getJSONObject("message").has(query.get("ln"))) {
				String message = app.getJSONObject("message").getString(query.get("ln"));
				update = new JSONObject().put("message", message).toString();
			}
			return new JSONObject().put("update", update).toString().getBytes("UTF-8");
		}
		if (path.endsWith("/packagesApi.php")) {
			// The catalog, less the asking app.
			JSONArray apps = read("apps.json").getJSONArray("apps");
			JSONArray others = new JSONArray();
			for (int i = 0; i < apps.length(); i++) {
				if (!apps.getJSONObject(i).getString("pack").equals(query.get("pack")))
					others.put(apps.getJSONObject(i));
			}
			return new JSONObject().put("apps", others).toString().getBytes("UTF-8");
		}
		if (path.startsWith("/packagesApi/icon/"))
			return Files.readAllBytes(DIR.resolve("icon").resolve(Paths.get(path).getFileName()));
		throw new FileNotFoundException(path);
	}

	public static JSONObject read(String file) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(DIR.resolve(file)), "UTF-8"));
	}
}
