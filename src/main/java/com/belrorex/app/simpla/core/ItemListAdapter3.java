/*
 * Adapts a JSONArray to ListView rows, each showing the "cikty" string of the object at its
 * position. Rows use the view-holder pattern, keeping the holder in the row view's tag so that
 * recycled rows skip inflation and lookup. getItem turns a JSONException (a non-object element or
 * an out-of-range index) into null.
 */
package com.belrorex.app.simpla.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrorex.app.simpla.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemListAdapter3 extends BaseAdapter {
    private Activity activity;
    private JSONArray items;

    public ItemListAdapter3(Activity activity, JSONArray items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public JSONObject getItem(int i) {
        try {
            return items.getJSONObject(i);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getCount() {
        return items.length();
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position, so ids change when the array's order changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemHolder holder;

        LayoutInflater inflater = LayoutInflater.from(activity);

        // Only a fresh row is inflated and gets a holder. A recycled row brings its holder back
        // through getTag.
        if (view == null){
            holder = new ItemHolder();
            view = inflater.inflate(R.layout.rwsrgbr, viewGroup, false);

            holder.titleView = view.findViewById(R.id.At);

            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }

        try {
            JSONObject item = getItem(i);
            // A missing "cikty" key is caught below, and the row then shows no title.
            holder.titleView.setText(item.getString("cikty"));
        } catch (JSONException e) {
            // Clearing matters because a recycled row would otherwise keep the title of the item
            // it showed before.
            holder.titleView.setText(null);
            e.printStackTrace();
        }


        return view;
    }

    public static class ItemHolder {
        public TextView titleView;
    }
}
