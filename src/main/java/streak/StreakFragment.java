/*
 * Builds the achievement grid for video-watching streaks: fifteen fixed milestones, each unlocked
 * once the stored highest streak reaches it. onViewCreated opens the app's SharedPreferences
 * before calling buildStreakItems, because every item reads "HighestVideoStreakCount" through the
 * preferences field. Each milestone is paired with a title, an icon name and a description looked
 * up by resource name, and the list goes to a StreakAdapter on a two-column grid. Locked and
 * unlocked items differ in the image name shown and in which description resource they use.
 */
package streak;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import general.knowledge.education.quiz.R;

import java.util.ArrayList;
import java.util.List;

import java.util.Arrays;

public final class StreakFragment extends Fragment {
    /**
     * Assigned in onViewCreated and null before that.
     */
    private SharedPreferences preferences;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_streak, container, false);
    }

    /**
     * Returns one StreakItem per milestone in milestone order; the 1-based position drives the
     * icon file name and the description resource names. Example: with a stored highest streak of
     * 7, the first five items (1, 2, 3, 5, 7) are unlocked and item 6 (10) shows "lock-old.png".
     */
    public final List<StreakItem> buildStreakItems() {
        List<StreakItem> items = new ArrayList<>();
        // Ascending thresholds; videoList must keep the same length and order, since both lists
        // are read at the same index i.
        List<Integer> numberList = Arrays.asList(new Integer[]{1, 2, 3, 5, 7, 10, 30, 45, 60, 90, 120, 180, 250, 300, 365});
        List<String> videoList = Arrays.asList(new String[]{"Radiant Beginnings", "Joyful Success Duet", "Triumphant Harmony", "Ascending Bliss", "Lucky Streak Symphony", "Perfect Ten Euphoria", "Marvelous Month Milestone", "Fortune Flourish Fiesta", "Endurance Odyssey of Joy", "Quarter Quest Jubilation", "Century of Cheerful Dedication", "Half-Year Heroic Highs", "Tenacious Trail of Happiness", "Triple Century Jubilance", "Yearlong Victory Voyage"});
        int size = numberList.size();
        int i = 0;
        while (i < size) {
            int number = numberList.get(i).intValue();
            String category = videoList.get(i);
            // Position is 1-based: milestone 30 sits at i = 6, so it becomes index 7 with icon
            // "7.png".
            int index = i + 1;
            StringBuilder sb = new StringBuilder();
            sb.append(index);
            sb.append(".png");
            String icon = sb.toString();
            SharedPreferences sharedPreferences = this.preferences;
            Integer result = sharedPreferences != null ? Integer.valueOf(sharedPreferences.getInt("HighestVideoStreakCount", 0)) : null;
            Log.d("VideoStreak", "VideoStreakCount: " + result + ", number = " + numberList.get(i));
            SharedPreferences sharedPreferences2 = this.preferences;
            Integer highestCount = sharedPreferences2 != null ? Integer.valueOf(sharedPreferences2.getInt("HighestVideoStreakCount", 0)) : null;
            boolean isUnlocked;
            // A milestone counts as reached when the highest count equals it, not only when it
            // exceeds it.
            if (highestCount.intValue() >= numberList.get(i).intValue()) {
                isUnlocked = true;
            } else {
                isUnlocked = false;
            }
            // Once unlocked, resId and icon hold the same name; locked items keep their real icon
            // in icon but show the shared lock image.
            String resId = isUnlocked ? index + ".png" : "lock-old.png";
            Resources resources = getResources();
            StringBuilder sb2 = new StringBuilder();
            sb2.append("achieve_Desc_");
            sb2.append(index);
            // The identifier is resolved by name at run time, so strings achieve_Desc_1 through
            // achieve_Desc_15 and share_Desc_1 through share_Desc_15 must all exist; an unknown
            // name yields identifier 0, which getString cannot resolve.
            int id = resources.getIdentifier(sb2.toString(), "string", getContext() != null ? getContext().getPackageName() : null);
            if (isUnlocked) {
                Resources resources2 = getResources();
                StringBuilder sb3 = new StringBuilder();
                sb3.append("share_Desc_");
                sb3.append(index);
                id = resources2.getIdentifier(sb3.toString(), "string", getContext() != null ? getContext().getPackageName() : null);
            }
            // The milestone number is passed as the format argument, so each description string
            // may hold one integer placeholder.
            String string = getResources().getString(id, Integer.valueOf(number));
            items.add(new StreakItem(number, category, string, isUnlocked, resId, icon));
            i++;
        }
        return items;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before buildStreakItems below, which reads this field for every item.
        this.preferences = requireActivity().getSharedPreferences(requireActivity().getPackageName(), 0);
        View findViewById = view.findViewById(R.id.rewardsRecyclerView);
        RecyclerView recyclerView = (RecyclerView) findViewById;
        this.recyclerView = recyclerView;
        Context context = getContext();
        // Items fill the grid row by row, so milestones 1 and 2 share the first row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        List<StreakItem> buildStreakItems = buildStreakItems();
        RecyclerView recyclerView2 = this.recyclerView;
        FragmentActivity activity = getActivity();
        // When getActivity() returns null, no adapter is set and the grid stays empty.
        recyclerView2.setAdapter(activity != null ? new StreakAdapter(buildStreakItems, requireContext(), activity) : null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
