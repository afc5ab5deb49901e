/*
 * Edits a set of search filters held as one JSONObject, which arrives in the "jsvyw" intent extra
 * and goes back under the same key when the user saves. The form is inflated into the kD holder
 * according to the prefix of the category code that helper derives from "lnmnp". The setup methods
 * wire its controls, and the restore methods copy stored values into them. Picker results come
 * back from FilterActivity through onActivityResult into storeAndDisplay, which updates params and
 * the matching label together. Typed fields reach params only in saveFilters. Lookups run on
 * TaskExecutor and post their view work through handler.
 */
package com.belrorex.app.simpla.core;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.model.room.viewmodel.ItemListViewModel;
import com.belrorex.app.simpla.model.room.viewmodel.SettingsViewModel;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.TaskExecutor;

import app.listing.GalleryPage;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity instance holds the filter state in params for its whole life. Click listeners,
 * picker results and runnables posted back from TaskExecutor all read or write that same object on
 * the main thread, apart from the reads made inside the worker runnables. Every view lookup
 * resolves against the layout that buildFilterLayout last inflated into kD, so an id the current
 * layout lacks gives null from findViewById.
 */
public class SearchFilterActivity extends AppCompatActivity {

    /**
     * Built in onCreate from the application context. It maps a category id to the code whose
     * prefix chooses the layout, restore and save branches, formats and parses decimal bounds, and
     * supplies date and time formats, unit lists and the language code. Its requestSession runs
     * before each FilterActivity launch and before the result is returned.
     */
    private AppHelper helper;
    /**
     * The filter state. Picker keys hold either a JSONArray of choices ("fyofe", "qfbei", "iinsf")
     * with a companion key for the display text ("bjvea", "upops", "dkteg"), or an Integer index
     * ("xsitm", "qmuad") where 0 is never kept. Typed bounds are written only by saveFilters, and
     * dates and times are epoch milliseconds. "lnmnp" and "uhsjc" are read with getInt in many
     * places, so a missing one becomes a printed JSONException that skips the step needing it.
     */
    private JSONObject params;
    /**
     * Created with the no-argument constructor on the main thread in onCreate, so it is bound to
     * the main looper. Every worker runnable started on TaskExecutor posts its view updates
     * through it, because views may only be touched on that thread.
     */
    private Handler handler;

    /**
     * Decimal bounds are shown through formatNumber. The spinner index needs the adapter that
     * setupPowerUnitSpinner fills.
     */
    private void restoreNumberFields() throws JSONException {
        if (params.has("nyful")) {
            // The stored value is whatever parseNumber produced in saveFilters. formatNumber turns
            // it back into text, so a value only survives a save and reopen unchanged if the two
            // helper methods agree on the format.
            double value = params.getDouble("nyful");
            TextView target = (TextView) findViewById(R.id.Bw);
            target.setText(helper.formatNumber(value));
        }
        if (params.has("joybn")) {
            double value = params.getDouble("joybn");
            TextView target = (TextView) findViewById(R.id.oJ);
            target.setText(helper.formatNumber(value));
        }
        // The index was taken from getSelectedItemPosition of zH by saveFilters, so it counts
        // positions in the helper.getPowerUnits list.
        if (params.has("ohtul")) {
            int index = params.getInt("ohtul");
            Spinner spinner = (Spinner) findViewById(R.id.zH);
            spinner.setSelection(index);
        }
    }

    /**
     * Vehicle branch of restoreForCode for "06" codes. It runs after buildFilterLayout inflated
     * fltr3 and setupVehicleFilterViews attached the Fl and zH adapters synchronously. The steps
     * share one throws clause, so a JSONException in any of them, such as getString on a missing
     * text key, ends the sequence, and every later field keeps its layout default.
     * restoreSecondaryFields supplies the price bounds and the dH index.
     */
    private void restoreVehicleFields() throws JSONException {
        restoreTransactionType();
        restoreBrandNames();
        restoreStateType();
        restoreExteriorColors();
        restoreInteriorColors();
        restoreDoorRange();
        restoreSeatRange();
        restoreFuelType();
        restoreGearType();
        restoreCountPair();
        restoreNumberFields();
        restoreCityText();
        restoreCountryText();
        restoreSecondaryFields();
        restoreDateRange();
        restoreRadius();
    }

    /**
     * Restore path for the fltr6 layout, used for "0860" codes and for "10" codes outside "1001".
     * It restores country and city text, the two decimal price bounds and the radius label. No
     * spinner index is touched, which matches setupBasicListeners, since that method builds no
     * spinner adapter.
     */
    private void restoreBasicFields() throws JSONException {
        restoreCountryText();
        restoreCityText();
        restorePriceFields();
        restoreRadius();
    }

    /**
     * Delegates to restorePriceAndDuration. restoreTertiaryFields and restoreQuinaryFields do the
     * same for the real estate and job paths.
     */
    private void restoreSecondaryFields() throws JSONException {
        restorePriceAndDuration();
    }

    /**
     * Integer bounds for zw and gH. saveFilters writes "srngi" and "ezuwz" from these same views
     * only for "05" codes that do not start with "0501". For other codes the keys exist only if
     * the incoming filter already had them.
     */
    private void restoreCountFields() throws JSONException {
        if (params.has("srngi")) {
            int value = params.getInt("srngi");
            TextView target = (TextView) findViewById(R.id.zw);
            target.setText(String.valueOf(value));
        }
        if (params.has("ezuwz")) {
            int value = params.getInt("ezuwz");
            TextView target = (TextView) findViewById(R.id.gH);
            target.setText(String.valueOf(value));
        }
    }

    /**
     * Both keys hold epoch milliseconds written by the listeners from createTimeListener. They are
     * formatted with the same helper.getTimeFormat those listeners use, so a restored label reads
     * like a freshly picked one.
     */
    private void restoreTimeFields() throws JSONException {
        if (params.has("fulrn")) {
            long time = params.getLong("fulrn");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            DateFormat formatter = helper.getTimeFormat();
            String date_string = formatter.format(cal.getTime());
            TextView target = (TextView) findViewById(R.id.tR);
            target.setText(date_string);
        }
        if (params.has("yepzx")) {
            long time = params.getLong("yepzx");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            DateFormat formatter = helper.getTimeFormat();
            String date_string = formatter.format(cal.getTime());
            TextView target = (TextView) findViewById(R.id.AY);
            target.setText(date_string);
        }
    }

    /**
     * Only indexes 0, 1 and 2 have a label (any, yes, no). An index of 3 or more leaves the hw
     * text as the layout inflated it. restoreBalconyChoice and restoreParkingChoice use the same
     * three-entry rule.
     */
    private void restoreFenceChoice() throws JSONException {
        if (params.has("rukwl")) {
            String[] array = new String[]{
                    getString(R.string.item_any), getString(R.string.item_yes), getString(R.string.item_no)};
            int index = params.getInt("rukwl");
            if (index < array.length) {
                TextView target = (TextView) findViewById(R.id.hw);
                target.setText(array[index]);
            }
        }
    }

    private void restoreTertiaryFields() throws JSONException {
        restorePriceAndDuration();
    }

    /**
     * Final step of saveFilters. requestSession runs first. The whole params object, display-text
     * keys such as "pijko" and "bjvea" included, is then serialized into the "jsvyw" extra with
     * RESULT_OK, the same key onCreate read, and the activity closes.
     */
    private void finishWithResult() {
        helper.requestSession();
        Intent data = new Intent();
        data.putExtra("jsvyw", params.toString());
        setResult(RESULT_OK, data);
        finish();
    }

    // The category code decides which stored filter values are shown again.
    private void restoreForCode(int categoryId) throws JSONException {
        // Runs once, from the runnable onCreate posts, right after buildFilterLayout for the same
        // id, so the views each branch writes have been inflated. The prefix tests mirror
        // buildFilterLayout. A code like "0860xx" takes restoreBasicFields to match its fltr6
        // layout, while "0812xx" takes restoreListingFields for fltr1. A code matching no prefix
        // restores nothing.
        String categoryCode = helper.getCategoryCodeFromId(categoryId);
        if (categoryCode.startsWith("01") || categoryCode.startsWith("02") || categoryCode.startsWith("03") || categoryCode.startsWith("04")) {
            restoreListingFields();
        } else if (categoryCode.startsWith("05")) {
            restoreRealEstateFields();
        } else if (categoryCode.startsWith("06")) {
            restoreVehicleFields();
        } else if (categoryCode.startsWith("07")) {
            restoreListingFields();
        } else if (categoryCode.startsWith("08")) {
            if (categoryCode.startsWith("0860")) {
                restoreBasicFields();
            } else {
                restoreListingFields();
            }
        } else if (categoryCode.startsWith("09")) {
            if (categoryCode.startsWith("0960")) {
                restoreEventFields();
            } else {
                restoreListingFields();
            }
        } else if (categoryCode.startsWith("10")) {
            if (categoryCode.startsWith("1001")) {
                restoreJobFields();
            } else {
                restoreBasicFields();
            }
        } else if (categoryCode.startsWith("11") || categoryCode.startsWith("12")) {
            restoreListingFields();
        }
    }

    /**
     * Presence of the list key "zixlr" decides whether anything is shown, but the text comes from
     * its companion "sfkwb". storeAndDisplay writes that companion next to a non-empty list and
     * removes it with an empty one. If "sfkwb" is absent, getString throws and the rest of
     * restoreVehicleFields is skipped. restoreInteriorColors, restoreBrandNames, restoreSizes,
     * restoreColors and restoreCityText pair their keys the same way.
     */
    private void restoreExteriorColors() throws JSONException {
        if (params.has("zixlr")) {
            TextView target = (TextView) findViewById(R.id.Xk);
            target.setText(params.getString("sfkwb"));
        }
    }

    /**
     * Wiring for the fltr5 layout of "1001" codes. populateInstallmentSpinner fills dH later on
     * the main thread, and its posted runnable applies the stored "bheto" once the adapter exists.
     */
    private void setupJobFilterViews() {
        setupCountryClick();
        setupCityClick();
        setupRadiusClick();
        setupJobTypeClick();
        populateInstallmentSpinner();
    }

    /**
     * The price bounds go to EY and lu. The dH index is then set on whatever adapter dH holds at
     * that moment, which during onCreate may be none, because the populate methods build it
     * asynchronously.
     */
    private void restorePriceAndDuration() throws JSONException {
        restorePriceFields();
        restoreDurationSpinner();
    }

