/*
 * Entry screen with two tiles: one opens the image generator and the other opens the tracing flow.
 * The tracing tile checks the "TracingInfoPageShown" flag. If the flag is set, it goes straight to
 * DrawingImageListActivity; otherwise it opens the TracingInfoActivity intro. The preferences file
 * is named after the package, the same file TracingInfoActivity writes, so the intro is skipped
 * after it has been completed once.
 */
package com.ixnonor.crafts.drawing_overlay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.ixnonor.crafts.animegenerator.AnimeGeneratorActivity;

import general.knowledge.education.quiz.R;

public final class SparklesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sparkles, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout imageGenerateLayout = (LinearLayout) view.findViewById(R.id.imageGenerateLayout);
        LinearLayout imageDrawingLayout = (LinearLayout) view.findViewById(R.id.imageDrawingLayout);

        // If getActivity() is null, prefs stays null, and the drawing button then always opens the info
        // page.
        SharedPreferences prefs = getActivity() != null ? getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE) : null;

        imageGenerateLayout.setOnClickListener(v -> {
            Intent generateIntent = new Intent(requireContext(), AnimeGeneratorActivity.class);
            startActivity(generateIntent);
        });

        imageDrawingLayout.setOnClickListener(v -> {
            // Read at click time rather than when the view is created, so the check sees the flag
            // written by a finished intro on later taps.
            boolean isTracingInfoPageShown = prefs != null && prefs.getBoolean("TracingInfoPageShown", false);
            Intent intent = isTracingInfoPageShown
                    ? new Intent(requireContext(), DrawingImageListActivity.class)
                    : new Intent(requireContext(),TracingInfoActivity.class);
            startActivity(intent);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
