/*
 * Stand-in for Firebase instance id (com.google.firebase:firebase-iid), which can't be had here.
 * The push token is an id made once on the device and kept in the app's preferences.
 * As the real one finds its app through FirebaseApp, this one takes the current application.
 */
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class FirebaseInstanceId {

	private static FirebaseInstanceId instance;

	private final Application app;
	private final SharedPreferences store;

	private FirebaseInstanceId(Application app) {
		this.app = app;
		store = app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
	}

	public static synchronized FirebaseInstanceId getInstance() {
		Application app = ActivityThread.currentApplication();
		if (instance == null || instance.app != app) {
			instance = new FirebaseInstanceId(app);
		}
		return instance;
	}

	public synchronized String getToken() {
		String token = store.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			store.edit().putString("token", token).commit();
		}
		return token;
	}
}
