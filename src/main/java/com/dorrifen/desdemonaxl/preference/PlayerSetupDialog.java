/*
 * Lets the user choose a player type as an integer code through a radio group: 0 for human and 1
 * to 7 for CPU levels. The stored int is the code. mChosenValue, set from outside before the
 * dialog opens, decides which radio button is checked when the view is bound. On a positive close,
 * the checked button is mapped back to a code and persisted. Two switches translate between codes
 * and button ids, and a third maps codes to display text. Any code outside 0 to 7 falls back to
 * human.
 */
package com.dorrifen.desdemonaxl.preference;

import android.content.Context;
import android.content.res.Resources;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.dorrifen.desdemonaxl.R;

public class PlayerSetupDialog extends DialogPreference {

	/**
	 * The code checked when the dialog opens, and the one read by getEntry before any view is
	 * bound. The value -1 selects the human button.
	 */
	protected int mChosenValue = -1;
	
	private RadioGroup mGrpSelect;

	public PlayerSetupDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayerSetupDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * On dialog closed
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// mGrpSelect is set in onBindDialogView, which runs before the dialog can close.
		if (positiveResult && this.isPersistent()) {
			int iSelectedID = mGrpSelect.getCheckedRadioButtonId();
			int iSelectedValue = this.getActualResultCodeFromID(iSelectedID);
			this.persistInt(iSelectedValue);
		}
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		mGrpSelect = (RadioGroup)view.findViewById(R.id.grp_player_type_setup);
	
		setSelectionFromSettingsCode(mChosenValue);
	}

	/**
	 * Example: code 5 gives the player_type_cpu5 text, while -1 or 8 give the human text.
	 */
	public static final CharSequence getEntryDescription(Resources res, int iResultCode)
	{
    	CharSequence text;
        
    	switch(iResultCode) {
        case 0:
        	text = res.getText(R.string.player_type_human);
        	break;
        case 1:
        	text = res.getText(R.string.player_type_cpu1);
        	break;
        case 2:
        	text = res.getText(R.string.player_type_cpu2);
        	break;
        case 3:
        	text = res.getText(R.string.player_type_cpu3);
        	break;
        case 4:
        	text = res.getText(R.string.player_type_cpu4);
        	break;
        case 5:
        	text = res.getText(R.string.player_type_cpu5);
        	break;
        case 6:
        	text = res.getText(R.string.player_type_cpu6);
        	break;
        case 7:
        	text = res.getText(R.string.player_type_cpu7);
        	break;
        default:
        	// default case will take human
        	text = res.getText(R.string.player_type_human);
        	break;
        }        

    	return text;
	}
	
	public CharSequence getEntry() {
		// get currently selected code
        int iResultCode = -1;
        // After the first binding, the checked button of the last bound group decides the code.
        // Before any binding, mChosenValue does.
        if (mGrpSelect != null) {
        	iResultCode = getActualResultCodeFromID(mGrpSelect.getCheckedRadioButtonId());
        }
        else {
        	iResultCode = mChosenValue;
        }
        
		Context context = this.getContext();
		Resources res = context.getResources();
		
		return getEntryDescription(res, iResultCode);
	}	


	private void setSelectionFromSettingsCode(int iSelectedCPUDepth){

		int iID = getIDFromResultCode(iSelectedCPUDepth);	        	
	    mGrpSelect.check(iID);
	}

	/**
	 * The reverse of getActualResultCodeFromID for codes 1 to 7. Code 0 and every other code, such
	 * as -1, select the human button.
	 */
	private int getIDFromResultCode(int iResultCode) {
		int iID;
		switch(iResultCode) {
        case 1:
            iID = R.id.item_player_type_cpu1;
            break;
        case 2:
        	iID = R.id.item_player_type_cpu2;
            break;
        case 3:
        	iID = R.id.item_player_type_cpu3;
            break;
        case 4:
        	iID = R.id.item_player_type_cpu4;
            break;
        case 5:
        	iID = R.id.item_player_type_cpu5;
            break;
        case 6:
        	iID = R.id.item_player_type_cpu6;
            break;
        case 7:
        	iID = R.id.item_player_type_cpu7;
            break;
        default:
        	// default case will take human
        	iID = R.id.item_player_type_human;
            break;
        }        
		return iID;
	}
	
	
	private int getActualResultCodeFromID(int iSelectedID)
	{
        // Starts at 0, so an id that matches no case, including -1 when no button is checked,
        // gives the human code. Example: item_player_type_cpu3 gives 3.
        int iResultCode = 0;
        switch(iSelectedID) {
        case R.id.item_player_type_human:
        	iResultCode = 0;
        	break;
        case R.id.item_player_type_cpu1:
            iResultCode = 1;
            break;
        case R.id.item_player_type_cpu2:
        	iResultCode = 2;
            break;
        case R.id.item_player_type_cpu3:
        	iResultCode = 3;
            break;
        case R.id.item_player_type_cpu4:
        	iResultCode = 4;
            break;
        case R.id.item_player_type_cpu5:
        	iResultCode = 5;
            break;
        case R.id.item_player_type_cpu6:
        	iResultCode = 6;
            break;
        case R.id.item_player_type_cpu7:
        	iResultCode = 7;
            break;
        default:
            break;
        }        
        
        return iResultCode;
        
	}

	
}