    /**
     * Wiring for the fltr4 layout of "0960" codes: the date range and time dialogs plus location.
     * loadLocationLabel casts dH to TextView, here and for fltr1 and fltr6. The populate methods
     * used for fltr2, fltr3 and fltr5 cast dH to Spinner, so the same id names a different kind of
     * view in each layout.
     */
    private void setupEventFilterViews() {
        setupCountryClick();
        setupCityClick();
        setupRadiusClick();
        setupDateRangeClicks();
        setupTimeClicks();
        loadLocationLabel();
    }

    /**
     * Shown only while the city id list exists. onLocationChanged and an empty city pick remove
     * both keys together.
     */
    private void restoreCityText() throws JSONException {
        if (params.has("iinsf")) {
            TextView target = (TextView) findViewById(R.id.mO);
            target.setText(params.getString("dkteg"));
        }
    }

    /**
     * Indexes 0 to 4 have labels. Any other index leaves text null, and TextView.setText(null)
     * shows an empty label. restoreDistributionType, restoreFuelType, restoreGearType,
     * restoreTransactionType and restoreStateType follow the same rule with their own ranges.
     */
    private void restoreJobType() throws JSONException {
        if (params.has("mdkao")) {
            int index = params.getInt("mdkao");
            String text = null;
            switch (index) {
                case 0:
                    text = getString(R.string.item_any);
                    break;
                case 1:
                    text = getString(R.string.item_full_time);
                    break;
                case 2:
                    text = getString(R.string.item_part_time);
                    break;
                case 3:
                    text = getString(R.string.item_fixed_term);
                    break;
                case 4:
                    text = getString(R.string.item_zero_time);
                    break;
                default:
                    break;
            }
            TextView target = (TextView) findViewById(R.id.Vg);
            target.setText(text);
        }
    }

    /**
     * The same any/yes/no rule as restoreFenceChoice, applied to "vucwy".
     */
    private void restoreBalconyChoice() throws JSONException {
        if (params.has("vucwy")) {
            String[] array = new String[]{
                    getString(R.string.item_any), getString(R.string.item_yes), getString(R.string.item_no)};
            int index = params.getInt("vucwy");
            if (index < array.length) {
                TextView target = (TextView) findViewById(R.id.bX);
                target.setText(array[index]);
            }
        }
    }

