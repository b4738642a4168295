package streak;

/**
 * One streak milestone: its day count, title, description, whether it is reached, the image shown
 * for it (its icon or the lock image) and its own icon file name.
 */
public class StreakItem {
    private final int number;
    private final String category;
    private final String description;
    private final boolean isUnlocked;
    private final String imageName;
    private final String icon;

    public StreakItem(int number, String category, String description, boolean isUnlocked, String imageName, String icon) {
        this.number = number;
        this.category = category;
        this.description = description;
        this.isUnlocked = isUnlocked;
        this.imageName = imageName;
        this.icon = icon;
    }

    public int getNumber() {
        return number;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public boolean isUnlocked() {
        return isUnlocked;
    }

    public String getImageName() {
        return imageName;
    }

    public String getIcon() {
        return icon;
    }
}
