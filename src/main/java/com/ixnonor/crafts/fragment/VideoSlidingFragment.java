/*
 * Requests the videos of one category code from videos-api.php and shows one row per returned
 * object. The objects themselves are kept beside the display strings. A tap reads code, title and
 * channel from the stored object at that position and starts a new SecondMainActivity with them.
 * The list fills only from the JSON-array overload of the response handler.
 */
package com.ixnonor.crafts.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixnonor.crafts.activity.SecondMainActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import general.knowledge.education.quiz.R;

/**
 * SecondMainActivity's video list (nav2 destination videoSlidingFragment): the videos of the
 * category in the "code" argument, titled with "name", from the content server. A row opens that
 * video's player page through SecondMainActivity's playerfragment flag.
 */
public class VideoSlidingFragment extends Fragment {

    ListView videoList;
    /**
     * Parallel to rows: videos.get(i) is the JSON object behind rows.get(i), so a tapped position
     * maps straight back to its data.
     */
    final ArrayList<JSONObject> videos = new ArrayList<>();
    final ArrayList<String> rows = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_sliding, container, false);
        TextView categoryTitle = view.findViewById(R.id.videoCategoryTitle);
        videoList = view.findViewById(R.id.videoList);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows);
        videoList.setAdapter(adapter);
        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                try {
                    // getString throws if the stored object lacks code, title or channel. The
                    // catch then logs and nothing opens.
                    JSONObject video = videos.get(position);
                    // A new SecondMainActivity is started rather than switching fragments inside
                    // this one, with the video's fields as extras.
                    Intent in = new Intent(getActivity(), SecondMainActivity.class);
                    in.putExtra("playerfragment", true);
                    in.putExtra("code", video.getString("code"));
                    in.putExtra("title", video.getString("title"));
                    in.putExtra("channel", video.getString("channel"));
                    startActivity(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        String code = "";
        Bundle args = getArguments();
        if (args != null) {
            // With no arguments, the code stays empty and the title keeps whatever text the layout
            // gives it.
            code = args.getString("code", "");
            // If "name" is absent, the code itself becomes the title, so code cooking with no name
            // shows cooking.
            categoryTitle.setText(args.getString("name", code));
        }
        loadVideos(code);
        return view;
    }

    void loadVideos(String code) {
        try {
            SecondMainActivity activity = (SecondMainActivity) getActivity();
            // The code is URL-encoded, so a category "arts & crafts" is sent as arts+%26+crafts.
            String url = getString(R.string.server_base_url) + "videos-api.php?category=" + URLEncoder.encode(code, "UTF-8")
                    + activity.trackingHelper.getBaseParams(activity);
            activity.trackingHelper.getHttpClient().get(url, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    try {
                        videos.clear();
                        rows.clear();
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject video = response.getJSONObject(i);
                            videos.add(video);
                            // The row text is the title, a newline, then the channel. The single
                            // TextView of simple_list_item_1 shows both lines.
                            rows.add(video.getString("title") + "\n" + video.getString("channel"));
                        }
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
