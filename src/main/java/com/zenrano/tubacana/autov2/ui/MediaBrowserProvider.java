package com.zenrano.tubacana.autov2.ui;

import android.support.v4.media.MediaBrowserCompat;

/**
 * Un écran qui tient le MediaBrowser connecté au MusicService.
 */
public interface MediaBrowserProvider {
	MediaBrowserCompat getMediaBrowser();
}
