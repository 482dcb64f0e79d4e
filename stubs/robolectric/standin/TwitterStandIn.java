/*
 * Stands in for Twitter, a sign-in and posting service that cannot be had here. The server stand-in serves it under
 * http://www.trail-guide.example/twitter/, where src/test/resources/twitter4j.properties (test and run classpath only)
 * points twitter4j: OAuth 1.0a with a PIN (oauth/request_token, the oauth/authorize page that shows the PIN in its
 * #oauth_pin element, oauth/access_token) and 1.1/statuses/update.json and update_with_media.json. The app it knows (a
 * made-up consumer key) and the account signed in on its authorize page come from stubs/server/twitter.txt. Every
 * request's HMAC-SHA1 signature is checked against the secrets it issued, a PIN or token is good once, a status over
 * 140 characters is refused, and each accepted post is kept (posts()).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class TwitterStandIn {

	/** One accepted post: the account's screen name, the text, the attached image's bytes (null without one). */
	public static final class Post {
		public final String user, text;
		public final byte[] media;

		Post(String user, String text, byte[] media) {
			this.user = user;
			this.text = text;
			this.media = media;
		}

		@Override
		public String toString() {
			return "@" + user + ": " + text + (media == null ? "" : " [image " + media.length + " bytes]");
		}
	}

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final AtomicLong STATUS_ID = new AtomicLong(100000);
	/** [key, secret, name] of the app and [id, screen name, name] of the account, from twitter.txt. */
	private static String[] app, user;
	/** Request token -> [secret, PIN once its authorize page was shown]. */
	private static final Map<String, String[]> requestTokens = new ConcurrentHashMap<>();
	/** Access token -> secret. */
	private static final Map<String, String> accessTokens = new ConcurrentHashMap<>();
	private static final List<Post> posts = new CopyOnWriteArrayList<>();

	private TwitterStandIn() {
	}

	/** Reads stubs/server/twitter.txt under base and forgets every token and post. */
	static synchronized void reset(File base) {
		try {
			for (String line : Files.readAllLines(new File(base, "stubs/server/twitter.txt").toPath(), StandardCharsets.UTF_8)) {
				String[] f = line.split("\\|");
				if (f[0].equals("app"))
					app = new String[] { f[1], f[2], f[3] };
				else if (f[0].equals("user"))
					user = new String[] { f[1], f[2], f[3] };
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		requestTokens.clear();
		accessTokens.clear();
		posts.clear();
	}

	/** The made-up consumer key and secret of the app it knows (the server stand-in must have started). */
	public static String[] consumer() {
		return new String[] { app[0], app[1] };
	}

	/** The posts it accepted, oldest first. */
	public static List<Post> posts() {
		return new ArrayList<>(posts);
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring("/twitter".length());
			Map<String, String> query = params(ex.getRequestURI().getRawQuery());
			if (path.equals("/oauth/authorize")) {
				authorize(ex, query.get("oauth_token"));
				return;
			}
			byte[] body;
			try (InputStream in = ex.getRequestBody()) {
				body = in.readAllBytes();
			}
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			Map<String, String> oauth = params(String.valueOf(ex.getRequestHeaders().getFirst("Authorization"))
					.replaceFirst("^OAuth ", "").replaceAll("\"\\s*,\\s*", "&").replace("\"", ""));
			// The signed parameters: OAuth's, the query's and a form body's (a multipart body is not signed).
			Map<String, String> signed = new TreeMap<>(oauth);
			signed.remove("oauth_signature");
			signed.remove("realm");
			signed.putAll(query);
			Map<String, String> form = type.startsWith("application/x-www-form-urlencoded")
					? params(new String(body, StandardCharsets.UTF_8)) : new TreeMap<>();
			signed.putAll(form);
			if (!app[0].equals(oauth.get("oauth_consumer_key"))) {
				error(ex, HttpURLConnection.HTTP_UNAUTHORIZED, 32, "Could not authenticate you.");
				return;
			}
			String token = oauth.get("oauth_token");
			switch (path) {
			case "/oauth/request_token": {
				if (!signatureOk(ex, signed, oauth, "")) {
					error(ex, HttpURLConnection.HTTP_UNAUTHORIZED, 32, "Could not authenticate you.");
					return;
				}
				String t = random(20), s = random(20);
				requestTokens.put(t, new String[] { s, null });
				send(ex, HttpURLConnection.HTTP_OK, "text/html; charset=utf-8", "oauth_token=" + t + "&oauth_token_secret=" + s
						+ "&oauth_callback_confirmed=true");
				return;
			}
			case "/oauth/access_token": {
				String[] rt = token == null ? null : requestTokens.get(token);
				if (rt == null || rt[1] == null || !rt[1].equals(signed.get("oauth_verifier"))
						|| !signatureOk(ex, signed, oauth, rt[0])) {
					error(ex, HttpURLConnection.HTTP_UNAUTHORIZED, 32, "Invalid request token or PIN.");
					return;
				}
				requestTokens.remove(token);
				String t = user[0] + "-" + random(20), s = random(20);
				accessTokens.put(t, s);
				send(ex, HttpURLConnection.HTTP_OK, "text/html; charset=utf-8", "oauth_token=" + t + "&oauth_token_secret=" + s + "&user_id="
						+ user[0] + "&screen_name=" + user[1]);
				return;
			}
			case "/1.1/statuses/update.json":
			case "/1.1/statuses/update_with_media.json": {
				String secret = token == null ? null : accessTokens.get(token);
				if (secret == null || !signatureOk(ex, signed, oauth, secret)) {
					error(ex, HttpURLConnection.HTTP_UNAUTHORIZED, 89, "Invalid or expired token.");
					return;
				}
				Map<String, byte[]> parts = type.startsWith("multipart/form-data") ? multipart(body, type) : new TreeMap<>();
				String text = parts.containsKey("status") ? new String(parts.get("status"), StandardCharsets.UTF_8)
						: String.valueOf(form.getOrDefault("status", ""));
				byte[] media = parts.get("media[]");
				if (text.isEmpty() && media == null) {
					error(ex, HttpURLConnection.HTTP_FORBIDDEN, 170, "Missing required parameter: status.");
				} else if (text.codePointCount(0, text.length()) > 140) {
					error(ex, HttpURLConnection.HTTP_FORBIDDEN, 186, "Status is over 140 characters.");
				} else {
					posts.add(new Post(user[1], text, media));
					long id = STATUS_ID.incrementAndGet();
					String created = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date());
					send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", "{\"id\":" + id + ",\"id_str\":\"" + id
							+ "\",\"created_at\":\"" + created + "\",\"text\":" + ServerStandIn.quote(text) + ",\"user\":{\"id\":" + user[0]
							+ ",\"id_str\":\"" + user[0] + "\",\"screen_name\":" + ServerStandIn.quote(user[1]) + ",\"name\":"
							+ ServerStandIn.quote(user[2]) + "}}");
				}
				return;
			}
			default:
				error(ex, HttpURLConnection.HTTP_NOT_FOUND, 34, "Sorry, that page does not exist.");
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", "");
		}
	}

	/** The page the user sees after signing in and allowing the app: the PIN for the app, once per request token. */
	private static void authorize(HttpExchange ex, String token) throws IOException {
		String[] rt = token == null ? null : requestTokens.get(token);
		if (rt == null) {
			send(ex, HttpURLConnection.HTTP_FORBIDDEN, "text/html; charset=utf-8", "<html><body><p>This page is no longer valid.</p></body></html>");
			return;
		}
		synchronized (rt) {
			if (rt[1] == null)
				rt[1] = String.format("%07d", RANDOM.nextInt(10000000));
		}
		send(ex, HttpURLConnection.HTTP_OK, "text/html; charset=utf-8", "<html><head><title>Authorize " + app[2] + "</title></head><body><p>"
				+ user[2] + " (@" + user[1] + ") allowed " + app[2] + " to use the account.</p><div id=\"oauth_pin\"><p>Next, "
				+ "return to " + app[2] + " and enter this PIN:</p><code>" + rt[1] + "</code></div></body></html>");
	}

	/** OAuth 1.0a HMAC-SHA1 over method, URL and the sorted parameters, keyed by the consumer and token secrets. */
	private static boolean signatureOk(HttpExchange ex, Map<String, String> signed, Map<String, String> oauth,
			String tokenSecret) {
		if (!"HMAC-SHA1".equals(oauth.get("oauth_signature_method")) || oauth.get("oauth_signature") == null)
			return false;
		List<String> pairs = new ArrayList<>();
		for (Map.Entry<String, String> e : signed.entrySet())
			pairs.add(encode(e.getKey()) + "=" + encode(e.getValue()));
		pairs.sort(null);
		String url = "http://" + String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase().replaceFirst(":80$", "")
				+ ex.getRequestURI().getPath();
		String base = ex.getRequestMethod() + "&" + encode(url) + "&" + encode(String.join("&", pairs));
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec((encode(app[1]) + "&" + encode(tokenSecret)).getBytes(StandardCharsets.UTF_8),
					"HmacSHA1"));
			String expected = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
			return expected.equals(oauth.get("oauth_signature"));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The parts of a multipart/form-data body by name (bytes as sent). */
	private static Map<String, byte[]> multipart(byte[] body, String type) {
		Map<String, byte[]> parts = new TreeMap<>();
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!b.find())
			return parts;
		// ISO-8859-1 keeps each byte as one char, so a part's bytes come back unchanged.
		String s = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : s.split(Pattern.quote("--" + b.group(1)))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(part);
			if (head < 0 || !name.find() || name.start() > head)
				continue;
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n"))
				content = content.substring(0, content.length() - 2);
			parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	private static Map<String, String> params(String s) {
		return ServerStandIn.parse(s, StandardCharsets.UTF_8, new TreeMap<>());
	}

	/** RFC 3986 percent-encoding, as OAuth signs. */
	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	private static String random(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	private static void error(HttpExchange ex, int code, int twitterCode, String message) throws IOException {
		send(ex, code, "application/json; charset=utf-8", "{\"errors\":[{\"code\":" + twitterCode + ",\"message\":"
				+ ServerStandIn.quote(message) + "}]}");
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		ServerStandIn.send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}
}
