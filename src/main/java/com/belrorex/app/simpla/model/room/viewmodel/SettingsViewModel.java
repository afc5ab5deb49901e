package com.belrorex.app.simpla.model.room.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.belrorex.app.simpla.model.room.ContentRepository;

import app.listing.CityItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stored settings rows (one per country id) and their names per language.
 */
public class SettingsViewModel extends AndroidViewModel {
    private final ContentRepository repository;

    public SettingsViewModel(Application application) {
        super(application);
        repository = new ContentRepository(application);
    }

    public void saveSettings(JSONArray array) throws JSONException {
        repository.importChapters(array);
    }

    public String getSettingValue(int id) {
        return repository.loadHtmlText(id);
    }

    public boolean[] getFlags(int id) {
        return repository.loadFlags(id);
    }

    public String getSettingLabel(int id, String language) {
        return repository.loadVariant(id, language);
    }

    public String getSettingName(int id) {
        return repository.loadChapterTitle(id);
    }

    public List<CityItem> getCountries(String language) {
        return repository.loadNotes(language);
    }
}
