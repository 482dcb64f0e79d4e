/*
 * Stands in for Facebook's sign-in and posting service, which cannot be had here and for which the app references no
 * library: SNSManager's FACEBOOK branch calls it. A login is accepted and gets an access token of its own; logout ends
 * that token; a post made with a token it accepted is kept (the text and the image file's bytes), any other is refused.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FacebookStandIn {

	/** One accepted post: the text and the attached image's bytes (null without one). */
	public static final class Post {
		public final String text;
		public final byte[] image;

		Post(String text, byte[] image) {
			this.text = text;
			this.image = image;
		}

		@Override
		public String toString() {
			return text + (image == null ? "" : " [image " + image.length + " bytes]");
		}
	}

	private static final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private static final List<Post> posts = new CopyOnWriteArrayList<>();

	private FacebookStandIn() {
	}

	/** Accepts a login: a new access token. */
	public static String login() {
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		return token;
	}

	public static void logout(String token) {
		tokens.remove(token);
	}

	/** Keeps the post when the token is one it gave and not ended; false otherwise. */
	public static boolean post(String token, String text, String imagePath) throws IOException {
		if (token == null || !tokens.contains(token))
			return false;
		File image = imagePath == null ? null : new File(imagePath);
		posts.add(new Post(text, image != null && image.isFile() ? Files.readAllBytes(image.toPath()) : null));
		return true;
	}

	/** The posts it accepted, oldest first. */
	public static List<Post> posts() {
		return new ArrayList<>(posts);
	}
}
