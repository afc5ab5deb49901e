/*
 * A BaseAdapter that shows a JSONArray of objects as one-line text rows, each label taken from the
 * object's "cikty" value, and reuses row views through a tag-stored holder.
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

public class JsonListAdapter extends BaseAdapter {
    private Activity activity;
    private JSONArray jsonItems;

    public JsonListAdapter(Activity activity, JSONArray jsonItems) {
        this.activity = activity;
        this.jsonItems = jsonItems;
    }

    @Override
    public JSONObject getItem(int position) {
        try {
            // getJSONObject throws JSONException when the index has no value or the value is not
            // an object; this returns null in that case.
            return jsonItems.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getCount() {
        return jsonItems.length();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow an object when the array changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        TextHolder viewHolder;
        if(convertView == null)
        {
            viewHolder = new TextHolder();
            convertView = inflater.inflate(R.layout.rwalieb, parent, false);

            viewHolder.label = convertView.findViewById(R.id.At);

            convertView.setTag(viewHolder);
        }
        else
            viewHolder = (TextHolder) convertView.getTag();

        try {
            JSONObject current = getItem(position);
            // If "cikty" is missing, getString throws; the exception is only printed and the label
            // is left as it was.
            viewHolder.label.setText(current.getString("cikty"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter and can be kept in the row's tag.
     */
    public static class TextHolder {

        public TextView label;
    }
}
