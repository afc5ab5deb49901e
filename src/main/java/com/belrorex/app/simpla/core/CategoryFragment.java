/*
 * Shows one level of a category tree. The category id and title travel in the fragment arguments.
 * onCreateView inflates the layout and hands it to a LoadCategoriesTask on a background executor.
 * That task later fills items and posts the list setup back through handler.
 */
package com.belrorex.app.simpla.core;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.TaskExecutor;

import java.util.List;

public class CategoryFragment extends Fragment  {
    int categoryId;
    String title;
    ListView listView;
    List<app.listing.Category> items;
    ItemListAdapter2 adapter;
    Handler handler;

    public static CategoryFragment newInstance(int categoryId, String title) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read in onCreateView.
        args.putInt("sCtg", categoryId);
        args.putString("oqnle", title);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vlamt, container, false);
        categoryId = getArguments().getInt("sCtg");
        title = getArguments().getString("oqnle");
        // The handler binds to the calling thread's looper, so runnables posted by the loading
        // task run on the UI thread.
        handler = new Handler();
        TaskExecutor.execute(new LoadCategoriesTask(this, view));
        return view;
    }
}
