/*
 * Modal spinner dialog. Each static helper delegates to showSpinnerDialog, which builds a dialog
 * with the SrProgressDialog style, adds a ProgressBar as its content, shows it and returns it for
 * the caller to dismiss.
 */
package org.renvaren.app.android.common.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class SpinnerDialog extends Dialog {

	public SpinnerDialog(Context context) {
	    super(context, org.renvaren.app.android.common.R.style.SrProgressDialog);
	}
	
	/**
	 * Not cancelable, so only dismissing the returned dialog closes it.
	 */
	public static SpinnerDialog showSpinner(Context context) {
		return showSpinnerWithMessage(context, "", "", false);
	}
	
	public static SpinnerDialog showSpinnerWithMessage(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
		return showSpinnerDialog(context, title, message, indeterminate, false, null);
	}
	
	public static SpinnerDialog showSpinnerDialog(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
	    SpinnerDialog dialog = new SpinnerDialog(context);
	    dialog.setTitle(title);
	    dialog.setCancelable(cancelable);
	    // The listener only fires when a cancelable dialog is cancelled.
	    dialog.setOnCancelListener(cancelListener);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    
	    ProgressBar progressBar = new ProgressBar(context);
	    dialog.addContentView(progressBar, params);
	    
	    dialog.show();

	    return dialog;
	}
}
