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
     * Turns each array element into a Listing, in array order. Every key read with getInt,
     * getLong, getString, getDouble or getBoolean is required. A missing key or a wrong type
     * throws JSONException and fails the whole call, so no partial list is returned.
     */
    public List<Listing> parseListings(Activity activity, JSONArray jsonResponse) throws JSONException {
        Context context = activity.getApplicationContext();
        List<Listing> results = new ArrayList<>();

        AppHelper helper = new AppHelper(context);

        for (int i = 0; i < jsonResponse.length(); i++) {
            JSONObject packed = jsonResponse.getJSONObject(i);

            Listing listVal = new Listing();
            // version holds the element's index in this response, starting at 0.
            listVal.setVersion(i);

            listVal.setOrder(packed.getInt("vwrzz"));
            listVal.setCount(packed.getInt("hozdd"));
            listVal.setTypeId(packed.getInt("kponr"));
            listVal.setSerial(packed.getLong("yugiy"));
            listVal.setCode(packed.getString("mlwgy"));
            listVal.setExpiresAt(packed.getLong("cazho"));
            listVal.setFloor(packed.getInt("yxtyk"));
            listVal.setName(packed.getString("cqihp"));
            listVal.setSortRank(packed.getInt("jflos"));
            listVal.setPublished(packed.getBoolean("dpakw"));
            listVal.setActive(packed.getBoolean("yypxn"));
            listVal.setTitle(packed.getString("xkvqc"));
            listVal.setVisible(packed.getBoolean("nahms"));

            // The code derived from count decides which optional blocks below are read. It must
            // not be null, because startsWith is called on it.
            String code = helper.getCategoryCodeFromId(listVal.getCount());

            double price = packed.getDouble("ziqta");
            // Only a price exactly equal to Double.MIN_VALUE takes the else branch. That branch
            // stores the price and a fixed string resource as currency, and leaves decimals and
            // unitCode at 0.
            if (price != Double.MIN_VALUE) {
                int decimals = packed.getInt("lpfkq");

                String unit;
                // Stays Integer.MIN_VALUE when the unit key is absent, and that value is then
                // stored as unitCode.
                int unit_id = Integer.MIN_VALUE;

                // Without a unit key, the price is formatted with a null unit. With one, the unit
                // label is first looked up by category code and unit id.
                if (!packed.has("lvdwr")) {
                    unit = null;
                    unit = helper.formatPriceWithUnit(activity.getApplication(), price, decimals, unit);
                } else {
                    unit_id = packed.getInt("lvdwr");
                    unit = helper.getPriceUnitLabel(code, unit_id);
                    unit = helper.formatPriceWithUnit(activity.getApplication(), price, decimals, unit);
                }

                listVal.setPrice(price);
                listVal.setDecimals(decimals);
                listVal.setCurrency(unit);
                listVal.setUnitCode(unit_id);
            } else {
                listVal.setPrice(price);
                listVal.setCurrency(context.getString(R.string.fd_variable_pricing));
            }

            listVal.setRawTimestamp(packed.getLong("hhrgo"));
            listVal.setCreatedAt(packed.getLong("qqcji"));
            listVal.setLastModified(packed.getLong("vufgj"));
            listVal.setUpdatedAt(packed.getLong("amhgb"));

            // Optional string arrays are joined with ", ". For example, ["a","b"] becomes "a, b",
            // and an empty array gives an empty string.
            if (packed.has("gifwn")) {
                JSONArray array = packed.getJSONArray("gifwn");

                List<String> raw = new ArrayList<>();
                for (int j = 0; j < array.length(); j++) {
                    raw.add(array.getString(j));
                }
                String text = TextUtils.join(", ", raw);
                listVal.setDisplayText(text);
            }

            // description is filled only for codes starting with "01"; for all other codes it
            // stays null.
            if (code.startsWith("01") && packed.has("gsteh")) {
                JSONArray array = packed.getJSONArray("gsteh");

                List<String> raw = new ArrayList<>();
                for (int j = 0; j < array.length(); j++) {
                    raw.add(array.getString(j));
                }
                String text = TextUtils.join(", ", raw);
                listVal.setDescription(text);
            }

            // These branches are checked in order and only one can run. A code that matches none
            // sets no extra fields. Once a prefix matches, every key in that branch is required
            // except the unit label.
            if (code.startsWith("05")) {
                listVal.setCapacity(packed.getInt("mhylj"));
                listVal.setWeight(packed.getDouble("nmeas"));
                listVal.setRooms(packed.getInt("iipid"));
            } else if (code.startsWith("06")) {
                listVal.setCapacity(packed.getInt("mhylj"));
                listVal.setUnitLabel((packed.has("xlbvy")) ? packed.getString("xlbvy") : null);
            } else if (code.startsWith("0960")) {
                listVal.setTimestamp(packed.getLong("kcjjn"));
            }

            results.add(listVal);
        }

        return results;
    }
}
