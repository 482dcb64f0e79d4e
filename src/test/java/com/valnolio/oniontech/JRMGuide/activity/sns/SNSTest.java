package com.valnolio.oniontech.JRMGuide.activity.sns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnolio.oniontech.JRMGuide.ApplicationManager;
import com.valnolio.oniontech.JRMGuide.R;
import com.valnolio.oniontech.JRMGuide.activity.mymountain.MyMountain_DetailInfoAlbum;
import com.valnolio.oniontech.JRMGuide.activity.mymountain.MyMountain_Settings;
import com.valnolio.oniontech.JRMGuide.activity.mymountain.MyMountain_Tracking;
import com.valnolio.oniontech.JRMGuide.activity.tourinfo.Tourinfo_Detail;
import com.valnolio.oniontech.JRMGuide.module.sns.SNSManager;

import device.Device;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import standin.FacebookStandIn;
import standin.ServerStandIn;
import standin.TwitterStandIn;

/** SNS login, logout and auto-login, and a post from a share button (the sign-in stand-ins). */
@RunWith(RobolectricTestRunner.class)
public class SNSTest {
	private final Device device = new Device();

	@Before
	public void setUp() {
		ServerStandIn.start();
		Device.prepare();
		Device.twitterKey();
	}

	@AfterClass
	public static void tearDown() {
		ServerStandIn.stop();
	}

