package com.valnolio.oniontech.JRMGuide.module.sns;

/**
 * SNS Context. The action codes are what SNSManager hands to SNSActionListener.actionPerferemed:
 * 0 is the start of an upload, any other value an end (MySNS shows its progress on 0 and
 * "Complete" otherwise; the settings page re-reads isLogin on every call).
 */
public interface SNSContext {

	static final int SNS_ACTION_UPLOAD_START = 0;
	static final int SNS_ACTION_UPLOAD_END = 1;
	static final int SNS_ACTION_LOGIN = 2;
	static final int SNS_ACTION_LOGOUT = 3;
	static final int SNS_ACTION_FAIL = -1;

	interface SNSActionListener {

		/**
		 * @param action one of the SNS_ACTION_* codes
		 * @param snsType "TWITTER" or "FACEBOOK"
		 */
		public void actionPerferemed(int action, String snsType);
	}
}
