package com.belrorex.app.simpla.core;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.belrorex.app.simpla.model.room.viewmodel.ItemListViewModel;
import com.belrorex.app.simpla.util.AppHelper;

/**
 * Loads the categories, puts the item from getAnyEntry first, then posts the UI setup to the
 * fragment's handler.
 */
class LoadCategoriesTask implements Runnable {
    final CategoryFragment fragment;
    final View view;

    LoadCategoriesTask(CategoryFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        // A detached fragment has no activity to use. The posted runnable does nothing, and no
        // indicator has been shown yet.
        if (!fragment.isAdded() || fragment.getActivity() == null) {
            fragment.handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
            return;
        }
        final Context context = fragment.getActivity().getApplicationContext();
        final Application app = fragment.getActivity().getApplication();
        final AppHelper settings = new AppHelper(fragment.getActivity().getApplicationContext());
        // Shown here and hidden in UiUpdateTask, so each successful load opens and closes it once.
        settings.showLoadingIndicator(fragment.getActivity(), fragment.handler);
        ItemListViewModel viewModel = new com.belrorex.app.simpla.model.room.viewmodel.ItemListViewModel(app);
        fragment.items = viewModel.getSubcategories(fragment.categoryId, settings.getLanguageCode());
        app.listing.Category item = viewModel.getAnyEntry(context);
        // Inserted at index 0 so it is the first row. The list returned by getSubcategories must
        // accept adds.
        fragment.items.add(0, item);
        fragment.handler.post(new UiUpdateTask(this, context, settings));
    }
}
