/*
 * Thin front over a ContentRepository created from the application. saveCountries stores a JSON
 * array, and each getter forwards an id, or for names and lists a language, to one repository
 * lookup.
 */
package com.belrorex.app.simpla.model.room.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.belrorex.app.simpla.model.room.ContentRepository;

import app.listing.CityItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stored country rows (currency, its placement and the dialing code) and their names per
 * language.
 */
public class SettingsViewModel extends AndroidViewModel {
    private final ContentRepository repository;

    public SettingsViewModel(Application application) {
        super(application);
        repository = new ContentRepository(application);
    }

    public void saveCountries(JSONArray array) throws JSONException {
        repository.importCountries(array);
    }

    public String getCurrency(int id) {
        return repository.loadCurrency(id);
    }

    /**
     * Returns the array exactly as the repository builds it; its length and order are set there.
     */
    public boolean[] getCurrencyFlags(int id) {
        return repository.loadCurrencyFlags(id);
    }

    public String getCountryName(int id, String language) {
        return repository.loadCountryName(id, language);
    }

    public String getDialingCode(int id) {
        return repository.loadDialingCode(id);
    }

    /**
     * Only this list read and getCountryName take a language; getCurrency and getDialingCode read
     * by id alone.
     */
    public List<CityItem> getCountries(String language) {
        return repository.loadCountries(language);
    }
}
