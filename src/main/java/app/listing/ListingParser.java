/*
 * Turns a JSON array of listing objects into Listing instances, one per element and in the same
 * order; an empty array gives an empty list. Each element must carry every key read with getInt,
 * getLong, getString or getBoolean, since a missing or wrongly typed one throws JSONException and
 * the call returns nothing. AppHelper maps each element's category id to a code, whose prefix
 * decides which category-specific keys are read.
 */
package app.listing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListingParser {
    /**
     * activity supplies the application context for AppHelper and the string resources, and also
     * the Application passed to formatPriceWithUnit.
     */
    public List<Listing> parseListings(Activity activity, JSONArray jsonResponse) throws JSONException {
        Context context = activity.getApplicationContext();
        List<Listing> results = new ArrayList<>();

        // One helper serves every element of this call.
        AppHelper helper = new AppHelper(context);

        for (int i = 0; i < jsonResponse.length(); i++) {
            JSONObject packed = jsonResponse.getJSONObject(i);

            Listing listVal = new Listing();
            // index holds the element's index in this response, starting at 0.
            listVal.setIndex(i);

            listVal.setViewType(packed.getInt("vwrzz"));
            listVal.setCategoryId(packed.getInt("hozdd"));
            listVal.setCountryId(packed.getInt("kponr"));
            listVal.setId(packed.getLong("yugiy"));
            listVal.setCode(packed.getString("mlwgy"));
            listVal.setPostedAt(packed.getLong("cazho"));
            listVal.setStatus(packed.getInt("yxtyk"));
            listVal.setTitle(packed.getString("cqihp"));
            listVal.setFavoriteCount(packed.getInt("jflos"));
            listVal.setOwn(packed.getBoolean("dpakw"));
            listVal.setActive(packed.getBoolean("yypxn"));
            listVal.setOwnerKey(packed.getString("xkvqc"));
            listVal.setFavorite(packed.getBoolean("nahms"));

            // The code derived from the category id decides which optional blocks below are read. It must
            // not be null, because startsWith is called on it.
            String code = helper.getCategoryCodeFromId(listVal.getCategoryId());

            double price = packed.getDouble("ziqta");
            // Only a price exactly equal to Double.MIN_VALUE takes the else branch. That branch
            // stores the price and a fixed string resource as price text, and leaves currencyId and
            // unitCode at 0.
            if (price != Double.MIN_VALUE) {
                int currencyId = packed.getInt("lpfkq");

                String unit;
                // Stays Integer.MIN_VALUE when there is no unit key, and that value is then stored
                // as unitCode.
                int unit_id = Integer.MIN_VALUE;

                // Without a unit key the price is formatted with a null label. With one, the label
                // comes from getPriceUnitLabel, which takes the category code as well as the unit
                // id.
                if (!packed.has("lvdwr")) {
                    unit = null;
                    unit = helper.formatPriceWithUnit(activity.getApplication(), price, currencyId, unit);
                } else {
                    unit_id = packed.getInt("lvdwr");
                    unit = helper.getPriceUnitLabel(code, unit_id);
                    unit = helper.formatPriceWithUnit(activity.getApplication(), price, currencyId, unit);
                }

                listVal.setPrice(price);
                listVal.setCurrencyId(currencyId);
                // At this point unit holds the whole formatted price, not just the label.
                listVal.setPriceText(unit);
                listVal.setUnitCode(unit_id);
            } else {
                listVal.setPrice(price);
                listVal.setPriceText(context.getString(R.string.fd_variable_pricing));
            }

            // Read on both price paths, so every parsed listing's photoId is replaced from the
            // response and the field's unset marker never survives parsing.
            listVal.setPhotoId(packed.getLong("hhrgo"));
            listVal.setPhotoVersion(packed.getLong("qqcji"));
            listVal.setOwnerAvatarId(packed.getLong("vufgj"));
            listVal.setOwnerAvatarVersion(packed.getLong("amhgb"));

            // An absent key leaves cityNames null, an empty array gives "", and ["A","B"] gives
            // "A, B".
            if (packed.has("gifwn")) {
                JSONArray array = packed.getJSONArray("gifwn");

                List<String> raw = new ArrayList<>();
                for (int j = 0; j < array.length(); j++) {
                    raw.add(array.getString(j));
                }
                String text = TextUtils.join(", ", raw);
                listVal.setCityNames(text);
            }

            // Description is read only for codes starting "01" and only when the key is present;
            // the prefix test runs first.
            if (code.startsWith("01") && packed.has("gsteh")) {
                JSONArray array = packed.getJSONArray("gsteh");

                List<String> raw = new ArrayList<>();
                for (int j = 0; j < array.length(); j++) {
                    raw.add(array.getString(j));
                }
                String text = TextUtils.join(", ", raw);
                listVal.setDescription(text);
            }

            // Only the first matching prefix runs. listingType is required for "05" and "06"
            // codes, and area and areaUnit for "05"; a missing one throws.
            if (code.startsWith("05")) {
                listVal.setListingType(packed.getInt("mhylj"));
                listVal.setArea(packed.getDouble("nmeas"));
                listVal.setAreaUnit(packed.getInt("iipid"));
            } else if (code.startsWith("06")) {
                listVal.setListingType(packed.getInt("mhylj"));
                listVal.setBrand((packed.has("xlbvy")) ? packed.getString("xlbvy") : null);
            } else if (code.startsWith("0960")) {
                // Only "0960" codes carry a timestamp; other listings keep 0.
                listVal.setTimestamp(packed.getLong("kcjjn"));
            }

            results.add(listVal);
        }

        return results;
    }
}
