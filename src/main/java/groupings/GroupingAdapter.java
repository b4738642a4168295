/*
 * Shows one card per visible group, with each group's apps as a horizontal row of fixed-width
 * cards. A list position is first mapped through sectionPositions to an index in groups, so
 * sectionNames sets how many cards there are. sectionPositions chooses which group each card
 * shows. setData replaces the groups, names and positions together and redraws everything. A tap
 * on an app card starts OtherAppsActivity from the hosting activity.
 */
package groupings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.fragment.grouping.OtherAppsActivity;

import general.knowledge.education.quiz.R;

import id.ApiClient;

import java.util.ArrayList;

/**
 * The grouping tab's rows: one card per group ("groupings"), holding a row of its apps. An app
 * opens OtherAppsActivity with its package name as "appName".
 */
public class GroupingAdapter extends RecyclerView.Adapter<GroupingAdapter.GroupHolder> {
    final Context context;
    final Activity activity;
    /**
     * Parallel lists: sectionNames gives the row count and sectionPositions.get(p) is the groups
     * index drawn at row p. Keep them the same length and keep every entry a valid index into
     * groups.
     */
    ArrayList<String> sectionNames;
    ArrayList<Integer> sectionPositions;
    ArrayList<GroupingInfo> groups = new ArrayList<>();
    final int windowWidth;

    public GroupingAdapter(Context context, Activity activity, ApiClient apiClient, ArrayList<String> sectionNames, ArrayList<Integer> sectionPositions, int windowWidth, int windowHeight) {
        this.context = context;
        this.activity = activity;
        this.sectionNames = sectionNames;
        this.sectionPositions = sectionPositions;
        this.windowWidth = windowWidth;
    }

    /**
     * Replaces all three lists at once before notifyDataSetChanged. Updating them separately could
     * bind a row whose position points outside the new groups.
     */
    public void setData(ArrayList<GroupingInfo> groups, ArrayList<String> sectionNames, ArrayList<Integer> sectionPositions) {
        this.groups = groups;
        this.sectionNames = sectionNames;
        this.sectionPositions = sectionPositions;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return sectionNames.size();
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grouping_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
        // For example, sectionPositions [2, 0] draws groups[2] at row 0 and groups[0] at row 1.
        GroupingInfo group = groups.get(sectionPositions.get(position));
        holder.name.setText(group.getName());
        holder.description.setText(group.getShortDescription());
        loadImage(group.getImageUrl(), holder.image);
        // Holders are recycled, so app cards from the previously bound group are cleared before
        // this group's apps are added. A group with null apps is left with an empty row.
        holder.apps.removeAllViews();
        if (group.getApps() == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
        // Three app cards fit across the window.
        int appWidth = windowWidth / 3;
        // Every card gets the same width: for example, a window 1080 px wide gives 360 px cards,
        // so any apps beyond three extend past the window's width.
        for (final AppInfo app : group.getApps()) {
            View appView = inflater.inflate(R.layout.grouping_app_item, holder.apps, false);
            appView.getLayoutParams().width = appWidth;
            ((TextView) appView.findViewById(R.id.groupingAppName)).setText(app.getName());
            loadImage(app.getFrontImageUrl(), (ImageView) appView.findViewById(R.id.groupingAppImage));
            // A color string that Color.parseColor cannot read is caught, so the card keeps the
            // layout's background instead of stopping the bind.
            try {
                appView.setBackgroundColor(Color.parseColor(app.getColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The listener captures this loop's app, so each card opens the page for its own
            // package name.
            appView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, OtherAppsActivity.class);
                    intent.putExtra("appName", app.getPackageName());
                    activity.startActivity(intent);
                }
            });
            holder.apps.addView(appView);
        }
    }

    /**
     * Any exception raised while starting the Glide load is printed and the ImageView is left as
     * it was.
     */
    void loadImage(String url, ImageView target) {
        try {
            Glide.with(context).load(url).into(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView description;
        final ImageView image;
        final LinearLayout apps;

        GroupHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.groupingName);
            description = itemView.findViewById(R.id.groupingDescription);
            image = itemView.findViewById(R.id.groupingImage);
            apps = itemView.findViewById(R.id.groupingApps);
        }
    }
}
