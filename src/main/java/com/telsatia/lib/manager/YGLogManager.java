package com.telsatia.lib.manager;

import android.content.Context;

public class YGLogManager {

	private static YGLogManager	sInstance;

	private final Context	mContext;

	private YGLogManager(Context context) {
		mContext = context;
	}

	public static void createInstance(Context context) {
		sInstance = new YGLogManager(context);
	}
}
