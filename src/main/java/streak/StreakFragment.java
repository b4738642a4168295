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
        // Ascending thresholds; titleList must keep the same length and order, since both lists
        // are read at the same index i.
        List<Integer> numberList = Arrays.asList(1, 2, 3, 5, 7, 10, 30, 45, 60, 90, 120, 180, 250, 300, 365);
        List<String> titleList = Arrays.asList("Radiant Beginnings", "Joyful Success Duet", "Triumphant Harmony", "Ascending Bliss", "Lucky Streak Symphony", "Perfect Ten Euphoria", "Marvelous Month Milestone", "Fortune Flourish Fiesta", "Endurance Odyssey of Joy", "Quarter Quest Jubilation", "Century of Cheerful Dedication", "Half-Year Heroic Highs", "Tenacious Trail of Happiness", "Triple Century Jubilance", "Yearlong Victory Voyage");
        int size = numberList.size();
        int i = 0;
        while (i < size) {
            int number = numberList.get(i).intValue();
            String category = titleList.get(i);
            // Position is 1-based: milestone 30 sits at i = 6, so it becomes index 7 with icon
            // "7.png".
            int index = i + 1;
            String icon = index + ".png";
            Integer result = preferences != null ? Integer.valueOf(preferences.getInt("HighestVideoStreakCount", 0)) : null;
            Log.d("VideoStreak", "VideoStreakCount: " + result + ", number = " + numberList.get(i));
            Integer highestCount = preferences != null ? Integer.valueOf(preferences.getInt("HighestVideoStreakCount", 0)) : null;
            boolean isUnlocked;
            // A milestone counts as reached when the highest count equals it, not only when it
            // exceeds it.
            if (highestCount.intValue() >= numberList.get(i).intValue()) {
                isUnlocked = true;
            } else {
                isUnlocked = false;
            }
            // Once unlocked, imageName and icon hold the same name; locked items keep their real icon
            // in icon but show the shared lock image.
            String imageName = isUnlocked ? index + ".png" : "lock-old.png";
            // The identifier is resolved by name at run time, so strings achieve_Desc_1 through
            // achieve_Desc_15 and share_Desc_1 through share_Desc_15 must all exist; an unknown
            // name yields identifier 0, which getString cannot resolve.
            int id = getResources().getIdentifier("achieve_Desc_" + index, "string", getContext() != null ? getContext().getPackageName() : null);
            if (isUnlocked) {
                id = getResources().getIdentifier("share_Desc_" + index, "string", getContext() != null ? getContext().getPackageName() : null);
            }
            // The milestone number is passed as the format argument, so each description string
            // may hold one integer placeholder.
            String description = getResources().getString(id, number);
            items.add(new StreakItem(number, category, description, isUnlocked, imageName, icon));
            i++;
        }
        return items;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before buildStreakItems below, which reads this field for every item.
        this.preferences = requireActivity().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE);
        recyclerView = view.findViewById(R.id.rewardsRecyclerView);
        // Items fill the grid row by row, so milestones 1 and 2 share the first row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        List<StreakItem> items = buildStreakItems();
        FragmentActivity activity = getActivity();
        // When getActivity() returns null, no adapter is set and the grid stays empty.
        recyclerView.setAdapter(activity != null ? new StreakAdapter(items, requireContext(), activity) : null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
