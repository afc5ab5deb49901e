/*
 * Adapts a list of Listing objects into RecyclerView rows that show title, price text, a photo or
 * tinted category icon, an owner avatar and a favorite toggle with its count. Tapping a row opens
 * ItemDetailActivity. Tapping the favorite area of a row the user does not own flips its state
 * locally and saves it through ListItemBinder. Without a session, LoginActivity is opened first,
 * with the callback registered under the row position. uploadItems sends each listing's id and
 * category id through RemoteCommandHandler using the MessageRouter built in the constructor, whose
 * listener is this adapter; onListingStates applies server state to matching listings and posts
 * row refreshes. Listings touched there or by favorite toggles gather in changedItems, exposed
 * with the removed and updated sets through getters.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.CallbackRegistry;
import com.belrorex.app.simpla.util.ListItemBinder;
import com.belrorex.app.simpla.util.MessageRouter;
import com.belrorex.app.simpla.util.RemoteCommandHandler;
import com.belrorex.app.simpla.util.TaskExecutor;

import app.listing.Listing;

import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> implements MessageRouter.PlaceListener{
    /**
     * Holds the caller's list by reference, so changes made through either side are seen by the
     * other and by getItemCount.
     */
    private List<Listing> items;
    AppHelper prefs;
    ItemSearchActivity activity;
    /**
     * These three sets stay null until their add method first runs, so their getters can return
     * null.
     */
    private HashSet<Listing> updatedItems;
    private HashSet<Listing> removedItems;
    private HashSet<Listing> changedItems;
    ListItemBinder itemBinder;
    private MessageRouter syncHelper;
    /**
     * Set to true by every uploadItems call, even one skipped by the pending flag; only
     * setSyncRequested clears it.
     */
    private boolean syncRequested = false;
    /**
     * Read once from resources and applied as padding on all four sides of placeholder icons.
     */
    private final int imagePadding;

    public ItemAdapter(ItemSearchActivity activity, List<Listing> listings) {
        this.activity = activity;
        items = listings;
        // The router is created and given this adapter as its listener before ListItemBinder is
        // built, because the binder receives the same router.
        syncHelper = new MessageRouter();
        syncHelper.setPlaceListener(this);
        prefs = new AppHelper(this.activity.getApplicationContext());
        itemBinder = new ListItemBinder(activity, syncHelper);
        imagePadding = activity.getResources().getDimensionPixelSize(R.dimen.fd_image_placeholder_padding);
    }

    /**
     * Calls prefs.requestSession before launching, then passes the Listing object itself as an
     * extra.
     */
    private void openDetail(View view, final int position) {
        prefs.requestSession();
        final Listing item = getItem(position);
        Intent intent = new Intent(activity, ItemDetailActivity.class);
        intent.putExtra("ohast", 2);
        intent.putExtra("eewbq", item);
        // Result code 101 identifies this launch when the activity receives the result.
        activity.startActivityForResult(intent, 101);
    }

    /**
     * Marks a sync as requested even when no request is started. The static in-progress flag
     * stops a second upload while one is in flight, across all instances.
     */
    public void uploadItems() {
        setSyncRequested(true);
        if (!RemoteCommandHandler.listingStatesPending) {
            // The flag is set before scheduling, so a second call cannot pass the check. Only a
            // JSON failure clears it here.
            RemoteCommandHandler.listingStatesPending = true;
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject requestPackage = new JSONObject();
                        requestPackage.put("jdfgv", "ilzqp");
                        JSONArray itemsArray = new JSONArray();
                        // Runs on the executor's thread and reads whatever list getItems returns
                        // at that moment.
                        for (Listing item : getItems()) {

                            JSONObject listedItem = new JSONObject();
                            // Each entry pairs id and category id under the same keys onListingStates
                            // reads back.
                            listedItem.put("wlnri", item.getId());
                            listedItem.put("cyvdk", item.getCategoryId());
                            itemsArray.put(listedItem);
                        }
                        requestPackage.put("yjows", itemsArray);
                        // syncHelper goes along with the request; its listener is this adapter,
                        // which implements onListingStates.
                        RemoteCommandHandler.sendWithAuthToken(activity.getApplicationContext(), requestPackage, syncHelper);

                    } catch (JSONException e) {
                        // Clearing the flag lets a later uploadItems call try again after a build
                        // failure.
                        RemoteCommandHandler.listingStatesPending = false;
                    }
                }
            });
        }
    }

    public boolean isSyncRequested() {
        return syncRequested;
    }

    public void setSyncRequested(boolean syncRequested) {
        this.syncRequested = syncRequested;
    }

    public HashSet<Listing> getRemovedItems() {
        return removedItems;
    }

    public CallbackRegistry getRegistry() {
        return itemBinder.getRegistry();
    }

    /**
     * FavoriteCallback calls this when its ack is false, which re-uploads every listing.
     */
    public void requestSync() {
        uploadItems();
    }


    public Listing getItem(int position) {
        return items.get(position);
    }

    public void addRemovedItem(Listing item) {
        // Created on first use; a Listing already present is not added twice.
        if (removedItems == null) {
            removedItems = new HashSet<Listing>();
        }
        removedItems.add(item);
    }

    public void addChangedItem(Listing item) {
        if (changedItems == null) {
            changedItems = new HashSet<Listing>();
        }
        changedItems.add(item);
    }

    public HashSet<Listing> getChangedItems() {
        return changedItems;
    }

    @Override
    public void onFavoriteSaved(JSONObject response) {
        // Replies to favorite saves go back to the binder that sent them.
        itemBinder.onResponse(response);

    }

    @Override
    public void onListingStates(JSONObject response) throws JSONException {
        // The local name items shadows the field, so the adapter's list is reached as this.items
        // below.
        JSONArray items = response.getJSONArray("petav");
        for (int i = 0; i < items.length(); i++) {
            JSONObject placeReference = items.getJSONObject(i);
            long itemSerial = placeReference.getLong("wlnri");
            int categoryId = placeReference.getInt("cyvdk");
            // The "cyvdk" value is passed as the category id, matching what uploadItems sends
            // from getCategoryId().
            final int pos = prefs.indexOfItemById(this.items, categoryId, itemSerial);
            // Only a non-negative index counts as a match; entries for listings not in the list
            // are skipped.
            if (pos >= 0) {
                boolean favorite = placeReference.getBoolean("nahms");
                int favoriteCount = placeReference.getInt("jflos");
                boolean own = placeReference.getBoolean("dpakw");
                boolean active = placeReference.getBoolean("yypxn");
                Listing item = this.items.get(pos);
                item.setOwn(own);
                item.setActive(active);
                item.setFavorite(favorite);
                item.setFavoriteCount(favoriteCount);
                // The refresh is posted through the activity's handler instead of being called
                // directly from this response method.
                activity.getHandler().post(new Runnable() {

                    @Override
                    public void run() {

                        notifyItemChanged(pos);
                    }
                });

                // Every matched listing is recorded as changed, even if the server values equal
                // the old ones.
                addChangedItem(item);
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null or empty list both yield 0, so a null list is not dereferenced here.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // getViewType() picks the view type, but only type 0 rows are filled in onBindViewHolder.
        return items.get(position).getViewType();
    }

    public void addUpdatedItem(Listing item) {
        if (updatedItems == null) {
            updatedItems = new HashSet<Listing>();
        }
        updatedItems.add(item);
    }

    public List<Listing> getItems() {
        return items;
    }

    public HashSet<Listing> getUpdatedItems() {
        return updatedItems;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // Rows of any other view type keep whatever their inflated layout shows.
        if (holder.getItemViewType() == 0) {
            Listing item = items.get(position);
            holder.titleView.setText(item.getTitle());
            holder.nameView.setText(item.getPriceText());
            itemBinder.bindItem(item, holder.subtitleView, holder.footerView);
            String groupCode = prefs.getCategoryCodeFromId(item.getCategoryId());
            if (item.getPhotoId() > 0) {
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A reused holder may still carry the white tint and padding of a placeholder row,
                // so both are reset before the photo loads.
                if(holder.imageView.getSupportImageTintList()!=null){
                    holder.imageView.setSupportImageTintList(null);
                }
                if(holder.imageView.getPaddingLeft()!=0){
                    holder.imageView.setPadding(0, 0, 0, 0);
                }

                itemBinder.loadImageWithSource(groupCode,item.getPhotoId(), item.getPhotoVersion(), holder.imageView);
            } else {
                // No image: show the tinted category icon as a placeholder
                int icRes = prefs.getCategoryIconFromCode(groupCode);
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Padding and tint are only written when they differ, avoiding repeated layout and
                // drawable updates on reused holders.
                if (holder.imageView.getPaddingLeft() != imagePadding) {
                    holder.imageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
                }
                holder.imageView.setImageResource(icRes);
                if(holder.imageView.getSupportImageTintList()==null) {
                    holder.imageView.setSupportImageTintList(ContextCompat.getColorStateList(activity, R.color.white));
                }
            }
            // With no positive avatar id nothing is loaded into coverImage here.
            if (item.getOwnerAvatarId() > 0) {
                itemBinder.loadImage(item.getOwnerAvatarId(), item.getOwnerAvatarVersion(), holder.coverImage);
            }
            holder.countView.setText(String.valueOf(items.get(position).getFavoriteCount()));
            if (!items.get(position).isFavorite()) {
                // The tag stores the shown drawable id; FavoriteCallback reads it to decide
                // whether the tap adds or removes the favorite.
                holder.favoriteButton.setTag(R.drawable.ic_favorite_border);
                holder.favoriteButton.setImageResource(R.drawable.ic_favorite_border);
            } else {
                holder.favoriteButton.setImageResource(R.drawable.ic_favorite);
                holder.favoriteButton.setTag(R.drawable.ic_favorite);
            }
            // Cleared before the conditional set so a reused holder never keeps the previous row's
            // listener. Own items get no favorite click.
            holder.favoriteContainer.setOnClickListener(null);
            if (!item.isOwn()) {
                // The listener captures the position as bound now and uses it for row refreshes
                // and as the login registry key.
                holder.favoriteContainer.setOnClickListener(new FavoriteClickListener(this, item, holder.favoriteButton, position));
            }
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each branch inflates the same layout, so all view types get the same holder views.
        switch (viewType) {
            case 0:
                View item = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.rwctpfk, parent,
                        false);
                return new ItemViewHolder(item);
            case 1:
                View item2 = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.rwctpfk, parent,
                        false);
                return new ItemViewHolder(item2);
            default:
                View item3 = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.rwctpfk, parent,
                        false);
                return new ItemViewHolder(item3);
        }
    }

    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        super.onViewRecycled(holder);
        // Pending image loads on both image views are cleared so a recycled holder does not
        // receive a late image meant for its old row.
        Glide.with(activity.getApplicationContext()).clear(holder.imageView);
        Glide.with(activity.getApplicationContext()).clear(holder.coverImage);

    }

    class FavoriteClickListener implements View.OnClickListener {
        final ItemAdapter adapter;
        final Listing item;
        final ImageButton button;
        final int position;

        FavoriteClickListener(ItemAdapter adapter, Listing item, ImageButton button, int position) {
            this.adapter = adapter;
            this.item = item;
            this.button = button;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The bound position as a string keys the callback in the registry and goes to
            // LoginActivity as an extra.
            final String id = String.valueOf(position);
            MessageRouter.BoolCallback callback = new FavoriteCallback(this);
            // With a session the callback runs at once with ack true, so no sync is requested.
            if (adapter.prefs.hasSession()) {
                callback.onResult(true);
            } else {
                // Ask for a login first; the callback runs once the result comes back
                Intent intent = new Intent(adapter.activity, LoginActivity.class);
                adapter.prefs.requestSession();
                intent.putExtra("avema", id);
                // The callback is stored under the position key, so another tap on the same row
                // before login returns replaces it.
                adapter.itemBinder.getRegistry().register(id, callback);
                adapter.activity.startActivityForResult(intent, 1);
            }
        }

        class FavoriteCallback implements MessageRouter.BoolCallback {
            final FavoriteClickListener listener;

            FavoriteCallback(FavoriteClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onResult(boolean ack) {
                // With a null member key the tap has no effect at all, not even a sync.
                if (adapter.prefs.getMemberKey() != null) {
                    // An item whose owner key matches the member key, ignoring case, is not
                    // toggled; only the sync below may run.
                    if (!listener.item.getOwnerKey().equalsIgnoreCase(adapter.prefs.getMemberKey())) {
                        // Example: a border icon with count 3 becomes the filled icon with count
                        // 4, and "vgmdi" is saved for the item's id and category id.
                        if ((int) listener.button.getTag() == R.drawable.ic_favorite_border) {
                            listener.button.setImageResource(R.drawable.ic_favorite);
                            listener.button.setTag(R.drawable.ic_favorite);
                            listener.item.setFavorite(true);
                            listener.item.setFavoriteCount(listener.item.getFavoriteCount() + 1);
                            listener.adapter.notifyItemChanged(listener.position);
                            listener.adapter.itemBinder.saveFavorite("vgmdi", listener.item.getId(), listener.item.getCategoryId());
                        } else {
                            listener.button.setImageResource(R.drawable.ic_favorite_border);
                            listener.button.setTag(R.drawable.ic_favorite_border);
                            listener.item.setFavorite(false);
                            // Example: a count of 0 stays 0 and the row is not refreshed; a count
                            // of 5 becomes 4 and is refreshed.
                            if (listener.item.getFavoriteCount() > 0) {
                                listener.item.setFavoriteCount(listener.item.getFavoriteCount() - 1);
                                listener.adapter.notifyItemChanged(listener.position);
                            }
                            listener.adapter.itemBinder.saveFavorite("cmziw", listener.item.getId(), listener.item.getCategoryId());
                        }
                        // Both directions record the listing in changedItems.
                        listener.adapter.addChangedItem(listener.item);
                    }

                    // A false ack makes a full re-upload run after the toggle, so server state is
                    // fetched again.
                    if (!ack) {
                        listener.adapter.requestSync();
                    }
                }
            }
        }

    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView coverImage;
        TextView titleView, nameView, subtitleView, footerView, countView;
        AppCompatImageView imageView;
        LinearLayout favoriteContainer;
        ImageButton favoriteButton;


        ItemViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.Kf);
            titleView = itemView.findViewById(R.id.mp);
            subtitleView = itemView.findViewById(R.id.cY);
            imageView = itemView.findViewById(R.id.Rw);
            nameView = itemView.findViewById(R.id.DO);
            footerView = itemView.findViewById(R.id.tH);
            favoriteContainer = itemView.findViewById(R.id.xR);
            favoriteButton = itemView.findViewById(R.id.gW);
            countView = itemView.findViewById(R.id.bU);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A holder whose row is being removed has no position, so its click is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            openDetail(v, getAdapterPosition());
        }
    }


}
