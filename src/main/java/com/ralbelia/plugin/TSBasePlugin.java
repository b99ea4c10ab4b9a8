/*
 * Bridges a Unity game and Android. It reaches the UnityPlayer class by reflection to find the
 * current Activity and to send string messages back into Unity. It also offers helpers the game
 * calls for toasts, dialogs, starting Activities, screen brightness, device and network info, the
 * clipboard and the gallery. Most UI helpers get the Activity through getActivity and post their
 * work to its UI thread with runOnUiThread. State shared across calls includes the reflected Unity
 * handles, the fallback _activity, three public screen flags, a static guard that keeps one quit
 * dialog open at a time, and a static clipboard that copyTextToClipboard must set before
 * getTextFromClipboard can read anything.
 */
package com.ralbelia.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class TSBasePlugin {

	/**
	 * 实现类的单例
	 */
	private static TSBasePlugin _instance = null;

	/**
	 * Creates the shared instance on first call and returns the same one afterwards; the helpers
	 * below call instance().getActivity(), so they use the Unity handles this instance resolved.
	 */
	public static TSBasePlugin instance() {
		if (null == _instance) {
			_instance = new TSBasePlugin();
		}
		return _instance;
	}

	/**
	 * 通过Unity提供的反射类型，获取Unity对象和方法
	 */
	private Class<?> _unityPlayerClass;
	/**
	 * Reflected handle to UnityPlayer's static currentActivity field; it stays null when the Unity
	 * classes cannot be loaded, which sends getActivity to the _activity fallback.
	 */
	private Field _unityPlayerActivityField;
	/**
	 * Reflected static UnitySendMessage(String, String, String); it is null when lookup fails, in
	 * which case UnitySendMessage only logs an error.
	 */
	private Method _unitySendMessageMethod;

	/** 调试用的log名字 */
	public static final String TAG = "TSBasePlugin";

	/** 调试对象 */
	public static final boolean DEBUG = true;

	/**
	 * Fallback Activity returned by getActivity only when the reflected field is unavailable or
	 * its read throws; it stays null unless code outside this class assigns it.
	 */
	public Activity _activity = null; // 主Activity对象

	/**
	 * Screen-state flags read by userCenterIsOpen, switchAccountIsOpen and AccountSettingsIsOpen;
	 * this class never sets them, so they reflect whatever other code writes.
	 */
	public boolean isShowUserCenter = false;
	public boolean isShowSwitchAcount = false;
	public boolean isAccountSettings = false;

	/* 反射对象 */
	public TSBasePlugin() {
		// All three lookups share one try, so a failure at any step leaves that handle and the
		// ones after it null; the error is logged, not thrown, so construction always completes.
		try {
			_unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
			_unityPlayerActivityField = _unityPlayerClass
					.getField("currentActivity");
			_unitySendMessageMethod = _unityPlayerClass.getMethod(
					"UnitySendMessage", String.class, String.class, String.class);
		} catch (Throwable e) {
			Log.i(TAG, String
					.format("--------------->TSBasePlugin instance UnityPlayer is error.%s = ",
							e.toString()));
		}
	}

	/**
	 * 获取主Activity
	 * 
	 * @return Activity对象
	 */
	public Activity getActivity() {

		// 如果反射对象不为空
		if (_unityPlayerActivityField != null) {
			// The field is static, so the object passed to get is ignored; a null currentActivity
			// is returned as null rather than falling back to _activity.
			try {
				// 反射获取Activity对象
				return (Activity) _unityPlayerActivityField.get(_unityPlayerClass);
			} catch (Exception e) {
				Log.i(TAG,
						"error getting currentActivity: " + e.getMessage());
			}
		}

		return _activity;
	}

	/**
	 * 方法 UnitySendMessage 的实现层。用于调用Unity方法。
	 * 
	 * @param targetObj
	 *            要调用的Unity类的对象名称
	 * @param methodName
	 *            调用方法的名称
	 * @param param
	 *            传入的参数
	 */
	public void UnitySendMessage(String targetObj, String methodName,
			String param) {
		Log.i(TAG, String
				.format("--------------->UnitySendMessage is invoked. params targetObj = %s methodName = %s param = %s",
						targetObj, methodName, param));

		// 如果反射对象不为空，且方法不为空
		if (_unitySendMessageMethod != null) {
			// The target method is static, hence the null receiver; any failure inside Unity or in
			// reflection is caught and logged, so the caller never sees it.
			try {
				// 反射调用方法
				_unitySendMessageMethod.invoke(null, targetObj, methodName, param);
			} catch (Throwable e) {// Caught Throwable for Reflect
				Log.e(TAG, String
						.format("UnitySendMessage is invoked error. msg = %s ",
								e.toString()));
			}
		} else {
			Log.e(TAG, "UnitySendMessage obj is null");
		}
	}

	/**
	 * 在手机屏幕上显示Toast信息，并指定显示时间
	 * 
	 * @param msg
	 *            显示的信息
	 * @param timeLenType
	 *            显示时间
	 */
	public void makeToast(final String msg, final String timeLenType) {
		Log.i(TAG,
				String.format(
						"-------------------->makeToast is invoked. params msg = %s timeLenType = %s",
						msg, timeLenType));

		// Null text, a null length or a blank length string shows nothing.
		if (msg == null || timeLenType == null) {
			return;
		}

		if ("".equals(timeLenType.trim())) {
			return;
		}

		// 获取Toast显示信息的时间长度
		int type = 0;
		// A length string that does not parse leaves type at 0, so for example "abc" and "0" both
		// give a short toast, and only "1" gives a long one.
		try {
			type = Integer.parseInt(timeLenType);
		} catch (Throwable e) {
		}

		// 时间长度为1，即长时间显示Toast信息
		if (type == 1) {
			// Toast creation is posted to the UI thread, and the Activity is looked up again
			// inside run.
			instance().getActivity().runOnUiThread(new Runnable() {
				public void run() {

					Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
				}
			});
		} else {
			// 短时间显示Toast信息
			instance().getActivity().runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
							.show();
				}
			});
		}
	}

	/**
	 * 创建对象
	 * 
	 * @param className
	 *            要创建对象类名
	 */
	public Object createObject(String className) {
		Log.i(TAG,
				String.format(
						"-------------------->createObject is invoked. params className = %s",
						className));
		// Needs an accessible no-argument constructor; any failure, including a missing class,
		// yields null after logging.
		try {
			Class<?> clazz = Class.forName(className);
			return clazz.newInstance();
		} catch (Throwable e) {
			Log.e(TAG, "createObject is invoked error. " + e.getMessage());
			return null;
		}
	}

	/**
	 * 调用类的方法
	 * 
	 * @param className
	 *            要调用的类名
	 * @param methodName
	 *            要调用类的方法名
	 * @return
	 */
	public Object invokeClazzStaticMethod(String className, String methodName) {
		Log.i(TAG,
				String.format(
						"-------------------->invokeClazzStaticMethod is invoked.params className = %s  methodName = %s",
						className, methodName));
		// getMethod finds only public methods with no parameters, and invoking with a null
		// receiver works only for a static method; an instance method fails here and returns null,
		// and a void method also returns null on success.
		try {
			Class<?> clazz = Class.forName(className);
			Method method = clazz.getMethod(methodName);
			return method.invoke(null);
		} catch (Throwable e) {
			Log.e(TAG, "invokeClazzStaticMethod is invoked error. "
					+ e.toString());
			return null;
		}
	}

	/**
	 * 启动Activity
	 * 
	 * @param className
	 *            启动的Activity名
	 */
	public void startActivity(String className) {
		Log.i(TAG,
				String.format(
						"-------------------->startActivity is invoked. params className = %s",
						className));
		// The explicit Intent targets the named class in the current Activity's context; a class
		// that cannot be found is logged and nothing is started.
		Intent intent = new Intent();
		try {
			intent.setClass(getActivity(), Class.forName(className));
		} catch (ClassNotFoundException e) {
			Log.e(TAG,
					"startActivity is invoked error. msg = " + e.toString());
			return;
		}
		getActivity().startActivity(intent);
	}

	/**
	 * 启动Activity，可以指定启动标示
	 * 
	 * @param className
	 *            类名
	 * @param flagStr
	 *            启动标示
	 * @param datas
	 *            启动参数
	 */
	public void startActivity(String className, String flagStr, String param,
			String... datas) {
		Log.i(TAG,
				String.format(
						"-------------------->startActivity is invoked.params className = %s,IntentFlag = %s,param = %s",
						className, flagStr, param));
		for (String data : datas) {
			Log.i(TAG, data);
		}
		try {
			// The flag string is parsed as a decimal Intent flag mask, so "268435456" is
			// 0x10000000, FLAG_ACTIVITY_NEW_TASK; a non-numeric string throws, and the catch below
			// skips the launch.
			int flag = Integer.parseInt(flagStr);
			Intent intent = new Intent();
			intent.setFlags(flag);
			Bundle bundle = new Bundle();
			// The varargs are copied into an ArrayList stored under the key "datas", and param is
			// stored under "param", so the started Activity reads them from its extras with those
			// keys.
			ArrayList<String> list = new ArrayList<String>();
			if (datas != null) {
				for (int i = 0; i < datas.length; i++) {
					list.add(datas[i]);
				}
			}
			bundle.putStringArrayList("datas", list);
			bundle.putString("param", param);
			intent.putExtras(bundle);
			intent.setClass(getActivity(), Class.forName(className));
			getActivity().startActivity(intent);
		} catch (Throwable e) {
			Log.e(TAG,
					String.format(
							"startActivity 4 params is invoked error.msg = %s",
							e.toString()));
		}
	}

	/**
	 * 显示Android的dialog对话框
	 * 
	 * @param title
	 *            对话框标题
	 * @param msg
	 *            对话框显示消息
	 */
	public void showAndroidDialog(final String title, final String msg,
			final String gameObjName, final String methodName) {
		Log.i(TAG, "-------------->showAndroidDialog is invoked");

		TSBasePlugin.instance().getActivity().runOnUiThread(new Runnable() {

			public void run() {
				/* 创建对话框 */
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						TSBasePlugin.instance().getActivity());

				/* 设置对话框标题 , 信息内容 */
				alertDialogBuilder.setTitle(title);
				alertDialogBuilder.setMessage(msg);
				// The cancel listener is attached only when a Unity object name is given;
				// cancelling by back key or outside touch then sends an empty string to methodName
				// on that object, while without a name cancelling notifies no one.
				if (gameObjName != null) {
					alertDialogBuilder
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface paramDialogInterface) {
									UnitySendMessage(gameObjName, methodName, "");
								}
							});
				}
				alertDialogBuilder.show();
			}
		});
	}

	/**
	 * 设置屏幕的亮度
	 * 
	 * @param v
	 */
	public void setBrightness(final String v) {
		instance().getActivity().runOnUiThread(new Runnable() {

			// v must parse as a float; a non-numeric string throws inside the posted Runnable on
			// the UI thread, not in the caller.
			public void run() {
				float lightValue = Float.parseFloat(v);
				Window mWindow = getActivity().getWindow();
				WindowManager.LayoutParams mParams = mWindow.getAttributes();
				// -1 hands brightness back to the system setting.
				if (lightValue == -1) {
					mParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
				} else {
					// Other values are read on a 0-255 scale and mapped to the window's 0-1 range:
					// 128 gives about 0.502, while 0 or any negative value other than -1 is raised
					// to 1, giving about 0.0039.
					float value = lightValue;
					if (value <= 0)
						value = 1;

					mParams.screenBrightness = value / 255;
				}
				mWindow.setAttributes(mParams);
				// 亮度范围是0-1
				Log.i("亮度值改变", "" + lightValue);
			}
		});
	}

	/**
	 * 打印异常上报的host。
	 * 
	 * @return
	 */
	public void registerException(String url) {
		// Only logs the given host; nothing is registered.
		Log.e(TAG, "-------------->registerException invoked. host:" + url);
	}

	/**
	 * 获取设备的型号,Android版本
	 * 
	 * @return
	 */
	public static String getDeviceInfo() {
		// Produces text like "Device:<model> OS Version:<release> AppVersion:<name>", with an
		// empty version name when the package lookup fails.
		String strRet = String.format("Device:%s OS Version:%s AppVersion:%s",
				Build.MODEL, Build.VERSION.RELEASE,
				getAppVersionName(instance().getActivity()));
		Log.e(TAG, "-------------->getDeviceInfo invoked. info:" + strRet);
		return strRet;
	}

	/**
	 * 获取App的版本号
	 * 
	 * @param context
	 * @return
	 */
	private static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			// Looks up the package of the current Activity with flags 0; a null or empty
			// versionName, or any lookup error, yields an empty string.
			PackageInfo pi = pm.getPackageInfo(instance().getActivity()
					.getPackageName(), 0);
			versionName = pi.versionName;
			if (TextUtils.isEmpty(versionName)) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public void createBug() {
		// 1.RuntimeException
		Log.e(TAG, "--------->>>>>>>>>>>CreateBug invoked.");
		// The first parse is caught and logged; the second is not, so every call ends by throwing
		// NumberFormatException to the caller, and the log after it is never reached.
		try {
			Integer.parseInt("abc");
		} catch (NumberFormatException e1) {
			Log.e(TAG,
					"--------->>>>>>>>>>>CreateBug Exception."
							+ e1.toString());
		}

		// 2.NumberFormatException
		Integer.parseInt("abc");
		Log.e(TAG, "--------->>>>>>>>>>>CreateBug Exception.");
	}

	/**
	 * Returns one of the TYPE_ codes below for the current Activity's active network.
	 */
	public int GetNetWorkType() {
		int rt = CheckNetWorkType(this.getActivity());
		Log.e(TAG, "GetNetWorkType invoked,rt:" + rt);
		return rt;
	}

	/**
	 * APN names matched against the preferred APN's user column and the network's extra info in
	 * CheckNetWorkType.
	 */
	public static final String CTWAP = "ctwap";
	public static final String CTNET = "ctnet";
	public static final String CMWAP = "cmwap";
	public static final String CMNET = "cmnet";
	public static final String NET_3G = "3gnet";
	public static final String WAP_3G = "3gwap";
	public static final String UNIWAP = "uniwap";
	public static final String UNINET = "uninet";

	/**
	 * Codes returned by GetNetWorkType; each carrier has a fast and a 2G variant, chosen by
	 * isFastMobileNetwork.
	 */
	public static final int TYPE_NET_WORK_DISABLE = 0;
	// wifi网络
	public static final int TYPE_WIFI = 1;
	// 电信wap网络
	public static final int TYPE_CT_WAP = 2;
	// 电信net网络
	public static final int TYPE_CT_NET = 3;
	// 电信2g的wap网络
	public static final int TYPE_CT_WAP_2G = 4;
	// 电信2g的net网络
	public static final int TYPE_CT_NET_2G = 5;
	// 移动wap网络
	public static final int TYPE_CM_WAP = 6;
	// 移动net网络
	public static final int TYPE_CM_NET = 7;
	// 移动2g的wap网络
	public static final int TYPE_CM_WAP_2G = 8;
	// 移动2g的net网络
	public static final int TYPE_CM_NET_2G = 9;
	// 联通wap的网络
	public static final int TYPE_CU_WAP = 10;
	// 联通net网络
	public static final int TYPE_CU_NET = 11;
	// 联通2g的wap网络
	public static final int TYPE_CU_WAP_2G = 12;
	// 联通2g的net网络
	public static final int TYPE_CU_NET_2G = 13;
	// 其他网络
	public static final int TYPE_OTHER = 14;
	/**
	 * Content URI of the preferred APN row, queried in CheckNetWorkType.
	 */
	public static Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	@SuppressLint("DefaultLocale")
	/*******************
	 * getNetworkType 网络类型 NETWORK_TYPE_CDMA 网络类型为CDMA NETWORK_TYPE_EDGE
	 * 网络类型为EDGE NETWORK_TYPE_EVDO_0 网络类型为EVDO0 NETWORK_TYPE_EVDO_A
	 * 网络类型为EVDOA NETWORK_TYPE_GPRS 网络类型为GPRS NETWORK_TYPE_HSDPA 网络类型为HSDPA
	 * NETWORK_TYPE_HSPA 网络类型为HSPA NETWORK_TYPE_HSUPA 网络类型为HSUPA
	 * NETWORK_TYPE_UMTS 网络类型为UMTS NETWORK_TYPE_HSPAP 网络类型为HSPAP
	 * NETWORK_TYPE_1xRTT 网络类型为1xRTT NETWORK_TYPE_IDEN 网络类型为IDEN
	 * NETWORK_TYPE_EHRPD 网络类型为EHRPD NETWORK_TYPE_UNKNOWN 网络类型未知
	 ********************/

	private int CheckNetWorkType(Context context) {
		// Decision order: no active network or an unavailable one gives 0, and Wi-Fi gives 1. For
		// mobile, the preferred APN user is tried first with a prefix match on the ctwap and ctnet
		// names, then the network's extra info with an exact lower-cased match on the cm and uni
		// names. Every other case, and any exception, gives TYPE_OTHER.
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isAvailable()) {
				return TYPE_NET_WORK_DISABLE;
			}

			int nettype = info.getType();
			Log.i("type", "networkType " + nettype);
			if (nettype == ConnectivityManager.TYPE_WIFI) {
				return TYPE_WIFI;
			} else if (nettype == ConnectivityManager.TYPE_MOBILE) {
				/*
				 * Get the type of network you are connected with Will Return -
				 * 
				 * TelephonyManager.NETWORK_TYPE_1xRTT = 7; <~ 50-100 kbps
				 * TelephonyManager.NETWORK_TYPE_CDMA = 4; <~ 14-64 kbps
				 * TelephonyManager.NETWORK_TYPE_EDGE = 2; <~ 50-100 kbps
				 * TelephonyManager.NETWORK_TYPE_EVDO_0 = 5; <~ 400-1000 kbps
				 * TelephonyManager.NETWORK_TYPE_EVDO_A = 6; <~ 600-1400 kbps
				 * TelephonyManager.NETWORK_TYPE_GPRS = 1; <~ 100 kbps
				 * TelephonyManager.NETWORK_TYPE_HSDPA = 8; <~ 2-14 Mbps
				 * TelephonyManager.NETWORK_TYPE_HSPA = 10; <~ 700-1700 kbps
				 * TelephonyManager.NETWORK_TYPE_HSUPA = 9; <~ 1-23 Mbps
				 * TelephonyManager.NETWORK_TYPE_UMTS = 3; <~ 400-7000 kbps
				 * TelephonyManager.NETWORK_TYPE_EHRPD = 14; <~ 1-2 Mbps
				 * TelephonyManager.NETWORK_TYPE_EVDO_B = 12; <~ 5 Mbps
				 * TelephonyManager.NETWORK_TYPE_HSPAP = 15; <~ 10-20 Mbps
				 * TelephonyManager.NETWORK_TYPE_IDEN = 11; <~25 kbps
				 * TelephonyManager.NETWORK_TYPE_LTE = 13; <~ 10+ Mbps
				 * TelephonyManager.NETWORK_TYPE_UNKNOWN = 0; Unknown
				 */
				boolean isFast = isFastMobileNetwork(context);
				ContentResolver cr = context.getContentResolver();
				// The cursor is closed in finally; a failed read of the first row's user column
				// throws past it to the outer catch, which gives TYPE_OTHER without trying the
				// extra info.
				Cursor c = cr.query(PREFERRED_APN_URI, null, null, null, null);
				if (c != null) {
					String user;
					try {
						c.moveToFirst();
						user = c.getString(c.getColumnIndex("user"));
					} finally {
						c.close();
					}
					// Only the two telecom prefixes are checked here, and any other APN user falls
					// through to the extra-info match; for example, user "ctwap" on LTE gives
					// TYPE_CT_WAP (2), and on EDGE gives TYPE_CT_WAP_2G (4).
					if (!TextUtils.isEmpty(user)) {
						if (user.startsWith(CTWAP)) {
							return isFast ? TYPE_CT_WAP : TYPE_CT_WAP_2G;

						} else if (user.startsWith(CTNET)) {
							return isFast ? TYPE_CT_NET : TYPE_CT_NET_2G;
						}
					}
				}

				String netMode = info.getExtraInfo();
				if (netMode == null)
					return TYPE_OTHER;

				// Lower-casing lets "CMNET" match; with HSDPA that gives TYPE_CM_NET (7), and with
				// GPRS TYPE_CM_NET_2G (9).
				netMode = netMode.toLowerCase();
				if (netMode.equals(CMWAP)) {
					return isFast ? TYPE_CM_WAP : TYPE_CM_WAP_2G;
				} else if (netMode.equals(CMNET)) {
					return isFast ? TYPE_CM_NET : TYPE_CM_NET_2G;
				} else if (netMode.equals(UNIWAP)) {
					return isFast ? TYPE_CU_WAP : TYPE_CU_WAP_2G;
				} else if (netMode.equals(UNINET)) {
					return isFast ? TYPE_CU_NET : TYPE_CU_NET_2G;

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return TYPE_OTHER;
	}

	/**
	 * 是否是比较快的移动网络
	 * 
	 * @param context
	 * @return
	 */
	private boolean isFastMobileNetwork(Context context) {
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Groups radio technologies: 1xRTT, CDMA, EDGE, GPRS and iDEN count as slow, the listed 3G
		// types and LTE as fast, and unknown or any unlisted type as slow.
		switch (telManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return false; // ~ 50-100 kbps
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return false; // ~ 14-64 kbps
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return false; // ~ 50-100 kbps
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return true; // ~ 400-1000 kbps
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return true; // ~ 600-1400 kbps
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return false; // ~ 100 kbps
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return true; // ~ 2-14 Mbps
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return true; // ~ 700-1700 kbps
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return true; // ~ 1-23 Mbps
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return true; // ~ 400-7000 kbps
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return true; // ~ 1-2 Mbps
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return true; // ~ 5 Mbps
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return true; // ~ 10-20 Mbps
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return false; // ~25 kbps
		case TelephonyManager.NETWORK_TYPE_LTE:
			return true; // ~ 10+ Mbps
		// Unknown
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:

		default:
			return false;
		}
	}

	/**
	 * 功能：返回用户中心，是否打开
	 * 
	 * @param null
	 * @return boolean，是否打开用户中心的Activity
	 */
	public boolean userCenterIsOpen() {
		Log.e(TAG,
				"------------->userCenterIsOpen is invoked.params isOpen:"
						+ isShowUserCenter);
		return isShowUserCenter;
	}

	/**
	 * 功能：返回切换账号界面，是否显示
	 * 
	 * @param null
	 * @return boolean，是否打开切换登录的Activity
	 */
	public boolean switchAccountIsOpen() {
		Log.e(TAG,
				"------------->switchAccountIsOpen is invoked.params isOpen:"
						+ isShowSwitchAcount);
		return isShowSwitchAcount;
	}

	/**
	 * 功能：返回账号设置界面，是否显示
	 * 
	 * @param null
	 * @return boolean，是否打开切换登录的Activity
	 */
	public boolean AccountSettingsIsOpen() {
		Log.e(TAG,
				"------------->switchAccountIsOpen is invoked.params isOpen:"
						+ isShowSwitchAcount);
		return isAccountSettings;
	}

	/**
	 * 
	 * 功能：显示下载新版本的提示对话框
	 * 
	 * @param title
	 *            标题
	 * @param msg
	 *            消息
	 * @param url
	 *            下载URL
	 * @return
	 */
	public void showDownloadNewVersionDialog(final String title,
			final String msg, final String url) {
		Log.e(TAG,
				String.format(
						"showDownloadNewVersionDialog is invoked.params title:%s msg:%s url:%s",
						title, msg, url));
		// AutoInstaller is created on the UI thread with the current Activity and shows its dialog
		// with the given title, message and URL.
		getActivity().runOnUiThread(new Runnable() {

			public void run() {
				AutoInstaller ins = new AutoInstaller(getActivity());
				ins.showUpdateDialog(title, msg, url);
			}
		});
	}

	/**
	 * Shared by both showQuitGameDialog overloads so that only one quit dialog is open at a time;
	 * it is cleared only when one of the dialog's buttons is pressed.
	 */
	private static boolean isOpenQuitGameDialog = false;

	public void showQuitGameDialog(final String AppName) {
		// The guard is checked and set on the calling thread before posting, so a second call made
		// before the dialog appears is also dropped.
		if (isOpenQuitGameDialog)
			return;
		isOpenQuitGameDialog = true;
		getActivity().runOnUiThread(new Runnable() {

			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle(AppName);
				builder.setMessage("确定要退出吗？");
				// The positive button is labelled cancel and only closes the dialog; the negative
				// button below confirms and ends the process.
				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface paramDialogInterface,
									int paramInt) {
								isOpenQuitGameDialog = false;
								paramDialogInterface.dismiss();
							}
						});

				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								isOpenQuitGameDialog = false;
								dialog.dismiss();

								// Terminates the whole process with status 0 right after
								// dismissing.
								System.exit(0);
							}
						});
				// Not cancelable, so the back key and outside touches cannot close it, which keeps
				// the guard flag from staying set without a button press.
				builder.setCancelable(false);
				builder.create().show();
			}
		});
	}

	/**
	 * Same flow as the single-argument overload, with caller-supplied texts and an optional
	 * callback that may be null.
	 */
	public void showQuitGameDialog(final IMsgCallback callback,
			final String title, final String msg, final String cancel,
			final String ok) {
		if (isOpenQuitGameDialog)
			return;
		isOpenQuitGameDialog = true;
		getActivity().runOnUiThread(new Runnable() {

			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle(title);
				builder.setMessage(msg);
				builder.setPositiveButton(cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface paramDialogInterface,
									int paramInt) {
								isOpenQuitGameDialog = false;
								paramDialogInterface.dismiss();

								if (callback != null)
									callback.OnClickCancelQuitGameBtn();
							}
						});

				builder.setNegativeButton(ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								isOpenQuitGameDialog = false;
								dialog.dismiss();

								// The callback runs before System.exit, so any work it needs must
								// finish synchronously.
								if (callback != null)
									callback.OnClickQuitGameBtn();
								System.exit(0);
							}
						});
				builder.setCancelable(false);
				builder.create().show();
			}
		});
	}

	/**
	 * 判断是否需要自动退出游戏
	 * @param NULL
	 * @return bool  是否自动退出
	 */
	public boolean isAutoExitGame(){
		// Auto-exit is advised when the Tools memory figure divided by 1024 is at most 1024 (for
		// example, 1048576 gives 1024, so true) or when exactly one CPU core is reported.
		long tot = Tools.getmem_TOTAL();
		Log.e(TAG, "--------------->total MEM:" + tot + "   M:" + tot / 1024L);
		if (tot / 1024L <= 1024L) // 内存小于等于1G
			return true;

		// 获取CPU的核心数
		int coreNums = Tools.getCPUCoresNum();
		if (coreNums == 1) // CPU是单核
			return true;
		
		return false;
	}
	
	/**
	 * Static and set only by copyTextToClipboard, so getTextFromClipboard sees nothing until a
	 * copy has happened in this process.
	 */
	@SuppressLint("NewApi")
	public static ClipboardManager clipboard = null;

	/**
	 * @Title: copyTextToClipboard @Description: 复制文本信息到剪切板中 @param @param
	 *         str @param @return void 返回类型 @throws
	 */
	public void copyTextToClipboard(String str) throws Exception {
		clipboard = (ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);

		// Replaces the primary clip with one plain-text item labelled "data".
		ClipData textCd = ClipData.newPlainText("data", str);
		clipboard.setPrimaryClip(textCd);
	}

	/**
	 * @Title: getTextFromClipboard @Description: 从剪切板中获取文本 @param @return
	 *         String 文本信息 @throws
	 */
	public String getTextFromClipboard() {
		// Reads only the first item of a plain-text clip; with no manager yet or no text clip, it
		// returns the four-character string "null", not a null reference.
		if (clipboard != null && clipboard.hasPrimaryClip()) {
			if (clipboard.getPrimaryClipDescription().hasMimeType(
					ClipDescription.MIMETYPE_TEXT_PLAIN)) {
				ClipData cdText = clipboard.getPrimaryClip();
				ClipData.Item item = cdText.getItemAt(0);
				// 此处是TEXT文本信息

				return item.getText().toString();
			}
		}

		return "null";
	}
	
	public long getSystemTS(){
		// Wall-clock milliseconds since the Unix epoch.
		return System.currentTimeMillis();
	}
	
	public void SaveImageToGallery(String path){
		try {
			File file = new File(path); 
			try {
			    // Copies the image at path into the MediaStore, using the file name as title; a
			    // missing file is printed, and the scan broadcast below is still sent.
			    MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), file.getAbsolutePath() ,file.getName() , null);
			} catch (FileNotFoundException e) {
			    e.printStackTrace();
			}
			
			getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath()))); 
		} catch (Exception e) {
            // Other failures are logged under this method's name and not rethrown.
            Log.e("SaveImageToGallery", e.getMessage());
		}

	}
}
