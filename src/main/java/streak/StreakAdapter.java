/*
 * Shows streak milestones as grid cells, each with a title and an image loaded from the app's
 * assets. A tap on a cell opens StreakDialog with that milestone's category, number, description
 * and icon, but only if the milestone is unlocked. Items are bound in list order, and the list is
 * used as given.
 */
package streak;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import general.knowledge.education.quiz.R;

/**
 * Grid cells of the streak milestones: the image from shareCard/assets and the title. A tap on a
 * reached milestone opens its StreakDialog.
 */
public class StreakAdapter extends RecyclerView.Adapter<StreakAdapter.ViewHolder> {
    private final List<StreakItem> items;
    private final Context context;
    private final FragmentActivity activity;

    public StreakAdapter(List<StreakItem> items, Context context, FragmentActivity activity) {
        this.items = items;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_streak, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StreakItem item = items.get(position);
        holder.titleTextView.setText(item.getCategory());
        Glide.with(context).load("file:///android_asset/shareCard/assets/" + item.getImageName()).into(holder.imageView);
        // A new listener is set on each bind, so a recycled cell acts on the item it shows now. A
        // tap on a locked milestone does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (item.isUnlocked()) {
                new StreakDialog(activity, item.getCategory(), item.getNumber(), item.getDescription(), item.getIcon()).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView titleTextView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.streakImageView);
            titleTextView = itemView.findViewById(R.id.streakTitleTextView);
        }
    }
}
