/*
 * Immutable value holder for one app card's data: its display name, package name, front image URL
 * and color string. GroupingAdapter reads these fields to draw the card and to choose which page a
 * tap on it opens.
 */
package groupings;

/**
 * One app of a grouping, as GroupingFragment parses it from home.groups[].apps[].
 */
public class AppInfo {
    private final String name;
    private final String packageName;
    private final String frontImageUrl;
    private final String color;

    public AppInfo(String id, String name, String packageName, String frontImageUrl, String backImageUrl, String color) {
        this.name = name;
        this.packageName = packageName;
        this.frontImageUrl = frontImageUrl;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getFrontImageUrl() {
        return frontImageUrl;
    }

    public String getColor() {
        return color;
    }
}
