package com.ixnonor.crafts.others;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A video: saved among the favorites or passed in a "/video/" link.
 */
public class AppItem {
    private String code = "";
    private String title = "";
    private String channel = "";
    private String thumbnailUrl = "";

    public AppItem() {
    }

    public AppItem(String code, String title, String channel, String thumbnailUrl) {
        this.code = code;
        this.title = title;
        this.channel = channel;
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * Reads the decoded text after "/video/": a JSON object with "code", "title", "channel" and "thumbnail".
     */
    public void parse(String text) throws JSONException {
        JSONObject object = new JSONObject(text);
        code = object.optString("code", "");
        title = object.optString("title", "");
        channel = object.optString("channel", "");
        thumbnailUrl = object.optString("thumbnail", "");
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getChannel() {
        return channel;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
