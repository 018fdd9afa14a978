/*
 * Hosts the Unity player as the activity's whole content, forwards lifecycle, memory, focus and
 * input events to it, and offers public methods that take an unused int and trigger interstitial
 * ads, a share sheet, store-rating prompts, exit prompts or an XTAD dialog. onCreate must run
 * first because it builds the player, the preferences handle, both interstitials and xtad, which
 * every later path uses. Call counters that cycle 0, 1, 2 decide which ad or prompt each call
 * shows. A persisted "rating" flag switches the exit and game-over paths, and dialogs and ad
 * displays are posted to the UI thread through runOnUiThread.
 */
package com.Fendafen.ActionGame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.Fendafen.ActionGame.game.XTAD;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity
{

    /**
     * Every lifecycle and input override below forwards to this view, so it must be created in
     * onCreate before any of them fire.
     */
    protected UnityPlayer mUnityPlayer;
	public static boolean xtad_flag=false;
	public static boolean isAdShow = false;
	public Message message;
	private static Handler mHandler = new Handler();

	public InterstitialAd mInterstitial01;
	public InterstitialAd mInterstitial02;
	public InterstitialAd mInterstitialAd;
	public InterstitialAd mInterstitial_video;

	public static final String SHARED_MAIN = "main";
	public static final String SHARED_MAIN_XML = "main.xml";
	/**
	 * Static preferences handle, null until onCreate sets it; its "rating" boolean is written true
	 * by Rate_Game and RateExit and read by exit and GameoverRate.
	 */
	public static SharedPreferences superfightkey = null;
	public static final String KEY_IF_RATING = "rating";
	public InterstitialAd mVideo;

	private int  indexAds = 0 ;

	String jfnew="http://203.0.113.10/app?cid=003002";
	String jfall="http://203.0.113.10/app?cid=003002";
	public XTAD xtad;

	/**
	 * Each counter steps 0 to 1 to 2 and back to 0 in its show method; the methods test only these
	 * three values, so a counter set outside 0..2 would never act again.
	 */
	public int adsShowCount = 0;
	public int gameOverCount = 0;
	public int asdShowCount = 0;
	public int xtadsshowscount = 0;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{

		// Window features must be requested before content is added, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // Focus goes to the player view so key events reach it.
        mUnityPlayer.requestFocus();
		MobileAds.initialize(UnityPlayerActivity.this, "ca-app-pub-0000000000000000~0000000000");

		// Loaded before any rating check can run, since exit and GameoverRate dereference it.
		superfightkey = getSharedPreferences(SHARED_MAIN,MODE_PRIVATE);

		// Both units start loading now so that showadmob has a loaded ad to show by the time the
		// game first asks for one.
		initial_ads01();
		initial_ads02();

        xtad = new XTAD(this,jfnew,jfall);
        xtad.setDownAllAtStart(false);
        xtad.start();

	}

	public void start (int value)
	{
	    	xtad.showDialog();
	}
	public void share (int value){
		shareUI();
	}
	public void joypadset (int value){
		Ads_show();
    }




	public void rateme (int value){
			RateUI_menu();
	}

	public void exit(int value){
			// Players who already rated get a plain quit prompt instead of the rating prompt
			if (superfightkey.getBoolean(KEY_IF_RATING,false)){
					  ExitTIPS_UI();
			 }else {
					  ExitUI();
			 }
	}
	public void startgame(int value){
		Ads_show();
	}
	public void select2(int value){
		Ads_show();
	}


	public void pause1(int value){
		GameOverAds_show();
	}


	public void restart1(int value){
		Ads_show();
	}
	public void joypadset1(int value){
		Asd_show();
	}
	public void mainmenu1(int value){
	}
	public void pass(int value){
		GameOverAds_show();
	}
	public void gameover(int value){
		GameOverAds_show();
	}


	/****************************************TWO PLAYER MODE***************************************************/
	public void pause2(int value){
		Ads_show();
	}
	public void restart2(int value){
		Ads_show();
	}
	public void joypadset2(int value){
		Asd_show();
	}


	public void mainmenu2(int value){
	}

	public void gameover2(int value){
		Ads_show();
	}
	public void winlose(int value){
		Ads_show();
	}
	public void setoK(int value){
		Asd_show();
	}
	public void moreGame(int value){
		showmoregameUI();
	}


	public void Test() {

		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					Toast.makeText(UnityPlayerActivity.this, "-----------------", Toast.LENGTH_SHORT).show();

					xtad.showDialog();

				}
			});

		}catch (Exception e) {

			Log.e("djjd", "error", e);

		}
	}


	public void Test2() {

		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					Toast.makeText(UnityPlayerActivity.this, "2222222222222", Toast.LENGTH_SHORT).show();
			}
			});

		}catch (Exception e) {
			Log.e("djjd", "error", e);
		}
	}

	public void shareUI() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				share_game();

			}
		});
	}
	/**
	 * Sends the store link as plain text through a chooser titled with the activity title; shareUI
	 * posts it to the UI thread.
	 */
	public void share_game(){

		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		String shareSub = "Invite Friends";
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
		String shareBody = "https://play.google.com/store/apps/details?id=com.Fendafen.ActionGame";
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(shareIntent, getTitle()));
	}


	/**
	 * Starts the first load, and the listener reloads after each close; failed loads are ignored,
	 * leaving isLoaded false until the next load call.
	 */
	public void initial_ads01() {
		mInterstitial01 = new InterstitialAd(this);
		mInterstitial01.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
		mInterstitial01.loadAd(new AdRequest.Builder().build());
		mInterstitial01.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				mInterstitial01.loadAd(new AdRequest.Builder().build());
			}
		});
	}

	/**
	 * A second unit gives showadmob a fallback when the first has not finished loading.
	 */
	public void initial_ads02() {
		mInterstitial02 = new InterstitialAd(this);
		mInterstitial02.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
		mInterstitial02.loadAd(new AdRequest.Builder().build());
		mInterstitial02.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				mInterstitial02.loadAd(new AdRequest.Builder().build());
			}
		});
	}


 	/**
 	 * Both showadsUI1 and showadsUI2 post showadmob to the UI thread so the interstitial is shown
 	 * from the main thread.
 	 */
 	public void showadsUI1() {

		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					showadmob();

	 			}
			});

		}catch (Exception e) {

			Log.e("djjd", "error", e);

		}
	}

	public void showadsUI2() {

		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					showadmob();

				}
			});

		}catch (Exception e) {

			Log.e("djjd", "error", e);

		}
	}



	/**
	 * "Rate" records the flag, opens the store and finishes the activity; "Later" only dismisses,
	 * leaving the flag false so GameoverRate will offer this dialog again.
	 */
	public void Rate_Dialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayerActivity.this);
		builder.setMessage("Will you mind giving a minute to rate this game?");
		builder.setTitle("Thank you!");
		builder.setPositiveButton("Rate", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Rate_Game();
				finish();

			}
		});
		builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}


	/**
	 * The flag is committed synchronously before the store launch, so it persists even if no store
	 * app exists and the ActivityNotFoundException is only logged.
	 */
	public void Rate_Game() {

		SharedPreferences.Editor editor = superfightkey.edit();
		editor.putBoolean(KEY_IF_RATING, true);
		editor.commit();
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goMarket);
		}catch (ActivityNotFoundException e) {
			Log.e("djjd", "error", e);
		}

	}

	/**
	 * Opens the store page without setting the rating flag, so rating from the menu does not
	 * change the exit or game-over prompts.
	 */
	public void Rate_menu() {


		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goMarket);
		}catch (ActivityNotFoundException e) {
			Log.e("djjd", "error", e);
		}

	}


	/**
	 * Every call attempts an ad; for example five calls go UI1, UI2, UI1 (counter reset to 0),
	 * UI1, UI2.
	 */
	public void Ads_show(){

		if (adsShowCount == 0){
 			   showadsUI1();
			   adsShowCount++;
		}else if (adsShowCount == 1){
			  showadsUI2();
			  adsShowCount ++;
		}else if (adsShowCount == 2){
			  showadsUI1();
			  adsShowCount = 0;
		}

	}

	/**
	 * Prefers the first unit, falls back to the second, and shows nothing if neither is loaded; a
	 * new load is requested right after each show.
	 */
	public void showadmob(){

		if (mInterstitial01.isLoaded()) {
			mInterstitial01.show();
			mInterstitial01.loadAd(new AdRequest.Builder().build());
		} else if (mInterstitial02.isLoaded()) {
			mInterstitial02.show();
			mInterstitial02.loadAd(new AdRequest.Builder().build());
		}
	}

	public void Asd_show(){

		// Shows an ad only on every third call
		if (asdShowCount == 0){
			showadsUI1();
			asdShowCount ++;
		}else if (asdShowCount == 1){
			asdShowCount ++;
		}else if (asdShowCount == 2){
			asdShowCount = 0;
		}

	}

	/**
	 * Calls one and two show the XTAD dialog, and call three shows an interstitial and resets the
	 * counter.
	 */
	public void Xds_show(){

		if (xtadsshowscount == 0){
				xtad.showDialog();
				xtadsshowscount ++;
		}else if (xtadsshowscount == 1){
				xtad.showDialog();
				xtadsshowscount ++;
		}else if (xtadsshowscount == 2){
				showadsUI1();
				xtadsshowscount = 0;
		}

	}

	/**
	 * Calls one and two show ads; call three resets the counter and hands over to GameoverRate, so
	 * one game-over in three shows an ad or a rating prompt depending on the flag.
	 */
	public void GameOverAds_show(){
		if (gameOverCount == 0){
			showadsUI1();
			gameOverCount ++;
		}else if (gameOverCount == 1){
			showadsUI2();
 			gameOverCount ++;
		}else if (gameOverCount == 2){
			gameOverCount = 0;
			GameoverRate();

		}

	}
	/**
	 * Players who already rated get an ad here instead of the rating dialog.
	 */
	public void GameoverRate() {

		if (superfightkey.getBoolean(KEY_IF_RATING,false)){

			showadsUI1() ;

		}else {

			RateUI();
		}
	}

	/**
	 * Posts Rate_Dialog to the UI thread because AlertDialog must be built there.
	 */
	public void RateUI() {

		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					Rate_Dialog();

				}
			});

		}catch (Exception e) {

			Log.e("ExitUI", "error", e);

		}
	}

	/**
	 * Posts Rate_menu to the UI thread; unlike RateUI it goes straight to the store with no
	 * dialog.
	 */
	public void RateUI_menu() {

		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					Rate_menu();

				}
			});

		}catch (Exception e) {

			Log.e("ExitUI", "error", e);

		}
	}

	public void showmoregameUI(){
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					MoreGames();

				}
			});

		}catch (Exception e) {
 		}

	}

	/**
	 * Called from showmoregameUI's UI-thread runnable.
	 */
	public void MoreGames(){

		xtad.showDialog();


	}


	/**
	 * Exit path for players without the rating flag: the rating dialog is shown on the UI thread.
	 */
	public void ExitUI(){

		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					RateDialog();

				}
			});

		}catch (Exception e) {

			Log.e("ExitUI", "error", e);

		}

	}

	/**
	 * The positive button, labelled "Maybe Later", sends ExitFromJava to the Unity object
	 * MainMenu, while the negative "Rate Now" opens the store through RateExit without sending the
	 * exit message.
	 */
	public void RateDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayerActivity.this);
		builder.setTitle("★★★★★");
		builder.setMessage("If you like our game, Please give us ★★★★★ , Thank You！");
		builder.setPositiveButton("Maybe Later", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UnityPlayer.UnitySendMessage ("MainMenu", "ExitFromJava", "true");
			}
		});
		builder.setNegativeButton("Rate Now", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				RateExit();
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Setting the flag here means the next exit request goes to ExitTIP instead of RateDialog.
	 */
	public void RateExit() {
		SharedPreferences.Editor editor = superfightkey.edit();
		editor.putBoolean(KEY_IF_RATING, true);
		editor.commit();
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goMarket);
		}catch (ActivityNotFoundException e) {
			Log.e("djjd", "error", e);
		}


	}

	public void ExitTIPS_UI(){

		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					ExitTIP();

				}
			});

		}catch (Exception e) {

			Log.e("ExitUI", "error", e);

		}

	}

	/**
	 * The positive "NO" just dismisses; the negative "YES" sends ExitFromJava to MainMenu with
	 * "true", and this activity is not finished here.
	 */
	public void ExitTIP() {

		AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayerActivity.this);
		builder.setMessage("Quit Game Now??");
		builder.setPositiveButton("NO", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("YES", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UnityPlayer.UnitySendMessage ("MainMenu", "ExitFromJava", "true");
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}


	@Override protected void onNewIntent(Intent intent)
	{
		// To support deep linking, we need to make sure that the client can get access to
		// the last sent intent. The clients access this through a JNI api that allows them
		// to get the intent set on launch. To update that after launch we have to manually
		// replace the intent with the one caught here.
		setIntent(intent);
	}

    // Quit Unity
    @Override protected void onDestroy ()
    {
        // The player is shut down before the activity's own teardown.
        mUnityPlayer.quit();
        super.onDestroy();

    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        // Pausing the player after super keeps it in step with the activity's paused state.
        mUnityPlayer.pause();
    }


	// Resume Unity
	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();

	}

	protected static void UnitySendMessage(String object, String method, String message) {

	}

	// Start Unity
	@Override protected void onStart()
	{
		super.onStart();
		mUnityPlayer.start();
		// xtad.stop() runs on every start, including when the activity comes back from the
		// background.
		xtad.stop();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mUnityPlayer.stop();

	}

    // Low Memory Unity
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    // Trim Memory Unity
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the running-critical trim level is forwarded as low memory, and lower levels are
        // ignored.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events go straight to the player; other keys take normal dispatch, which
        // reaches onKeyDown and onKeyUp below and injects them there.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
		// The player's return value decides whether the key counts as handled, so keys it declines
		// fall through to the system.
		return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    /*API12*/ @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }


}
