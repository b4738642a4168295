/*
 * Immutable holder for one group of apps: its name, short description, header image URL and list
 * of AppInfo. GroupingAdapter reads it to draw a group card and its row of apps.
 */
package groupings;

import java.util.ArrayList;

/**
 * One group of the grouping tab, holding its apps (null when the response named none).
 */
public class GroupingInfo {
    private final String name;
    private final String shortDescription;
    private final String imageUrl;
    private final ArrayList<AppInfo> apps;

    public GroupingInfo(String id, String name, String shortDescription, String imageUrl, ArrayList<AppInfo> apps) {
        this.name = name;
        this.shortDescription = shortDescription;
        this.imageUrl = imageUrl;
        this.apps = apps;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns the stored list itself, which may be null. GroupingAdapter checks for null before
     * building app cards.
     */
    public ArrayList<AppInfo> getApps() {
        return apps;
    }
}
