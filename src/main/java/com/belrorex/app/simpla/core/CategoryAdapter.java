/*
 * Shows each category as a RecyclerView row with its name, a white-tinted icon and a background
 * colour from a palette. Tapping a row opens SelectionActivity for a result. The palette is loaded
 * once in the constructor and read by row position while binding. Every position therefore needs
 * its own palette entry.
 */
package com.belrorex.app.simpla.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.listing.CategoryItem;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>{
    private Activity activity;
    private List<CategoryItem> items;
    /**
     * Helper that maps category ids to icons and supplies the colour palette; it is built once per
     * adapter.
     */
    private AppHelper imageLoader;

    List<String> colors;

    public CategoryAdapter(Activity activity, List<CategoryItem> items){
        this.activity = activity;
        this.items = items;

        this.imageLoader = new AppHelper(activity.getApplicationContext());
        // The palette is indexed by adapter position, not by category id, so the colour follows
        // the row's place in the list.
        this.colors = this.imageLoader.getColorPalette();
    }

    private void openItem(int position) {
        AppHelper helper = new AppHelper(this.activity.getApplicationContext());
        // A new helper is made on each tap, and requestSession is called on it before the activity
        // is launched.
        helper.requestSession();

        Intent intent = new Intent(this.activity, SelectionActivity.class);

        intent.putExtra("oqnle", this.items.get(position).getName());
        intent.putExtra("sCtg", this.items.get(position).getId());

        // Request code 101 is how the hosting activity's onActivityResult recognises the result of
        // this launch.
        activity.startActivityForResult(intent, 101);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.titleView.setText(items.get(position).getName());
        int iconResourceId = this.imageLoader.getCategoryIconFromId(items.get(position).getId());
        holder.imageView.setImageResource(iconResourceId);
        holder.imageView.setSupportImageTintList(ContextCompat.getColorStateList(activity, R.color.white));


        // getCurrent resolves a state-list background to the drawable now shown. The cast throws
        // ClassCastException unless the row layout's background resolves to a GradientDrawable.
        GradientDrawable gradientDrawable = (GradientDrawable) holder.backgroundView.getBackground().getCurrent();
        // Palette entries are hex digits without a leading '#', so an entry "FF5722" becomes
        // "#FF5722". An entry parseColor cannot read throws IllegalArgumentException.
        gradientDrawable.setColor(Color.parseColor("#" + colors.get(position)));

    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.rwueoig, parent, false);
        return new CategoryViewHolder(itemView);
    }


    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private AppCompatImageView imageView;
        private RelativeLayout backgroundView;

        CategoryViewHolder(View view) {
            super(view);

            // Child views are looked up once per holder and reused on every bind.
            imageView = view.findViewById(R.id.bn);
            titleView = view.findViewById(R.id.xG);
            backgroundView = view.findViewById(R.id.hG);

            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is NO_POSITION while the row is being removed or before layout
            // finishes, and such clicks are ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            openItem(getAdapterPosition());
        }
    }

}
