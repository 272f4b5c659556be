/*
 * Feeds a grid of icons taken from a copy of ChatIconRegistry's icon cache. The copy is made at
 * construction and on each reload, so later changes to the cache appear here only after reload.
 * Each cell is inflated anew and gets a border when its position equals the avatar index from
 * ContentManager.
 */
package com.ralledex.replay.view;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralledex.chat.AppHelper;
import com.ralledex.chat.ChatIconRegistry;
import com.ralledex.chat.ContentManager;
import com.ralledex.japp.vetv.R;

class ImageGridAdapter extends BaseAdapter {
    
    private SparseIntArray imageIds;
    ImageGridAdapter() { reload(); }

    public void reload() {
        imageIds = ChatIconRegistry.getIconCache().clone();
    }

    @Override
    public int getCount() {
        return imageIds.size();
    }

    // Getting the selected item
    @Override
    public Object getItem(int position) {
        return imageIds.keyAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(AppHelper.context).inflate(R.layout.gridview_item_layout, null);        
        if(ContentManager.getInstance().getAvatarIndex() == position) {
            LinearLayout gridviewitemBorderView = (LinearLayout) view.findViewById(R.id.gridviewitemBorderView);
            gridviewitemBorderView.setBackgroundResource(R.drawable.icon_border);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.gridviewitemView);
        // The position is looked up as a key in the copy; SparseIntArray.get returns 0 when the
        // key is absent, and a resource id of 0 clears the background.
        Integer backgroundId = imageIds.get(position);
        imageView.setBackgroundResource(backgroundId);
        return view;
    }
}
