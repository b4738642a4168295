/*
 * Immutable holder of one article's title, id, image address, description and lock flag.
 * CategoryAdapter reads these to build its rows and uses the flag to choose between opening the
 * article and the premium page.
 */
package articles;

/**
 * One article of the blog search, with the lock flag OtherCategoriesActivity computes for it.
 */
public class Article {
    private final String title;
    private final int id;
    private final String imageUrl;
    private final String description;
    private final boolean unlocked;

    public Article(String code, String title, int id, String imageUrl, String description, boolean unlocked) {
        this.title = title;
        this.id = id;
        this.imageUrl = imageUrl;
        this.description = description;
        this.unlocked = unlocked;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public boolean isUnlocked() {
        return unlocked;
    }
}
