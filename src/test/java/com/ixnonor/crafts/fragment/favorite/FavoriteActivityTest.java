package com.ixnonor.crafts.fragment.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.AppItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import general.knowledge.education.quiz.R;
import id.ApiClient;

/** Issue 10, job 7: saved videos list with their titles, a tap opens the player, none shows the empty state. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    FavoriteActivity open() {
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void noneSavedShowsTheEmptyState() {
        FavoriteActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noDataLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.favoriteRecyclerView).getVisibility());
    }

    @Test
    public void savedVideosListAndOpenThePlayer() {
        Context app = RuntimeEnvironment.getApplication();
        ApiClient client = new ApiClient(app, null, null);
        client.store.addFavorite(new AppItem("vid001", "Volcanoes explained", "Science Channel",
                app.getString(R.string.server_base_url) + "images/cat-science.png"));
        client.store.addFavorite(new AppItem("short42_shortsVideo_quiz-history", "Ancient Rome in a minute",
                "History Shorts", app.getString(R.string.server_base_url) + "images/cat-history.png"));

        FavoriteActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.favoriteRecyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.noDataLayout).getVisibility());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Volcanoes explained", ((TextView) first.findViewById(R.id.favoriteName)).getText().toString());
        assertEquals("Ancient Rome in a minute", ((TextView) second.findViewById(R.id.favoriteName)).getText().toString());

        first.findViewById(R.id.favoriteCardView).performClick();
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("playerfragment", false));
        assertEquals("vid001", player.getStringExtra("code"));
        assertEquals("Volcanoes explained", player.getStringExtra("title"));

        // A short opens the shorts player with its category.
        second.findViewById(R.id.favoriteCardView).performClick();
        Intent shorts = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(shorts.getBooleanExtra("playerShortsFavfragment", false));
        assertEquals("short42", shorts.getStringExtra("code"));
        assertEquals("quiz-history", shorts.getStringExtra("category"));
    }
}
