/*
 * Robolectric tests that drive the activity through Play.step, one named call at a time, and check
 * which dialog, started intent, stored flag or log line each call produces. The stub
 * InterstitialAd shows an ad as a dialog titled Ad whose message is its ad unit id, so titles and
 * messages are enough to tell ads from other prompts and one ad unit from the other.
 */
package com.Fendafen.ActionGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

	/**
	 * The market link that both the rating prompts and rateme are expected to open, compared by
	 * its full string form.
	 */
	private static final Uri STORE = Uri.parse("market://details?id=com.Fendafen.ActionGame");

	private final ActivityController<UnityPlayerActivity> host;
	private final UnityPlayerActivity activity;

	/**
	 * JUnit creates a new instance for each test method, so every test starts from a freshly set
	 * up activity.
	 */
	public GameCallsTest() throws Exception {
		host = Play.launch();
		activity = host.get();
	}

	/** Makes the game's call and gives the title of the dialog on top, closing it again when it is an ad. */
	private String call(String name) throws Exception {
		Play.step(host, name);
		AlertDialog dialog = Play.showing();
		// null means the call left no dialog showing, which the list assertions expect for calls
		// that skip an ad.
		if (dialog == null) return null;
		String title = shadowOf(dialog).getTitle().toString();
		// Closing the ad at once keeps it from staying on top, so the next lookup and taps reach
		// the following dialog; other dialogs stay open for the test to answer.
		if (title.equals("Ad")) Play.step(host, "Close");
		return title;
	}

	private List<String> calls(String... names) throws Exception {
		List<String> titles = new ArrayList<>();
		for (String name : names) titles.add(call(name));
		return titles;
	}

	private boolean rated() {
		return activity.getSharedPreferences("main", Context.MODE_PRIVATE).getBoolean("rating", false);
	}

	@Test
	public void everyGameEventShowsAnInterstitial() throws Exception {
		List<String> names = Arrays.asList("joypadset", "startgame", "select2", "restart1", "pause2", "restart2", "gameover2", "winlose");
		// The name is the assertion message, so a failure says which event missed its ad.
		for (String name : names) assertEquals(name, "Ad", call(name));
	}

	@Test
	public void secondInterstitialOnlyWhenTheFirstIsNotLoaded() throws Exception {
		Play.step(host, "joypadset");
		assertEquals("ca-app-pub-0000000000000000/0000000001", shadowOf(Play.showing()).getMessage());
		Play.step(host, "Close");
		// A fresh stub interstitial counts as loaded only after loadAd, so swapping in an unloaded
		// one is expected to make the activity fall back to the second ad unit.
		activity.mInterstitial01 = new InterstitialAd(activity);
		Play.step(host, "startgame");
		assertEquals("ca-app-pub-0000000000000000/0000000002", shadowOf(Play.showing()).getMessage());
	}

	@Test
	public void everyThirdCallShowsAnInterstitial() throws Exception {
		// One counter is expected to run across all three names: calls 1, 4 and 7 show an ad,
		// whatever the name.
		assertEquals(Arrays.asList("Ad", null, null, "Ad", null, null, "Ad"),
				calls("joypadset1", "joypadset2", "setoK", "joypadset1", "joypadset2", "setoK", "setoK"));
	}

	@Test
	public void gameOverGivesTwoAdsThenTheRatingPrompt() throws Exception {
		// Counting across pause1, pass and gameover, the third call is expected to bring the
		// rating prompt while no rating is stored; the later run of three gameover calls repeats
		// that cycle after Later.
		assertEquals(Arrays.asList("Ad", "Ad", "Thank you!"), calls("pause1", "pass", "gameover"));
		Play.step(host, "Later");
		assertNull(Play.showing());
		assertEquals(Arrays.asList("Ad", "Ad", "Thank you!"), calls("gameover", "gameover", "gameover"));
		// Rate is expected to store the flag, open the store and finish the activity, unlike Rate
		// Now on the exit prompt, which leaves the activity running.
		Play.step(host, "Rate");

		assertTrue(rated());
		assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getData());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void gameOverGivesAThirdAdOnceRated() throws Exception {
		// commit writes synchronously, so the flag is stored before the first gameover reads it.
		activity.getSharedPreferences("main", Context.MODE_PRIVATE).edit().putBoolean("rating", true).commit();
		assertEquals(Arrays.asList("Ad", "Ad", "Ad"), calls("gameover", "gameover", "gameover"));
	}

	@Test
	public void rateMeOpensTheStoreAndLeavesTheFlag() throws Exception {
		Play.step(host, "rateme");
		assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getData());
		assertFalse(rated());
	}

	@Test
	public void exitAsksForARatingUntilRatedThenToQuit() throws Exception {
		// Until a rating is stored, exit shows the star-titled prompt; Maybe Later leaves the flag
		// unset, so the next exit asks again.
		assertEquals("★★★★★", call("exit"));
		Play.step(host, "Maybe Later");
		assertEquals("★★★★★", call("exit"));
		Play.step(host, "Rate Now");
		assertTrue(rated());
		assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getData());
		assertFalse(activity.isFinishing());

		Play.step(host, "exit");
		assertEquals("Quit Game Now??", shadowOf(Play.showing()).getMessage());
		Play.step(host, "NO");
		assertNull(Play.showing());
		Play.step(host, "exit");
		Play.step(host, "YES");
		List<String> sent = new ArrayList<>();
		// Only UnitySendMessage lines count, since the stub player logs its lifecycle calls under
		// the same tag; exactly two sends are expected over the whole exit sequence.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			if (item.msg.startsWith("UnitySendMessage")) sent.add(item.msg);
		}
		assertEquals(Arrays.asList("UnitySendMessage MainMenu ExitFromJava true", "UnitySendMessage MainMenu ExitFromJava true"), sent);
	}

	@Test
	public void shareOffersTheStoreLink() throws Exception {
		Play.step(host, "share");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The share intent is wrapped in a chooser, so the SEND intent is read from the chooser's
		// EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Invite Friends", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("https://play.google.com/store/apps/details?id=com.Fendafen.ActionGame", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void newIntentIsTheOneTheGameGets() throws Exception {
		// Play.step hands this step to the controller's newIntent, so the check is that the
		// activity adopts the new intent in place of the launch one.
		Play.step(host, "newIntent game://level/3");
		assertEquals(Uri.parse("game://level/3"), activity.getIntent().getData());
	}

	@Test
	public void testCallsShowTheirToasts() throws Exception {
		Play.step(host, "Test2");
		assertEquals("2222222222222", ShadowToast.getTextOfLatestToast());
		Play.step(host, "Test");
		assertEquals("-----------------", ShadowToast.getTextOfLatestToast());
	}
}
