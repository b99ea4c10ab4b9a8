// A plain stand-in for Unity's player class, for the tests and the example only: a game's build
// holds the real class. It has just the two members that TSBasePlugin reaches by reflection.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

	public static Activity currentActivity;

	/** The last message received, as { targetObj, methodName, param }. */
	public static String[] lastMessage;

	public static void UnitySendMessage(String targetObj, String methodName, String param) {
		lastMessage = new String[] { targetObj, methodName, param };
		System.out.println("UnityPlayer received: " + targetObj + "." + methodName + "(\"" + param + "\")");
	}
}
