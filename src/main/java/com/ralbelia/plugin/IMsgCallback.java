package com.ralbelia.plugin;

/**
 * 退出游戏对话框的回调，由游戏实现并传给 showQuitGameDialog
 */
public interface IMsgCallback {

	/** 点击取消按钮 */
	void OnClickCancelQuitGameBtn();

	/** 点击确定按钮，随后进程退出 */
	void OnClickQuitGameBtn();
}
