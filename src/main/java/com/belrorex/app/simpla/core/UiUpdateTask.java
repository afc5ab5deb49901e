/*
 * Finishes the category screen on the fragment's handler once LoadCategoriesTask has filled the
 * items. It sets the activity title, binds an ItemListAdapter2 over the items to the list view,
 * and attaches a click listener that reaches back through this task. It then hides the loading
 * indicator that the load task showed.
 */
package com.belrorex.app.simpla.core;

import android.content.Context;
import android.widget.ListView;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;

class UiUpdateTask implements Runnable {
    final LoadCategoriesTask loadTask;
    final Context context;
    final AppHelper helper;

    UiUpdateTask(LoadCategoriesTask loadTask, Context context, AppHelper settings) {
        this.loadTask = loadTask;
        this.context = context;
        this.helper = settings;
    }

    @Override
    public void run() {
        // The user may have left the screen while the categories were loading.
        if (loadTask.fragment.getActivity() == null) {
            return;
        }
        loadTask.fragment.getActivity().setTitle(loadTask.fragment.title);
        loadTask.fragment.listView = loadTask.view.findViewById(R.id.Dl);
        // The adapter must be stored on the fragment before any tap, because the click listener
        // reads it through fragment.adapter.
        loadTask.fragment.adapter = new ItemListAdapter2(context, loadTask.fragment.items);
        loadTask.fragment.listView.setAdapter(loadTask.fragment.adapter);
        loadTask.fragment.listView.setOnItemClickListener(new CategoryItemClickListener(this));
        helper.hideLoadingIndicator(loadTask.fragment.getActivity(), loadTask.fragment.handler);
    }
}