    /**
     * Picker values arrive as JSON text for the list tags, which are parsed to JSONArray, and for
     * "tpsoi", "dwkyu" and "dodda", which are parsed to JSONObject. Every other tag, such as the
     * Integer index of a single-choice picker, is passed through unchanged. For the parsed tags
     * the value must be a String, otherwise ClassCastException is thrown.
     */
    private void parseAndStore(String tag, Object value, Object text) {
        try {
            if (tag.equals("qfbei") || tag.equals("zixlr") || tag.equals("animt") || tag.equals("fyofe") || tag.equals("qlyew") || tag.equals("iinsf")) {
                // List pickers return their selection as JSON text. For example, "[3,7]" becomes a
                // two-element JSONArray, and storeAndDisplay then checks its length to decide
                // whether to keep or drop the key.
                JSONArray array = new JSONArray((String) value);
                storeAndDisplay(tag, array, text);
            } else if (tag.equals("tpsoi") || tag.equals("dwkyu") || tag.equals("dodda")) {
                // These three tags are stored as JSONObject. storeAndDisplay has no branch for
                // them, so they are saved in params without changing any label.
                JSONObject object = new JSONObject((String) value);
                storeAndDisplay(tag, object, text);
            } else {
                // Index pickers land here with their value unchanged, as does the ("lnmnp", id,
                // title) call from buildFilterLayout.
                storeAndDisplay(tag, value, text);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This uses the long format, but the date dialogs label a fresh pick with getDateFormatShort,
     * so the same date can read differently before and after reopening.
     */
    private void restoreDateRange() throws JSONException {
        if (params.has("hjsrz")) {
            long time = params.getLong("hjsrz");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            DateFormat formatter = helper.getDateFormatLong();
            String date_string = formatter.format(cal.getTime());
            TextView target = (TextView) findViewById(R.id.Fs);
            target.setText(date_string);
        }
        if (params.has("shrtn")) {
            long time = params.getLong("shrtn");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            DateFormat formatter = helper.getDateFormatLong();
            String date_string = formatter.format(cal.getTime());
            TextView target = (TextView) findViewById(R.id.hI);
            target.setText(date_string);
        }
    }

    private void restoreQuinaryFields() throws JSONException {
        restorePriceAndDuration();
    }

    /**
     * Real estate area bounds and their unit. saveFilters writes "xdkqs" only when at least one
     * area bound was typed. setupAreaSpinner has already built the single-entry ux adapter by the
     * time this runs.
     */
    private void restoreCountsAndSpinner() throws JSONException {
        if (params.has("acwmq")) {
            int count = params.getInt("acwmq");
            TextView target = (TextView) findViewById(R.id.CF);
            target.setText(String.valueOf(count));
        }
        if (params.has("hezzl")) {
            int count = params.getInt("hezzl");
            TextView target = (TextView) findViewById(R.id.aB);
            target.setText(String.valueOf(count));
        }
        if (params.has("xdkqs")) {
            int index = params.getInt("xdkqs");
            Spinner spinner = (Spinner) findViewById(R.id.ux);
            spinner.setSelection(index);
        }
    }

    /**
     * Indexes 0 to 3 map to the any, retail, wholesale and combined strings.
     * setupDistributionClick opens the picker for this key with type 5.
     */
    private void restoreDistributionType() throws JSONException {
        if (params.has("jgvoj")) {
            int index = params.getInt("jgvoj");
            String text = null;
            switch (index) {
                case 0:
                    text = getString(R.string.item_any);
                    break;
                case 1:
                    text = getString(R.string.item_dist_retail);
                    break;
                case 2:
                    text = getString(R.string.item_dist_wholesale);
                    break;
                case 3:
                    text = getString(R.string.item_dist_retail_and_wholesale);
                    break;
                default:
                    break;
            }
            TextView target = (TextView) findViewById(R.id.Mn);
            target.setText(text);
        }
    }

    /**
     * The spinner index needs the adapter that setupDistanceUnitSpinner fills.
     */
    private void restoreCountPair() throws JSONException {
        if (params.has("ckpeh")) {
            int count = params.getInt("ckpeh");
            TextView target = (TextView) findViewById(R.id.KO);
            target.setText(String.valueOf(count));
        }
        if (params.has("pbbwn")) {
            int count = params.getInt("pbbwn");
            TextView target = (TextView) findViewById(R.id.Lk);
            target.setText(String.valueOf(count));
        }
        if (params.has("oflmt")) {
            int index = params.getInt("oflmt");
            Spinner spinner = (Spinner) findViewById(R.id.Fl);
            spinner.setSelection(index);
        }
    }

    /**
     * Ten labels for indexes 0 to 9. Outside that range the label is emptied.
     */
    private void restoreFuelType() throws JSONException {
        if (params.has("mvbrm")) {
            int index = params.getInt("mvbrm");
            String text = null;
            switch (index) {
                case 0:
                    text = getString(R.string.item_any);
                    break;
                case 1:
                    text = getString(R.string.item_compressed_natural_gas);
                    break;
                case 2:
                    text = getString(R.string.item_diesel);
                    break;
                case 3:
                    text = getString(R.string.item_electric);
                    break;
                case 4:
                    text = getString(R.string.item_hybrid);
                    break;
                case 5:
                    text = getString(R.string.item_ethanol);
                    break;
                case 6:
                    text = getString(R.string.item_gasoline);
                    break;
                case 7:
                    text = getString(R.string.item_hydrogene);
                    break;
                case 8:
                    text = getString(R.string.item_liquified_petroleum_gas);
                    break;
                case 9:
                    text = getString(R.string.item_fuel_other);
                    break;
                default:
                    break;
            }
            TextView target = (TextView) findViewById(R.id.iT);
            target.setText(text);
        }
    }

    /**
     * Event branch for "0960" codes on fltr4. It restores the start and end dates "xlqqf" and
     * "psxqp" into ke and Gs and the times into tR and AY, then location, price bounds and radius.
     * saveFilters later removes a date or time key whose label is empty.
     */
    private void restoreEventFields() throws JSONException {
        restoreDateFieldsPair();
        restoreTimeFields();
        restoreCountryText();
        restoreCityText();
        restorePriceFields();
        restoreRadius();
    }

    private void restoreSizes() throws JSONException {
        if (params.has("fyofe")) {
            TextView target = (TextView) findViewById(R.id.nV);
            target.setText(params.getString("bjvea"));
        }
    }

    private void restoreBrandNames() throws JSONException {
        if (params.has("qlyew")) {
            TextView target = (TextView) findViewById(R.id.il);
            target.setText(params.getString("finbp"));
        }
    }

    /**
     * Wiring for fltr1. Every listener is attached even to rows that buildFilterLayout hides (Hi,
     * OY, ou, Fy), because a GONE view stays in the tree and findViewById still finds it. The
     * colour picker uses type 3 and stores names rather than ids. loadLocationLabel fills dH as
     * text.
     */
    private void setupGeneralFilterViews() {
        setupSizeClick();
        setupOptionClick(R.id.ou, "qfbei", R.string.item_colors, 3);
        setupStateClick();
        setupDistributionClick();
        setupCityClick();
        setupRadiusClick();
        setupCountryClick();
        loadLocationLabel();
    }

    /**
     * Wiring for fltr2. The ux area unit spinner is filled synchronously, so
     * restoreCountsAndSpinner can select on it immediately. populateFullUnitSpinner builds the dH
     * adapter on a later main-thread post.
     */
    private void setupRealEstateFilterViews() {
        setupTransactionClick();
        setupBalconyClick();
        setupFenceClick();
        setupParkingClick();
        setupAreaSpinner();
        setupCountryClick();
        setupCityClick();
        setupRadiusClick();
        populateFullUnitSpinner();
    }

    /**
     * Indexes 0 to 2 map to the any, rent and sale strings. setupTransactionClick opens this
     * picker with type 10.
     */
    private void restoreTransactionType() throws JSONException {
        if (params.has("mvpzh")) {
            int index = params.getInt("mvpzh");
            String text = null;
            switch (index) {
                case 0:
                    text = getString(R.string.item_any);
                    break;
                case 1:
                    text = getString(R.string.item_rent);
                    break;
                case 2:
                    text = getString(R.string.item_sale);
                    break;
                default:
                    break;
            }
            TextView target = (TextView) findViewById(R.id.yn);
            target.setText(text);
        }
    }

    /**
     * Integer bounds kh and zU. saveFilters writes them for "06" codes through Integer.valueOf,
     * and they are read back here as plain ints.
     */
    private void restoreDoorRange() throws JSONException {
        if (params.has("iemhg")) {
            int count = params.getInt("iemhg");
            TextView target = (TextView) findViewById(R.id.kh);
            target.setText(String.valueOf(count));
        }
        if (params.has("oibxt")) {
            int count = params.getInt("oibxt");
            TextView target = (TextView) findViewById(R.id.zU);
            target.setText(String.valueOf(count));
        }
    }

    /**
     * Shared by most restore paths. saveDecimalFields reverses formatNumber with parseNumber.
     * Saving never removes these two keys, so a value erased from the field stays in params until
     * clearFilters.
     */
    private void restorePriceFields() throws JSONException {
        if (params.has("asliu")) {
            double value = params.getDouble("asliu");
            TextView target = (TextView) findViewById(R.id.EY);
            target.setText(helper.formatNumber(value));
        }
        if (params.has("flgep")) {
            double value = params.getDouble("flgep");
            TextView target = (TextView) findViewById(R.id.lu);
            target.setText(helper.formatNumber(value));
        }
    }

    private void restoreGearType() throws JSONException {
        if (params.has("ryqef")) {
            int index = params.getInt("ryqef");
            String text = null;
            switch (index) {
                case 0:
                    text = getString(R.string.item_any);
                    break;
                case 1:
                    text = getString(R.string.item_manual);
                    break;
                case 2:
                    text = getString(R.string.item_automatic);
                    break;
                case 3:
                    text = getString(R.string.item_semi_automatic);
                    break;
                case 4:
                    text = getString(R.string.item_cvt);
                    break;
                case 5:
                    text = getString(R.string.item_gear_other);
                    break;
                default:
                    break;
            }
            TextView target = (TextView) findViewById(R.id.Pb);
            target.setText(text);
        }
    }

    /**
     * Real estate branch for every "05" code. saveFilters writes the eight integer keys of
     * restoreCountFieldsBlock and the pair in restoreCountFields only outside "0501". For "0501"
     * codes those steps act only on keys the incoming filter already carried.
     */
    private void restoreRealEstateFields() throws JSONException {
        restoreTransactionType();
        restoreCountsAndSpinner();
        restoreCountFieldsBlock();
        restoreBalconyChoice();
        restoreFenceChoice();
        restoreParkingChoice();
        restoreCountFields();
        restoreCountryText();
        restoreCityText();
        restoreTertiaryFields();
        restoreRadius();
    }

    /**
     * Writes the two decimal price bounds when their trimmed text is non-empty. An empty field
     * neither writes nor removes anything, so a previously stored "asliu" or "flgep" stays in
     * params.
     */
    private void saveDecimalFields() throws JSONException {
        String price_from = ((TextView) findViewById(R.id.EY)).getText().toString().trim();
        if (price_from != null && !price_from.equalsIgnoreCase("")) {
            params.put("asliu", helper.parseNumber(price_from));
        }
        String price_to = ((TextView) findViewById(R.id.lu)).getText().toString().trim();
        if (price_to != null && !price_to.equalsIgnoreCase("")) {
            params.put("flgep", helper.parseNumber(price_to));
        }
    }

    /**
     * Builds a time listener for one key. It writes hour and minute into the Calendar it is given
     * and leaves the date, seconds and milliseconds from when that Calendar was created.
     * setupTimeClicks passes one shared Calendar to both listeners. For example, a Calendar
     * created at 09:15:42 and a pick of 18:30 store that day at 18:30:42 in milliseconds, labelled
     * with helper.getTimeFormat.
     */
    private TimePickerDialog.OnTimeSetListener createTimeListener(
            final String param, final Calendar calendar) {
        TimePickerDialog.OnTimeSetListener listener =
                new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        DateFormat formatter = helper.getTimeFormat();
                        storeAndDisplay(param, calendar.getTimeInMillis(),
                                formatter.format(calendar.getTime()));
                    }
                };
        return listener;
    }

    /**
     * Starts from the any label, so index 0 and anything outside 1 to 9 show it rather than an
     * empty label. Case order does not matter in a switch, so case 8 between 3 and 4 behaves like
     * the others.
     */
    private void restoreRadius() throws JSONException {
        if (params.has("qmuad")) {
            int index = params.getInt("qmuad");
            String text = getString(R.string.item_any);
            switch (index) {
                case 1:
                    text = getString(R.string.item_radius_5km);
                    break;
                case 2:
                    text = getString(R.string.item_radius_10km);
                    break;
                case 3:
                    text = getString(R.string.item_radius_50km);
                    break;
                case 8:
                    text = getString(R.string.item_radius_500km);
                    break;
                case 4:
                    text = getString(R.string.item_radius_100km);
                    break;
                case 5:
                    text = getString(R.string.item_radius_200km);
                    break;
                case 6:
                    text = getString(R.string.item_radius_300km);
                    break;
                case 7:
                    text = getString(R.string.item_radius_400km);
                    break;
                case 9:
                    text = getString(R.string.item_radius_500km_plus);
                    break;
            }
            TextView target = (TextView) findViewById(R.id.Ks);
            target.setText(text);
        }
    }

    private void restoreColors() throws JSONException {
        if (params.has("qfbei")) {
            TextView target = (TextView) findViewById(R.id.yG);
            target.setText(params.getString("upops"));
        }
    }

    /**
     * Copies the typed-in fields, which have no picker round-trip, into params, choosing fields by
     * category prefix the way buildFilterLayout chose the layout. It then copies "uhsjc" into
     * "yylst" and returns through finishWithResult. Picker, date and time values are already in
     * params from storeAndDisplay. A JSONException, such as a missing "lnmnp" or "uhsjc", is
     * printed and the activity stays open.
     */
    private void saveFilters() {
        try {
            int categoryId = params.getInt("lnmnp");
            String categoryCode =
                    helper.getCategoryCodeFromId(categoryId);
            if (categoryCode.startsWith("01") || categoryCode.startsWith("02") || categoryCode.startsWith("03") || categoryCode.startsWith("04")) {
                saveDecimalFields();
            } else if (categoryCode.startsWith("05")) {
                // The area bounds go through parseNumber, the same parser as the price bounds.
                String area_from = ((TextView) findViewById(R.id.CF)).getText().toString().trim();
                String area_to = ((TextView) findViewById(R.id.aB)).getText().toString().trim();
                if (area_from != null && !area_from.equalsIgnoreCase("")) {
                    params.put("acwmq", helper.parseNumber(area_from));
                }
                if (area_to != null && !area_to.equalsIgnoreCase("")) {
                    params.put("hezzl", helper.parseNumber(area_to));
                }
                // The unit position is written only alongside at least one area bound. With both
                // fields empty, any earlier "xdkqs" is left untouched.
                if (params.has("acwmq") || params.has("hezzl")) {
                    Spinner spinner = (Spinner) findViewById(R.id.ux);
                    int index = spinner.getSelectedItemPosition();
                    params.put("xdkqs", index);
                }
                // Outside "0501", four more integer pairs and the zw/gH pair are read.
                // buildFilterLayout shows Qr for exactly these codes.
                if (!categoryCode.startsWith("0501")) {
                    String power_from = ((TextView) findViewById(R.id.OP)).getText().toString().trim();
                    String power_to = ((TextView) findViewById(R.id.au)).getText().toString().trim();
                    if (power_from != null && !power_from.equalsIgnoreCase("")) {
                        // These fields must hold whole-number text. Integer.valueOf turns "3" into
                        // 3 but throws NumberFormatException on "3.5" or "1,000", and this method
                        // catches only JSONException.
                        int power_from_int = Integer.valueOf(power_from);
                        params.put("bofqr", power_from_int);
                    }
                    if (power_to != null && !power_to.equalsIgnoreCase("")) {
                        int power_to_from_int = Integer.valueOf(power_to);
                        params.put("htfvh", power_to_from_int);
                    }
                    power_from = ((TextView) findViewById(R.id.Ck)).getText().toString().trim();
                    power_to = ((TextView) findViewById(R.id.ME)).getText().toString().trim();
                    if (power_from != null && !power_from.equalsIgnoreCase("")) {
                        int power_from_int = Integer.valueOf(power_from);
                        params.put("ourfr", power_from_int);
                    }
                    if (power_to != null && !power_to.equalsIgnoreCase("")) {
                        int power_to_from_int = Integer.valueOf(power_to);
                        params.put("anfox", power_to_from_int);
                    }
                    power_from = ((TextView) findViewById(R.id.XJ)).getText().toString().trim();
                    power_to = ((TextView) findViewById(R.id.jz)).getText().toString().trim();
                    if (power_from != null && !power_from.equalsIgnoreCase("")) {
                        int power_from_int = Integer.valueOf(power_from);
                        params.put("qjzui", power_from_int);
                    }
                    if (power_to != null && !power_to.equalsIgnoreCase("")) {
                        int power_to_from_int = Integer.valueOf(power_to);
                        params.put("idjrt", power_to_from_int);
                    }
                    power_from = ((TextView) findViewById(R.id.fT)).getText().toString().trim();
                    power_to = ((TextView) findViewById(R.id.lS)).getText().toString().trim();
                    if (power_from != null && !power_from.equalsIgnoreCase("")) {
                        int power_from_int = Integer.valueOf(power_from);
                        params.put("zpjln", power_from_int);
                    }
                    if (power_to != null && !power_to.equalsIgnoreCase("")) {
                        int power_to_from_int = Integer.valueOf(power_to);
                        params.put("pdmht", power_to_from_int);
                    }
                    power_from = ((TextView) findViewById(R.id.zw)).getText().toString().trim();
                    power_to = ((TextView) findViewById(R.id.gH)).getText().toString().trim();
                    if (power_from != null && !power_from.equalsIgnoreCase("")) {
                        int power_from_int = Integer.valueOf(power_from);
                        params.put("srngi", power_from_int);
                    }
                    if (power_to != null && !power_to.equalsIgnoreCase("")) {
                        int power_to_from_int = Integer.valueOf(power_to);
                        params.put("ezuwz", power_to_from_int);
                    }
                }
                // Also writes the two price bounds through saveDecimalFields and always stores the
                // dH position as "bheto".
                saveSpinnerFields();
            } else if (categoryCode.startsWith("06")) {
                // The vehicle integer pairs kh/zU, fs/kK and KO/Lk follow the same whole-number
                // rule.
                String power_from = ((TextView) findViewById(R.id.kh)).getText().toString().trim();
                String power_to = ((TextView) findViewById(R.id.zU)).getText().toString().trim();
                if (power_from != null && !power_from.equalsIgnoreCase("")) {
                    int power_from_int = Integer.valueOf(power_from);
                    params.put("iemhg", power_from_int);
                }
                if (power_to != null && !power_to.equalsIgnoreCase("")) {
                    int power_to_from_int = Integer.valueOf(power_to);
                    params.put("oibxt", power_to_from_int);
                }
                power_from = ((TextView) findViewById(R.id.fs)).getText().toString().trim();
                power_to = ((TextView) findViewById(R.id.kK)).getText().toString().trim();
                if (power_from != null && !power_from.equalsIgnoreCase("")) {
                    int power_from_int = Integer.valueOf(power_from);
                    params.put("sotse", power_from_int);
                }
                if (power_to != null && !power_to.equalsIgnoreCase("")) {
                    int power_to_from_int = Integer.valueOf(power_to);
                    params.put("iixyf", power_to_from_int);
                }
                power_from = ((TextView) findViewById(R.id.KO)).getText().toString().trim();
                power_to = ((TextView) findViewById(R.id.Lk)).getText().toString().trim();
                if (power_from != null && !power_from.equalsIgnoreCase("")) {
                    int power_from_int = Integer.valueOf(power_from);
                    params.put("ckpeh", power_from_int);
                }
                if (power_to != null && !power_to.equalsIgnoreCase("")) {
                    int power_to_from_int = Integer.valueOf(power_to);
                    params.put("pbbwn", power_to_from_int);
                }
                // The Fl and zH unit positions are stored on every "06" save, even when their
                // bound fields are empty, unlike the area unit above.
                Spinner spinner = (Spinner) findViewById(R.id.Fl);
                int index = spinner.getSelectedItemPosition();
                params.put("oflmt", index);
                power_from = ((TextView) findViewById(R.id.Bw)).getText().toString().trim();
                power_to = ((TextView) findViewById(R.id.oJ)).getText().toString().trim();
                // Decimal bounds, shown through formatNumber, are read back through parseNumber.
                if (power_from != null && !power_from.equalsIgnoreCase("")) {
                    params.put("nyful", helper.parseNumber(power_from));
                }
                if (power_to != null && !power_to.equalsIgnoreCase("")) {
                    params.put("joybn", helper.parseNumber(power_to));
                }
                spinner = (Spinner) findViewById(R.id.zH);
                index = spinner.getSelectedItemPosition();
                params.put("ohtul", index);
                // The dialogs in setupDateClicks stored the date values when they were picked. An
                // empty label here means no date was picked, so a leftover key is dropped; a
                // non-empty label is not read back.
                power_from = ((TextView) findViewById(R.id.Fs)).getText().toString().trim();
                power_to = ((TextView) findViewById(R.id.hI)).getText().toString().trim();
                if (power_from == null || power_from.equalsIgnoreCase("")) {
                    params.remove("hjsrz");
                }
                if (power_to == null || power_to.equalsIgnoreCase("")) {
                    params.remove("shrtn");
                }
                saveSpinnerFields();
            } else if (categoryCode.startsWith("07") || categoryCode.startsWith("08")) {
                saveDecimalFields();
            } else if (categoryCode.startsWith("09")) {
                // Only "0960" codes use fltr4 with date and time fields. The dialogs stored those
                // values, and an empty label removes the matching key.
                if (categoryCode.startsWith("0960")) {
                    String date_from = ((TextView) findViewById(R.id.ke)).getText().toString().trim();
                    String date_to = ((TextView) findViewById(R.id.Gs)).getText().toString().trim();
                    if (date_from == null || date_from.equalsIgnoreCase("")) {
                        params.remove("xlqqf");
                    }
                    if (date_to == null || date_to.equalsIgnoreCase("")) {
                        params.remove("psxqp");
                    }
                    date_from = ((TextView) findViewById(R.id.tR)).getText().toString().trim();
                    date_to = ((TextView) findViewById(R.id.AY)).getText().toString().trim();
                    if (date_from == null || date_from.equalsIgnoreCase("")) {
                        params.remove("fulrn");
                    }
                    if (date_to == null || date_to.equalsIgnoreCase("")) {
                        params.remove("yepzx");
                    }
                }
                saveDecimalFields();
            } else if (categoryCode.startsWith("10")) {
                // The "wnwvp" and "tifcb" bounds from EU and mv, whole numbers only as above.
                // saveSpinnerFields then writes the price bounds and the dH position.
                if (categoryCode.startsWith("1001")) {
                    String experience_from = ((TextView) findViewById(R.id.EU)).getText().toString().trim();
                    String experience_to = ((TextView) findViewById(R.id.mv)).getText().toString().trim();
                    if (experience_from != null && !experience_from.equalsIgnoreCase("")) {
                        int experience_from_int = Integer.valueOf(experience_from);
                        params.put("wnwvp", experience_from_int);
                    }
                    if (experience_to != null && !experience_to.equalsIgnoreCase("")) {
                        int experience_to_int = Integer.valueOf(experience_to);
                        params.put("tifcb", experience_to_int);
                    }
                    saveSpinnerFields();
                } else {
                    saveDecimalFields();
                }
            } else if (categoryCode.startsWith("11") || categoryCode.startsWith("12")) {
                saveDecimalFields();
            }
            // Runs for every branch, including a code that matches none of them. "uhsjc" must
            // exist, or getInt throws and nothing is returned.
            params.put("yylst", params.getInt("uhsjc"));
            finishWithResult();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Job branch for "1001" codes on fltr5. It restores the job type label, the two integer bounds
     * from restoreRangeCounts, the price bounds with the dH index, location and radius.
     */
    private void restoreJobFields() throws JSONException {
        restoreJobType();
        restoreRangeCounts();
        restoreQuinaryFields();
        restoreCountryText();
        restoreCityText();
        restoreRadius();
    }

    /**
     * Resets to an empty filter for the same category and location. Every key except "lnmnp",
     * "uhsjc" and "pijko" is removed, matched case-insensitively. The keys are gathered into a
     * list first, because removing from params while walking its keys() iterator would invalidate
     * that iterator. The form is rebuilt with no restore step, and refreshLabels inside
     * buildFilterLayout redraws the country and all-cities text.
     */
    private void clearFilters() {
        Iterator<String> keys = params.keys();
        List<String> remove_keys = new ArrayList<String>();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!key.equalsIgnoreCase("lnmnp") && !key.equalsIgnoreCase("uhsjc") && !key.equalsIgnoreCase("pijko")) {
                remove_keys.add(key);
            }
        }
        for (String key : remove_keys) {
            params.remove(key);
        }
        // The category name is looked up through ItemListViewModel off the main thread. Only the
        // rebuild is posted back through handler.
        TaskExecutor.execute(new Runnable() {
            public void run() {
                try {
                    ItemListViewModel itemListViewModel = new ItemListViewModel(getApplication());
                    final int categoryId = params.getInt("lnmnp");
                    final String title = itemListViewModel.getCategoryName(categoryId, helper.getLanguageCode());
                    handler.post(new Runnable() {
                        public void run() {
                            buildFilterLayout(categoryId, title);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void restoreDateFieldsPair() throws JSONException {
        if (params.has("xlqqf")) {
            long time = params.getLong("xlqqf");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            DateFormat formatter = helper.getDateFormatLong();
            String date_string = formatter.format(cal.getTime());
            TextView target = (TextView) findViewById(R.id.ke);
            target.setText(date_string);
        }
        if (params.has("psxqp")) {
            long time = params.getLong("psxqp");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            DateFormat formatter = helper.getDateFormatLong();
            String date_string = formatter.format(cal.getTime());
            TextView target = (TextView) findViewById(R.id.Gs);
            target.setText(date_string);
        }
    }

    private void restoreParkingChoice() throws JSONException {
        if (params.has("scwlp")) {
            String[] array = new String[]{
                    getString(R.string.item_any), getString(R.string.item_yes), getString(R.string.item_no)};
            int index = params.getInt("scwlp");
            if (index < array.length) {
                TextView target = (TextView) findViewById(R.id.OD);
                target.setText(array[index]);
            }
        }
    }

    /**
     * Wiring for fltr6: country, city, radius, and the dH text from loadLocationLabel.
     */
    private void setupBasicListeners() {
        setupCountryClick();
        setupCityClick();
        setupRadiusClick();
        loadLocationLabel();
    }

    private void restoreStateType() throws JSONException {
        if (params.has("xsitm")) {
            int index = params.getInt("xsitm");
            String text = null;
            switch (index) {
                case 0:
                    text = getString(R.string.item_any);
                    break;
                case 1:
                    text = getString(R.string.item_state_new);
                    break;
                case 2:
                    text = getString(R.string.item_state_second_hand);
                    break;
                default:
                    break;
            }
            TextView target = (TextView) findViewById(R.id.vx);
            target.setText(text);
        }
    }

    /**
     * Keyed on the country id "uhsjc" but shows "pijko", which comes from storeAndDisplay,
     * onLocationChanged or the incoming filter. If "pijko" is absent, getString throws and the
     * caller's remaining steps are skipped. refreshLabels covers that case by looking the name up.
     */
    private void restoreCountryText() throws JSONException {
        if (params.has("uhsjc")) {
            TextView target = (TextView) findViewById(R.id.JP);
            target.setText(params.getString("pijko"));
        }
    }

    /**
     * Wiring for fltr3. The two colour pickers share setupOptionClick with types 26 and 27. Fl and
     * zH get their adapters synchronously here, before restoreForCode sets "oflmt" and "ohtul".
     * populatePaymentSpinner fills dH later.
     */
    private void setupVehicleFilterViews() {
        setupTransactionClick();
        setupBrandClick();
        setupStateClick();
        setupOptionClick(R.id.yK, "zixlr", R.string.item_exterior_colors, 26);
        setupOptionClick(R.id.cd, "animt", R.string.item_interior_colors, 27);
        setupDistanceUnitSpinner();
        setupPowerUnitSpinner();
        setupDateClicks();
        setupFuelTypeClick();
        setupGearClick();
        setupCityClick();
        setupCountryClick();
        setupRadiusClick();
        populatePaymentSpinner();
    }

    private void restoreSeatRange() throws JSONException {
        if (params.has("sotse")) {
            int count = params.getInt("sotse");
            TextView target = (TextView) findViewById(R.id.fs);
            target.setText(String.valueOf(count));
        }
        if (params.has("iixyf")) {
            int count = params.getInt("iixyf");
            TextView target = (TextView) findViewById(R.id.kK);
            target.setText(String.valueOf(count));
        }
    }

    /**
     * Four integer pairs for the real estate layout. saveFilters writes them only for "05" codes
     * outside "0501".
     */
    private void restoreCountFieldsBlock() throws JSONException {
        if (params.has("bofqr")) {
            int count = params.getInt("bofqr");
            TextView target = (TextView) findViewById(R.id.OP);
            target.setText(String.valueOf(count));
        }
        if (params.has("htfvh")) {
            int count = params.getInt("htfvh");
            TextView target = (TextView) findViewById(R.id.au);
            target.setText(String.valueOf(count));
        }
        if (params.has("ourfr")) {
            int count = params.getInt("ourfr");
            TextView target = (TextView) findViewById(R.id.Ck);
            target.setText(String.valueOf(count));
        }
        if (params.has("anfox")) {
            int count = params.getInt("anfox");
            TextView target = (TextView) findViewById(R.id.ME);
            target.setText(String.valueOf(count));
        }
        if (params.has("qjzui")) {
            int count = params.getInt("qjzui");
            TextView target = (TextView) findViewById(R.id.XJ);
            target.setText(String.valueOf(count));
        }
        if (params.has("idjrt")) {
            int count = params.getInt("idjrt");
            TextView target = (TextView) findViewById(R.id.jz);
            target.setText(String.valueOf(count));
        }
        if (params.has("zpjln")) {
            int count = params.getInt("zpjln");
            TextView target = (TextView) findViewById(R.id.fT);
            target.setText(String.valueOf(count));
        }
        if (params.has("pdmht")) {
            int count = params.getInt("pdmht");
            TextView target = (TextView) findViewById(R.id.lS);
            target.setText(String.valueOf(count));
        }
    }

    private void restoreInteriorColors() throws JSONException {
        if (params.has("animt")) {
            TextView target = (TextView) findViewById(R.id.qi);
            target.setText(params.getString("pdhii"));
        }
    }

    /**
     * Sets the selection on whatever adapter dH holds at the moment. The populate methods set it
     * again once their posted runnable has built the new adapter.
     */
    private void restoreDurationSpinner() throws JSONException {
        if (params.has("bheto")) {
            int index = params.getInt("bheto");
            Spinner spinner = (Spinner) findViewById(R.id.dH);
            spinner.setSelection(index);
        }
    }

    /**
     * Listing branch for every fltr1 category: size and colour text, state and distribution
     * labels, location, price bounds and radius. A row hidden by buildFilterLayout still receives
     * its text.
     */
    private void restoreListingFields() throws JSONException {
        restoreSizes();
        restoreColors();
        restoreStateType();
        restoreDistributionType();
        restoreCityText();
        restoreCountryText();
        restorePriceFields();
        restoreRadius();
    }

    /**
     * Integer bounds "wnwvp" and "tifcb" go into EU and mv. saveFilters writes them for "1001"
     * codes.
     */
    private void restoreRangeCounts() throws JSONException {
        if (params.has("wnwvp")) {
            int count = params.getInt("wnwvp");
            TextView target = (TextView) findViewById(R.id.EU);
            target.setText(String.valueOf(count));
        }
        if (params.has("tifcb")) {
            int count = params.getInt("tifcb");
            TextView target = (TextView) findViewById(R.id.mv);
            target.setText(String.valueOf(count));
        }
    }

    /**
     * Common launcher for every picker except country and category. All of them share request code
     * 5, so onActivityResult tells the results apart only by the "pexve" tag that FilterActivity
     * sends back. The title string goes in "dyilg", the picker type in "dlmjt", and the page in
     * "vxogo"; the page is null when no value is stored.
     */
    private void launchPicker(int type, int string_id, GalleryPage page) {
        helper.requestSession();
        Intent intent = new Intent(this, FilterActivity.class);
        intent.putExtra("dyilg", getString(string_id));
        intent.putExtra("dlmjt", type);
        intent.putExtra("vxogo", page);
        startActivityForResult(intent, 5);
    }

    /**
     * Writes the price bounds plus the dH position. While dH has no adapter or an empty one,
     * getSelectedItemPosition returns AdapterView.INVALID_POSITION, which is -1, and that -1 is
     * stored as "bheto".
     */
    private void saveSpinnerFields() throws JSONException {
        saveDecimalFields();
        Spinner spinner = (Spinner) findViewById(R.id.dH);
        int index = spinner.getSelectedItemPosition();
        params.put("bheto", index);
    }

    /**
     * Called only after a country result. The first group of prefixes needs just the dH text from
     * loadLocationLabel. "05", "06" and "1001" rebuild the dH adapter for the new country and set
     * the stored index. Under "09" and "10", only "0901", "1060" and "1001" match, so other codes
     * there refresh nothing.
     */
    public void reloadFilters() throws JSONException {
        int categoryId = params.getInt("lnmnp");
        String categoryCode = helper.getCategoryCodeFromId(categoryId);
        if (categoryCode.startsWith("01") || categoryCode.startsWith("03") || categoryCode.startsWith("04") || categoryCode.startsWith("07") ||
                categoryCode.startsWith("02") || categoryCode.startsWith("08") || categoryCode.startsWith("1060") || categoryCode.startsWith("0901") ||
                categoryCode.startsWith("11") || categoryCode.startsWith("12")) {
            loadLocationLabel();
        } else if (categoryCode.startsWith("05")) {
            populateFullUnitSpinner();
            restoreDurationSpinner();
        } else if (categoryCode.startsWith("06")) {
            populatePaymentSpinner();
            restoreDurationSpinner();
        } else if (categoryCode.startsWith("1001")) {
            populateInstallmentSpinner();
            restoreDurationSpinner();
        }
    }

    /**
     * Units and the setting value are read off the main thread, and the adapter is built on it.
     * Each entry is the setting value followed by its unit, except the one-time-payment unit,
     * which shows the value alone. For example, value "A" with units "B" and the one-time text
     * gives "AB" and "A". The selection is the stored "bheto" index, or 0.
     */
    public void populatePaymentSpinner() {
        TaskExecutor.execute(new Runnable() {
            public void run() {
                try {
                    final ArrayList<String> units = helper.getVehiclePriceUnits();
                    // These reads run on the worker thread. The adapter itself is built in the
                    // posted runnable, because only the main thread may touch the spinner.
                    final int settingId = params.getInt("uhsjc");
                    SettingsViewModel settingsViewModel = new SettingsViewModel(getApplication());
                    final String units_string = settingsViewModel.getCurrency(settingId);
                    handler.post(new Runnable() {
                        public void run() {
                            String[] array = new String[units.size()];
                            for (int i = 0; i < units.size(); i++) {
                                // The match uses the current-locale text from getString and
                                // ignores case. Only a unit equal to it is shown as the bare
                                // setting value.
                                if (!units.get(i).equalsIgnoreCase(getString(R.string.item_one_time_payment))) {
                                    array[i] = units_string + units.get(i);
                                } else {
                                    array[i] = units_string;
                                }
                            }
                            Spinner spinner = (Spinner) findViewById(R.id.dH);
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, array);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner.setAdapter(adapter);
                            // The stored "bheto" index, which restoreDurationSpinner set on the old adapter.
                            spinner.setSelection(params.optInt("bheto", 0));
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the country picker with request code 4 and type 6. Nothing happens until "uhsjc"
     * exists, and the page carries the current id as its value. The result goes through
     * onLocationChanged, storeAndDisplay and reloadFilters rather than parseAndStore.
     */
    public void setupCountryClick() {
        findViewById(R.id.GW).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (params.has("uhsjc")) {
                    GalleryPage page = null;
                    try {
                        if (params.has("uhsjc")) {
                            page = new GalleryPage();
                            page.setValue(params.getInt("uhsjc"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    helper.requestSession();
                    Intent intent = new Intent(SearchFilterActivity.this, FilterActivity.class);
                    intent.putExtra("dyilg", getString(R.string.item_country));
                    intent.putExtra("dlmjt", 6);
                    intent.putExtra("vxogo", page);
                    startActivityForResult(intent, 4);
                }
            }
        });
    }

    /**
     * Index pickers send the stored index as the page value, or a null page when the key is
     * absent. setupBalconyClick, setupFenceClick, setupParkingClick, setupStateClick,
     * setupRadiusClick, setupFuelTypeClick, setupGearClick, setupJobTypeClick and
     * setupDistributionClick repeat this pattern with their own key, title and type. A picked 0
     * comes back through storeAndDisplay, which removes the key.
     */
    public void setupTransactionClick() {
        findViewById(R.id.uh).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GalleryPage page = null;
                try {
                    if (params.has("mvpzh")) {
                        page = new GalleryPage();
                        page.setValue(params.getInt("mvpzh"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                launchPicker(10, R.string.item_transaction_type, page);
            }
        });
    }

    /**
     * Redraws the country and city labels. When "pijko" is stored it is shown as is. Otherwise the
     * name is looked up from "uhsjc" and the language code on the worker thread, and it is only
     * shown, not stored. The city label shows "dkteg" or the all-cities text. Every view write is
     * posted through handler, so the labels update after buildFilterLayout has returned.
     */
    public void refreshLabels() {
        TaskExecutor.execute(new Runnable() {
            public void run() {
                try {
                    if (params.has("pijko")) {
                        handler.post(new Runnable() {
                            public void run() {
                                try {
                                    TextView target = (TextView) findViewById(R.id.JP);
                                    target.setText(params.getString("pijko"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        SettingsViewModel settingsViewModel =
                                new SettingsViewModel(getApplication());
                        final String label = settingsViewModel.getCountryName(params.getInt("uhsjc"),
                                helper.getLanguageCode());
                        handler.post(new Runnable() {
                            public void run() {
                                TextView target = (TextView) findViewById(R.id.JP);
                                target.setText(label);
                            }
                        });
                    }
                    // Keyed on the text key "dkteg" rather than the list "iinsf". storeAndDisplay
                    // and onLocationChanged add and remove the two together.
                    if (!params.has("dkteg")) {
                        handler.post(new Runnable() {
                            public void run() {
                                TextView target = (TextView) findViewById(R.id.mO);
                                target.setText(getString(R.string.item_city_all));
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            public void run() {
                                try {
                                    TextView target = (TextView) findViewById(R.id.mO);
                                    target.setText(params.getString("dkteg"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Must run before storeAndDisplay writes the new id (see onActivityResult), so the comparison
     * sees the old "uhsjc". When the country differs, it stores the new name in "pijko" and drops
     * the city list and its text, because setupCityClick asks for cities of the current id. For
     * example, with 12 stored and cities picked, a pick of 15 removes "iinsf" and "dkteg" and mO
     * shows all cities; picking 12 again keeps them.
     */
    public void onLocationChanged(final int pageNumber, String name) {
        try {
            if (pageNumber != params.getInt("uhsjc")) {
                params.put("pijko", name);
                if (params.has("iinsf")) {
                    params.remove("iinsf");
                    params.remove("dkteg");
                    TextView target = (TextView) findViewById(R.id.mO);
                    target.setText(getString(R.string.item_city_all));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the stored size ids as integers with type 2. The reply comes back as JSON text that
     * parseAndStore turns into an array. An empty selection makes storeAndDisplay remove "fyofe"
     * and "bjvea".
     */
    public void setupSizeClick() {
        findViewById(R.id.Hi).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GalleryPage page = null;
                try {
                    if (params.has("fyofe")) {
                        page = new GalleryPage();
                        ArrayList<Integer> ids = new ArrayList<Integer>();
                        JSONArray array = params.getJSONArray("fyofe");
                        for (int i = 0; i < array.length(); i++) {
                            ids.add(array.getInt(i));
                        }
                        page.setIds(ids);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                launchPicker(2, R.string.item_sizes, page);
            }
        });
    }

    public void setupRadiusClick() {
        findViewById(R.id.cP).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GalleryPage page = null;
                try {
                    if (params.has("qmuad")) {
                        page = new GalleryPage();
                        page.setValue(params.getInt("qmuad"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                launchPicker(8, R.string.item_radius, page);
            }
        });
    }

    /**
     * Clears kD and inflates the form for the category prefix. It uses fltr1 for "01" to "04",
     * "07", "11", "12" and the other "08" and "09" codes; fltr2 for "05"; fltr3 for "06"; fltr4
     * for "0960"; fltr5 for "1001"; and fltr6 for "0860" and the other "10" codes. Each branch
     * wires its listeners on the new views. A code matching none leaves kD empty but still stores
     * the category.
     */
    public void buildFilterLayout(int categoryId, String title) {
        String categoryCode = helper.getCategoryCodeFromId(categoryId);
        RelativeLayout holder = (RelativeLayout) findViewById(R.id.kD);
        // The old form goes first, so ids from the previous category no longer resolve, and
        // listeners are attached afresh to the new views.
        holder.removeAllViews();
        if (categoryCode.startsWith("01")) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            // With attachToRoot true, inflate adds the form to kD and returns kD itself, so the
            // view.findViewById calls below search the new form through its parent.
            View view = inflater.inflate(R.layout.fltr1, holder, true);
            setupGeneralFilterViews();
        } else if (categoryCode.startsWith("02")) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View view = inflater.inflate(R.layout.fltr1, holder, true);
            setupGeneralFilterViews();
            // "0260" codes hide four fltr1 rows (ou, Hi, OY, Fy). Other "02" codes hide only Hi
            // and OY.
            if (categoryCode.startsWith("0260")) {
                view.findViewById(R.id.ou).setVisibility(View.GONE);
                view.findViewById(R.id.Hi).setVisibility(View.GONE);
                view.findViewById(R.id.OY).setVisibility(View.GONE);
                view.findViewById(R.id.Fy).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.Hi).setVisibility(View.GONE);
                view.findViewById(R.id.OY).setVisibility(View.GONE);
            }
        } else if (categoryCode.startsWith("03")) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View view = inflater.inflate(R.layout.fltr1, holder, true);
            view.findViewById(R.id.Hi).setVisibility(View.GONE);
            setupGeneralFilterViews();
        } else if (categoryCode.startsWith("04")) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View view = inflater.inflate(R.layout.fltr1, holder, true);
            view.findViewById(R.id.Hi).setVisibility(View.GONE);
            setupGeneralFilterViews();
        } else if (categoryCode.startsWith("05")) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View view = inflater.inflate(R.layout.fltr2, holder, true);
            // Qr is made visible for "05" codes outside "0501", the same codes for which
            // saveFilters reads the extra integer pairs.
            if (!categoryCode.startsWith("0501")) {
                view.findViewById(R.id.Qr).setVisibility(View.VISIBLE);
            }
            setupRealEstateFilterViews();
        } else if (categoryCode.startsWith("06")) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View view = inflater.inflate(R.layout.fltr3, holder, true);
            setupVehicleFilterViews();
        } else if (categoryCode.startsWith("07")) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View view = inflater.inflate(R.layout.fltr1, holder, true);
            view.findViewById(R.id.Hi).setVisibility(View.GONE);
            setupGeneralFilterViews();
        } else if (categoryCode.startsWith("08")) {
            if (categoryCode.startsWith("0860")) {
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                View view = inflater.inflate(R.layout.fltr6, holder, true);
                setupBasicListeners();
            } else {
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                View view = inflater.inflate(R.layout.fltr1, holder, true);
                view.findViewById(R.id.OY).setVisibility(View.GONE);
                view.findViewById(R.id.Hi).setVisibility(View.GONE);
                setupGeneralFilterViews();
            }
        } else if (categoryCode.startsWith("09")) {
            if (categoryCode.startsWith("0960")) {
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                View view = inflater.inflate(R.layout.fltr4, holder, true);
                setupEventFilterViews();
            } else {
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                View view = inflater.inflate(R.layout.fltr1, holder, true);
                view.findViewById(R.id.Hi).setVisibility(View.GONE);
                setupGeneralFilterViews();
            }
        } else if (categoryCode.startsWith("10")) {
            if (categoryCode.startsWith("1001")) {
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                View view = inflater.inflate(R.layout.fltr5, holder, true);
                setupJobFilterViews();
            } else {
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                View view = inflater.inflate(R.layout.fltr6, holder, true);
                setupBasicListeners();
            }
        } else if (categoryCode.startsWith("11")) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View view = inflater.inflate(R.layout.fltr1, holder, true);
            view.findViewById(R.id.Hi).setVisibility(View.GONE);
            setupGeneralFilterViews();
        } else if (categoryCode.startsWith("12")) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View view = inflater.inflate(R.layout.fltr1, holder, true);
            view.findViewById(R.id.Hi).setVisibility(View.GONE);
            setupGeneralFilterViews();
        }
        // refreshLabels posts its label writes, so they land after this method returns. The
        // category label gz is written synchronously by the call below.
        refreshLabels();
        // Stores the id under "lnmnp" and puts the title in gz through the plain branch of
        // parseAndStore. Filter keys from a previous category are left in params.
        parseAndStore("lnmnp", categoryId, title);
    }

    /**
     * Start ("hjsrz") and end ("shrtn") date dialogs for fltr3. The start may not pass today or a
     * stored end, and the end may not pass today or precede a stored start. Each dialog opens on
     * its stored date, if any. The picked day is combined with the current time of day, so picking
     * a date at 14:05 stores that date at 14:05 in milliseconds.
     */
    public void setupDateClicks() {
        findViewById(R.id.Fs).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                View view = inflater.inflate(R.layout.srlbf, null);
                final DatePicker picker = (DatePicker) view.findViewById(R.id.QA);
                // setMaxDate keeps only its last value, so a stored end date replaces today as the
                // cap.
                picker.setMaxDate(new Date().getTime());
                if (params.has("shrtn")) {
                    try {
                        picker.setMaxDate(params.getLong("shrtn"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (params.has("hjsrz")) {
                    try {
                        long time = params.getLong("hjsrz");
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(time);
                        picker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                                cal.get(Calendar.DAY_OF_MONTH));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The dialog is skipped once the activity is finishing.
                if (!isFinishing()) {
                    // This Calendar is taken when the dialog opens, so its hour, minute and second
                    // carry into the stored value.
                    final Calendar calendar = Calendar.getInstance();
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(
                                    SearchFilterActivity.this);
                    builder.setView(view);
                    builder.setPositiveButton(
                            R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    calendar.set(Calendar.YEAR, picker.getYear());
                                    calendar.set(Calendar.MONTH, picker.getMonth());
                                    calendar.set(Calendar.DAY_OF_MONTH, picker.getDayOfMonth());
                                    // The fresh label uses the short format, while
                                    // restoreDateRange uses the long one.
                                    DateFormat formatter = helper.getDateFormatShort();
                                    storeAndDisplay("hjsrz", calendar.getTimeInMillis(),
                                            formatter.format(calendar.getTime()));
                                }
                            });
                    builder.setNegativeButton(
                            R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            }
        });
        findViewById(R.id.hI).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                View view = inflater.inflate(R.layout.srlbf, null);
                final DatePicker picker = (DatePicker) view.findViewById(R.id.QA);
                picker.setMaxDate(new Date().getTime());
                // A stored start becomes the lower bound, so the end cannot be picked before it,
                // and today stays the upper bound.
                if (params.has("hjsrz")) {
                    try {
                        picker.setMinDate(params.getLong("hjsrz"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (params.has("shrtn")) {
                    try {
                        long time = params.getLong("shrtn");
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(time);
                        picker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                                cal.get(Calendar.DAY_OF_MONTH));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!isFinishing()) {
                    final Calendar calendar = Calendar.getInstance();
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(
                                    SearchFilterActivity.this);
                    builder.setView(view);
                    builder.setPositiveButton(
                            R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    calendar.set(Calendar.YEAR, picker.getYear());
                                    calendar.set(Calendar.MONTH, picker.getMonth());
                                    calendar.set(Calendar.DAY_OF_MONTH, picker.getDayOfMonth());
                                    DateFormat formatter = helper.getDateFormatShort();
                                    storeAndDisplay("shrtn", calendar.getTimeInMillis(),
                                            formatter.format(calendar.getTime()));
                                }
                            });
                    builder.setNegativeButton(
                            R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            }
        });
    }

    public void setupBalconyClick() {
        findViewById(R.id.gP).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GalleryPage page = null;
                try {
                    if (params.has("vucwy")) {
                        page = new GalleryPage();
                        page.setValue(params.getInt("vucwy"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                launchPicker(18, R.string.item_with_balcony, page);
            }
        });
    }

    /**
     * Both time dialogs share one Calendar created when the form is wired. A dialog opens at that
     * Calendar's hour and minute, which after any pick is the last time chosen in either dialog.
     * It then jumps to its own stored time if there is one. The last constructor argument selects
     * 24-hour display.
     */
    public void setupTimeClicks() {
        final Calendar calendar = Calendar.getInstance();
        final TimePickerDialog.OnTimeSetListener start_listener = createTimeListener("fulrn",
                calendar);
        findViewById(R.id.tR).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TimePickerDialog dialog = new TimePickerDialog(SearchFilterActivity.this, start_listener,
                        calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                if (params.has("fulrn")) {
                    try {
                        long time = params.getLong("fulrn");
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(time);
                        dialog.updateTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                dialog.show();
            }
        });
        final TimePickerDialog.OnTimeSetListener end_listener = createTimeListener("yepzx", calendar);
        findViewById(R.id.AY).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TimePickerDialog dialog = new TimePickerDialog(SearchFilterActivity.this, end_listener,
                        calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                if (params.has("yepzx")) {
                    try {
                        long time = params.getLong("yepzx");
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(time);
                        dialog.updateTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                dialog.show();
            }
        });
    }

    /**
     * Reads the value SettingsViewModel.getCurrency returns for "uhsjc" on a worker thread and
     * posts it into dH as plain text. It runs when fltr1, fltr4 or fltr6 is wired, and again from
     * reloadFilters after a country change for the prefixes that reload it.
     */
    public void loadLocationLabel() {
        TaskExecutor.execute(new Runnable() {
            public void run() {
                try {
                    SettingsViewModel settingsViewModel =
                            new SettingsViewModel(getApplication());
                    final String name = settingsViewModel.getCurrency(params.getInt("uhsjc"));
                    handler.post(new Runnable() {
                        public void run() {
                            TextView target = (TextView) findViewById(R.id.dH);
                            target.setText(name);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Event start ("xlqqf") and end ("psxqp") date dialogs for fltr4, which run forward from
     * today. The start may not precede today or pass a stored end, and the end may not precede
     * today or a stored start. Storage and labelling follow setupDateClicks, and the current time
     * of day is kept in the value.
     */
    public void setupDateRangeClicks() {
        findViewById(R.id.ke).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                View view = inflater.inflate(R.layout.srlbf, null);
                final DatePicker picker = (DatePicker) view.findViewById(R.id.QA);
                // Today is the lower bound for the start, and a stored end, if any, is the upper
                // bound.
                picker.setMinDate(Calendar.getInstance().getTimeInMillis());
                if (params.has("psxqp")) {
                    try {
                        picker.setMaxDate(params.getLong("psxqp"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (params.has("xlqqf")) {
                    try {
                        long time = params.getLong("xlqqf");
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(time);
                        picker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                                cal.get(Calendar.DAY_OF_MONTH));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!isFinishing()) {
                    final Calendar calendar = Calendar.getInstance();
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(
                                    SearchFilterActivity.this);
                    builder.setView(view);
                    builder.setPositiveButton(
                            R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    calendar.set(Calendar.YEAR, picker.getYear());
                                    calendar.set(Calendar.MONTH, picker.getMonth());
                                    calendar.set(Calendar.DAY_OF_MONTH, picker.getDayOfMonth());
                                    DateFormat formatter = helper.getDateFormatShort();
                                    storeAndDisplay("xlqqf", calendar.getTimeInMillis(),
                                            formatter.format(calendar.getTime()));
                                }
                            });
                    builder.setNegativeButton(
                            R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            }
        });
        findViewById(R.id.Gs).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                View view = inflater.inflate(R.layout.srlbf, null);
                final DatePicker picker = (DatePicker) view.findViewById(R.id.QA);
                // Today is set first and then replaced by a stored start, since setMinDate keeps
                // only its last value.
                picker.setMinDate(new Date().getTime());
                if (params.has("xlqqf")) {
                    try {
                        picker.setMinDate(params.getLong("xlqqf"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (params.has("psxqp")) {
                    try {
                        long time = params.getLong("psxqp");
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(time);
                        picker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                                cal.get(Calendar.DAY_OF_MONTH));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!isFinishing()) {
                    final Calendar calendar = Calendar.getInstance();
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(
                                    SearchFilterActivity.this);
                    builder.setView(view);
                    builder.setPositiveButton(
                            R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    calendar.set(Calendar.YEAR, picker.getYear());
                                    calendar.set(Calendar.MONTH, picker.getMonth());
                                    calendar.set(Calendar.DAY_OF_MONTH, picker.getDayOfMonth());
                                    DateFormat formatter = helper.getDateFormatShort();
                                    storeAndDisplay("psxqp", calendar.getTimeInMillis(),
                                            formatter.format(calendar.getTime()));
                                }
                            });
                    builder.setNegativeButton(
                            R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            }
        });
    }

    public void setupStateClick() {
        findViewById(R.id.OY).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GalleryPage page = null;
                try {
                    if (params.has("xsitm")) {
                        page = new GalleryPage();
                        page.setValue(params.getInt("xsitm"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                launchPicker(4, R.string.item_state_title, page);
            }
        });
    }

    public void setupParkingClick() {
        findViewById(R.id.VG).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GalleryPage page = null;
                try {
                    if (params.has("scwlp")) {
                        page = new GalleryPage();
                        page.setValue(params.getInt("scwlp"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                launchPicker(20, R.string.item_with_parking, page);
            }
        });
    }

    public void setupFenceClick() {
        findViewById(R.id.zv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GalleryPage page = null;
                try {
                    if (params.has("rukwl")) {
                        page = new GalleryPage();
                        page.setValue(params.getInt("rukwl"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                launchPicker(19, R.string.item_with_fence, page);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Unlike the index pickers, a page is always sent. Its category id is "lnmnp",
     * and the ids are the chosen list when there is one.
     */
    public void setupBrandClick() {
        findViewById(R.id.aD).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GalleryPage page = new GalleryPage();
                try {
                    if (params.has("qlyew")) {
                        ArrayList<Integer> ids = new ArrayList<Integer>();
                        JSONArray array = params.getJSONArray("qlyew");
                        for (int i = 0; i < array.length(); i++) {
                            ids.add(array.getInt(i));
                        }
                        page.setIds(ids);
                    }
                    page.setCategoryId(params.getInt("lnmnp"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                launchPicker(23, R.string.item_brands, page);
            }
        });
    }

    /**
     * Same construction as populatePaymentSpinner, using getRealEstatePriceUnits.
     */
    public void populateFullUnitSpinner() {
        TaskExecutor.execute(new Runnable() {
            public void run() {
                try {
                    final ArrayList<String> units = helper.getRealEstatePriceUnits();
                    final int settingId = params.getInt("uhsjc");
                    SettingsViewModel settingsViewModel =
                            new SettingsViewModel(getApplication());
                    final String units_string = settingsViewModel.getCurrency(settingId);
                    handler.post(new Runnable() {
                        public void run() {
                            String[] array = new String[units.size()];
                            for (int i = 0; i < units.size(); i++) {
                                if (!units.get(i).equalsIgnoreCase(getString(R.string.item_one_time_payment))) {
                                    array[i] = units_string + units.get(i);
                                } else {
                                    array[i] = units_string;
                                }
                            }
                            Spinner spinner = (Spinner) findViewById(R.id.dH);
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, array);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner.setAdapter(adapter);
                            // The stored "bheto" index, which restoreDurationSpinner set on the old adapter.
                            spinner.setSelection(params.optInt("bheto", 0));
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Built synchronously with position 0. saveFilters stores its position as "ohtul" on every
     * "06" save.
     */
    public void setupPowerUnitSpinner() {
        Spinner spinner = (Spinner) findViewById(R.id.zH);
        String[] array = helper.getPowerUnits();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, array);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
    }

    public void setupFuelTypeClick() {
        findViewById(R.id.Qq).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GalleryPage page = null;
                try {
                    if (params.has("mvbrm")) {
                        page = new GalleryPage();
                        page.setValue(params.getInt("mvbrm"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                launchPicker(28, R.string.item_fuel_type, page);
            }
        });
    }

    /**
     * For multi-choice pickers whose stored choices are strings. The JSON array is copied into the
     * page's names rather than its ids, unlike sizes, brands and cities. The caller supplies the
     * clickable view, key, title and picker type, for example yK with "zixlr", the exterior
     * colours title and type 26.
     */
    public void setupOptionClick(int id, final String param, final int string_id, final int type) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GalleryPage page = null;
                try {
                    if (params.has(param)) {
                        page = new GalleryPage();
                        ArrayList<String> names = new ArrayList<String>();
                        JSONArray array = params.getJSONArray(param);
                        for (int i = 0; i < array.length(); i++) {
                            names.add(array.getString(i));
                        }
                        page.setNames(names);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                launchPicker(type, string_id, page);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK changes anything, so a cancelled picker leaves params and labels as they
        // were. Request 3 comes from the category button in onCreate, 4 from setupCountryClick and
        // 5 from launchPicker.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    // A missing "asjhs" extra yields Integer.MIN_VALUE, which goes on to
                    // buildFilterLayout as the id. The form is rebuilt without a restore step.
                    int categoryId = intent.getIntExtra("asjhs", Integer.MIN_VALUE);
                    String title = intent.getStringExtra("dyilg");
                    buildFilterLayout(categoryId, title);
                    break;
                case 4:
                    int pageNumber = intent.getIntExtra("vqqbx", Integer.MIN_VALUE);
                    String key = intent.getStringExtra("pexve");
                    // Both come from getSerializableExtra. The value is stored under the returned
                    // key, and the text is cast to String below.
                    Object value = intent.getSerializableExtra("kogou");
                    Object text = intent.getSerializableExtra("qhgok");
                    // The order matters. onLocationChanged compares against the old "uhsjc" before
                    // storeAndDisplay overwrites it. The text extra is cast to String and used as
                    // the location name.
                    onLocationChanged(pageNumber, (String) text);
                    storeAndDisplay(key, value, text);
                    try {
                        // Refreshes dH for the new country once "uhsjc" holds it.
                        reloadFilters();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    String tag = intent.getStringExtra("pexve");
                    Object label_value = intent.getSerializableExtra("kogou");
                    Object label_display = intent.getSerializableExtra("qhgok");
                    // List results arrive as JSON text and index results as Integer. parseAndStore
                    // converts the JSON text before storeAndDisplay runs.
                    parseAndStore(tag, label_value, label_display);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acqptvo);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Iu resets the filters in place, and un saves them and closes with the result.
        findViewById(R.id.Iu).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        clearFilters();
                    }
                });
        findViewById(R.id.un).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        saveFilters();
                    }
                });
        // The filter to edit. If the text is not valid JSON, the exception is only printed and
        // params stays null.
        String data = getIntent().getStringExtra("jsvyw");
        try {
            params = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Created before the worker task below is started, since that task uses both.
        handler = new Handler();
        helper = new AppHelper(getApplicationContext());
        // Category picker: request code 3, type 0 and no page.
        findViewById(R.id.cG).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                helper.requestSession();
                Intent intent = new Intent(SearchFilterActivity.this, FilterActivity.class);
                intent.putExtra("dyilg", getString(R.string.item_categories));
                intent.putExtra("dlmjt", 0);
                startActivityForResult(intent, 3);
            }
        });
        // Only this first build restores stored values, because restoreForCode runs right after
        // buildFilterLayout in the same posted runnable. Later rebuilds from clearFilters or a
        // category pick skip it.
        TaskExecutor.execute(new Runnable() {
            public void run() {
                try {
                    ItemListViewModel itemListViewModel = new ItemListViewModel(getApplication());
                    final int categoryId = params.getInt("lnmnp");
                    final String title = itemListViewModel.getCategoryName(categoryId, helper.getLanguageCode());
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                buildFilterLayout(categoryId, title);
                                restoreForCode(categoryId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registration follows the resumed state: it is removed in onPause and added again in
        // onResume, both with the application context.
        NetworkStateReceiver.unregister(getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        NetworkStateReceiver.register(getApplicationContext());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setupGearClick() {
        findViewById(R.id.ZI).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GalleryPage page = null;
                try {
                    if (params.has("ryqef")) {
                        page = new GalleryPage();
                        page.setValue(params.getInt("ryqef"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                launchPicker(30, R.string.item_gear, page);
            }
        });
    }

    public void setupJobTypeClick() {
        findViewById(R.id.Qp).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GalleryPage page = null;
                try {
                    if (params.has("mdkao")) {
                        page = new GalleryPage();
                        page.setValue(params.getInt("mdkao"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                launchPicker(33, R.string.item_job_type, page);
            }
        });
    }

    /**
     * Single sink for picker, date and time results. The raw value is written first; then the
     * key's branch either removes it again or writes a companion display key, and updates the
     * label. List keys need a JSONArray value, index keys an Integer, and every displayed text a
     * String. Any other type throws ClassCastException, which the JSONException catch does not
     * handle. A key with no branch, such as "tpsoi", is stored without touching any view.
     */
    public void storeAndDisplay(String parameter, Object label_value, Object label_display) {
        try {
            params.put(parameter, label_value);
            if (parameter.equals("lnmnp")) {
                TextView target = (TextView) findViewById(R.id.gz);
                target.setText((String) label_display);
            } else if (parameter.equals("fyofe")) {
                // An empty list means nothing was picked, so both the list and its text key go: []
                // removes "fyofe" and "bjvea". [4,9] keeps the array and stores the label text in
                // "bjvea" for restoreSizes. In both cases the label shows the returned text.
                if (((JSONArray) label_value).length() == 0) {
                    params.remove("fyofe");
                    params.remove("bjvea");
                } else {
                    params.put("bjvea", label_display);
                }
                TextView target = (TextView) findViewById(R.id.nV);
                target.setText((String) label_display);
            } else if (parameter.equals("qfbei")) {
                if (((JSONArray) label_value).length() == 0) {
                    params.remove("qfbei");
                    params.remove("upops");
                } else {
                    params.put("upops", label_display);
                }
                TextView target = (TextView) findViewById(R.id.yG);
                target.setText((String) label_display);
            } else if (parameter.equals("zixlr")) {
                if (((JSONArray) label_value).length() == 0) {
                    params.remove("zixlr");
                    params.remove("sfkwb");
                } else {
                    params.put("sfkwb", label_display);
                }
                TextView target = (TextView) findViewById(R.id.Xk);
                target.setText((String) label_display);
            } else if (parameter.equals("animt")) {
                if (((JSONArray) label_value).length() == 0) {
                    params.remove("animt");
                    params.remove("pdhii");
                } else {
                    params.put("pdhii", label_display);
                }
                TextView target = (TextView) findViewById(R.id.qi);
                target.setText((String) label_display);
            } else if (parameter.equals("xsitm")) {
                // Index 0 is the any choice and is kept as no key at all. A pick of 0 removes
                // "xsitm", so restoreStateType leaves the layout text and the saved result has no
                // "xsitm", while the label still shows the returned text.
                int type = (Integer) label_value;
                if (type == 0) {
                    params.remove("xsitm");
                }
                TextView target = (TextView) findViewById(R.id.vx);
                target.setText((String) label_display);
            } else if (parameter.equals("jgvoj")) {
                int type = (Integer) label_value;
                if (type == 0) {
                    params.remove("jgvoj");
                }
                TextView target = (TextView) findViewById(R.id.Mn);
                target.setText((String) label_display);
            } else if (parameter.equals("uhsjc")) {
                // The country name is kept in "pijko" so restoreCountryText and refreshLabels can
                // show it without a lookup.
                TextView target = (TextView) findViewById(R.id.JP);
                target.setText((String) label_display);
                params.put("pijko", label_display);
            } else if (parameter.equals("iinsf")) {
                // Cities follow the list rule, and onLocationChanged also removes both keys when
                // the country changes.
                if (((JSONArray) label_value).length() == 0) {
                    params.remove("iinsf");
                    params.remove("dkteg");
                } else {
                    params.put("dkteg", label_display);
                }
                TextView target = (TextView) findViewById(R.id.mO);
                target.setText((String) label_display);
            } else if (parameter.equals("qmuad")) {
                int type = (Integer) label_value;
                if (type == 0) {
                    params.remove("qmuad");
                }
                TextView target = (TextView) findViewById(R.id.Ks);
                target.setText((String) label_display);
            } else if (parameter.equals("mvpzh")) {
                int type = (Integer) label_value;
                if (type == 0) {
                    params.remove("mvpzh");
                }
                TextView target = (TextView) findViewById(R.id.yn);
                target.setText((String) label_display);
            } else if (parameter.equals("vucwy")) {
                int type = (Integer) label_value;
                if (type == 0) {
                    params.remove("vucwy");
                }
                TextView target = (TextView) findViewById(R.id.bX);
                target.setText((String) label_display);
            } else if (parameter.equals("rukwl")) {
                int type = (Integer) label_value;
                if (type == 0) {
                    params.remove("rukwl");
                }
                TextView target = (TextView) findViewById(R.id.hw);
                target.setText((String) label_display);
            } else if (parameter.equals("scwlp")) {
                int type = (Integer) label_value;
                if (type == 0) {
                    params.remove("scwlp");
                }
                TextView target = (TextView) findViewById(R.id.OD);
                target.setText((String) label_display);
            } else if (parameter.equals("qlyew")) {
                if (((JSONArray) label_value).length() == 0) {
                    params.remove("qlyew");
                    params.remove("finbp");
                } else {
                    params.put("finbp", label_display);
                }
                TextView target = (TextView) findViewById(R.id.il);
                target.setText((String) label_display);
            } else if (parameter.equals("mvbrm")) {
                int type = (Integer) label_value;
                if (type == 0) {
                    params.remove("mvbrm");
                }
                TextView target = (TextView) findViewById(R.id.iT);
                target.setText((String) label_display);
            } else if (parameter.equals("ryqef")) {
                int type = (Integer) label_value;
                if (type == 0) {
                    params.remove("ryqef");
                }
                TextView target = (TextView) findViewById(R.id.Pb);
                target.setText((String) label_display);
            } else if (parameter.equals("hjsrz")) {
                TextView target = (TextView) findViewById(R.id.Fs);
                target.setText((String) label_display);
            } else if (parameter.equals("shrtn")) {
                TextView target = (TextView) findViewById(R.id.hI);
                target.setText((String) label_display);
            } else if (parameter.equals("mdkao")) {
                int type = (Integer) label_value;
                if (type == 0) {
                    params.remove("mdkao");
                }
                TextView target = (TextView) findViewById(R.id.Vg);
                target.setText((String) label_display);
            } else if (parameter.equals("xlqqf")) {
                TextView target = (TextView) findViewById(R.id.ke);
                target.setText((String) label_display);
            } else if (parameter.equals("psxqp")) {
                TextView target = (TextView) findViewById(R.id.Gs);
                target.setText((String) label_display);
            } else if (parameter.equals("fulrn")) {
                TextView target = (TextView) findViewById(R.id.tR);
                target.setText((String) label_display);
            } else if (parameter.equals("yepzx")) {
                TextView target = (TextView) findViewById(R.id.AY);
                target.setText((String) label_display);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setupDistributionClick() {
        findViewById(R.id.Fy).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GalleryPage page = null;
                try {
                    if (params.has("jgvoj")) {
                        page = new GalleryPage();
                        page.setValue(params.getInt("jgvoj"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                launchPicker(5, R.string.item_dist_title, page);
            }
        });
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * A single entry built synchronously with position 0, so restoreCountsAndSpinner can apply
     * "xdkqs" as soon as the layout is wired.
     */
    public void setupAreaSpinner() {
        Spinner spinner = (Spinner) findViewById(R.id.ux);
        String[] array = new String[]{
                getString(R.string.item_square_meter)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, array);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
    }

    /**
     * Same construction as populatePaymentSpinner, using getJobPriceUnits.
     */
    public void populateInstallmentSpinner() {
        TaskExecutor.execute(new Runnable() {
            public void run() {
                try {
                    final ArrayList<String> units = helper.getJobPriceUnits();
                    final int settingId = params.getInt("uhsjc");
                    SettingsViewModel settingsViewModel =
                            new SettingsViewModel(getApplication());
                    final String units_string = settingsViewModel.getCurrency(settingId);
                    handler.post(new Runnable() {
                        public void run() {
                            String[] array = new String[units.size()];
                            for (int i = 0; i < units.size(); i++) {
                                if (!units.get(i).equalsIgnoreCase(getString(R.string.item_one_time_payment))) {
                                    array[i] = units_string + units.get(i);
                                } else {
                                    array[i] = units_string;
                                }
                            }
                            Spinner spinner = (Spinner) findViewById(R.id.dH);
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, array);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner.setAdapter(adapter);
                            // The stored "bheto" index, which restoreDurationSpinner set on the old adapter.
                            spinner.setSelection(params.optInt("bheto", 0));
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Always sends a page whose value is the current "uhsjc", plus the stored city ids when
     * present, with type 7. If "uhsjc" is missing, the exception is printed and the picker still
     * opens, with a page that has no value set.
     */
    public void setupCityClick() {
        findViewById(R.id.gq).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GalleryPage page = null;
                try {
                    page = new GalleryPage();
                    page.setValue(params.getInt("uhsjc"));
                    if (params.has("iinsf")) {
                        ArrayList<Integer> ids = new ArrayList<Integer>();
                        JSONArray array = params.getJSONArray("iinsf");
                        for (int i = 0; i < array.length(); i++) {
                            ids.add(array.getInt(i));
                        }
                        page.setIds(ids);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                launchPicker(7, R.string.item_cities, page);
            }
        });
    }

    /**
     * Built synchronously from helper.getDistanceUnits with position 0. saveFilters stores its
     * position as "oflmt" on every "06" save.
     */
    public void setupDistanceUnitSpinner() {
        Spinner spinner = (Spinner) findViewById(R.id.Fl);
        String[] array = helper.getDistanceUnits();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, array);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
    }
}
