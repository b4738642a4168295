/*
 * Shows a list of saved items as cards and opens a player screen when one is tapped. Each bind
 * sets the title and channel text, loads the thumbnail with Glide, and attaches a click listener
 * that builds an Intent for SecondMainActivity from the item's code. Codes that carry a shorts
 * marker are split into a code and a category, which decides the extras sent. Every step is
 * wrapped so a failure is only logged and the rest of the bind still runs.
 */
package favorites;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.AppItem;

import general.knowledge.education.quiz.R;

import java.util.ArrayList;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleViewHolder> {

    int lastPosition = 0;
    String query = "";
    String filter = "";
    int sortMode = 0;


    Context context;
    ArrayList<AppItem> items;

    /**
     * Keeps the caller's list object itself, so later changes to that list are what getItemCount
     * and onBindViewHolder read; the log line calls size(), so a null list throws here.
     */
    public ArticleAdapter(Context c, ArrayList<AppItem> items) {
        context = c;
        this.items = items;
        Log.d("thearticleadapter", "from constructor " + items.size());
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while leaving the attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.favorite_content_new, parent, false);
        Log.d("thearticleadapter", "from viewholder");
        return new ArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, int position) {
        // Text is set in its own try so a failing item still gets its thumbnail and click listener
        // below.
        try {
            holder.title.setText(items.get(position).getTitle());
            holder.author.setText(items.get(position).getChannel());

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            try {
                // A URL such as ".../hqdefault.jpg" is first tried as ".../hq720.jpg"; if that
                // load fails, the error request loads the unchanged URL, and the placeholder tile
                // shows while loading.
                if (items.get(position).getThumbnailUrl().contains("hqdefault")) {
                    Glide.with(context).load(items.get(position).getThumbnailUrl().replace("hqdefault", "hq720")).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null)).error(Glide.with(context).load(items.get(position).getThumbnailUrl())).into(holder.thumbnail);
                } else {
                    Glide.with(context).load(items.get(position).getThumbnailUrl()).placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default_diet, null)).into(holder.thumbnail);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The listener captures the position from this bind, and rebinding the holder replaces
            // it with one for the new position.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent i = new Intent(context, SecondMainActivity.class);
                        if (items.get(position).getCode().contains("_shortsVideo")) {
                            // Shorts are stored as "<code>_shortsVideo_<category>"
                            String code = "";
                            String category = "";
                            // Example: "abc_shortsVideo_math" gives code "abc" and category
                            // "math"; "abc_shortsVideo_" gives ["abc"] because split drops
                            // trailing empty strings, so category stays empty; "abc_shortsVideo"
                            // has no match and keeps the whole string as code.
                            String[] parts = items.get(position).getCode().split("_shortsVideo_");
                            if (parts.length > 0) {
                                code = parts[0];
                            }
                            if (parts.length > 1) {
                                category = parts[1];
                            }
                            // With no category the plain player extra is sent, the same as for a
                            // non-shorts item.
                            if (category.isEmpty()) {
                                i.putExtra("playerfragment", true);
                            } else {
                                i.putExtra("playerShortsFavfragment", true);
                                i.putExtra("category", category);
                            }
                            i.putExtra("code", code);
                        } else {
                            i.putExtra("playerfragment", true);
                            i.putExtra("code", items.get(position).getCode());
                        }
                        // Title and channel are sent in every case, whichever player extra was
                        // chosen.
                        i.putExtra("title", items.get(position).getTitle());
                        i.putExtra("channel", items.get(position).getChannel());

                        context.startActivity(i);
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
