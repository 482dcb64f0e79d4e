package com.valnolio.oniontech.JRMGuide.module.sns;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.valnolio.oniontech.JRMGuide.activity.sns.MySNS;
import com.valnolio.oniontech.JRMGuide.activity.sns.SNSLogin;
import com.valnolio.oniontech.JRMGuide.common.lang.LOG;
import com.valnolio.oniontech.JRMGuide.common.util.SharedPreperenceUtil;

import java.io.File;
import java.io.IOException;

import standin.FacebookStandIn;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Sign-in and posting for the share buttons.
 * <p>
 * "TWITTER" uses twitter4j's OAuth PIN flow: a request token, then SNSLogin shows the
 * authorization page ("LOAD_UI") and hands the PIN to loginSNSEnd, which gets the access token.
 * The tokens live in the prefs file "TWITTER" (ACCESS_TOKEN, ACCESS_TOKEN_SECRET). The app holds
 * no consumer key: it is read from the same prefs file (CONSUMER_KEY, CONSUMER_SECRET); without
 * it every login fails (the listener gets SNS_ACTION_FAIL).
 * <p>
 * "FACEBOOK": no Facebook SDK is referenced anywhere in the app; the sign-in service is the
 * stand-in FacebookStandIn (stubs/java), whose access token lives in the prefs file "FACEBOOK"
 * (ACCESS_TOKEN). Both types then run the same login, MySNS and posting code.
 * <p>
 * A login whose type has its auto-login box off (Settings: AUTO_LOGIN) lasts until the app is
 * left: checkAutoLogin ends it when the app starts again.
 * <p>
 * Network work runs off the UI thread; listener calls are made on the UI thread.
 */
public class SNSManager implements SNSContext {

	private static final String TAG = SNSManager.class.getSimpleName();

	private static SNSManager Instance = null;

	private final Handler m_Handler = new Handler(Looper.getMainLooper());

	/** The login in progress (one at a time). */
	private Twitter m_Twitter;
	private RequestToken m_RequestToken;
	private Activity m_Activity;
	private SNSActionListener m_Listener;
	/** Set by the 3-arg login: after it succeeds, MySNS opens with this image. */
	private boolean m_bUpload;
	private String m_strImagePath;

	private SNSManager() { }

	public static SNSManager getInstance() {
		if (Instance == null) {
			Instance = new SNSManager();
		}
		return Instance;
	}

	public boolean isLogin(String type) {
		return SharedPreperenceUtil.getInstance().getStringValue(type, "ACCESS_TOKEN") != null;
	}

	/**
	 * At the app's start: ends the logins of the types whose auto-login is off.
	 */
	public void checkAutoLogin() {
		for (String type : new String[] { "FACEBOOK", "TWITTER" }) {
			if (isLogin(type) && !SharedPreperenceUtil.getInstance().getBooleanValue(type, "AUTO_LOGIN"))
				logoutSNS(type, null);
		}
	}

	/**
	 * Share form: when logged in MySNS opens at once with the image, otherwise after the login.
	 */
	public void loginSNS(String type, String imagePath, Activity activity) {
		if (isLogin(type)) {
			startMySNS(activity, type, imagePath);
			return;
		}
		m_strImagePath = imagePath;
		loginSNS(type, activity, null, true);
	}

	/**
	 * @param bUpload go on to MySNS (with the image of the 3-arg form) once logged in
	 */
	public void loginSNS(final String type, final Activity activity, SNSActionListener listener,
			boolean bUpload) {
		m_Activity = activity;
		m_Listener = listener;
		m_bUpload = bUpload;

		if ("FACEBOOK".equals(type)) {
			SharedPreperenceUtil.getInstance().setStringValue(type, "ACCESS_TOKEN", FacebookStandIn.login());
			loginFinished(type, true);
			return;
		}

		final String key = SharedPreperenceUtil.getInstance().getStringValue(type, "CONSUMER_KEY");
		final String secret = SharedPreperenceUtil.getInstance().getStringValue(type, "CONSUMER_SECRET");
		if (!"TWITTER".equals(type) || key == null || secret == null) {
			LOG.Log_DEV(TAG, "loginSNS " + type + " : no sign-in service or consumer key");
			loginFinished(type, false);
			return;
		}

		new Thread() {
			public void run() {
				try {
					Twitter twitter = new TwitterFactory().getInstance();
					twitter.setOAuthConsumer(key, secret);
					final RequestToken requestToken = twitter.getOAuthRequestToken();
					m_Twitter = twitter;
					m_RequestToken = requestToken;
					m_Handler.post(new Runnable() {
						public void run() {
							Intent intent = new Intent(activity, SNSLogin.class);
							intent.putExtra("LOAD_UI", requestToken.getAuthorizationURL());
							activity.startActivity(intent);
						}
					});
				} catch (TwitterException e) {
					LOG.Log_DEV(TAG, "getOAuthRequestToken : " + e.getMessage());
					loginFinished(type, false);
				}
			}
		}.start();
	}

