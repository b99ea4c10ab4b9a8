/*
 * Drives TSBasePlugin's public methods under Robolectric and checks their effects through Android
 * shadows: toasts, dialogs, started intents, window brightness, network state, content inserts and
 * broadcasts. setUp gives each test a fresh Activity as UnityPlayer.currentActivity and clears
 * UnityPlayer.lastMessage, where UnitySendMessage records its last call. Work posted to the main
 * thread runs only when idle() drains the main looper, so most checks follow it. The download test
 * also polls, since its work runs on a separate thread.
 */
package com.ralbelia.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TSBasePluginTest {

	/**
	 * Fresh per test; started activities, window attributes and system services are all read from
	 * this instance.
	 */
	private Activity activity;
	private TSBasePlugin plugin;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		// Cleared so lastMessage only shows messages sent during this test.
		UnityPlayer.lastMessage = null;
		plugin = TSBasePlugin.instance();
	}

	/**
	 * Drains pending main-looper tasks; needed after any call that posts UI work.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void getActivityIsUnityCurrentActivity() {
		assertSame(activity, plugin.getActivity());
	}

	@Test
	public void makeToastLengthFollowsType() {
		// Type "1" asks for a long toast; other text, such as "x", gives a short one.
		plugin.makeToast("hello", "1");
		idle();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

		plugin.makeToast("short", "x");
		idle();
		assertEquals("short", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

		// A blank type shows no toast, so the latest text is still "short".
		plugin.makeToast("none", " ");
		idle();
		assertEquals("short", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void createObjectAndInvokeStaticMethodByName() {
		assertTrue(plugin.createObject("java.util.ArrayList") instanceof ArrayList);
		// Unknown class or method names give null instead of throwing.
		assertNull(plugin.createObject("no.such.Clazz"));
		assertSame(plugin, plugin.invokeClazzStaticMethod(TSBasePlugin.class.getName(), "instance"));
		assertNull(plugin.invokeClazzStaticMethod(TSBasePlugin.class.getName(), "noSuchMethod"));
	}

	@Test
	public void startActivityStartsClass() {
		plugin.startActivity(Activity.class.getName());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(new ComponentName(activity, Activity.class), intent.getComponent());
	}

	@Test
	public void startActivityWithFlagsAndExtras() {
		// The flags string is parsed as a decimal int and must equal FLAG_ACTIVITY_NEW_TASK; the
		// next argument becomes extra "param" and the rest the string list "datas".
		plugin.startActivity(Activity.class.getName(), "268435456", "p", "a", "b");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Activity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
		assertEquals("p", intent.getStringExtra("param"));
		assertEquals(Arrays.asList("a", "b"), intent.getStringArrayListExtra("datas"));

		// A flags string that is not a number starts nothing.
		plugin.startActivity(Activity.class.getName(), "x", "p");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void androidDialogCancelReachesGame() throws Exception {
		// Called off the main thread, as an engine thread would; the dialog appears only after
		// idle() runs the posted work.
		Thread engine = new Thread(() -> plugin.showAndroidDialog("T", "M", "GameObj", "OnCancel"));
		engine.start();
		engine.join();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("T", shadowOf(dialog).getTitle());
		assertEquals("M", shadowOf(dialog).getMessage());
		dialog.cancel();
		idle();
		// Cancel sends the given method to the given object with an empty parameter.
		assertArrayEquals(new String[] { "GameObj", "OnCancel", "" }, UnityPlayer.lastMessage);

		// With a null target object, cancelling sends nothing; lastMessage is cleared after
		// showing, so only the cancel could set it.
		plugin.showAndroidDialog("T", "M", null, "OnCancel");
		UnityPlayer.lastMessage = null;
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle();
		assertNull(UnityPlayer.lastMessage);
	}

	@Test
	public void setBrightnessScalesTo255() {
		// The 0–255 input is stored as value/255, so 128 becomes about 0.502.
		plugin.setBrightness("128");
		idle();
		assertEquals(128f / 255, activity.getWindow().getAttributes().screenBrightness, 1e-6);
		// -1 passes through unscaled, the window's value for using the default brightness.
		plugin.setBrightness("-1");
		idle();
		assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 1e-6);
		// 0 is expected to become 1/255, not 0.
		plugin.setBrightness("0");
		idle();
		assertEquals(1f / 255, activity.getWindow().getAttributes().screenBrightness, 1e-6);
	}

	@Test
	public void deviceInfoNamesModelReleaseAndVersion() {
		// Fixes the app's versionName so the AppVersion part of the string is known.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(
				activity.getPackageName()).versionName = "1.2";
		assertEquals("Device:" + Build.MODEL + " OS Version:" + Build.VERSION.RELEASE
				+ " AppVersion:1.2", TSBasePlugin.getDeviceInfo());
	}

	@Test(expected = NumberFormatException.class)
	public void createBugThrows() {
		// The test passes only when createBug throws NumberFormatException.
		plugin.createBug();
	}

	/**
	 * Fakes a connected active network of the given type, with extraInfo holding the APN name, and
	 * sets the telephony type the test uses to tell 2G from faster links.
	 */
	private void setNetwork(int type, String extra, int telephonyType) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(info).setExtraInfo(extra);
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(info);
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
				.setNetworkType(telephonyType);
	}

	@Test
	public void netWorkTypeByConnectionAndCarrier() {
		setNetwork(ConnectivityManager.TYPE_WIFI, null, 0);
		assertEquals(TSBasePlugin.TYPE_WIFI, plugin.GetNetWorkType());

		// Mobile with APN "CMNET" maps to the CM constants: LTE gives TYPE_CM_NET, EDGE the 2G
		// variant.
		setNetwork(ConnectivityManager.TYPE_MOBILE, "CMNET", TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals(TSBasePlugin.TYPE_CM_NET, plugin.GetNetWorkType());
		setNetwork(ConnectivityManager.TYPE_MOBILE, "CMNET", TelephonyManager.NETWORK_TYPE_EDGE);
		assertEquals(TSBasePlugin.TYPE_CM_NET_2G, plugin.GetNetWorkType());

		// A preferred-APN row whose user column reads "ctnet" is expected to outrank the CMNET
		// extra info, switching results to the CT constants.
		shadowOf(activity.getContentResolver()).setCursor(
				Uri.parse("content://telephony/carriers/preferapn"),
				new BaseCursor() {
					public boolean moveToFirst() {
						return true;
					}

					// Only the user column exists, at index 0; any other name reports -1, meaning
					// absent.
					public int getColumnIndex(String column) {
						return "user".equals(column) ? 0 : -1;
					}

					public String getString(int index) {
						return "ctnet";
					}

					public void close() {
					}
				});
		setNetwork(ConnectivityManager.TYPE_MOBILE, "CMNET", TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals(TSBasePlugin.TYPE_CT_NET, plugin.GetNetWorkType());
		setNetwork(ConnectivityManager.TYPE_MOBILE, "CMNET", TelephonyManager.NETWORK_TYPE_EDGE);
		assertEquals(TSBasePlugin.TYPE_CT_NET_2G, plugin.GetNetWorkType());

		// No active network gives TYPE_NET_WORK_DISABLE.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertEquals(TSBasePlugin.TYPE_NET_WORK_DISABLE, plugin.GetNetWorkType());
	}

	@Test
	public void updateButtonDownloadsAndInstalls() throws Exception {
		byte[] apk = { 1, 2, 3, 4 };
		// Port 0 lets the system pick a free port, read back through getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/game.apk", exchange -> {
			// Declares the exact length of 4, then sends the bytes.
			exchange.sendResponseHeaders(200, apk.length);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort();
			plugin.showDownloadNewVersionDialog("T", "M", url + "/game.apk");
			idle();
			// Clicking Update starts the download on another thread, so the install intent appears
			// only later.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)
					.performClick();
			Intent intent = null;
			// Polls up to 200 times at 25 ms, about 5 seconds, idling each time so the intent
			// posted from the download thread gets run.
			for (int i = 0; i < 200 && intent == null; i++) {
				Thread.sleep(25);
				idle();
				intent = shadowOf(activity).getNextStartedActivity();
			}
			assertEquals("application/vnd.android.package-archive", intent.getType());
			assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
			// The file behind the intent's file URI must hold exactly the served bytes.
			assertArrayEquals(apk, Files.readAllBytes(new File(intent.getData().getPath()).toPath()));

			// No context serves /missing.apk, so the server answers 404, which the installer
			// treats as failure and reports with a toast.
			plugin.showDownloadNewVersionDialog("T", "M", url + "/missing.apk");
			idle();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)
					.performClick();
			for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
				Thread.sleep(25);
				idle();
			}
			assertNotNull(ShadowToast.getLatestToast());
			// A failed download starts no installer.
			assertNull(shadowOf(activity).getNextStartedActivity());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void quitDialogCancelClosesAndClearsFlag() {
		plugin.showQuitGameDialog("Game");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Game", shadowOf(dialog).getTitle());
		assertEquals("确定要退出吗？", shadowOf(dialog).getMessage());
		// While the quit dialog shows, a second call opens no new dialog.
		plugin.showQuitGameDialog("Again");
		idle();
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

		// Here the positive button cancels the quit: it closes the dialog and clears the showing
		// flag, so the next call opens a new one.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		plugin.showQuitGameDialog("Again");
		idle();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Again", shadowOf(again).getTitle());
		// Closes the second dialog too, leaving none open.
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void quitDialogCancelReachesCallback() {
		// A one-element array lets the anonymous callback store a result the test reads later.
		final String[] clicked = { null };
		plugin.showQuitGameDialog(new IMsgCallback() {
			public void OnClickCancelQuitGameBtn() {
				clicked[0] = "cancel";
			}

			public void OnClickQuitGameBtn() {
				clicked[0] = "quit";
			}
		}, "T", "M", "No", "Yes");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("cancel", clicked[0]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void autoExitIsFalseOnThisMachine() {
		// No automatic exit is expected in the test environment.
		assertFalse(plugin.isAutoExitGame());
	}

	@Test
	public void clipboardRoundTrip() throws Exception {
		// With the static clipboard field cleared, the read returns the text "null", not a null
		// reference.
		TSBasePlugin.clipboard = null;
		assertEquals("null", plugin.getTextFromClipboard());
		plugin.copyTextToClipboard("abc");
		assertEquals("abc", plugin.getTextFromClipboard());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void saveImageInsertsAndBroadcasts() throws Exception {
		File file = new File(activity.getCacheDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// A readable image should cause one content-provider insert and a media-scanner broadcast
		// for its file URI.
		plugin.SaveImageToGallery(file.getPath());
		assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
		Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals("file://" + file.getPath(), scan.getDataString());

		// A missing file adds no insert, yet a second broadcast is still sent.
		plugin.SaveImageToGallery(file.getPath() + ".missing");
		assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
		assertEquals(2, shadowOf(activity.getApplication()).getBroadcastIntents().size());
	}
}
