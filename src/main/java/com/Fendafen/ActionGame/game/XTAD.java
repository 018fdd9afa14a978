/*
 * Downloads two JSON arrays of games, the new list and optionally the all list, on a background
 * thread named XTAD, and shows one of them as a list dialog whose items open each game's url in an
 * ACTION_VIEW intent. start has to finish a download before showDialog has anything to show. The
 * volatile list fields carry the results from the download thread to the UI thread.
 */
package com.Fendafen.ActionGame.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The more-games list: downloaded at start from the list server, shown as a dialog of game names,
 * each opening that game's link.
 */
public class XTAD {

	private final Activity activity;
	private final String newGamesUrl;
	private final String allGamesUrl;
	/**
	 * When false, start fetches only the new list, so allGames stays null and showDialog can offer
	 * only the new one.
	 */
	private boolean downAllAtStart = true;
	private volatile JSONArray newGames;
	private volatile JSONArray allGames;
	private AlertDialog dialog;

	public XTAD(Activity activity, String newGamesUrl, String allGamesUrl) {
		this.activity = activity;
		this.newGamesUrl = newGamesUrl;
		this.allGamesUrl = allGamesUrl;
	}

	public void setDownAllAtStart(boolean downAllAtStart) {
		this.downAllAtStart = downAllAtStart;
	}

	/** Downloads the lists off the UI thread; a failed download leaves what was there. */
	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Both downloads share one try, so a failure on the new list also skips the
					// all list.
					newGames = download(newGamesUrl);
					if (downAllAtStart) {
						allGames = download(allGamesUrl);
					}
				} catch (Exception e) {
					Log.e("XTAD", "list download failed", e);
				}
			}
		}, "XTAD").start();
	}

	private static JSONArray download(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
			// The body is decoded as UTF-8 whatever charset the server declares, and text that is
			// not a JSON array throws here, which start logs.
			return new JSONArray(body.toString("UTF-8"));
		} finally {
			connection.disconnect();
		}
	}

	/** May be called from any thread; shows nothing while no list has been downloaded. */
	public void showDialog() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The list is captured in a final local so each click opens the url from the same
				// array the names came from, even if the download thread replaces the field
				// meanwhile.
				final JSONArray games = newGames != null ? newGames : allGames;
				if (games == null || games.length() == 0) {
					return;
				}
				String[] names = new String[games.length()];
				for (int i = 0; i < names.length; i++) {
					names[i] = games.optJSONObject(i).optString("name");
				}
				// Dismisses a dialog this object showed earlier, so repeated calls leave one list
				// on screen rather than stacking them.
				stop();
				dialog = new AlertDialog.Builder(activity).setTitle("More Games")
						.setItems(names, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								Uri uri = Uri.parse(games.optJSONObject(which).optString("url"));
								activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
							}
						}).show();
			}
		});
	}

	public void stop() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
