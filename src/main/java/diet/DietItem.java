/*
 * An immutable holder that keeps six of the constructor's values for LinearDietAdapter. It shows
 * title, pricing type as the badge, description, thumbnail and goals, and opens the plan by id.
 */
package diet;

import java.util.ArrayList;

/**
 * One course plan of the courses tab, as DietListFragment parses it from home.plans[].
 */
public class DietItem {
    private final String title;
    /**
     * openPlan sends this value to SecondMainActivity as the extra "code".
     */
    private final String id;
    private final String thumbUrl;
    private final String description;
    private final String pricingType;
    /**
     * Kept as the list passed in, not a copy. It must not be null, because the adapter iterates it
     * and calls isEmpty.
     */
    private final ArrayList<String> goals;

    public DietItem(String title, String id, String thumbUrl, String description, String pricingType, String author, String difficulty, ArrayList<String> goals, String planJson) {
        this.title = title;
        this.id = id;
        this.thumbUrl = thumbUrl;
        this.description = description;
        this.pricingType = pricingType;
        this.goals = goals;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getPricingType() {
        return pricingType;
    }

    public ArrayList<String> getGoals() {
        return goals;
    }
}
