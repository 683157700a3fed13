/*
 * init must run first: it reads the server address from the raw JSON config, and every request
 * builds its URL on that address. get turns name and value pairs into a query string and reads the
 * whole answer line by line. On any I/O failure it yields no lines.
 */
package com.telsatia.lib.ws.request;

import com.telsatia.lib.app.YGApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Requests to the platform server, whose address is read from the app's default config.
 */
public class WSRequestFactory {

	private final YGApplication	mApp;
	private String	mServerUrl;

	public WSRequestFactory(YGApplication app) {
		mApp = app;
	}

	public void init() {
		Scanner sc = new Scanner(mApp.getResources().openRawResource(mApp.getDefaultAppConfigResId()), "UTF-8");
		try {
			// The \A delimiter makes next() return the whole resource as one token. The JSON must
			// hold a string named server.
			mServerUrl = new JSONObject(sc.useDelimiter("\\A").next()).getString("server");
		} catch (JSONException e) {
			throw new IllegalStateException("Bad default app config", e);
		} finally {
			sc.close();
		}
	}

	/**
	 * Registers the signed-in Facebook player; returns the player's token, or null when the server
	 * did not answer.
	 */
	public String registerFBPlayer(String fbToken) {
		List<String> lines = get("/register_fb", "app_id", String.valueOf(mApp.getAppId()), "fb_token", fbToken);
		return lines.isEmpty() ? null : lines.get(0);
	}

	/**
	 * Returns the messages waiting for the token, none when the server did not answer.
	 */
	public List<String> getNotifications(String token) {
		return get("/notifications", "token", token);
	}

	private List<String> get(String path, String... params) {
		List<String> lines = new ArrayList<String>();
		try {
			StringBuilder url = new StringBuilder(mServerUrl).append(path);
			// Pairs are read in order, so get("/notifications", "token", "2|fb|1") appends
			// ?token=2%7Cfb%7C1. A null value is sent as the text null.
			for ( int i = 0 ; i < params.length ; i += 2 )
				url.append(i == 0 ? '?' : '&').append(params[i]).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));

			BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url.toString()).openStream(), "UTF-8"));
			try {
				for ( String line = in.readLine() ; line != null ; line = in.readLine() )
					lines.add(line);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// Drops any lines read before the failure, so a caller sees a whole answer or none.
			lines.clear();
		}
		return lines;
	}
}
