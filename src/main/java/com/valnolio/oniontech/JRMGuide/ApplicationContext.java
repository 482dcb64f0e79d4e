package com.valnolio.oniontech.JRMGuide;

/**
 * Marker for the app-wide managers and contexts (DBContext, NetworkContext, DownloadManager,
 * TrackingManager). It declares nothing.
 */
public interface ApplicationContext {
}
