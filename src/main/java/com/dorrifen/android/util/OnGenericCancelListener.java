/*
 * Dismisses a dialog owned by an activity and can also finish that activity, whether the user
 * clicks a dialog button or cancels the dialog.
 */
package com.dorrifen.android.util;

import android.app.Activity;
import android.content.DialogInterface;

public class OnGenericCancelListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener
	{
	private Activity mActivity;
	/**
	 * A negative ID skips dismissDialog, so only finishing remains.
	 */
	private int miDismissWhichDialogID;
	private boolean mMustFinishActivity;

	public OnGenericCancelListener(Activity actOwner,int dismissWhichDialogID)
		{
		// This constructor never finishes the activity.
		this.mMustFinishActivity=false;
		this.miDismissWhichDialogID=dismissWhichDialogID;
		this.mActivity=actOwner;
		}

	public OnGenericCancelListener(Activity actOwner,int dismissWhichDialogID,boolean mustFinishActivity)
		{
		this.miDismissWhichDialogID=dismissWhichDialogID;
		this.mMustFinishActivity=mustFinishActivity;
		this.mActivity=actOwner;
		}

	/**
	 * The button index is ignored, so every button acts alike.
	 */
	public void onClick(DialogInterface dialog,int which)
		{
		if (this.miDismissWhichDialogID>=0)
			this.mActivity.dismissDialog(this.miDismissWhichDialogID);
		if (this.mMustFinishActivity)
			this.mActivity.finish();
		}

	public void onCancel(DialogInterface dialog)
		{
		if (this.miDismissWhichDialogID>=0)
			this.mActivity.dismissDialog(this.miDismissWhichDialogID);
		if (this.mMustFinishActivity)
			this.mActivity.finish();
		}
	}
