/*
 * Non-cancelable dialog showing only a spinner, so back presses leave it open and its owner must
 * dismiss it.
 */
package com.telvolio.webapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载对话框，只有一个转圈的进度条
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		setContentView(new ProgressBar(context));
		setCancelable(false);
	}
}