	/**
	 * Tour detail's Twitter button while logged out: the PIN login runs, MySNS opens with the first image's thumbnail,
	 * a text typed past 140 characters stays at 140, and the post (text and image) reaches Twitter.
	 */
	@Test
	public void tourDetailShareLogsInThenPostsTextAndImage() throws Exception {
		Intent intent = new Intent().putExtra("contents_Id", "1001");
		device.start(Tourinfo_Detail.class, intent);
		File image = new File("/sdcard/.com.valnolio.oniontech.JRMGuide/download/image/tour/tour_1001_1.jpg");
		waitFor(image::isFile);

		device.tap("btn_twitter");
		until(SNSLogin.class);
		device.tap("page");
		Activity compose = until(MySNS.class);
		assertTrue(SNSManager.getInstance().isLogin("TWITTER"));
		assertEquals("TWITTER", ((TextView) compose.findViewById(R.id.text_title)).getText().toString());
		assertNotNull(((ImageView) compose.findViewById(R.id.imgview_my_sns)).getDrawable());

		String text = "Sunrise on Cheonwangbong, the top of Jirisan. ".repeat(4);
		device.tap("edittext_mysns=" + text);
		assertEquals("140/140", ((TextView) compose.findViewById(R.id.text_mysns_txtnum)).getText().toString());
		device.tap("btn_mysns_commit");
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& "Complete".equals(String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle())));

		List<TwitterStandIn.Post> posts = TwitterStandIn.posts();
		assertEquals(1, posts.size());
		assertEquals(text.substring(0, 140), posts.get(0).text);
		assertArrayEquals(Files.readAllBytes(image.toPath()), posts.get(0).media);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Settings: each button logs its type in and out and shows which it will do next; a login whose auto-login box is
	 * off ends when the app starts again, the other stays.
	 */
	@Test
	public void settingsLogInAndOutPerTypeAndAutoLoginKeepsOnlyTheTicked() {
		device.start(MyMountain_Settings.class, null);
		device.tap("btn_facebook");
		device.tap("btn_twitter");
		until(SNSLogin.class);
		device.tap("page");
		Activity settings = until(MyMountain_Settings.class);
		waitFor(() -> art(settings, R.id.btn_twitter) == R.drawable.logout_btn_selector);
		assertTrue(SNSManager.getInstance().isLogin("FACEBOOK"));
		assertTrue(SNSManager.getInstance().isLogin("TWITTER"));
		assertEquals(R.drawable.logout_btn_selector, art(settings, R.id.btn_facebook));
		assertEquals(R.drawable.logout_btn_selector, art(settings, R.id.btn_twitter));

		device.tap("check_twitter");
		ApplicationManager.getInstance().destroyMnager(); // the app is left and started again
		Activity again = device.start(MyMountain_Settings.class, null);
		assertTrue(SNSManager.getInstance().isLogin("FACEBOOK"));
		assertFalse(SNSManager.getInstance().isLogin("TWITTER"));
		assertEquals(R.drawable.login_btn_selector, art(again, R.id.btn_twitter));

		device.tap("btn_facebook");
		assertFalse(SNSManager.getInstance().isLogin("FACEBOOK"));
		assertEquals(R.drawable.login_btn_selector, art(again, R.id.btn_facebook));
	}

	/** Runs the app until the condition holds (the stand-ins answer on other threads), 20 s at most. */
	private void waitFor(java.util.function.BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end;)
			device.run(100);
	}

	private Activity until(Class<? extends Activity> screen) {
		waitFor(() -> screen.isInstance(device.top()));
		return device.top();
	}

	private static int art(Activity a, int button) {
		return shadowOf(a.findViewById(button).getBackground()).getCreatedFromResId();
	}

	/**
	 * Track detail's Facebook button: the login is accepted at once, MySNS opens with the map's screenshot (saved to
	 * sns_img/sns_img.jpg), and the post keeps that picture.
	 */
	@Test
	public void trackShareSendsTheMapScreenshot() throws Exception {
		String json = "{\"id\":\"0\",\"date\":\"2012.11.01\",\"startTime\":\"09:00\",\"finishTime\":\"11:30\","
				+ "\"movedDistance\":\"2.1km\",\"trackingCoordList\":[{\"trackingLat\":35.30,\"trackingLon\":127.55},"
				+ "{\"trackingLat\":35.301,\"trackingLon\":127.551},{\"trackingLat\":35.302,\"trackingLon\":127.552}],"
				+ "\"trackingPicInfoList\":[]}";
		device.start(MyMountain_Tracking.class, new Intent().putExtra("json", json));
		int before = FacebookStandIn.posts().size();
		device.tap("facebookBtn");
		Activity compose = until(MySNS.class);
		assertEquals("FACEBOOK", ((TextView) compose.findViewById(R.id.text_title)).getText().toString());
		File shot = new File("/sdcard/.com.valnolio.oniontech.JRMGuide/sns_img/sns_img.jpg");
		assertEquals(shot.getPath(), compose.getIntent().getStringExtra("SUM_DATA"));
		assertNotNull(((ImageView) compose.findViewById(R.id.imgview_my_sns)).getDrawable());

		device.tap("edittext_mysns=Dulle-gil, 2.1 km");
		device.tap("btn_mysns_commit");
		waitFor(() -> FacebookStandIn.posts().size() > before);
		FacebookStandIn.Post post = FacebookStandIn.posts().get(before);
		assertEquals("Dulle-gil, 2.1 km", post.text);
		assertArrayEquals(Files.readAllBytes(shot.toPath()), post.image);
	}

	/**
	 * Album detail's Twitter button shares the photo shown: the first time through the PIN login; once logged in,
	 * MySNS opens at once; the post keeps that photo.
	 */
	@Test
	public void albumShareSendsThePhotoShownAndLogsInOnlyOnce() throws Exception {
		String[] photos = { "/sdcard/.com.valnolio.oniontech.JRMGuide/photo/Photo_1.jpg",
				"/sdcard/.com.valnolio.oniontech.JRMGuide/photo/Photo_2.jpg" };
		new File(photos[0]).getParentFile().mkdirs();
		for (int i = 0; i < photos.length; i++) {
			Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			b.eraseColor(i == 0 ? 0xffcc3333 : 0xff3333cc);
			try (FileOutputStream out = new FileOutputStream(photos[i])) {
				b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		device.start(MyMountain_DetailInfoAlbum.class,
				new Intent().putExtra("ALBUM_RES_LIST", photos).putExtra("ALBUM_SELECT_INDEX", 1));
		device.tap("twitterBtn");
		until(SNSLogin.class);
		device.tap("page");
		until(MySNS.class);
		device.tap("back");
		assertTrue(device.top() instanceof MyMountain_DetailInfoAlbum);

		device.tap("twitterBtn");
		Activity compose = device.top();
		assertTrue(compose instanceof MySNS);
		assertEquals(photos[1], compose.getIntent().getStringExtra("SUM_DATA"));
		device.tap("edittext_mysns=Fog over Nogodan");
		device.tap("btn_mysns_commit");
		waitFor(() -> !TwitterStandIn.posts().isEmpty());
		assertEquals("Fog over Nogodan", TwitterStandIn.posts().get(0).text);
		assertArrayEquals(Files.readAllBytes(new File(photos[1]).toPath()), TwitterStandIn.posts().get(0).media);
	}
}
