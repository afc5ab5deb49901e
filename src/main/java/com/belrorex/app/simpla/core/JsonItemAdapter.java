/*
 * Shows each JSONObject of a JSONArray as a row with title, subtitle and a cover image loaded by
 * id. Tapping a row reads a string from that object and opens MemberProfileActivity with it. JSON
 * errors are logged and leave the row or tap partly or wholly unhandled.
 */
package com.belrorex.app.simpla.core;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonItemAdapter extends RecyclerView.Adapter<JsonItemAdapter.JsonViewHolder> {
    private JSONArray items;
    private Activity activity;
    private AppHelper prefs;

    public JsonItemAdapter(Activity activity, JSONArray items) {
        this.activity = activity;
        this.items = items;
        this.prefs = new AppHelper(activity.getApplicationContext());
    }

    /**
     * A missing key is logged and stops the launch, though requestSession has already run.
     */
    private void openItemDetail(View view, int position) {
        try {
            prefs.requestSession();
            JSONObject item = getItem(position);
            Intent intent = new Intent(activity, MemberProfileActivity.class);
            intent.putExtra("vlgpt", item.getString("xkvqc"));
            activity.startActivity(intent);
        }catch (JSONException ex){
            ex.printStackTrace();
        }
    }

    @Override
    public JsonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.rwtqcvm, parent,
                false);
        return new JsonViewHolder(item);
    }

    @Override
    public int getItemCount() {
        // A null or empty array both yield 0.
        return items != null && items.length() > 0 ? items.length() : 0;
    }

    public JSONObject getItem(int position) {
        try {
            return items.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBindViewHolder(JsonViewHolder holder, int position) {
        try {
            // Fields are set in order, so a missing key leaves the earlier ones set and the later
            // ones unchanged from the holder's previous row.
            JSONObject item = getItem(position);
            holder.titleView.setText(item.getString("vnyie"));
            holder.subtitleView.setText(item.getString("nktmf"));
            long id = item.getLong("wvgpb");
            // The second value goes to loadBitmap together with the id.
            long lm = item.getLong("amhgb");
            // Loaded only for a positive id; otherwise the cover view is cleared.
            if (id > 0) {
                prefs.loadBitmap(id, lm, holder.coverImage, true);
            } else {
                Glide.with(activity.getApplicationContext()).clear(holder.coverImage);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public class JsonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView coverImage;
        TextView titleView, subtitleView;

        JsonViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.Kf);
            titleView = itemView.findViewById(R.id.mp);
            subtitleView = itemView.findViewById(R.id.sl);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks on holders without an adapter position are ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            openItemDetail(v, getAdapterPosition());
        }
    }
}
