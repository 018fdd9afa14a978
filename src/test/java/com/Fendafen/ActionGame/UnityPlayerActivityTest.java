/*
 * Robolectric tests of the activity as a host: its window and player view after launch, the
 * forwarding of lifecycle, memory, input, configuration and focus events to the player, and the
 * more-games flow against the local list server stub. The stub player logs each call it gets under
 * the Unity tag, so the order of those log lines is what the forwarding test compares.
 */
package com.Fendafen.ActionGame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import moregames.MoreGamesServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

	@Test
	public void launchShowsThePlayerWithAdsAndPrefsReady() throws Exception {
		UnityPlayerActivity activity = Play.launch().get();

		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertSame(activity.mUnityPlayer, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertTrue(activity.mUnityPlayer.isFocused());
		assertTrue(activity.mInterstitial01.isLoaded() && activity.mInterstitial02.isLoaded());
		// The static superfightkey is expected to hold the very SharedPreferences object the
		// activity gets for the main file.
		assertSame(activity.getSharedPreferences("main", Context.MODE_PRIVATE), UnityPlayerActivity.superfightkey);
	}

	@Test
	public void unityPlayerFollowsTheActivity() {
		ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		UnityPlayerActivity activity = controller.get();
		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
		activity.onLowMemory();
		// This constructor builds an ACTION_MULTIPLE event carrying characters; with the down and
		// up events below, three KeyEvent injections are expected.
		activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The touch and this hover move are both expected to reach the player as MotionEvent
		// injections.
		activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 0, 0, 0));
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		controller.windowFocusChanged(false);
		controller.pause().resume().pause().stop().destroy();

		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) calls.add(item.msg);
		// Three memory calls are expected to yield two lowMemory entries, the 2 is
		// Configuration.ORIENTATION_LANDSCAPE as the stub prints it, and destroy shows up as quit.
		assertEquals(Arrays.asList("start", "resume", "lowMemory", "lowMemory",
				"injectEvent KeyEvent", "injectEvent KeyEvent", "injectEvent KeyEvent",
				"injectEvent MotionEvent", "injectEvent MotionEvent",
				"configurationChanged 2", "windowFocusChanged false",
				"pause", "resume", "pause", "stop", "quit"), calls);
	}

	@Test
	public void moreGamesListsTheServedGamesAndOpensTheTappedOne() throws Exception {
		HttpServer server = MoreGamesServer.start();
		ActivityController<UnityPlayerActivity> controller;
		try {
			controller = Play.launch();
		} finally {
			// The server can stop as soon as launch returns, because launch joins the XTAD
			// download thread, so the lists are already in memory.
			server.stop(0);
		}
		UnityPlayerActivity activity = controller.get();

		// This runs the activity's own public start method, not the lifecycle call, because
		// Play.step tries activity methods before controller ones.
		Play.step(controller, "start");
		assertEquals("More Games", shadowOf(Play.showing()).getTitle());
		assertArrayEquals(new CharSequence[] {"Sky Runner", "Tank Duel", "Block Quest"}, Play.items(Play.showing()));
		Play.step(controller, "Tank Duel");
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://games.example/tank-duel", opened.getDataString());

		Play.step(controller, "Xds_show");
		Play.step(controller, "Xds_show");
		Play.step(controller, "Xds_show");
		// After three Xds_show calls an ad dialog is expected on top.
		assertEquals("Ad", shadowOf(Play.showing()).getTitle());
		Play.step(controller, "Close");
		Play.step(controller, "stop");
		Play.step(controller, "restart");
		// After the ad is closed and the activity is stopped and restarted, no dialog is expected
		// until moreGame opens the list again.
		assertNull(Play.showing());
		Play.step(controller, "moreGame");
		assertEquals("More Games", shadowOf(Play.showing()).getTitle());
	}

	@Test
	public void moreGamesShowsNothingWithoutAList() throws Exception {
		// No list server is started in this test, and showmoregameUI is expected to bring up no
		// dialog.
		ActivityController<UnityPlayerActivity> controller = Play.launch();
		Play.step(controller, "start");
		Play.step(controller, "showmoregameUI");
		assertNull(Play.showing());
	}
}
