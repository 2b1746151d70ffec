package com.dorrifen.desdemonaxl.preference;

import android.content.Context;
import android.content.res.Resources;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dorrifen.desdemonaxl.R;
import com.dorrifen.desdemonaxl.view.TileTypes;

/**
 * Lets the user pick a board background from a grid. The drawable resource id is persisted, not
 * the grid position.
 */
public class BackgndSetupDialog extends DialogPreference {

	/**
	 * Index into TileTypes.BACKGROUND_FRAME_LIST, and -1 means nothing is chosen. SettingsActivity
	 * sets it from the stored id before the dialog opens.
	 */
	protected int mChosenPosition = -1;
	
	private final String[] mListDescriptions;
	
	private final String mDefaultTitle; 
	private GridView mGridview;

	
	/**
	 * 
	 * @param context
	 * @param attrs
	 */
	public BackgndSetupDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		Resources res = context.getResources();

		// get items names (descriptions shown)
		mListDescriptions = res.getStringArray(R.array.board_backgnd_descriptions);
		
		mDefaultTitle = res.getString(R.string.pref_title_boardName);
	}

	
	/**
	 * When binding the dialog view, this performs the setup of the background images in the gridview.
	 */
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);

		Context context = view.getContext();
		Resources res = context.getResources();
			
		// Initialize Grid View
		mGridview = (GridView) view.findViewById(R.id.gridBackgndSetup);
		ImageAdapter adapter = new ImageAdapter(view.getContext());
		adapter.setEntries(TileTypes.BACKGROUND_FRAME_LIST);
		adapter.setValues(res.getStringArray(R.array.board_backgnd_descriptions));
			
		mGridview.setAdapter(adapter);
		// A position of -1 selects nothing, so no cell shows the marker.
		mGridview.setSelection(mChosenPosition);
		adapter.setSelection(mChosenPosition);// to show visual feedback
		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				mChosenPosition = position;
				mGridview.setSelection(position);
				((ImageAdapter)mGridview.getAdapter()).setSelection(position);// to show visual feedback
				// Redraws the cells so getView moves the selection marker to the clicked cell.
				mGridview.invalidateViews();
			}
		});
	}

	
	/**
	 * Tries changing the title of the dialog, appending the currently chosen position description.
	 * @param iSelectedPosition
	 */
	@Deprecated
	public void updateTitleWithSelection(int iSelectedPosition) {
		if (iSelectedPosition >= 0 && iSelectedPosition < mListDescriptions.length) {
			String sTitle = String.format("%s [%s]", mDefaultTitle, mListDescriptions[iSelectedPosition]);
			this.setDialogTitle(sTitle);
		}
		else {
			this.setDialogTitle(mDefaultTitle);
		}		
	}
	
	/**
	 * Returns the 'selected' entry representation (empty if no valid choice is made or saved)
	 */
	public CharSequence getEntry() {
		
		CharSequence result = "";

		// The description array is indexed by the same position as BACKGROUND_FRAME_LIST, so the
		// two lists must stay in the same order.
		if (mChosenPosition >= 0 && mChosenPosition < mListDescriptions.length) {
			result = mListDescriptions[mChosenPosition];
		}
		
		return result;
	}
	
	
	/**
	 * On dialog closed
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult && this.isPersistent()) {
			// A position of -1 or one out of range falls back to the matte green background.
			if (mChosenPosition >= 0 && mChosenPosition < TileTypes.BACKGROUND_FRAME_LIST.length) {
				// persist the value
				this.persistInt(TileTypes.BACKGROUND_FRAME_LIST[mChosenPosition]);
			}
			else {
				// revert to default which is matte green
				this.persistInt(R.drawable.matte_green);
			}
		}
	}		
}
