/*
 * Stands in for the app's backend, which cannot be had: the API server www.trail-guide.example (InnerApi.do on port
 * 8181; json/danger.jsp, json/scrap.jsp and the notice pages on port 80), the media hosts www.tour-guide.example and
 * files.example and the APK host www.downloads.example (port 80). stubs/hosts points those names at 127.0.0.1. Every
 * reply is computed from the request and the data under stubs/server/ (notices, danger zones, weather areas, web
 * scraps, media patterns, files/<host>/...) and the files the build makes in target/server/ (db/ from
 * stubs/server/db/*.sql, files/www.downloads.example/ from stubs/server/flashplayer/).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class ServerStandIn {

	/** Where a running stand-in leaves its stop action, so that a copy loaded by another class loader can end it. */
	private static final String RUNNING = "standin.ServerStandIn.running";
	private static final int WEATHER_AREAS = 3;
	private static final Pattern DB_FILE = Pattern.compile("([A-Z]+)(\\d{4})\\.db");

	private static HttpServer api, web;
	private static File base, dbDir;
	private static List<String[]> notices, dangers, areas, media;
	private static final Map<String, List<String>> scraps = new ConcurrentHashMap<>();
	private static final Map<String, byte[]> generated = new ConcurrentHashMap<>();
	/** Test hook: the dbFileSize that 101 reports for a db file name instead of its real size; start() clears it. */
	public static final Map<String, String> REPORTED_SIZE = new ConcurrentHashMap<>();

	private ServerStandIn() {
	}

	/** Loads the data afresh (scraps deleted earlier come back) and listens on 127.0.0.1:8181 and :80, once. */
	public static synchronized void start() {
		base = findBase();
		dbDir = new File(base, "target/server/db");
		File data = new File(base, "stubs/server");
		notices = read(new File(data, "notices.txt"), "\\|");
		dangers = read(new File(data, "danger.txt"), "\\|");
		areas = read(new File(data, "weather.txt"), "\\|");
		media = read(new File(data, "media.txt"), "\\s+");
		scraps.clear();
		REPORTED_SIZE.clear();
		for (String[] s : read(new File(data, "scraps.txt"), "\\|"))
			scraps.put(digits(s[0]), new ArrayList<>(List.of(s[1].split(","))));
		TwitterStandIn.reset(base);
		if (api != null)
			return;
		Object other = System.getProperties().get(RUNNING);
		if (other instanceof Runnable)
			((Runnable) other).run();
		try {
			InetAddress here = InetAddress.getByName("www.trail-guide.example"); // where stubs/hosts points the code
			api = HttpServer.create(new InetSocketAddress(here, 8181), 0);
			web = HttpServer.create(new InetSocketAddress(here, 80), 0);
		} catch (IOException e) {
			stop();
			throw new UncheckedIOException(e);
		}
		api.createContext("/InnerApi.do", ServerStandIn::innerApi);
		web.createContext("/", ServerStandIn::web);
		web.createContext("/twitter/", TwitterStandIn::handle);
		for (HttpServer s : new HttpServer[] { api, web }) {
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "server-stand-in");
				t.setDaemon(true);
				return t;
			}));
			s.start();
		}
		System.getProperties().put(RUNNING, (Runnable) ServerStandIn::stop);
	}

	public static synchronized void stop() {
		for (HttpServer s : new HttpServer[] { api, web })
			if (s != null)
				s.stop(0);
		api = web = null;
		System.getProperties().remove(RUNNING);
	}

	// ---- InnerApi.do: form POST, reply {"header":{...},"body":{...}} -------------------------------------------

	private static void innerApi(HttpExchange ex) throws IOException {
		try {
			Map<String, String> form = form(ex);
			String type = String.valueOf(form.get("MSG_TYPE"));
			StringBuilder body = new StringBuilder();
			switch (type) {
			case "101": {
				body.append("{\"dbInfo\":[");
				String sep = "";
				for (Map.Entry<String, File> e : databases().entrySet()) {
					Matcher m = DB_FILE.matcher(e.getValue().getName());
					m.matches();
					String size = REPORTED_SIZE.getOrDefault(e.getValue().getName(), String.valueOf(e.getValue().length()));
					body.append(sep).append(obj("dbType", e.getKey(), "dbName", e.getValue().getName(), "dbVersion",
							m.group(2), "dbFileSize", size));
					sep = ",";
				}
				body.append("]}");
				break;
			}
			case "201": {
				String name = String.valueOf(form.get("DB_FILENAME"));
				File f = new File(dbDir, name);
				if (!DB_FILE.matcher(name).matches() || !f.isFile()) {
					send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", new byte[0]);
					return;
				}
				send(ex, HttpURLConnection.HTTP_OK, "application/octet-stream", Files.readAllBytes(f.toPath()));
				return;
			}
			case "301": {
				body.append("{\"Noti\":[");
				String sep = "";
				for (String[] n : notices) {
					body.append(sep).append(obj("URL", "http://www.trail-guide.example/notice/view.jsp?seq=" + n[0],
							"content", n[2], "seq", n[0], "title", n[1]));
					sep = ",";
				}
				body.append("]}");
				break;
			}
			case "401": {
				double lon, lat;
				try {
					lon = Double.parseDouble(form.get("POS_LONG"));
					lat = Double.parseDouble(form.get("POS_LAT"));
				} catch (RuntimeException e) {
					send(ex, HttpURLConnection.HTTP_BAD_REQUEST, "text/plain", new byte[0]);
					return;
				}
				List<String[]> near = new ArrayList<>(areas);
				near.sort(Comparator.comparingDouble(a -> distance(lon, lat, Double.parseDouble(a[2]),
						Double.parseDouble(a[3]))));
				String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
				body.append("{\"Weather\":[");
				for (int i = 0; i < Math.min(WEATHER_AREAS, near.size()); i++) {
					String[] a = near.get(i);
					body.append(i == 0 ? "" : ",").append(obj("AREA", a[0], "IN_AREA", a[1], "FORCAST_DATE", today,
							"TEMPERATURE", a[4], "SKY", a[5], "HIGH_TEMPERATURE", a[6], "LOW_TEMPERATURE", a[7],
							"RAIN_AMOUNT", a[8], "SNOW_AMOUNT", a[9], "RAIN_PERCENTAGE", a[10], "SUNRISE", a[11],
							"SUNSET", a[12]));
				}
				body.append("]}");
				break;
			}
			default:
				sendText(ex, "{\"header\":" + obj("resultCode", "9000", "msgType", type) + ",\"body\":{}}");
				return;
			}
			sendText(ex, "{\"header\":" + obj("resultCode", "0000", "msgType", type) + ",\"body\":" + body + "}");
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", new byte[0]);
		}
	}

	/** The newest file of each type in target/server/db, by type. */
	private static Map<String, File> databases() {
		Map<String, File> newest = new TreeMap<>();
		File[] files = dbDir.listFiles();
		for (File f : files == null ? new File[0] : files) {
			Matcher m = DB_FILE.matcher(f.getName());
			if (m.matches() && (!newest.containsKey(m.group(1)) || newest.get(m.group(1)).getName().compareTo(f.getName()) < 0))
				newest.put(m.group(1), f);
		}
		return newest;
	}

	private static double distance(double lon1, double lat1, double lon2, double lat2) {
		double x = (lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
		return x * x + (lat2 - lat1) * (lat2 - lat1);
	}

	// ---- port 80: danger.jsp, scrap.jsp, notice pages, files ---------------------------------------------------

	private static void web(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			switch (path) {
			case "/json/danger.jsp": {
				StringBuilder sb = new StringBuilder("{\"result\":[");
				String sep = "";
				for (String[] d : dangers) {
					sb.append(sep).append(obj("course", d[0], "desc", d[1], "left_map_x", d[2], "left_map_y", d[3],
							"map_x", d[4], "map_y", d[5], "right_map_x", d[6], "right_map_y", d[7]));
					sep = ",";
				}
				sendText(ex, sb.append("]}").toString());
				return;
			}
			case "/json/scrap.jsp": {
				Map<String, String> p = form(ex);
				String tel = digits(String.valueOf(p.get("tel")));
				if ("y".equals(p.get("delete"))) {
					List<String> gone = scraps.remove(tel);
					// ASCII only: the app reads this reply as ISO-8859-1 bytes decoded again as UTF-8.
					send(ex, HttpURLConnection.HTTP_OK, "application/json", ("{\"result\":\"deleted\",\"count\":"
							+ (gone == null ? 0 : gone.size()) + "}").getBytes(StandardCharsets.US_ASCII));
					return;
				}
				StringBuilder sb = new StringBuilder("{\"result\":[");
				String sep = "";
				for (String id : scraps.getOrDefault(tel, List.of())) {
					sb.append(sep).append(obj("id", id));
					sep = ",";
				}
				sendText(ex, sb.append("]}").toString());
				return;
			}
			case "/notice/view.jsp": {
				String seq = String.valueOf(query(ex).get("seq"));
				for (String[] n : notices)
					if (n[0].equals(seq)) {
						send(ex, HttpURLConnection.HTTP_OK, "text/html; charset=UTF-8", ("<html><head><meta charset=\"UTF-8\"><title>" + html(n[1])
								+ "</title></head><body><h1>" + html(n[1]) + "</h1><p>" + html(n[2]) + "</p></body></html>")
								.getBytes(StandardCharsets.UTF_8));
						return;
					}
				send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", new byte[0]);
				return;
			}
			default:
				file(ex, host(ex), path);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", new byte[0]);
		}
	}

	/**
	 * A file of stubs/server/files/<host>/ or target/server/files/<host>/ (built ones), else one generated by
	 * media.txt; with Content-Length, and a Range "bytes=a-[b]" answered by 206 (416 with no body from the end on).
	 */
	private static void file(HttpExchange ex, String host, String path) throws IOException {
		if (path.contains(".."))
			throw new IllegalArgumentException(path);
		File found = null;
		for (String dir : new String[] { "stubs/server/files/", "target/server/files/" }) {
			File f = new File(base, dir + host + path);
			if (f.isFile()) {
				found = f;
				break;
			}
		}
		byte[] bytes = found == null ? generate(host + path) : null;
		if (found == null && bytes == null) {
			send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", new byte[0]);
			return;
		}
		long length = found != null ? found.length() : bytes.length;
		long from = 0, to = length - 1;
		int code = HttpURLConnection.HTTP_OK;
		Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
		if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
			if (m.group(1).isEmpty()) {
				from = Math.max(0, length - Long.parseLong(m.group(2)));
			} else {
				from = Long.parseLong(m.group(1));
				if (!m.group(2).isEmpty())
					to = Math.min(to, Long.parseLong(m.group(2)));
			}
			if (from >= length || from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				ex.sendResponseHeaders(416, -1);
				ex.close();
				return;
			}
			code = HttpURLConnection.HTTP_PARTIAL;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.getResponseHeaders().set("Content-Type", contentType(path));
		long count = to - from + 1;
		ex.sendResponseHeaders(code, count > 0 ? count : -1);
		try (OutputStream out = ex.getResponseBody()) {
			if (bytes != null) {
				out.write(bytes, (int) from, (int) count);
			} else if (count > 0) {
				try (RandomAccessFile in = new RandomAccessFile(found, "r")) {
					in.seek(from);
					byte[] buf = new byte[65536];
					for (long left = count; left > 0;) {
						int n = in.read(buf, 0, (int) Math.min(buf.length, left));
						if (n < 0)
							break;
						out.write(buf, 0, n);
						left -= n;
					}
				}
			}
		}
	}

	/** The bytes media.txt makes for host/path, or null when no pattern names it. Made once per path. */
	private static byte[] generate(String hostPath) {
		for (String[] p : media) {
			String regex = Pattern.quote(p[0]).replace("*", "\\E[A-Za-z0-9_.-]+\\Q");
			if (!hostPath.matches(regex))
				continue;
			return generated.computeIfAbsent(hostPath, k -> {
				if (p[1].equals("mp3"))
					return silentMp3(Integer.parseInt(p[2]));
				String[] wh = p[2].split("x");
				return image(k, Integer.parseInt(wh[0]), Integer.parseInt(wh[1]));
			});
		}
		return null;
	}

	/** A picture of one colour taken from the path, with a darker frame; JPEG unless the name ends in .png. */
	private static byte[] image(String hostPath, int w, int h) {
		int hash = hostPath.hashCode();
		Color c = Color.getHSBColor((hash & 0xffff) / 65536f, 0.45f, 0.85f);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(c.darker());
		g.fillRect(0, 0, w, h);
		g.setColor(c);
		int b = Math.max(2, Math.min(w, h) / 30);
		g.fillRect(b, b, w - 2 * b, h - 2 * b);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, hostPath.endsWith(".png") ? "png" : "jpg", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	/** MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono frames whose side information is all zero: silence. */
	private static byte[] silentMp3(int seconds) {
		int frames = (int) Math.ceil(seconds * 44100 / 1152.0), size = 144 * 128000 / 44100;
		byte[] out = new byte[frames * size];
		for (int i = 0; i < frames; i++) {
			out[i * size] = (byte) 0xFF;
			out[i * size + 1] = (byte) 0xFB;
			out[i * size + 2] = (byte) 0x90;
			out[i * size + 3] = (byte) 0xC4;
		}
		return out;
	}

	private static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".mp3"))
			return "audio/mpeg";
		if (p.endsWith(".jpg") || p.endsWith(".jpeg"))
			return "image/jpeg";
		if (p.endsWith(".png"))
			return "image/png";
		if (p.endsWith(".zip"))
			return "application/zip";
		if (p.endsWith(".html") || p.endsWith(".htm"))
			return "text/html; charset=UTF-8";
		if (p.endsWith(".apk"))
			return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}

	// ---- helpers ------------------------------------------------------------------------------------------------

	/** The query parameters (UTF-8) and, for a POST, the form fields (the app's forms are ISO-8859-1). */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> p = query(ex);
		if ("POST".equals(ex.getRequestMethod())) {
			try (InputStream in = ex.getRequestBody()) {
				parse(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1), StandardCharsets.ISO_8859_1, p);
			}
		}
		return p;
	}

	private static Map<String, String> query(HttpExchange ex) {
		return parse(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, new LinkedHashMap<>());
	}

	static Map<String, String> parse(String s, Charset cs, Map<String, String> into) {
		if (s != null)
			for (String kv : s.split("&")) {
				if (kv.isEmpty())
					continue;
				int i = kv.indexOf('=');
				into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), cs),
						i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), cs));
			}
		return into;
	}

	private static String host(HttpExchange ex) {
		String h = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase();
		return h.contains(":") ? h.substring(0, h.indexOf(':')) : h;
	}

	private static String digits(String s) {
		return s.replaceAll("[^0-9]", "");
	}

	/** {"k1":"v1",...} from key, value pairs. */
	private static String obj(String... kv) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2)
			sb.append(i == 0 ? "" : ",").append(quote(kv[i])).append(':').append(quote(kv[i + 1]));
		return sb.append('}').toString();
	}

	static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.append('"').toString();
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void sendText(HttpExchange ex, String json) throws IOException {
		send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length > 0 ? body.length : -1);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The lines of a data file split into fields; '#' lines and blank lines are skipped. */
	private static List<String[]> read(File f, String sep) {
		List<String[]> rows = new ArrayList<>();
		try {
			for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8))
				if (!line.isBlank() && !line.startsWith("#"))
					rows.add(line.trim().split(sep));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return rows;
	}

	/** The project directory: the first of basedir, the working directory and their parents holding stubs/server. */
	private static File findBase() {
		for (String p : new String[] { System.getProperty("basedir"), System.getProperty("user.dir") }) {
			for (File d = p == null ? null : new File(p).getAbsoluteFile(); d != null; d = d.getParentFile())
				if (new File(d, "stubs/server").isDirectory())
					return d;
		}
		throw new IllegalStateException("stubs/server not found from the working directory");
	}
}
