/*
 * Lets the user pick a country and then a city from two autocomplete fields before entering the
 * home screen. onCreate reads the country list on a background task and posts showCountries to the
 * main thread. showCountries wires the country adapter, validator, text filter and listeners, and
 * makes this activity the MessageRouter listener. Choosing or validly typing a country clears the
 * city list and calls fetchCities; the reply reaches onCities, which posts showCities to build a
 * fresh city adapter. The submit button proceeds only once both adapters exist and each has a
 * selected item, then stores the ids and city name through AppHelper and opens HomeActivity2.
 */
package com.belrorex.app.simpla.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.custom.FilterAutoComplete;
import com.belrorex.app.simpla.model.room.viewmodel.SettingsViewModel;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.MessageRouter;
import com.belrorex.app.simpla.util.RemoteCommandHandler;
import com.belrorex.app.simpla.util.TaskExecutor;
import com.belrorex.app.simpla.util.ToastHelper;

import app.listing.CityItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationSelectActivity extends AppCompatActivity implements MessageRouter.MessageListener {

    private FilterAutoComplete countryInput;
    private FilterAutoComplete cityInput;
    private SuggestionAdapter countryAdapter;
    private SuggestionAdapter cityAdapter;
    private AppHelper preferences;
    /**
     * Receives server replies for city requests; this activity becomes its listener only in
     * showCountries.
     */
    private MessageRouter dataLoader;
    /**
     * Created on the main thread in onCreate, so every runnable posted to it runs on the UI
     * thread.
     */
    private Handler handler;
    /**
     * Written by the background task in onCreate and read by the runnable it posts, which runs
     * afterwards.
     */
    private List<CityItem> countries;
    private ProgressBar progressBar;

    // Resets the city list to its single default entry
    private void clearCitySelection() {
        // cityAdapter exists only after showCities has run for a first city reply, so before that
        // this call does nothing.
        if (cityAdapter != null) {
            final  List<CityItem> items = new ArrayList<>();
            // The adapter's items become one entry from createNoSuggestionItem, replacing the
            // previous country's cities.
            items.add(cityAdapter.createNoSuggestionItem());
            cityAdapter.updateItems(items);
        }
    }

    /**
     * Makes two ranges of the agreement text tappable: each range is found with indexOf of its
     * substring inside wc_agreement and opens its own activity. Both substrings must occur in the
     * full string, since indexOf gives -1 otherwise and setSpan rejects a negative start. Example:
     * in "Accept Terms and Policy" the part "Terms" gives start 7 and end 12.
     */
    private void setupTermsText() {
        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                  Intent intent =  new Intent(LocationSelectActivity.this, com.belrorex.app.simpla.core.TermsWebActivity.class);
                  startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link style first, then the color and underline lines
                // override it.
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(getApplicationContext(),
                        R.color.doodleTextOrange));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan policySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent =  new Intent(LocationSelectActivity.this, com.belrorex.app.simpla.core.PrivacyPolicyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(getApplicationContext(),
                     R.color.doodleTextOrange));
                ds.setUnderlineText(false);
            }
        };
        final TextView text = findViewById(R.id.LF);
        final String completeText = getString(R.string.wc_agreement);
        final SpannableString contentText = new SpannableString(completeText);
        final String termsName = getString(R.string.wc_text_part_terms);
        final int termsStartIdx = completeText.indexOf(termsName);
        final int termsEndIdx = termsStartIdx + termsName.length();
        final String policyName = getString(R.string.wc_text_part_policy);
        final int policyStartIdx = completeText.indexOf(policyName);
        final int policyEndIdx = policyStartIdx + policyName.length();
        contentText.setSpan(termsSpan, termsStartIdx, termsEndIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.setSpan(policySpan, policyStartIdx, policyEndIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(contentText);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        // Must come after setMovementMethod, which would otherwise leave the view focusable.
        text.setFocusable(false);
        text.setFocusableInTouchMode(false);
    }

    /**
     * The index found by indexOf is passed to getOriginalItem, so cities must be in the same order
     * as the adapter's original items.
     */
    private void setupCityValidator(final  List<String> cities) {
        cityInput.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                // Input is trimmed and lowercased with the default locale, so a match needs
                // getLowercaseTexts to hold names lowercased the same way.
                final String input = text.toString().trim().toLowerCase(Locale.getDefault());

                if(cities.contains(input)) {
                    // Fills the selection only when none is set, so an item chosen from the
                    // dropdown is kept. Example: "  Paris " becomes "paris"; if that sits at index
                    // 2, original item 2 is selected.
                    if (cityAdapter.getSelectedItem() == null) {
                       final int id = cities.indexOf(input);
                       cityAdapter.setSelectedItem(cityAdapter.getOriginalItem(id));
                    }
                    return true;
                } else {
                    // An error with an empty message flags the field; the worded errors are set by
                    // the submit handler.
                    cityInput.setError("");
                    return false;
                }
            }

            @Override
            public CharSequence fixText(CharSequence text) {
                // Returning the text unchanged means invalid input stays in the field as typed.
                return text;
            }
        });
    }
    /**
     * Shows the progress bar, then builds the request body with the country id on a background
     * task and sends it with dataLoader as the receiver. The reply arrives in onCities, which
     * hides the bar again.
     */
    private void fetchCities(final  int countryId) {
        // RemoteCommandHandler.citiesPending is shared static state, so while any request is
        // pending this call is dropped and the progress bar stays unchanged.
        if (RemoteCommandHandler.citiesPending) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Set on the worker thread when the task starts, not when it is scheduled.
                    RemoteCommandHandler.citiesPending = true;
                    JSONObject body = new JSONObject();
                    body.put("jdfgv", "ywobv");
                    body.put("rzbcg", countryId);
                    RemoteCommandHandler.sendWithAppParams(getApplicationContext(), body,  dataLoader);
                } catch (JSONException e) {
                   // Cleared when the body can't be built, so later calls are not blocked by a
                   // request that was never sent.
                   RemoteCommandHandler.citiesPending = false;
                }
            }
        });
    }
    /**
     * Same matching rules as setupCityValidator. In addition, the first valid match selects the
     * country, empties the city list and requests that country's cities. Invalid input also
     * empties the city list.
     */
    private void setupCountryValidator(final  List<String> countries) {
        countryInput.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                final String input = text.toString().trim().toLowerCase(Locale.getDefault());

                if(countries.contains(input)) {
                    // A country already chosen from the dropdown is not fetched again each time
                    // the field validates.
                    if (countryAdapter.getSelectedItem() == null) {
                        final int id = countries.indexOf(input);
                        countryAdapter.setSelectedItem(countryAdapter.getOriginalItem(id));
                        clearCitySelection();
                        fetchCities(countryAdapter.getSelectedItem().getId());
                    }
                    return true;
                } else {
                    clearCitySelection();
                    countryInput.setError("");
                    return false;
                }
            }

            @Override
            public CharSequence fixText(CharSequence text) {
                return text;
            }
        });
    }
    /**
     * Left empty: this screen acts only on city replies and on failures.
     */
    @Override
    public void onSizes(JSONObject result) {

    }

    /**
     * Builds a new adapter for each city reply, so the validator, item click and touch listeners
     * are set up again for that list.
     */
    public void showCities(final List<CityItem> cities) {
        cityAdapter = new SuggestionAdapter(this, R.layout.drop_down, cities);
        cityInput.setAdapter(cityAdapter);
        // Filtering starts after a single typed character.
        cityInput.setThreshold(1);
        setupCityValidator(cityAdapter.getLowercaseTexts());
        attachTextFilter(cityInput, cityAdapter);
        cityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // The country field's window token works here because both fields are in the same
                // window.
                imm.hideSoftInputFromWindow(countryInput.getWindowToken(), 0);
                // position refers to the filtered list shown in the dropdown, hence
                // getFilteredItem rather than the original list.
                cityAdapter.setSelectedItem(cityAdapter.getFilteredItem(position));
            }
        });
        cityInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch-down with the popup closed, clears any error, filters on the current
                // text and opens the dropdown. Returning false lets normal touch handling, such as
                // cursor placement and focus, still run.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!cityInput.isPopupShowing()) {
                        cityInput.setError(null);
                        cityAdapter.getFilter().filter(cityInput.getText());
                        cityInput.showDropDown();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onCities(JSONObject result) throws JSONException {
        // A reply without the key, or with an empty array, leaves the city list as
        // clearCitySelection left it.
        if (result.has("thcxs")) {
            final JSONArray items = result.getJSONArray("thcxs");
            if (items.length() > 0) {
                final List<CityItem> cities = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    final JSONObject city = items.getJSONObject(i);
                    CityItem cityItem = new CityItem();
                    // A malformed entry throws JSONException out of this method before the
                    // progress bar hide below is posted.
                    cityItem.setId(city.getInt("cwwvi"));
                    cityItem.setName(city.getString("uawrt"));
                    cities.add(cityItem);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // showCities creates the adapter from this list, and updateItems then sets
                        // the same list on it.
                        showCities(cities);
                        cityAdapter.updateItems(cities);
                    }
                });
            }
        }
        // Also when the country has no cities, whose list clearCitySelection has already emptied.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onOffline(String error) {
        ToastHelper.postNetworkErrorToast(this, handler, false);
    }

    @Override
    public void onBrands(JSONObject result) {

    }

    /**
     * Runs on the main thread, posted from onCreate once the countries are read.
     */
    public void showCountries(final List<CityItem> countries) {

        countryAdapter = new SuggestionAdapter(this, R.layout.drop_down, countries);
        countryInput.setAdapter(countryAdapter);
        countryInput.setThreshold(1);
        setupCountryValidator(countryAdapter.getLowercaseTexts());
        // Registering here means city replies can only arrive after the country field is ready.
        dataLoader.setMessageListener(this);
        attachTextFilter(countryInput, countryAdapter);
        countryInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(countryInput.getWindowToken(), 0);
                countryAdapter.setSelectedItem(countryAdapter.getFilteredItem(position));
                // The old cities are removed first, so they disappear while the new country's
                // cities load.
                clearCitySelection();
                fetchCities(countryAdapter.getSelectedItem().getId());
            }
        });
        countryInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!countryInput.isPopupShowing()) {
                        countryInput.setError(null);
                        countryAdapter.getFilter().filter(countryInput.getText());
                        countryInput.showDropDown();
                    }
                }
                return false;
            }
        });
        // Closes the loading indicator opened in onCreate.
        preferences.hideLoadingIndicator(this, handler);
    }

    /**
     * Refilters the adapter on each edit. Adds a TextWatcher, so it should be called once per
     * adapter.
     */
    public void attachTextFilter(final FilterAutoComplete input, final SuggestionAdapter adapter) {
        input.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Runs on every change, including changes made by picking a suggestion.
                input.onTextEdited();
                // A change made by picking a dropdown item is not refiltered on the chosen text.
                if (input.isPerformingCompletion()) {
                    return;
                }
                if (s != null) {
                    // Trimmed, so " Par" filters the same as "Par".
                    adapter.getFilter().filter(s.toString().trim());
                }
            }
        });
    }

    @Override
    public void onRequestFailed(String message) {
        ToastHelper.postServerErrorToast(this, handler, false);
    }

    @Override
    public void onColors(JSONObject params) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading indicator shown below stays up until showCountries hides it.
        setContentView(R.layout.ackiqaz);
        countryInput = findViewById(R.id.SM);
        cityInput = findViewById(R.id.gT);
        progressBar = findViewById(R.id.BA);
        this.handler = new Handler();
        dataLoader =  new MessageRouter();
        preferences  = new AppHelper(getApplicationContext());
        preferences.showLoadingIndicator(this, handler);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The countries are read off the main thread, in the language stored in
                // preferences.
                SettingsViewModel conn = new SettingsViewModel(getApplication());
                countries = conn.getCountries(preferences.getLanguageCode());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showCountries(countries);
                    }
                });
            }
        });
        final View rootView = findViewById(R.id.ml);
        // Runs on every layout pass, for example when the keyboard resizes the window. Each pass
        // sizes both dropdowns to the root view's height, and showDropDown is called again on an
        // open popup so the new height takes effect.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cityInput.setDropDownHeight(rootView.getHeight());
                countryInput.setDropDownHeight(rootView.getHeight());
                if (countryInput.isPopupShowing()) {
                    countryInput.showDropDown();
                } else if(cityInput.isPopupShowing()) {
                    cityInput.showDropDown();
                }
            }
        });
        final View submitButton =  findViewById(R.id.bN);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isValid = false;
                // If either adapter has not been created yet, isValid stays false and the tap does
                // nothing, without showing an error.
                if (countryAdapter != null && cityAdapter != null) {
                    isValid = true;
                    // Both fields are checked separately, so both errors can appear together.
                    if (countryAdapter.getSelectedItem() == null) {
                       countryInput.setError(getString(R.string.wc_country_select_error));
                       isValid = false;
                    }
                    if (cityAdapter.getSelectedItem() == null) {
                        cityInput.setError(getString(R.string.wc_city_select_error));
                        isValid = false;
                    }
                }
                if (isValid) {
                    // A session is requested before the guest location is stored.
                    preferences.requestSession();
                    final int cityId = cityAdapter.getSelectedItem().getId();
                    final int countryId = countryAdapter.getSelectedItem().getId();
                    preferences.setGuestCityId(cityId);
                    preferences.setCityName(cityAdapter.getSelectedItem().getName());
                    preferences.setGuestCountryId(countryId);
                    final  Intent intent =  new Intent(LocationSelectActivity.this, HomeActivity2.class);
                    startActivity(intent);
                    // finish removes this screen, so back from the home screen does not return
                    // here.
                    finish();
                }
            }
        });
        setupTermsText();
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with register in onResume, so the receiver is active only while the screen is in
        // the foreground.
        NetworkStateReceiver.unregister(getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        NetworkStateReceiver.register(getApplicationContext());
    }
}
