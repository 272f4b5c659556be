/*
 * Shows highlight entries in a list backed by a HighlightAdapter and opens YoutubePlayerActivity
 * for a tapped entry. The click handler reads the tapped row from the adapter and stores the
 * entry's video id and a direct-link flag in the ContentManager singleton. It starts the player
 * only after both values are set. refreshData asks the same adapter to redraw its rows.
 */
package com.ralledex.replay.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralledex.chat.AppHelper;
import com.ralledex.chat.ContentManager;
import com.ralledex.chat.ItemDetails;
import com.ralledex.japp.vetv.R;

public class HighlightFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.highlighv1_layout, container, false);

        ListView listView = (ListView) rootView.findViewById(R.id.highlightListView);
        // The new adapter is kept in the inherited adapter field, so the click listener and
        // refreshData both work with the instance this list shows.
        listView.setAdapter((adapter = new HighlightAdapter()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap that arrives after the field has been cleared is ignored rather than
                // dereferencing null.
                if (adapter == null) {
                    return;
                }

                Object item = adapter.getItem(position);

                // Only ItemDetails rows respond. The instanceof test already rejects null. The
                // item's video id is stored as the selected channel that YoutubePlayerActivity
                // will play.
                if (item != null && item instanceof ItemDetails) {
                    ItemDetails detail = (ItemDetails) item;
                    ContentManager.getInstance().setSelectedChannel(detail.videoId);
                    // The flag is passed as the resource id of a string, not as the string's text.
                    ContentManager.getInstance().setDirectLink(R.string.trueValue);
                    Intent intent = new Intent(AppHelper.context, YoutubePlayerActivity.class);
                    startActivity(intent);
                }
            }
        });

        return rootView;
    }

    @Override
    protected void refreshData() {
        if (adapter != null) {
            // This only redraws rows from the adapter's current data and fetches nothing new.
            adapter.notifyDataSetChanged();
        }
    }
}
