/*
 * Supplies rows for a list of scheduled matches taken from ContentManager's schedule. reload, an
 * override of BaseListAdapter, swaps in the current schedule list, and the constructor calls it
 * once. getView reuses row views through a holder kept in each view's tag. It fills the title,
 * date and best-of text, sets the watch button and three background strips from the record's
 * enabled and reversed flags, and resolves both team codes through ContentManager.findTeam.
 * Tapping watch opens ScheduleDetailActivity with the record passed as the "k1" extra.
 */
package com.ralledex.replay.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralledex.chat.AppHelper;
import com.ralledex.chat.ContentManager;
import com.ralledex.chat.ProfileInfo;
import com.ralledex.chat.ScheduleRecord;
import com.ralledex.japp.vetv.R;

import java.util.ArrayList;

public class ScheduleAdapter extends BaseListAdapter {
    private ArrayList<ScheduleRecord> scheduleItems;
    private LayoutInflater inflater;

    /**
     * The inflater is taken from the application context held by AppHelper, not from the list's
     * parent.
     */
    ScheduleAdapter() {
        this.inflater = LayoutInflater.from(AppHelper.context);
        reload();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows empty until a schedule is available.
        return scheduleItems == null ? 0 : scheduleItems.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list yields null. Otherwise ArrayList.get throws for a position outside the list.
        return scheduleItems == null ? null : scheduleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids follow row order and change if reload brings a
        // reordered schedule.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScheduleViewHolder holder;

        // A fresh row looks up every child view once and keeps them in a holder stored as the
        // view's tag. A recycled row reads the holder back instead of searching its children
        // again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.schedule_item_layout4, parent, false);
            holder = new ScheduleViewHolder();

            holder.resultView = (TextView) convertView.findViewById(R.id.scheduleResultView);
            holder.teamATitleView = (TextView) convertView.findViewById(R.id.scheduleTeamATitleView);
            holder.teamBTitleView = (TextView) convertView.findViewById(R.id.scheduleTeamBTitleView);
            holder.dateView = (TextView) convertView.findViewById(R.id.scheduleDateView);
            holder.titleView = (TextView) convertView.findViewById(R.id.scheduleTitleView);
            holder.boView = (TextView) convertView.findViewById(R.id.scheduleBOView);
            holder.teamALogoView = (ImageView) convertView.findViewById(R.id.scheduleTeamALogoView);
            holder.teamBLogoView = (ImageView) convertView.findViewById(R.id.scheduleTeamBLogoView);
            holder.leftLayout = convertView.findViewById(R.id.scheduleLeftLayoutView);
            holder.middleLayout = convertView.findViewById(R.id.scheduleMidleLayoutView);
            holder.rightLayout = convertView.findViewById(R.id.scheduleRightLayoutView);
            holder.teamAStatisticView = (TextView) convertView.findViewById(R.id.scheduleTeamAStatisticView);
            holder.teamBStatisticView = (TextView) convertView.findViewById(R.id.scheduleTeamBStatisticView);
            holder.watchButton = (Button) convertView.findViewById(R.id.scheduleWatchView);

            convertView.setTag(holder);
        } else {
            holder = (ScheduleViewHolder) convertView.getTag();
        }

        // A null record skips all binding, so a recycled view keeps whatever it showed before.
        final ScheduleRecord item = scheduleItems.get(position);

        if (item != null) {
            holder.titleView.setText(item.title);
            holder.dateView.setText(item.date);
            holder.boView.setText(item.bestOf);

            // Enabled rows show the watch button and the result. Disabled rows hide the button,
            // clear the result and paint all three strips blue.
            if (item.enabled) {
                holder.watchButton.setVisibility(View.VISIBLE);
                // A new listener is set on each bind and captures this row's final item, so a
                // recycled button opens the record the row now shows.
                holder.watchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AppHelper.context, ScheduleDetailActivity.class);
                        // putExtra accepts the record only as a Serializable or Parcelable, so
                        // ScheduleRecord must implement one of them.
                        intent.putExtra("k1", item);
                        // Starting an activity from the application context instead of an activity
                        // context.
                        AppHelper.context.startActivity(intent);
                    }
                });

                holder.resultView.setText(item.result);

                // isReversed returns a Boolean. When it is null, the three strips keep the colors
                // the view already had. With false the strips are blue, red, red. With true they
                // are blue, blue, red.
                if (item.isReversed() != null){
                    if (!item.isReversed()){
                        holder.leftLayout.setBackgroundColor(AppHelper.context.getResources().getColor(R.color.blueTeam));
                        holder.middleLayout.setBackgroundColor(AppHelper.context.getResources().getColor(R.color.redTeam));
                        holder.rightLayout.setBackgroundColor(AppHelper.context.getResources().getColor(R.color.redTeam));
                    }else{
                        holder.leftLayout.setBackgroundColor(AppHelper.context.getResources().getColor(R.color.blueTeam));
                        holder.middleLayout.setBackgroundColor(AppHelper.context.getResources().getColor(R.color.blueTeam));
                        holder.rightLayout.setBackgroundColor(AppHelper.context.getResources().getColor(R.color.redTeam));
                    }
                }

            } else {
                holder.watchButton.setVisibility(View.GONE);
                holder.resultView.setText("");
                holder.leftLayout.setBackgroundColor(AppHelper.context.getResources().getColor(R.color.blueTeam));
                holder.middleLayout.setBackgroundColor(AppHelper.context.getResources().getColor(R.color.blueTeam));
                holder.rightLayout.setBackgroundColor(AppHelper.context.getResources().getColor(R.color.blueTeam));
            }

            // A known team shows its display name and its logo. An unknown code shows the raw code
            // with no logo and no statistic, and a team with no results shows no statistic.
            ProfileInfo team = ContentManager.getInstance().findTeam(item.teamA);
            if (team == null) {
                holder.teamATitleView.setText(item.teamA);
                holder.teamALogoView.setImageDrawable(null);
                holder.teamAStatisticView.setText("");
            } else {
                holder.teamATitleView.setText(team.displayName);
                // The logo bitmap is loaded during getView on the thread that binds the row.
                Bitmap image = ContentManager.getInstance().loadBitmap(team.logo);
                holder.teamALogoView.setImageBitmap(image);

                holder.teamAStatisticView.setText(team.statistic);
            }

            team = ContentManager.getInstance().findTeam(item.teamB);
            if (team == null) {
                holder.teamBTitleView.setText(item.teamB);
                holder.teamBLogoView.setImageDrawable(null);
                holder.teamBStatisticView.setText("");
            } else {
                holder.teamBTitleView.setText(team.displayName);
                Bitmap image = ContentManager.getInstance().loadBitmap(team.logo);
                holder.teamBLogoView.setImageBitmap(image);

                holder.teamBStatisticView.setText(team.statistic);
            }
        }

        return convertView;
    }

    /**
     * Caches a row's child views so rebinding a recycled row needs no lookups.
     */
    private class ScheduleViewHolder {
        Button watchButton;

        TextView
                teamATitleView,
                teamBTitleView,
                dateView,
                titleView,
                boView,
                resultView,
                teamAStatisticView,
                teamBStatisticView;

        ImageView
                teamALogoView,
                teamBLogoView,
                logoView;

        View
                leftLayout,
                middleLayout,
                rightLayout;
    }

    /**
     * Only the list reference is replaced. The list redraws after notifyDataSetChanged is called.
     */
    @Override
    void reload() {
        this.scheduleItems = ContentManager.getInstance().getSchedule();
    }
}
