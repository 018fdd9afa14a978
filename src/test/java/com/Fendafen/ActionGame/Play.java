package com.Fendafen.ActionGame;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import moregames.MoreGamesServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches the activity in its Robolectric host with the list stand-in serving, then runs
 * the steps of -Dplay (see step) and reports what each brings up.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	@Test
	public void play() throws Exception {
		// Sends Log output, including the player stub's calls, to the console.
		ShadowLog.stream = System.out;
		HttpServer server = MoreGamesServer.start();
		try {
			ActivityController<UnityPlayerActivity> host = launch();
			report(host.get());
			// With no -Dplay, the split gives one empty step, which is skipped.
			for (String step : System.getProperty("play", "").split(",")) {
				if (step.isEmpty()) continue;
				System.out.println("> " + step);
				step(host, step);
				report(host.get());
			}
		} finally {
			server.stop(0);
		}
	}

	/** Launches the activity as the host does and waits for the list download it starts. */
	static ActivityController<UnityPlayerActivity> launch() throws InterruptedException {
		ActivityController<UnityPlayerActivity> host = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		// XTAD.start names its thread "XTAD". Joining it means the lists are set before the caller
		// goes on. A thread that has already ended is not in this set.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("XTAD")) thread.join();
		}
		return host;
	}

	/** The dialog on top: the last one shown that is still showing. */
	static AlertDialog showing() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Dismissed dialogs stay in the shown list, so the newest one still showing is taken.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) return (AlertDialog) shown.get(i);
		}
		return null;
	}

	/**
	 * Taps the label on the dialog showing; else calls the activity's own public method of that name from the game's own
	 * thread; else hands the step to the host: "newIntent URI", or pause, resume, stop, restart or destroy.
	 */
	static void step(ActivityController<UnityPlayerActivity> host, String step) throws Exception {
		final UnityPlayerActivity activity = host.get();
		Method call = null;
		// Only the name is matched; with overloads, the last public one found is used.
		for (Method method : UnityPlayerActivity.class.getDeclaredMethods()) {
			if (method.getName().equals(step) && Modifier.isPublic(method.getModifiers())) call = method;
		}
		AlertDialog dialog = showing();
		// A dialog label takes precedence over a method or controller step of the same name.
		if (dialog != null && tap(dialog, step)) {
			// tapped
		} else if (step.startsWith("newIntent ")) {
			// 10 is the length of "newIntent ".
			host.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(step.substring(10))));
			System.out.println("intent: " + activity.getIntent().getData());
		} else if (call != null) {
			final Method method = call;
			final Throwable[] failure = new Throwable[1];
			// Runs on a thread other than the main one, as the game's calls do, so runOnUiThread
			// posts its work instead of running it inline.
			Thread game = new Thread(() -> {
				try {
					method.invoke(activity, method.getParameterCount() == 1 ? new Object[] {0} : new Object[0]);
				} catch (Throwable e) {
					failure[0] = e;
				}
			}, "game");
			game.start();
			game.join();
			// Rethrows on the test thread so JUnit reports the failure. An
			// InvocationTargetException wraps the method's own error.
			if (failure[0] != null) throw new AssertionError(step + " failed", failure[0]);
		} else {
			// Any other step must be a no-argument ActivityController method, else
			// NoSuchMethodException.
			ActivityController.class.getMethod(step).invoke(host);
		}
		// Runs the UI work the step posted before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean tap(AlertDialog dialog, String label) {
		// BUTTON_NEUTRAL is -3 and BUTTON_POSITIVE is -1, so this covers neutral, negative and
		// positive.
		for (int which = DialogInterface.BUTTON_NEUTRAL; which <= DialogInterface.BUTTON_POSITIVE; which++) {
			Button button = dialog.getButton(which);
			if (button != null && button.getText().toString().equals(label)) return button.performClick();
		}
		CharSequence[] items = items(dialog);
		for (int i = 0; i < items.length; i++) {
			if (items[i].toString().equals(label)) {
				shadowOf(dialog).clickOnItem(i);
				return true;
			}
		}
		return false;
	}

	static CharSequence[] items(AlertDialog dialog) {
		// A dialog built without items has no list view and gives an empty array.
		return dialog.getListView() == null ? new CharSequence[0] : shadowOf(dialog).getItems();
	}

	/**
	 * Static, so a dialog is printed once even across reports of different launches in this JVM.
	 */
	private static AlertDialog reported;

	/** Prints a dialog that has come up since the last report, the activities started and whether the activity is finishing. */
	private static void report(UnityPlayerActivity activity) {
		AlertDialog dialog = showing();
		if (dialog != null && dialog != reported) {
			reported = dialog;
			StringBuilder line = new StringBuilder("dialog: " + shadowOf(dialog).getTitle() + " | " + shadowOf(dialog).getMessage() + " |");
			for (int which = DialogInterface.BUTTON_POSITIVE; which >= DialogInterface.BUTTON_NEUTRAL; which--) {
				Button button = dialog.getButton(which);
				if (button != null && button.getVisibility() == Button.VISIBLE) line.append(" [").append(button.getText()).append(']');
			}
			for (CharSequence item : items(dialog)) line.append(" - ").append(item);
			System.out.println(line);
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			// Reset so the same toast is not printed again on the next report.
			ShadowToast.reset();
		}
		// Drains every activity started since the last report.
		for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
			Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
			System.out.println("started: " + started.getAction() + " " + started.getData()
					+ (inner == null ? "" : " -> " + inner.getAction() + " " + inner.getType() + " subject="
					+ inner.getStringExtra(Intent.EXTRA_SUBJECT) + " text=" + inner.getStringExtra(Intent.EXTRA_TEXT)));
		}
		System.out.println("finishing: " + activity.isFinishing());
	}
}
