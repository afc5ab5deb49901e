/*
 * Feeds a RecyclerView of listings inside HomeActivity2. Each bound row shows a title, a price, a
 * photo or category icon, an owner avatar and a favorite control. Tapping a row opens
 * ItemDetailActivity for request code 101, and tapping the favorite control goes through
 * FavoriteClickListener. The adapter owns a MessageRouter whose place listener is the adapter
 * itself, and it shares that router with ListItemBinder and the sync request. Saved favorites
 * therefore come back to onFavoriteSaved and listing states to onListingStates. syncFavorites
 * sends the ids of all current items from a worker thread, and onListingStates writes the answer
 * back into the same list.
 */
package com.belrorex.app.simpla.core;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.ListItemBinder;
import com.belrorex.app.simpla.util.MessageRouter;
import com.belrorex.app.simpla.util.RemoteCommandHandler;
import com.belrorex.app.simpla.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> implements MessageRouter.PlaceListener {
    /**
     * Used as the context, as the launcher for the detail and login screens, and for its handler
     * in onListingStates.
     */
    HomeActivity2 activity;

    private List<app.listing.Listing> items;
    /**
     * Package-visible so FavoriteToggleCallback can save favorites through it. It shares this
     * adapter's router.
     */
    ListItemBinder itemBinder;
    AppHelper settings;
    private MessageRouter requestManager;
    /**
     * Padding in pixels for the category icon placeholder. It is read once, so binding needs no
     * resource lookup.
     */
    private final int imagePadding;
    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbnail;
        TextView titleView;
        TextView subtitleView;
        AppCompatImageView image;
        TextView summaryView;
        TextView footerView;
        LinearLayout favoriteContainer;
        ImageButton favoriteButton;
        TextView favoriteCount;

        ProductViewHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.Kf);
            this.titleView = view.findViewById(R.id.mp);
            this.subtitleView = view.findViewById(R.id.cY);
            this.image = view.findViewById(R.id.Rw);
            this.summaryView = view.findViewById(R.id.DO);
            this.footerView = view.findViewById(R.id.tH);
            this.favoriteContainer = view.findViewById(R.id.xR);
            this.favoriteButton = view.findViewById(R.id.gW);
            this.favoriteCount = view.findViewById(R.id.bU);
            // The whole row opens the detail screen. The favorite container gets its own listener
            // in onBindViewHolder.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION means the row no longer maps to an item, for example during a pending
            // data change, so the tap is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            openDetail(view, getAdapterPosition());
        }
    }
    /**
     * The list is kept by reference. addItems and onListingStates change it in place, so the
     * caller's list changes with it.
     */
    public ProductAdapter(HomeActivity2 activity, List<app.listing.Listing> items) {
        this.activity = activity;
        this.items = items;
        this.requestManager = new MessageRouter();
        // This router sends place callbacks back to this adapter. The item binder gets the same
        // router, so its requests report here.
        this.requestManager.setPlaceListener(this);
        this.settings = new AppHelper(this.activity.getApplicationContext());
        this.itemBinder = new ListItemBinder(this.activity, this.requestManager);
        this.imagePadding = this.activity.getResources().getDimensionPixelSize(R.dimen.fd_image_placeholder_padding);
    }

    private void openDetail(View view, final int position) {
        settings.requestSession();
        Intent i = new Intent(activity, ItemDetailActivity.class);
        i.putExtra("ohast", 2);
        // The selected listing itself travels as an extra, so the detail screen receives it from
        // the Intent rather than by id.
        i.putExtra("eewbq", getItem(position));
        activity.startActivityForResult(i, 101);
    }

    public void addItems(List<app.listing.Listing> newItems){
        items.addAll(newItems);
        // This rebinds every row, not only the appended ones.
        notifyDataSetChanged();
    }
    public app.listing.Listing getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {
        // Only rows of view type 0 are bound. The type comes from getViewType(), so rows of any other
        // type keep whatever their recycled view last showed.
        if (holder.getItemViewType() == 0) {
            app.listing.Listing itemProduct = items.get(position);
            holder.titleView.setText(itemProduct.getTitle());
            holder.summaryView.setText(itemProduct.getPriceText());
            itemBinder.bindItem(itemProduct, holder.subtitleView, holder.footerView);
            // The category code is looked up from the item's category id. It is the source for a
            // photo, or it picks the fallback icon.
            String categoryCode = settings.getCategoryCodeFromId(itemProduct.getCategoryId());
            // With a positive photo id the image goes through the loader; otherwise a
            // category icon is shown.
            if (itemProduct.getPhotoId() > 0) {
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A recycled holder may come from the icon branch, so its tint and padding are
                // undone before the photo loads.
                if (holder.image.getSupportImageTintList() != null) {
                    holder.image.setSupportImageTintList(null);
                }
                if (holder.image.getPaddingLeft() != 0) {
                    holder.image.setPadding(0, 0, 0, 0);
                }
                itemBinder.loadImageWithSource(categoryCode, itemProduct.getPhotoId(), itemProduct.getPhotoVersion(), holder.image);
            } else {
                int iconRes = settings.getCategoryIconFromCode(categoryCode);
                // Evitar setPadding en cada bind si ya está configurado
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                if (holder.image.getPaddingLeft() != imagePadding) {
                    holder.image.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
                }
                holder.image.setImageResource(iconRes);
                // The white tint is set only when none is present. The photo branch removes it
                // again.
                if (holder.image.getSupportImageTintList() == null) {
                    holder.image.setSupportImageTintList(androidx.core.content.ContextCompat.getColorStateList(activity, R.color.white));
                }
            }
            // With no avatar id, the thumbnail is not set here. onViewRecycled clears Glide's
            // requests on both image views.
            if (itemProduct.getOwnerAvatarId() > 0) {
                itemBinder.loadImage(itemProduct.getOwnerAvatarId(), itemProduct.getOwnerAvatarVersion(), holder.thumbnail);
            }
            holder.favoriteCount.setText(String.valueOf(items.get(position).getFavoriteCount()));
            if (!items.get(position).isFavorite()) {
                // The tag holds the drawable id, and FavoriteToggleCallback reads it to choose
                // between add and remove. For that reason the tag and the image are set together.
                holder.favoriteButton.setTag(R.drawable.ic_favorite_border);
                holder.favoriteButton.setImageResource(R.drawable.ic_favorite_border);
            } else {
                holder.favoriteButton.setImageResource(R.drawable.ic_favorite);
                holder.favoriteButton.setTag(R.drawable.ic_favorite);
            }
            // Clear the listener first so a recycled row never keeps a previous item's handler.
            // Only items the user does not own get a new one.
            holder.favoriteContainer.setOnClickListener(null);
            if (!items.get(position).isOwn()) {
                // The listener keeps this bind's position, which FavoriteToggleCallback passes to
                // notifyItemChanged.
                holder.favoriteContainer.setOnClickListener(new FavoriteClickListener(this, itemProduct, holder.favoriteButton, position));
            }
        }
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every view type inflates the same rwctpfk layout into a ProductViewHolder.
        if (i != 0) {

            switch (i){
                case 1:
                    View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.rwctpfk, viewGroup, false);
                    return new ProductViewHolder(view);
                default:
                    View view2 = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.rwctpfk, viewGroup, false);
                    return new ProductViewHolder(view2);
            }
        }
        View view2 = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.rwctpfk, viewGroup, false);
        return new ProductViewHolder(view2);
    }

    @Override
    public void onViewRecycled(ProductViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing cancels pending loads, so an image requested for the old item cannot land in
        // the reused row.
        com.bumptech.glide.Glide.with(activity.getApplicationContext()).clear(holder.image);
        com.bumptech.glide.Glide.with(activity.getApplicationContext()).clear(holder.thumbnail);
    }

    @Override
    public void onFavoriteSaved(JSONObject response) {
        // Saved-favorite responses are handed to the item binder unchanged.
        this.itemBinder.onResponse(response);
    }

    /**
     * Each entry is matched by id (long) and category id (int), and entries not in the list are
     * skipped. A missing key throws JSONException and stops the loop; entries before it stay
     * applied.
     */
    @Override
    public void onListingStates(JSONObject response) throws JSONException {
        JSONArray items = response.getJSONArray("petav");
        int i = 0;
        while (i < items.length()) {
            JSONObject listingJson = items.getJSONObject(i);
            long serialNo = listingJson.getLong("wlnri");
            int categoryId = listingJson.getInt("cyvdk");
            // A negative result means no item in this list has that category id and id, so the
            // entry is skipped.
            final int indexOfItem = this.settings.indexOfItemById(this.items, categoryId, serialNo);
            if (indexOfItem >= 0) {
                // These four fields are read only for listings found in the list. A skipped entry
                // still needs wlnri and cyvdk, but not these keys.
                boolean favorite = listingJson.getBoolean("nahms");
                int favoriteCount = listingJson.getInt("jflos");
                boolean own = listingJson.getBoolean("dpakw");
                boolean active = listingJson.getBoolean("yypxn");
                app.listing.Listing listing = this.items.get(indexOfItem);
                listing.setFavorite(favorite);
                listing.setFavoriteCount(favoriteCount);
                listing.setOwn(own);
                listing.setActive(active);
                // Fields are written directly, but the row refresh is posted to the activity's
                // handler so the notification runs on that handler's thread. indexOfItem is final
                // so the runnable can capture it.
                this.activity.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemChanged(indexOfItem);
                    }
                });
            }
            i++;
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both count as 0 rows.
        return (this.items == null || this.items.size() <= 0) ? 0 : this.items.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Reads the list without a bounds check, so position must be valid.
        app.listing.Listing item = this.items.get(i);
        // The view type is the item's getViewType(); onBindViewHolder fills only type 0.
        return item.getViewType();
    }
    public void syncFavorites() {
        // The static flag blocks a second sync while one is marked as running. It is set before
        // scheduling, and here it is cleared only when building the payload fails.
        if (RemoteCommandHandler.listingStatesPending) return;
        RemoteCommandHandler.listingStatesPending = true;
        // A copy, since addItems appends to the list on the UI thread while the worker reads.
        final List<app.listing.Listing> snapshot = new ArrayList<app.listing.Listing>(items);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject payload = new JSONObject();
                    payload.put("jdfgv", "ilzqp");
                    JSONArray favoriteItems = new JSONArray();
                    for (app.listing.Listing item : snapshot) {
                        JSONObject itemJson = new JSONObject();
                        // Each entry carries the same two keys that onListingStates reads back.
                        // For example, a listing with id 42 in category 3 becomes
                        // {"wlnri":42,"cyvdk":3}.
                        itemJson.put("wlnri", item.getId());
                        itemJson.put("cyvdk", item.getCategoryId());
                        favoriteItems.put(itemJson);
                    }
                    payload.put("yjows", favoriteItems);
                    // The response is routed through requestManager, whose place listener is this
                    // adapter.
                    RemoteCommandHandler.sendWithAuthToken(activity.getApplicationContext(), payload, requestManager);
                } catch (JSONException e) {
                    // When building fails, no request is sent for this round.
                    RemoteCommandHandler.listingStatesPending = false;
                }
            }
        });
    }
}
