package diet;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixnonor.crafts.diet_list.DietListFragment;

import general.knowledge.education.quiz.R;

import id.ApiClient;

import java.util.ArrayList;

/**
 * The tablet variant of the courses tab: the same rows, with a card sized for a two-column grid.
 */
public class GridDietAdapter extends LinearDietAdapter {

    public GridDietAdapter(Context context, Activity activity, ArrayList<DietItem> items, InterstitialAd interstitialAd, ApiClient apiClient, ArrayList<String> courseNames, ArrayList<String> coursePackageNames, DietListFragment fragment, ArrayList<String> viewTypes, ArrayList<Integer> viewPositions) {
        super(context, activity, items, interstitialAd, apiClient, courseNames, coursePackageNames, fragment, viewTypes, viewPositions);
    }

    @Override
    int planLayout() {
        return R.layout.diet_item_grid;
    }
}
