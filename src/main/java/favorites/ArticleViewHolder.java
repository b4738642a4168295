/*
 * Looks up the card, thumbnail, title and author views once per inflated row, so ArticleAdapter
 * can fill them on each bind without searching the layout again.
 */
package favorites;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import general.knowledge.education.quiz.R;

public class ArticleViewHolder extends RecyclerView.ViewHolder {

    ImageView thumbnail;
    TextView title, author;
    CardView cardView;

    public ArticleViewHolder(View itemView) {
        super(itemView);
        cardView = itemView.findViewById(R.id.favoriteCardView);
        thumbnail = itemView.findViewById(R.id.favoriteImageView);
        title = itemView.findViewById(R.id.favoriteName);
        author = itemView.findViewById(R.id.authorName);

    }
}
