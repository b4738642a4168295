/*
 * Fetches JSON from article-api.php for the given id and renders whichever shape comes back. An
 * object fills the title, text and image, while an array switches the view to a list of titles.
 * The HTTP handler picks the overload by response type, so the branch follows what the server
 * returns. ids and rows are filled together, and a tapped row's index selects the id passed to
 * SecondMainActivity.openArticle.
 */
package com.ixnonor.crafts.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import general.knowledge.education.quiz.R;

/**
 * SecondMainActivity's article page (nav2 destination articleSlidingFragment): the article with
 * the "id" argument (title, image, text) from the content server. An empty id lists the articles,
 * and a row opens that article.
 */
public class ArticleSlidingFragment extends Fragment {

    TextView articleTitle;
    ImageView articleImage;
    TextView articleText;
    View articleScroll;
    ListView articleList;
    /**
     * Same index as rows: ids.get(i) is the article shown as rows.get(i), so the two lists are
     * cleared and filled together.
     */
    final ArrayList<String> ids = new ArrayList<>();
    final ArrayList<String> rows = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_sliding, container, false);
        articleTitle = view.findViewById(R.id.articleTitle);
        articleImage = view.findViewById(R.id.articleImage);
        articleText = view.findViewById(R.id.articleText);
        articleScroll = view.findViewById(R.id.articleScroll);
        articleList = view.findViewById(R.id.articleList);
        // The ArrayAdapter works on the rows list itself, so the handler edits rows in place and
        // notifies instead of building a new adapter.
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows);
        articleList.setAdapter(adapter);
        articleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The ListView has no header rows, so position indexes ids directly. A failed cast
                // or call is only logged.
                try {
                    ((SecondMainActivity) getActivity()).openArticle(ids.get(position), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // getString is checked for null before assignment, so a missing key keeps the empty id
        // rather than passing null to URLEncoder.encode, which would throw.
        String id = "";
        Bundle args = getArguments();
        if (args != null && args.getString("id") != null)
            id = args.getString("id");
        loadArticle(id);
        return view;
    }

    void loadArticle(String id) {
        try {
            SecondMainActivity activity = (SecondMainActivity) getActivity();
            // The id is URL-encoded, so "a&b" is sent as a%26b and cannot split the query. The
            // tracking parameters from getBaseParams are appended after it unchanged.
            String url = getString(R.string.server_base_url) + "article-api.php?id=" + URLEncoder.encode(id, "UTF-8")
                    + activity.trackingHelper.getBaseParams(activity);
            // The request is asynchronous. The handlers run later and write to the views captured
            // in onCreateView.
            activity.trackingHelper.getHttpClient().get(url, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // One article.
                    try {
                        articleTitle.setText(response.getString("title"));
                        JSONArray description = response.getJSONArray("description");
                        StringBuilder text = new StringBuilder();
                        // Paragraphs are joined with one blank line between them and none at the
                        // ends, so ["A","B"] gives A, a blank line, then B. An empty array leaves
                        // the text empty.
                        for (int i = 0; i < description.length(); i++) {
                            if (i > 0)
                                text.append("\n\n");
                            text.append(description.getString(i));
                        }
                        articleText.setText(text.toString());
                        // Glide is bound to this fragment, so the load follows the fragment's
                        // lifecycle.
                        Glide.with(ArticleSlidingFragment.this).load(response.getString("image")).into(articleImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    // No id: the list of articles.
                    try {
                        // The single-article widgets are hidden and the list is shown, with the
                        // title view reused as the list heading.
                        articleTitle.setText(getString(R.string.articles_title));
                        articleImage.setVisibility(View.GONE);
                        articleScroll.setVisibility(View.GONE);
                        articleList.setVisibility(View.VISIBLE);
                        // The lists are cleared first so a later response replaces the earlier
                        // rows instead of appending to them.
                        ids.clear();
                        rows.clear();
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject article = response.getJSONObject(i);
                            ids.add(article.getString("id"));
                            rows.add(article.getString("title"));
                        }
                        // This is needed because rows was changed outside the adapter.
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