	/**
	 * Second half of the PIN flow: trades the PIN for the access token and stores it. On the UI
	 * thread the exchange moves to a worker thread.
	 */
	public void loginSNSEnd(final String type, final String pin) throws TwitterException {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			new Thread() {
				public void run() {
					try {
						loginSNSEnd(type, pin);
					} catch (TwitterException e) {
						e.printStackTrace();
					}
				}
			}.start();
			return;
		}

		if (!"TWITTER".equals(type) || m_Twitter == null || m_RequestToken == null) {
			loginFinished(type, false);
			return;
		}
		try {
			AccessToken token = m_Twitter.getOAuthAccessToken(m_RequestToken, pin);
			SharedPreperenceUtil.getInstance().setStringArrayValues(type,
					new String[] { "ACCESS_TOKEN", "ACCESS_TOKEN_SECRET" },
					new String[] { token.getToken(), token.getTokenSecret() });
		} catch (TwitterException e) {
			loginFinished(type, false);
			throw e;
		}
		loginFinished(type, true);
	}

	public void logoutSNS(String type, SNSActionListener listener) {
		if ("FACEBOOK".equals(type))
			FacebookStandIn.logout(SharedPreperenceUtil.getInstance().getStringValue(type, "ACCESS_TOKEN"));
		SharedPreperenceUtil.getInstance().setRemoveStringValue(type, "ACCESS_TOKEN");
		SharedPreperenceUtil.getInstance().setRemoveStringValue(type, "ACCESS_TOKEN_SECRET");
		notifyListener(listener, SNS_ACTION_LOGOUT, type);
	}

	/**
	 * Posts text and image. The listener hears SNS_ACTION_UPLOAD_START first and
	 * SNS_ACTION_UPLOAD_END (or SNS_ACTION_FAIL) last. Call it off the UI thread.
	 */
	public void updateMySNS(String type, String imagePath, String text, SNSActionListener listener)
			throws TwitterException {
		notifyListener(listener, SNS_ACTION_UPLOAD_START, type);
		boolean ok = false;
		try {
			SharedPreperenceUtil pref = SharedPreperenceUtil.getInstance();
			if ("FACEBOOK".equals(type)) {
				if (!FacebookStandIn.post(pref.getStringValue(type, "ACCESS_TOKEN"), text, imagePath))
					throw new TwitterException(type + " : not logged in");
				ok = true;
				return;
			}
			String key = pref.getStringValue(type, "CONSUMER_KEY");
			String secret = pref.getStringValue(type, "CONSUMER_SECRET");
			if (!isLogin(type) || key == null || secret == null)
				throw new TwitterException(type + " : not logged in or no consumer key");

			Twitter twitter = new TwitterFactory().getInstance();
			twitter.setOAuthConsumer(key, secret);
			twitter.setOAuthAccessToken(new AccessToken(pref.getStringValue(type, "ACCESS_TOKEN"),
					pref.getStringValue(type, "ACCESS_TOKEN_SECRET")));

			StatusUpdate status = new StatusUpdate(text);
			if (imagePath != null && new File(imagePath).isFile())
				status.media(new File(imagePath));
			twitter.updateStatus(status);
			ok = true;
		} catch (IOException e) {
			throw new TwitterException(e);
		} finally {
			notifyListener(listener, ok ? SNS_ACTION_UPLOAD_END : SNS_ACTION_FAIL, type);
		}
	}

	private void loginFinished(final String type, final boolean ok) {
		final Activity activity = m_Activity;
		final SNSActionListener listener = m_Listener;
		final boolean upload = m_bUpload;
		final String imagePath = m_strImagePath;
		m_Twitter = null;
		m_RequestToken = null;
		m_Activity = null;
		m_Listener = null;
		m_strImagePath = null;

		runOnUi(new Runnable() {
			public void run() {
				if (listener != null)
					listener.actionPerferemed(ok ? SNS_ACTION_LOGIN : SNS_ACTION_FAIL, type);
				else if (!ok && activity != null)
					Toast.makeText(activity, type + " login failed", Toast.LENGTH_SHORT).show();
				if (ok && upload && activity != null)
					startMySNS(activity, type, imagePath);
			}
		});
	}

	private void startMySNS(Activity activity, String type, String imagePath) {
		Intent intent = new Intent(activity, MySNS.class);
		intent.putExtra("SNS_TYPE", type);
		intent.putExtra("SUM_DATA", imagePath);
		activity.startActivity(intent);
	}

	private void notifyListener(final SNSActionListener listener, final int action, final String type) {
		if (listener == null)
			return;
		runOnUi(new Runnable() {
			public void run() {
				listener.actionPerferemed(action, type);
			}
		});
	}

	private void runOnUi(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper())
			r.run();
		else
			m_Handler.post(r);
	}
}
