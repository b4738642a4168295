/*
 * A RecyclerView adapter over lists that the caller passes in. viewTypes sets each row's kind and
 * the row count, and viewPositions maps a plan row to its index in items. The selector row shows
 * one chip per course. Picking a new course saves it, trims the lists to the selector and asks
 * DietListFragment to reload. A plan tap goes through showInterstitialThenOpen, which shows the
 * held interstitial at most once before openPlan. GridDietAdapter differs only in planLayout.
 */
package diet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.diet_list.DietListFragment;

import general.knowledge.education.quiz.R;

import id.ApiClient;

import java.util.ArrayList;

/**
 * The courses tab's rows: position 0 is the course selector ("coursesSelect"), every other
 * position a plan card ("newDietData") for items.get(viewPositions.get(position)).
 */
public class LinearDietAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int TYPE_COURSES = 0;
    static final int TYPE_PLAN = 1;

    final Context context;
    final Activity activity;
    final ArrayList<DietItem> items;
    /**
     * Not final: showInterstitialThenOpen clears it after one use, and setInterstitialAd brings in
     * the next ad.
     */
    InterstitialAd interstitialAd;
    final ArrayList<String> courseNames;
    final ArrayList<String> coursePackageNames;
    final DietListFragment fragment;
    /**
     * selectCourse shrinks this list and viewPositions in place, so the caller that passed them in
     * sees the change.
     */
    final ArrayList<String> viewTypes;
    final ArrayList<Integer> viewPositions;
    final SharedPreferences prefs;

    public LinearDietAdapter(Context context, Activity activity, ArrayList<DietItem> items, InterstitialAd interstitialAd, ApiClient apiClient, ArrayList<String> courseNames, ArrayList<String> coursePackageNames, DietListFragment fragment, ArrayList<String> viewTypes, ArrayList<Integer> viewPositions) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.interstitialAd = interstitialAd;
        this.courseNames = courseNames;
        this.coursePackageNames = coursePackageNames;
        this.fragment = fragment;
        this.viewTypes = viewTypes;
        this.viewPositions = viewPositions;
        this.prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    /**
     * The hook GridDietAdapter overrides to inflate its grid card.
     */
    int planLayout() {
        return R.layout.diet_item_linear;
    }

    @Override
    public int getItemViewType(int position) {
        // Any value other than "coursesSelect" is a plan row, so each such row needs a valid
        // viewPositions entry.
        return viewTypes.get(position).equals("coursesSelect") ? TYPE_COURSES : TYPE_PLAN;
    }

    @Override
    public int getItemCount() {
        return viewTypes.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_COURSES) {
            return new CoursesHolder(inflater.inflate(R.layout.diet_courses_select, parent, false));
        }
        return new PlanHolder(inflater.inflate(planLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CoursesHolder) {
            bindCourses((CoursesHolder) holder);
            return;
        }
        PlanHolder planHolder = (PlanHolder) holder;
        // For example, if viewPositions.get(2) is 1, row 2 shows items.get(1).
        final DietItem item = items.get(viewPositions.get(position));
        planHolder.title.setText(item.getTitle());
        planHolder.badge.setText(item.getPricingType());
        planHolder.description.setText(item.getDescription());
        // Goals ["Strength","Balance"] become "• Strength\n• Balance". The trim drops the final
        // newline.
        StringBuilder goals = new StringBuilder();
        for (String goal : item.getGoals()) {
            goals.append("• ").append(goal).append("\n");
        }
        planHolder.goals.setText(goals.toString().trim());
        planHolder.goals.setVisibility(item.getGoals().isEmpty() ? View.GONE : View.VISIBLE);
        try {
            Glide.with(context).load(item.getThumbUrl()).into(planHolder.cover);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set on every bind because holders are recycled. The listener keeps the item bound to
        // this row.
        planHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialThenOpen(item);
            }
        });
    }

    void bindCourses(CoursesHolder holder) {
        // Cleared first so a rebind does not add a second set of chips.
        holder.container.removeAllViews();
        // Hidden but still counted: the selector keeps row 0 even when no course lists were
        // passed.
        if (courseNames == null || coursePackageNames == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        String currentCourseId = prefs.getString("currentCourseId", "");
        LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
        // Stops at the shorter list, so three names with two package names give two chips.
        for (int i = 0; i < courseNames.size() && i < coursePackageNames.size(); i++) {
            final int pos = i;
            TextView chip = (TextView) inflater.inflate(R.layout.diet_course_chip, holder.container, false);
            chip.setText(courseNames.get(i));
            // Stored under "currentCourseId", where a missing value reads as "". With that
            // default, no chip is marked unless a package name is "".
            chip.setSelected(coursePackageNames.get(i).equals(currentCourseId));
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCourse(pos);
                }
            });
            holder.container.addView(chip);
        }
    }

    /**
     * Stores the chosen course (SplashScreen clears these keys on each start), empties the plan
     * rows but keeps the selector entry, and lets the fragment load that course's plans.
     */
    void selectCourse(int pos) {
        // Tapping the course already chosen does nothing, so no reload starts.
        if (coursePackageNames.get(pos).equals(prefs.getString("currentCourseId", ""))) {
            return;
        }
        prefs.edit().putString("currentCourseId", coursePackageNames.get(pos))
                .putInt("currentCourseIdPos", pos)
                .putString("currentCourseName", courseNames.get(pos)).apply();
        items.clear();
        // Removes one entry from each list per pass until only row 0 remains. Five rows become
        // one.
        while (viewTypes.size() > 1) {
            viewTypes.remove(viewTypes.size() - 1);
            viewPositions.remove(viewPositions.size() - 1);
        }
        // Refreshed before the reload, so RecyclerView no longer binds plan rows against the
        // emptied items.
        notifyDataSetChanged();
        fragment.checkNetworkAndLoad(activity);
    }

    void showInterstitialThenOpen(final DietItem item) {
        // Any one of the four flags counts as premium and skips the ad.
        boolean premium = prefs.getBoolean("purchased", false) || prefs.getBoolean("monthlySubscribed", false)
                || prefs.getBoolean("sixMonthSubscribed", false) || prefs.getBoolean("ConsumablePremiumFullApp", false);
        if (interstitialAd == null || premium) {
            openPlan(item);
            return;
        }
        // The ad is copied before the field is cleared, so a second tap cannot show the same ad
        // again.
        InterstitialAd ad = interstitialAd;
        // An ad shows once: the fragment loads the next one.
        interstitialAd = null;
        fragment.adLoaded = false;
        // The plan opens only when the ad is dismissed. The fragment's next ad load also starts at
        // that point.
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                openPlan(item);
                fragment.loadInterstitialAd();
            }
        });
        ad.show(activity);
    }

    /**
     * A plan is the video list of its package_name, opened the way the app opens a category.
     */
    void openPlan(DietItem item) {
        // The plan's id travels as "code" and its title as "name", next to "videofragment" set to
        // true.
        Intent intent = new Intent(activity, SecondMainActivity.class);
        intent.putExtra("videofragment", true);
        intent.putExtra("code", item.getId());
        intent.putExtra("name", item.getTitle());
        activity.startActivity(intent);
    }

    static class CoursesHolder extends RecyclerView.ViewHolder {
        final LinearLayout container;

        CoursesHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.dietCoursesContainer);
        }
    }

    static class PlanHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView badge;
        final TextView title;
        final TextView description;
        final TextView goals;

        PlanHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.dietCover);
            badge = itemView.findViewById(R.id.dietBadge);
            title = itemView.findViewById(R.id.dietTitle);
            description = itemView.findViewById(R.id.dietDescription);
            goals = itemView.findViewById(R.id.dietGoals);
        }
    }
}
