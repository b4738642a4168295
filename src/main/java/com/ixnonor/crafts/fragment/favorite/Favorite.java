/*
 * Shows the user's saved favorites from the ApiClient store in a RecyclerView, or a no-data layout
 * when there are none. onCreateView inflates the layout, onViewCreated resolves the ApiClient and
 * reads the favorites, and setupRecyclerView picks a layout manager and builds an ArticleAdapter.
 * The adapter is attached through loadAdapter only when a network connection is reported.
 * Otherwise a retry dialog appears; it repeats the check each time Retry is pressed and finishes
 * the host activity on Cancel.
 */
package com.ixnonor.crafts.fragment.favorite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.others.AppItem;

import favorites.ArticleAdapter;

import general.knowledge.education.quiz.R;

import id.ApiClient;

import java.util.ArrayList;

public class Favorite extends Fragment {
    private RecyclerView recyclerView;

    private View rootView;

    /**
     * Builds a non-cancelable dialog, so the user must pick Retry or Cancel. Retry attaches the
     * adapter if the network is now up, else it builds and shows a fresh dialog of the same kind,
     * so the loop lasts until connectivity returns or the user cancels. Cancel casts the context
     * to Activity and finishes it. If building throws, null is returned.
     */
    private AlertDialog createRetryDialog(final Context context, final RecyclerView recyclerView, final ArticleAdapter adapter) {
        AlertDialog alertDialog=null;
        try {
            alertDialog =
                    new AlertDialog.Builder(context)
                            .setCancelable(false)
                            .setTitle(getString(R.string.no_connection))
                            .setMessage(getString(R.string.no_internet))
                            .setPositiveButton(getString(R.string.retry),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            try {
                                                if (isNetworkAvailable(context)) {
                                                    recyclerView.setAdapter(adapter);

                                                } else {

                                                    createRetryDialog(context,recyclerView,adapter).show();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                            )
                            .setNegativeButton(getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            try {
                                                ((Activity) context).finish();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                            )
                            .create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }
    ApiClient dataManager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_favorite, container, false);

        // Inflate the layout for this fragment
        return rootView;
    }
    /**
     * Starts as true, so if the system service lookup throws, the caller proceeds as if connected;
     * otherwise the result is true only when an active network exists and reports itself
     * connected.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean connected = true;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.isConnected();
        }catch (Exception e){
            e.printStackTrace();
        }
        return connected;
    }
    /**
     * Gate used by setupRecyclerView: the favorites appear only once the adapter is attached,
     * which happens here when connected, or later from the retry dialog's Retry button.
     */
    public void loadAdapter(Context context, RecyclerView recyclerView, ArticleAdapter adapter){

        try {
            if (isNetworkAvailable(context)) {
                recyclerView.setAdapter(adapter);
            } else {
                createRetryDialog(context, recyclerView, adapter).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private ConstraintLayout  noDataLayout;
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        noDataLayout = rootView.findViewById(R.id.noDataLayout);

        recyclerView=rootView.findViewById(R.id.favoriteRecyclerView);
        try {
            // Reuses the ApiClient held by MainActivity. When the host is another activity, such
            // as FavoriteActivity, the cast throws, and a null field is handled the same way, so
            // both cases build a new ApiClient.
            dataManager = ((MainActivity) getActivity()).appManager;
            if(dataManager==null){
                dataManager=new ApiClient(getActivity(),null,null);
            }
        }catch (Exception e){
            dataManager=new ApiClient(getActivity(),null,null);
        }
        try {

                            // Null or empty favorites hide the list and show noDataLayout; any
                            // exception here is only logged, leaving both views as the layout
                            // declares them.
                            ArrayList<AppItem> appArrayList = dataManager.store.getFavorites();
                               // if appArrayList is not null and its size is greater than 0, set the adapter
                              if(appArrayList!=null && appArrayList.size()>0){
                                  recyclerView.setVisibility(View.VISIBLE);
                                  noDataLayout.setVisibility(View.GONE);
                                  setupRecyclerView(appArrayList);
                             }else{
                                  recyclerView.setVisibility(View.GONE);
                                  noDataLayout.setVisibility(View.VISIBLE);
                              }


        }catch (Exception e){
            Log.d("thearticleadapter","from error "+e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    public void setupRecyclerView(ArrayList<AppItem> appItemArrayList){

        // Keeps up to 20 off-screen item views cached, so scrolling back to them does not rebind
        // them.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        // if appItemArrayList size is less than or equals to 1, set the layout manager to linear layout manager
        if(appItemArrayList.size()<=1){
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        else{
            // Two or more favorites use a two-column grid: for example, 3 items fill one full row
            // and half of a second, while a single item keeps the full-width linear list.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        }
        // The adapter is built from the same list instance read from the store, then handed to
        // loadAdapter for the connectivity check.
        ArticleAdapter adapter = new ArticleAdapter(getContext(), appItemArrayList);
        loadAdapter(getContext(), recyclerView, adapter);
    }
}
