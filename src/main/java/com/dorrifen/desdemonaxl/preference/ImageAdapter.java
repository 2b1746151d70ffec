/*
 * Supplies the item views of a grid or list from parallel arrays set after construction: drawable
 * resource ids, titles and, when enabled, descriptions. getView fills a new or recycled item
 * layout for one position and shows the selection mark only on the item whose position equals the
 * stored selection. The id array sets the item count, so setEntries must be called before the
 * adapter is attached, and the names array must be at least as long.
 */
package com.dorrifen.desdemonaxl.preference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrifen.desdemonaxl.R;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    
    /**
     * Drawable resource ids, one per item; each is also returned as that item's id.
     */
    private int mThumbIds[];
    
    private CharSequence mThumbNames[];
    private CharSequence mThumbDescriptions[];
    
    private boolean mShowDescriptions = false;
    
    public ImageAdapter(Context c) {
        mContext = c;
    }
    
    public void setEntries(int listIDs[]) {
    	mThumbIds = listIDs;
    }
    
    public void setValues(CharSequence listNames[]) {
    	mThumbNames = listNames;
    }
    
    public void setDescriptions(CharSequence listDescriptions[]) {
    	mThumbDescriptions = listDescriptions;
    }

    /**
     * Position of the marked item; -1 matches no position, so no mark shows until setSelection is
     * called. Nothing notifies observers here, so callers redraw the views themselves.
     */
    private int mSelection = -1;
    
    public void setSelection(int iSelectedPosition) {
    	mSelection = iSelectedPosition;
    }
    
    public void setShowDescriptions(boolean showDescriptions) {
		mShowDescriptions = showDescriptions;
	}
    
    public int getCount() {
        return mThumbIds.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return mThumbIds[position];
    }
    
    public CharSequence getItemName(int position)
    {
    	return mThumbNames[position];
    }

    
    
    public View getView(int position, View convertView, ViewGroup parent) {
        	View layout = null;

        	// A recycled view gets every child reset below, so nothing from its former position
        	// stays visible.
        	if (convertView == null) {
        		layout = LayoutInflater.from(mContext).inflate(R.layout.image_with_name_item, null);
        	}
        	else {
        		layout = convertView;
        	}

        	ImageView imgIconView = (ImageView)layout.findViewById(R.id.list_item_image);
        	ImageView imgSelectionView = (ImageView)layout.findViewById(R.id.list_item_selected);
        	TextView txtItemTitleView = (TextView)layout.findViewById(R.id.list_item_title);
        	TextView txtItemDescView = (TextView)layout.findViewById(R.id.list_item_description);
            
        	imgIconView.setImageResource(mThumbIds[position]);
            
        	txtItemTitleView.setText(mThumbNames[position]);

        	if (mShowDescriptions){
	            txtItemDescView.setVisibility(View.VISIBLE);
	            txtItemDescView.setText(mThumbDescriptions[position]);
        	}        	
        	else {
        		// INVISIBLE rather than GONE keeps the description's space, so items keep one size
        		// either way.
        		txtItemDescView.setVisibility(View.INVISIBLE);
        	}

        	// Set the selection symbol as visible or invisible, whether this is or is not the selection.
        	imgSelectionView.setVisibility(position != mSelection? View.INVISIBLE : View.VISIBLE);
        	
            return layout;
    }
}
