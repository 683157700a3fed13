/*
 * Holds one instance, which each createInstance call replaces.
 */
package com.telsatia.lib.manager;

import android.content.Context;

public class YGLogManager {

	private static YGLogManager	sInstance;

	public static void createInstance(Context context) {
		sInstance = new YGLogManager();
	}
}
