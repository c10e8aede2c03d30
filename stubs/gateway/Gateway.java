/*
 * Replacement of the museum's gateway server, which can't be had here: a small working server for
 * the app's data update and version checks, answering from the sample data set in a data folder
 * (default stubs/gateway/data). Start it with `java stubs/gateway/Gateway.java [dataDir]`; the
 * tests and AppStart start it in-process with Gateway.serve(dataDir). It serves HTTPS on
 * 127.0.0.1:443 with the self-signed certificate in stubs/gateway/gateway.p12 (password "gateway"),
 * which the tests' JVM trusts; stubs/gateway/hosts maps the app's gateway host names there.
 *
 * POST /gateway.php ctrl=version_check: 201 with the file and sql package links when a table
 * version differs from the data set's, else 200; 56 for a wrong cert_code.
 * POST /gateway.php ctrl=image_version_check: the map package when its version differs.
 * GET /gateway.php?ctrl=phone_version: the newest app version.
 * GET /download/{files,sql,map}.zip: the packages, built from the data folder; "Range: bytes=N-"
 * resumes a download, unless versions.properties says ranges=false (servers that ignore it).
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Gateway {

	public static final String HOST = "https://api.gallery.example";
	private static final String[][] TABLES = { { "version_i", "information" }, { "version_s", "shows" },
			{ "version_q", "areas" }, { "version_c", "classifications" }, { "version_t", "items" } };

	private static HttpsServer server;
	private static volatile File dataDir;

	public static void main(String[] args) throws IOException {
		serve(new File(args.length > 0 ? args[0] : "stubs/gateway/data"));
		System.out.println("gateway on 127.0.0.1:443, data " + dataDir);
	}

	/** Starts the server once, and answers from this data folder from now on. */
	public static synchronized void serve(File data) throws IOException {
		dataDir = data;
		if (server == null) {
			server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(tls()));
			server.createContext("/gateway.php", Gateway::gateway);
			server.createContext("/download/", Gateway::download);
			server.start();
		}
	}

	private static SSLContext tls() throws IOException {
		try (FileInputStream in = new FileInputStream("stubs/gateway/gateway.p12")) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, "gateway".toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, "gateway".toCharArray());
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			return tls;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static Properties versions() throws IOException {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(new File(dataDir, "versions.properties"))) {
			p.load(in);
		}
		return p;
	}

	/** The cert code that the app's rule gives for this hour (UTC). */
	static String certCode() throws Exception {
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat month = new SimpleDateFormat("yyyyMM", Locale.US);
		SimpleDateFormat hour = new SimpleDateFormat("ddHH", Locale.US);
		month.setTimeZone(now.getTimeZone());
		hour.setTimeZone(now.getTimeZone());
		long value = 1688 * Long.parseLong(hour.format(now.getTime())) + 7 * Long.parseLong(month.format(now.getTime()));
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(String.valueOf(value).getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static Map<String, String> form(String s) {
		Map<String, String> out = new HashMap<String, String>();
		if (s == null || s.isEmpty()) return out;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return out;
	}

	private static void gateway(HttpExchange ex) throws IOException {
		try {
			Map<String, String> req = form(ex.getRequestURI().getRawQuery());
			req.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			Properties v = versions();
			String ctrl = req.getOrDefault("ctrl", "");
			String json;
			if (ctrl.equals("phone_version")) {
				json = "{\"syscode\":\"200\",\"version\":\"" + v.getProperty("phone_version") + "\"}";
			} else if (!certCode().equals(req.get("cert_code"))) {
				json = ctrl.equals("version_check") ? "{\"error_code\":\"56\"}" : "{\"syscode\":\"56\"}";
			} else if (ctrl.equals("version_check")) {
				boolean differs = false;
				for (String[] t : TABLES) {
					differs |= !v.getProperty(t[1]).equals(req.getOrDefault(t[0], ""));
				}
				json = differs ? "{\"error_code\":\"201\",\"file_link\":\"" + HOST + "/download/files.zip\",\"sql_link\":\""
						+ HOST + "/download/sql.zip\"}" : "{\"error_code\":\"200\"}";
			} else if (ctrl.equals("image_version_check")) {
				String map = v.getProperty("map");
				if (map.equals(req.get("version"))) {
					json = "{\"syscode\":\"200\"}";
				} else {
					StringBuilder delete = new StringBuilder("[");
					for (String name : v.getProperty("map_delete", "").split(",")) {
						if (name.trim().isEmpty()) continue;
						if (delete.length() > 1) delete.append(",");
						delete.append("\\\"").append(name.trim()).append("\\\"");
					}
					json = "{\"syscode\":\"200\",\"update_version\":\"" + map + "\",\"file_link\":\"" + HOST
							+ "/download/map_" + map + ".zip\",\"delete_file\":\"" + delete + "]\"}";
				}
			} else {
				json = "{\"syscode\":\"404\"}";
			}
			send(ex, 200, json.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void download(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/download/".length());
		byte[] zip;
		if (name.equals("files.zip")) {
			zip = zip(new File(dataDir, "files"), null);
		} else if (name.equals("sql.zip")) {
			zip = zip(null, sql());
		} else if (name.startsWith("map_")) {
			zip = zip(new File(dataDir, "map"), null);
		} else {
			send(ex, 404, new byte[0]);
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = 0;
		if (range != null && range.startsWith("bytes=") && !"false".equals(versions().getProperty("ranges"))) {
			from = Integer.parseInt(range.substring(6, range.indexOf('-')));
		}
		if (from >= zip.length) {
			// nothing left to send
			ex.getResponseHeaders().set("Content-Range", "bytes */" + zip.length);
			send(ex, 416, new byte[0]);
			return;
		}
		if (from > 0) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (zip.length - 1) + "/" + zip.length);
		}
		send(ex, from > 0 ? 206 : 200, Arrays.copyOfRange(zip, from, zip.length));
	}

	/** update.sql of the data set, with the versions rows of the data set appended. */
	private static byte[] sql() throws IOException {
		File f = new File(dataDir, "update.sql");
		if (!f.exists()) return null;
		String sql = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
		Properties v = versions();
		StringBuilder rows = new StringBuilder();
		for (String[] t : TABLES) {
			rows.append(",\n\"INSERT OR REPLACE INTO `versions` (`table_name`, `version`) VALUES ('").append(t[1])
					.append("', '").append(v.getProperty(t[1])).append("')\"");
		}
		return (sql.substring(0, sql.lastIndexOf(']')) + rows + "\n]").getBytes(StandardCharsets.UTF_8);
	}

	/** A zip of a folder's files, or of update.sql; fixed entry times keep the bytes the same. */
	private static byte[] zip(File folder, byte[] sql) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			if (folder != null) {
				File[] files = folder.listFiles();
				Arrays.sort(files);
				for (File f : files) {
					put(zip, f.getName(), Files.readAllBytes(f.toPath()));
				}
			}
			if (sql != null) put(zip, "update.sql", sql);
		}
		return bytes.toByteArray();
	}

	private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
		ZipEntry e = new ZipEntry(name);
		e.setTime(0);
		zip.putNextEntry(e);
		zip.write(data);
		zip.closeEntry();
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
