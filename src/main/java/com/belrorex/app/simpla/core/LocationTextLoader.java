/*
 * Builds the header post's location text from the region name and its city names. It then hands
 * the text to LocationTextSetter through the activity's handler. setLocationAsync runs it through
 * TaskExecutor.
 */
package com.belrorex.app.simpla.core;

import android.view.View;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.model.room.viewmodel.SettingsViewModel;

class LocationTextLoader implements Runnable {
        final PostAdapter adapter;
        final View view;
        final int viewId;
        LocationTextLoader(PostAdapter adapter, View view, int viewId) {
            this.adapter = adapter;
            this.view = view;
            this.viewId = viewId;
        }
        @Override
        public void run() {
            SettingsViewModel settingsViewModel = new SettingsViewModel(adapter.activity.getApplication());
            String regionName = settingsViewModel.getCountryName(adapter.headerPost.getCountryId(), adapter.session.getLanguageCode());
            String locationText;
            // Null or empty city names fall back to the all-cities string. For example, region R
            // with cities "A, B" gives "R (A, B)", while R with no cities gives "R (" plus that
            // string plus ")".
            if(adapter.headerPost.getCityNames() != null && !adapter.headerPost.getCityNames().equalsIgnoreCase("")) {
                locationText = regionName + " (" + adapter.headerPost.getCityNames() + ")";
            }
            else {
                locationText = regionName + " (" + adapter.activity.getString(R.string.item_city_all) + ")";
            }
            // The view is changed through the handler rather than inside run(), so the TextView is
            // touched on that handler's thread.
            adapter.activity.handler.post(new LocationTextSetter(this, locationText));
        }
    }
