/*
 * Asks the player whether to update and, on confirmation, downloads an installer package over HTTP
 * into the app's external files directory, then hands it to the system package installer.
 * showUpdateDialog builds the dialog on the held Activity. Its positive button starts a thread
 * running download, which posts either the install intent or a failure toast back through
 * runOnUiThread.
 */
package com.ralbelia.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本的安装包，并启动系统的安装程序
 */
public class AutoInstaller {

	/** 调试用的log名字 */
	public static final String TAG = "AutoInstaller";

	/**
	 * Owns the dialog, supplies the download directory and runs every UI-thread post.
	 */
	private final Activity _activity;

	public AutoInstaller(Activity activity) {
		_activity = activity;
	}

	/**
	 * 显示更新对话框
	 * 
	 * @param title
	 *            标题
	 * @param msg
	 *            消息
	 * @param url
	 *            安装包的下载URL
	 */
	public void showUpdateDialog(String title, String msg, final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
		builder.setTitle(title);
		builder.setMessage(msg);
		// Network I/O is moved onto a new thread so the UI thread is not blocked; the negative
		// button's null listener just dismisses.
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				new Thread(new Runnable() {
					public void run() {
						download(url);
					}
				}).start();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	/**
	 * 下载安装包，完成后在UI线程启动安装；失败时提示玩家
	 */
	private void download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200, such as 404, becomes an exception so the shared catch
			// logs it and shows the toast.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			final File file = new File(_activity.getExternalFilesDir(null),
					Uri.parse(url).getLastPathSegment());
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// A read can return fewer than 8192 bytes, so only the first len bytes are written; -1
			// marks end of stream.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			// The installer starts only after both streams are closed, so it sees the complete
			// file.
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file),
							"application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					_activity.startActivity(intent);
				}
			});
		} catch (Exception e) {
			// Every failure ends here, from a bad URL to a broken read; the toast is posted
			// because this runs on the download thread.
			Log.e(TAG, "download is invoked error. url = " + url + " " + e.toString());
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(_activity, "下载失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
