/*
 * Drives a RecyclerView from two parallel lists: sectionNames decides the row type at each
 * position, and sectionPositions maps a category row to its index in data. Each of the three types
 * inflates its own layout. The articles type is a single row holding a LinearLayout that is
 * rebuilt with one child per article on every bind. Taps start SecondMainActivity with extras for
 * a video list or an article, or start OnBoardingMainActivity for a locked article. setArticles
 * swaps the list references at once and rebinds every row.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import articles.Article;
import categories.CategoryItem;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import general.knowledge.education.quiz.R;

import id.ApiClient;

import java.util.ArrayList;

/**
 * Rows of OtherCategoriesActivity by sectionNames: "topImage" (the app's header from the prefs
 * the activity wrote), "catName" (a category, opening its video list) and "articles" (the
 * articles; an unlocked one opens and counts articleClickNumber, a locked one opens the premium
 * page).
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These row types are returned by getItemViewType and switched on in both onCreateViewHolder
     * and onBindViewHolder.
     */
    static final int TYPE_TOP = 0;
    static final int TYPE_CATEGORY = 1;
    static final int TYPE_ARTICLES = 2;

    final Context context;
    final Activity activity;
    final ArrayList<CategoryItem> data;
    /**
     * sectionNames and sectionPositions are read at the same position, so they must keep equal
     * length. sectionPositions matters only for catName rows, where it indexes data.
     */
    ArrayList<String> sectionNames;
    ArrayList<Integer> sectionPositions;
    /**
     * Starts empty, so an articles row bound before setArticles shows no article rows.
     */
    ArrayList<Article> articles = new ArrayList<>();
    final int fullWidth;
    final boolean isPhone;
    final SharedPreferences prefs;

    public CategoryAdapter(Context context, Activity activity, ArrayList<CategoryItem> data, ApiClient apiClient, ArrayList<String> sectionNames, ArrayList<Integer> sectionPositions, int fullWidth, boolean isPhone) {
        this.context = context;
        this.activity = activity;
        this.data = data;
        this.sectionNames = sectionNames;
        this.sectionPositions = sectionPositions;
        this.fullWidth = fullWidth;
        this.isPhone = isPhone;
        // This is the package-named private preferences file; it is read for the header texts and
        // written by openArticle.
        this.prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * The three lists are replaced together, so a position never meets a new sectionNames with an
     * old sectionPositions. notifyDataSetChanged rebinds every row because no finer change is
     * known.
     */
    public void setArticles(ArrayList<Article> articles, ArrayList<String> sectionNames, ArrayList<Integer> sectionPositions) {
        this.articles = articles;
        this.sectionNames = sectionNames;
        this.sectionPositions = sectionPositions;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any name other than the two matched strings falls through to the articles type.
        switch (sectionNames.get(position)) {
            case "topImage":
                return TYPE_TOP;
            case "catName":
                return TYPE_CATEGORY;
            default:
                return TYPE_ARTICLES;
        }
    }

    @Override
    public int getItemCount() {
        return sectionNames.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layout = viewType == TYPE_TOP ? R.layout.other_cat_top : viewType == TYPE_CATEGORY ? R.layout.other_cat_item : R.layout.other_cat_articles;
        // The empty body exists because RecyclerView.ViewHolder is abstract. Views are looked up
        // at bind time instead of being cached in the holder.
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        int type = getItemViewType(position);
        if (type == TYPE_TOP) {
            ImageView image = view.findViewById(R.id.otherCatTopImage);
            // The header image is half the width high on phones, a quarter on tablets.
            image.getLayoutParams().height = isPhone ? fullWidth / 2 : fullWidth / 4;
            loadImage(prefs.getString("otherCatTopImage", ""), image);
            ((TextView) view.findViewById(R.id.otherCatTopName)).setText(prefs.getString("otherCatTopName", ""));
            ((TextView) view.findViewById(R.id.otherCatTopDesc)).setText(prefs.getString("otherCatTopDesc", ""));
        } else if (type == TYPE_CATEGORY) {
            // Example: sectionNames [topImage, catName, catName, articles] with sectionPositions
            // [0, 0, 1, 0] binds positions 1 and 2 to data.get(0) and data.get(1).
            final CategoryItem item = data.get(sectionPositions.get(position));
            ((TextView) view.findViewById(R.id.otherCatItemName)).setText(item.getCategory());
            loadImage(item.getImgUrl(), (ImageView) view.findViewById(R.id.otherCatItemImage));
            // The listener is set on every bind, replacing the one left on a recycled row, and it
            // captures this row's item.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, SecondMainActivity.class);
                    // The category string is sent both as code and as name.
                    intent.putExtra("videofragment", true);
                    intent.putExtra("code", item.getCategory());
                    intent.putExtra("name", item.getCategory());
                    intent.putExtra("sliding", "true");
                    intent.putExtra("tag", false);
                    activity.startActivity(intent);
                }
            });
        } else {
            LinearLayout container = view.findViewById(R.id.otherCatArticles);
            // A recycled row may still hold the children from its previous bind, so they are
            // removed before one child per article is added.
            container.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(view.getContext());
            for (final Article article : articles) {
                View row = inflater.inflate(R.layout.other_cat_article_item, container, false);
                ((TextView) row.findViewById(R.id.otherCatArticleTitle)).setText(article.getTitle());
                ((TextView) row.findViewById(R.id.otherCatArticleDesc)).setText(article.getDescription());
                // The lock icon shows exactly when the article is locked, which is the same check
                // openArticle makes.
                row.findViewById(R.id.otherCatArticleLock).setVisibility(article.isUnlocked() ? View.GONE : View.VISIBLE);
                loadImage(article.getImageUrl(), (ImageView) row.findViewById(R.id.otherCatArticleImage));
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openArticle(article);
                    }
                });
                container.addView(row);
            }
        }
    }

    void openArticle(Article article) {
        // A locked article opens the premium page and returns early, so articleClickNumber counts
        // only unlocked opens.
        if (!article.isUnlocked()) {
            Intent intent = new Intent(activity, OnBoardingMainActivity.class);
            intent.putExtra("fromCardView", "fromCardView");
            activity.startActivity(intent);
            return;
        }
        // This reads, increments and writes the stored value, starting from 0 when it is absent,
        // so the first unlocked open stores 1. apply writes asynchronously.
        prefs.edit().putInt("articleClickNumber", prefs.getInt("articleClickNumber", 0) + 1).apply();
        Intent intent = new Intent(activity, SecondMainActivity.class);
        intent.putExtra("articlefragment", true);
        intent.putExtra("id", String.valueOf(article.getId()));
        activity.startActivity(intent);
    }

    void loadImage(String url, ImageView target) {
        // Any exception from Glide is caught and logged, so one failed image does not stop the
        // remaining views of the row from binding.
        try {
            Glide.with(context).load(url).into(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
