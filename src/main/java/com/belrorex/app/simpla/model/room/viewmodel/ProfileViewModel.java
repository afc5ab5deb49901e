/*
 * Hands a JSON array to its own ContentRepository, built from the application, for storage. It
 * offers no read method, and a JSONException from the repository reaches the caller.
 */
package com.belrorex.app.simpla.model.room.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.belrorex.app.simpla.model.room.ContentRepository;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stores the downloadable records sent with the first-launch data.
 */
public class ProfileViewModel extends AndroidViewModel {
    private final ContentRepository repository;

    public ProfileViewModel(Application application) {
        super(application);
        repository = new ContentRepository(application);
    }

    public void savePhotoItems(JSONArray array) throws JSONException {
        repository.importPhotoItems(array);
    }
}
