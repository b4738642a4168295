/*
 * Checks the favourites screen both empty and filled. With nothing saved it shows the empty-state
 * layout. Otherwise videos are saved through the same JavaScript interface the player pages call,
 * and the list is checked for its count, a title and the intent each tapped row starts. save opens
 * SecondMainActivity on a player page, reads the query parameters of the URL its WebView loaded,
 * and calls the fragment's saveFavorite with the arguments player.js would build, since
 * Robolectric runs no page script. open builds FavoriteActivity and drains the main looper; asset
 * reads a bundled asset as UTF-8 text.
 */
package com.ixnonor.crafts.fragment.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.fragment.CookbookWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import general.knowledge.education.quiz.R;

/** Favorites: none saved shows the empty state; videos saved from the player pages list and open their player. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    FavoriteActivity open() {
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // Draining the looper settles the list or the empty state before any assertion looks at
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void noneSavedShowsTheEmptyState() {
        FavoriteActivity activity = open();
        // Nothing saved: the empty layout is shown and the list is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noDataLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.favoriteRecyclerView).getVisibility());
    }

    /**
     * The player pages save the video they show ("Save to favorites" calls the WebView's interface "app" as
     * player.js does: the page's ycode, ytitle or else lurl, ypub); the list shows each once and a tap opens its player.
     */
    @Test
    public void videosSavedFromThePlayerPagesListAndOpenThePlayer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // These asset checks pin the button markup and the script call that save imitates; if the
        // script's argument shape changes, the test fails here instead of passing with a stale
        // copy.
        assertTrue(asset("player/playUnified.html").contains("<button onclick=\"saveFavorite(false)\">Save to favorites</button>"));
        assertTrue(asset("reel/playVertical.html").contains("<button onclick=\"saveFavorite(true)\">Save to favorites</button>"));
        assertTrue(asset("player/player.js").contains(
                "app.saveFavorite(isShort ? code + \"_shortsVideo_\" + category : code, title || category, channel, \"\");"));

        // A regular video, whose code, title and channel come back through the page URL.
        save(new Intent().putExtra("playerfragment", true).putExtra("code", "sci00000001")
                .putExtra("title", "Why the sky is blue").putExtra("channel", "Quiz Lab"), false);
        // The same regular video is saved twice: four saves of three distinct codes must still
        // give three rows, not four.
        for (int i = 0; i < 2; i++) {
            save(new Intent().putExtra("playerfragment", true).putExtra("code", "his00000001")
                    .putExtra("title", "The pyramids").putExtra("channel", "Time Travellers"), false);
        }
        // A short has no title extra, so its id becomes "spo00000001_shortsVideo_quiz-sports" and
        // the category "quiz-sports" serves as its title.
        save(new Intent().putExtra("playerShortsFavfragment", true).putExtra("code", "spo00000001")
                .putExtra("category", "quiz-sports"), true);

        FavoriteActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.favoriteRecyclerView);
        assertEquals(View.GONE, activity.findViewById(R.id.noDataLayout).getVisibility());
        // The RecyclerView is measured and laid out by hand at 1080 by 1920 so it binds view
        // holders; without layout findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 0 holds the first video saved and row 2, below, the short saved last, so the list
        // follows save order here.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Why the sky is blue", ((TextView) first.findViewById(R.id.favoriteName)).getText().toString());

        first.findViewById(R.id.favoriteCardView).performClick();
        // The row starts its activity through the application context, so the intent is read from
        // the application's shadow, not the activity's.
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SecondMainActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("playerfragment", false));
        assertEquals("sci00000001", player.getStringExtra("code"));
        assertEquals("Why the sky is blue", player.getStringExtra("title"));

        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.favoriteCardView).performClick();
        Intent shorts = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The short reopens with its shorts flag, the bare code without the suffix and its
        // category, so the stored composite id is split back apart.
        assertTrue(shorts.getBooleanExtra("playerShortsFavfragment", false));
        assertEquals("spo00000001", shorts.getStringExtra("code"));
        assertEquals("quiz-sports", shorts.getStringExtra("category"));
    }

    /** Opens the player page, then taps its "Save to favorites" (what player.js's saveFavorite sends). */
    static void save(Intent intent, boolean isShort) {
        // setClass keeps the caller's extras and points the intent at SecondMainActivity.
        SecondMainActivity activity = Robolectric.buildActivity(SecondMainActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), SecondMainActivity.class)).setup().get();
        // Idling for 100 ms also runs delayed posts, so the player fragment is in place and its
        // page URL loaded before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
        // The primary navigation fragment's root view must be the WebView itself, or this cast
        // fails.
        WebView page = (WebView) host.getChildFragmentManager().getPrimaryNavigationFragment().getView();
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        // lurl carries the category; when ytitle or ypub is absent, the call below falls back to
        // the category and to an empty channel.
        String code = url.getQueryParameter("ycode"), category = url.getQueryParameter("lurl");
        String title = url.getQueryParameter("ytitle"), channel = url.getQueryParameter("ypub");
        ((CookbookWebViewFragment) shadowOf(page).getJavascriptInterface("app")).saveFavorite(
                isShort ? code + "_shortsVideo_" + category : code, title != null ? title : category,
                channel != null ? channel : "", "");
    }

    static String asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
