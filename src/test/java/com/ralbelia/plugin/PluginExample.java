/*
 * Acts as the game would, calling the plug-in inside Robolectric and printing what each call
 * produced. It sets UnityPlayer.currentActivity first, as the plug-in works on that Activity. It
 * then tries device info, network type, a toast, the clipboard and a dialog in turn.
 */
package com.ralbelia.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The example: plays the game's part under Robolectric, calling the plug-in by its public methods
 * with string arguments. Run it with: mvn -B test -Dtest=PluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {

	@Test
	public void run() throws Exception {
		// Set before any plug-in call, since later calls use this Activity.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		TSBasePlugin plugin = TSBasePlugin.instance();

		System.out.println("getDeviceInfo: " + TSBasePlugin.getDeviceInfo());
		System.out.println("GetNetWorkType: " + plugin.GetNetWorkType());

		plugin.makeToast("Hello from the game", "1");
		// Runs the main looper's queued work so the posted toast exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("toast shown: " + ShadowToast.getTextOfLatestToast());

		plugin.copyTextToClipboard("copied text");
		System.out.println("getTextFromClipboard: " + plugin.getTextFromClipboard());

		plugin.showAndroidDialog("Notice", "Back to the game?", "GameManager", "OnDialogCancel");
		System.out.println("dialog shown: "
				+ shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Cancelling should send OnDialogCancel to GameManager through UnitySendMessage, which
		// prints the message; idling lets that posted work run.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
