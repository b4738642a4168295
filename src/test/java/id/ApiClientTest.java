package id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ixnonor.crafts.others.AppItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void queryStringsStartWithTheirCharacterAndCarryTheLanguage() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("languageset", "fr").commit();
        ApiClient client = new ApiClient(context, null, null);

        String first = client.getUrlParams(context);
        String appended = client.getBaseParams(context);
        assertTrue(first, first.startsWith("?"));
        assertTrue(appended, appended.startsWith("&"));
        for (String query : new String[]{first, appended}) {
            assertTrue(query, query.contains("lang=fr"));
            assertTrue(query, query.contains("package=" + context.getPackageName()));
        }
    }

    @Test
    public void favoritesComeBackAsSaved() {
        Context context = RuntimeEnvironment.getApplication();
        ApiClient client = new ApiClient(context, null, null);
        assertTrue(client.store.getFavorites().isEmpty());

        client.store.addFavorite(new AppItem("abc123", "Paper boats", "Craft channel", "http://127.0.0.1:8765/a.png"));
        client.store.addFavorite(new AppItem("def456", "Clay pots", "Pottery channel", "http://127.0.0.1:8765/b.png"));
        client.session.close();

        ArrayList<AppItem> saved = new ApiClient(context, null, null).store.getFavorites();
        assertEquals(2, saved.size());
        assertEquals("abc123", saved.get(0).getCode());
        assertEquals("Paper boats", saved.get(0).getTitle());
        assertEquals("Craft channel", saved.get(0).getChannel());
        assertEquals("http://127.0.0.1:8765/a.png", saved.get(0).getThumbnailUrl());
        assertEquals("Clay pots", saved.get(1).getTitle());
    }
}
