/*
 * Points at a folder of the given name inside the app's cache folder. open creates it along with
 * any missing parents.
 */
package com.telsatia.lib.database;

import android.content.Context;

import java.io.File;

/**
 * Cached images live in a folder of the given name in the app's cache folder.
 */
public class ImageCache {

	private final File	mDir;

	public ImageCache(Context context, String name, int maxSize) {
		mDir = new File(context.getCacheDir(), name);
	}

	public void open() {
		mDir.mkdirs();
	}
}
