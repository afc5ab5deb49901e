/*
 * Saves a JSON array of rows under a language and returns the stored rows for a language as
 * AuthInfo objects. Both go through a ContentRepository that this instance creates from the
 * application, and a JSONException from saving reaches the caller.
 */
package com.belrorex.app.simpla.model.room.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.belrorex.app.simpla.model.room.ContentRepository;

import app.listing.AuthInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Coloured rows stored per language.
 */
public class SubscriberViewModel extends AndroidViewModel {
    private final ContentRepository repository;

    public SubscriberViewModel(Application application) {
        super(application);
        repository = new ContentRepository(application);
    }

    public void saveItems(JSONArray array, String language) throws JSONException {
        repository.importColors(array, language);
    }

    public List<AuthInfo> getItems(String language) {
        return repository.loadColors(language);
    }
}
