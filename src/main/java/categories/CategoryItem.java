package categories;

/**
 * One category of another app, as OtherCategoriesActivity parses it from videos_api/cdn.
 */
public class CategoryItem {
    private final String category;
    private final String imgUrl;

    public CategoryItem(String category, String imgUrl) {
        this.category = category;
        this.imgUrl = imgUrl;
    }

    public String getCategory() {
        return category;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
