package com.valnolio.oniontech.JRMGuide.resuorce;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * One MediaPlayer shared by the storytelling pages, so a voice can keep playing from one page to
 * the next. The play controls do nothing when there is no player or the player is not in a state
 * that allows the call.
 */
public class SoundManager {

	private static SoundManager Instance = null;

	private MediaPlayer m_MediaPlayer;

	/**
	 * True while the player streams from a URL (the pages then disable the seek bar).
	 */
	private boolean m_bStream;

	private SoundManager() {
	}

	public static SoundManager getInstance() {
		if (Instance == null) {
			Instance = new SoundManager();
		}
		return Instance;
	}

	/**
	 * Releases the current player and makes a new idle one, ready for listeners and a data
	 * source.
	 */
	public void initSoundManager(Context con) {
		destroy();
		m_MediaPlayer = new MediaPlayer();
	}

	/**
	 * Replaces the player, e.g. with one from MediaPlayer.create, which may be null.
	 */
	public void setMeiaPlayer(MediaPlayer player) {
		if (m_MediaPlayer != null && m_MediaPlayer != player) {
			m_MediaPlayer.release();
		}
		m_MediaPlayer = player;
	}

	/**
	 * Null before initSoundManager and after destroy.
	 */
	public MediaPlayer getMedia() {
		return m_MediaPlayer;
	}

	public void setIsStream(boolean isStream) {
		m_bStream = isStream;
	}

	public boolean getIsStream() {
		return m_bStream;
	}

	public void startSound() {
		if (m_MediaPlayer == null) {
			return;
		}
		try {
			if (!m_MediaPlayer.isPlaying()) {
				m_MediaPlayer.start();
			}
		} catch (IllegalStateException e) {
		}
	}

	public void pauseSound() {
		if (m_MediaPlayer == null) {
			return;
		}
		try {
			if (m_MediaPlayer.isPlaying()) {
				m_MediaPlayer.pause();
			}
		} catch (IllegalStateException e) {
		}
	}

	public void stopSound() {
		if (m_MediaPlayer == null) {
			return;
		}
		try {
			m_MediaPlayer.stop();
		} catch (IllegalStateException e) {
		}
	}

	public boolean checkPlaying() {
		if (m_MediaPlayer == null) {
			return false;
		}
		try {
			return m_MediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	/**
	 * Stops and releases the player; getMedia returns null afterwards.
	 */
	public void destroy() {
		if (m_MediaPlayer == null) {
			return;
		}
		try {
			m_MediaPlayer.stop();
		} catch (IllegalStateException e) {
		}
		m_MediaPlayer.release();
		m_MediaPlayer = null;
	}
}
