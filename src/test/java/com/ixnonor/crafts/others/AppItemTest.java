package com.ixnonor.crafts.others;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class AppItemTest {

    @Test
    public void parsesTheItemOfAVideoLink() throws Exception {
        String item = "{\"code\":\"xyz789\",\"title\":\"Paper & glue\",\"channel\":\"Crafts\",\"thumbnail\":\"http://127.0.0.1:8765/t.png\"}";
        String deepLink = "https://links.example/video/" + URLEncoder.encode(item, "UTF-8");

        // As MainActivity reads a "/video/" link.
        AppItem appItem = new AppItem();
        appItem.parse(URLDecoder.decode(deepLink.split("/video/")[1], "UTF-8"));

        assertEquals("xyz789", appItem.getCode());
        assertEquals("Paper & glue", appItem.getTitle());
        assertEquals("Crafts", appItem.getChannel());
        assertEquals("http://127.0.0.1:8765/t.png", appItem.getThumbnailUrl());
    }
}
