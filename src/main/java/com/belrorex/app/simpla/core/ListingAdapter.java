/*
 * Shows a user profile as a header row at position 0, followed by that user's listings, so every
 * listing sits one position after its index in the list. Header and listing rows use separate view
 * types, layouts and holders. Binding picks its branch from the holder's type, and recycling
 * cancels Glide loads only for listing rows. Tapping a listing opens ItemDetailActivity for a
 * result. The adapter also keeps three sets of listings (changed, updated, removed) and a sync
 * flag, which callers fill and read back. It never acts on them itself.
 */
package com.belrorex.app.simpla.core;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.listing.Listing;
import app.listing.UserProfile;
import app.listing.ViewMode;

import com.bumptech.glide.Glide;
import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.ListItemBinder;
import com.belrorex.app.simpla.util.PermissionHelper;

import java.util.HashSet;
import java.util.List;

public class ListingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Fills a listing's subtitle and details views and loads its thumbnail.
     */
    private ListItemBinder binder;
    private Activity activity;
    private List<Listing> items;

    /**
     * Only stored and returned through the accessors; nothing in this adapter reads it.
     */
    private boolean syncRequested = false;
    private AppHelper imageLoader;
    /**
     * These sets stay null until their first add call, so the getters can return null. Duplicates
     * are merged according to Listing's equals and hashCode.
     */
    private HashSet<Listing> changedItems;
    private HashSet<Listing> updatedItems;
    private HashSet<Listing> removedItems;
    /**
     * Pixel padding put around a category placeholder icon when a listing has no photo, read once
     * from a dimension resource.
     */
    private final int padding;

    private UserProfile profile;

    public class ListingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView thumbnailView;

        TextView titleView;
        TextView subtitleView;
        TextView descriptionView;
        TextView detailsView;
        TextView countView;

        ListingViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.dJ);
            subtitleView = view.findViewById(R.id.cY);
            thumbnailView = view.findViewById(R.id.Rw);
            descriptionView = view.findViewById(R.id.DO);
            detailsView = view.findViewById(R.id.tH);

            countView = view.findViewById(R.id.bU);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getItem returns null for position 0 and for NO_POSITION (-1), so clicks at those
            // positions open nothing.
            openItem(view, getAdapterPosition());
        }
    }

    public class ProfileViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView handleView;
        TextView phoneView;
        TextView bioView;
        TextView locationView;
        TextView followersView;

        ImageView avatarView;

        ProfileViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.to);
            handleView = view.findViewById(R.id.Ae);
            phoneView = view.findViewById(R.id.xm);
            bioView = view.findViewById(R.id.sl);
            locationView = view.findViewById(R.id.zS);
            followersView = view.findViewById(R.id.Jj);

            avatarView = view.findViewById(R.id.fa);
        }
    }

    /**
     * The profile must not be null, because the header binds from it on every bind. A null items
     * list is allowed and leaves only the header row.
     */
    public ListingAdapter(Activity activity, List<Listing> items, UserProfile profile) {
        this.activity = activity;
        this.items = items;

        this.profile = profile;

        this.imageLoader = new AppHelper(activity.getApplicationContext());
        this.binder = new ListItemBinder(activity, null);

        this.padding = this.activity.getResources().getDimensionPixelSize(R.dimen.fdt_image_placeholder_padding);
    }

    private void openItem(View view, int position) {
        Listing item = this.getItem(position);

        if (item != null) {
            // requestSession is called just before the detail activity starts, and only when a
            // listing was found.
            imageLoader.requestSession();

            Intent intent = new Intent(this.activity, ItemDetailActivity.class);
            intent.putExtra("ohast", 2);
            // The whole Listing is put into the intent, so it must be Parcelable or Serializable
            // for this putExtra overload to accept it.
            intent.putExtra("eewbq", item);

            activity.startActivityForResult(intent, 101);
        }
    }

    public void setSyncRequested(boolean syncRequested) {
        this.syncRequested = syncRequested;
    }

    public HashSet<Listing> getUpdatedItems() {
        return updatedItems;
    }

    /**
     * Maps an adapter position to a list index. For example, position 3 returns items.get(2), and
     * position 0 (the header) returns null.
     */
    public Listing getItem(int position) {
        // -1 for Header
        if (position > 0) {
            return items.get(position - 1);
        }

        return null;
    }

    public void addUpdatedItem(Listing item) {
        if (updatedItems == null) {
            updatedItems = new HashSet<>();
        }

        updatedItems.add(item);
    }

    public void addChangedItem(Listing item) {
        if (changedItems == null) {
            changedItems = new HashSet<>();
        }

        changedItems.add(item);
    }

    public HashSet<Listing> getChangedItems() {
        return changedItems;
    }

    @Override
    public int getItemCount() {
        // For example, 4 listings give 5 rows. An empty or null list gives 1 row, the header
        // alone.
        return this.items != null && this.items.size() > 0 ?
                (this.items.size() + 1) : 1; // return 1 when empty
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header (type 1), and every other position is a listing (type 0).
        // onCreateViewHolder and onBindViewHolder rely on this numbering.
        switch (position) {
            case 0:
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case 1:
                final ProfileViewHolder profileHolder = (ProfileViewHolder) holder;

                // Bind Profile
                profileHolder.nameView.setText(profile.getName());
                profileHolder.handleView.setText(profile.getUsername());
                // Without a phone number the phone view is left as the layout defines it.
                if (profile.getPhoneNumber() != null) {
                    // For example, dialing code 1 and number "5550100" give "+1 5550100".
                    String phone = "+" + profile.getDialingCode() + " " + profile.getPhoneNumber();
                    profileHolder.phoneView.setText(phone);
                }
                profileHolder.bioView.setText(profile.getAboutMe());
                profileHolder.locationView.setText(profile.getLocation());

                String follower = activity.getString(R.string.text_follower);
                // The plural label is used only when the count is above 1, so both 0 and 1 use the
                // singular.
                if (profile.getFollowersCount() > 1) {
                    follower = activity.getString(R.string.text_followers);
                }

                String following = activity.getString(R.string.text_following);
                if (profile.getFollowingCount() > 1) {
                    following = activity.getString(R.string.text_followings);
                }

                // For example, 3 followers and 1 following produce "3 " + the plural follower
                // label + ", 1 " + the singular following label.
                String lblFollower = String.valueOf(profile.getFollowersCount()) + " " + follower + ", " +
                        String.valueOf(profile.getFollowingCount()) + " " + following;
                profileHolder.followersView.setText(lblFollower);

                // The avatar is loaded and made tappable only for a positive id. Otherwise the
                // view keeps what the layout shows and gets no click listener.
                if (profile.getAvatarId() > 0) {
                    imageLoader.loadThumbnail(profile.getAvatarId(), profile.getAvatarVersion(), profileHolder.avatarView, false);

                    profileHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The full image goes into the view with id Pl, found from the root
                            // view, and then the zoom animation runs from the avatar to it. That
                            // view must exist in the window's hierarchy.
                            imageLoader.loadPhotoThumb(profile.getAvatarId(), profile.getAvatarVersion(), profileHolder.avatarView.getRootView().findViewById(R.id.Pl), false);
                            new PermissionHelper().animateImageZoom(profileHolder.avatarView, profileHolder.avatarView.getRootView().findViewById(R.id.Pl), profileHolder.avatarView.getRootView());
                        }
                    });
                }


                break;
            default:

                // -1 for Profile header
                Listing item = items.get(position - 1);
                final ListingViewHolder listingHolder = (ListingViewHolder) holder;

                // For the three statuses handled at the end of this branch, this title text is
                // later replaced by a status label.
                listingHolder.titleView.setText(item.getTitle());
                listingHolder.descriptionView.setText(item.getPriceText());

                /*
                    Listing Title Bar
                 */
                binder.bindItem(item, listingHolder.subtitleView, listingHolder.detailsView);


                /*
                    Thumbnail
                 */
                String category = this.imageLoader.getCategoryCodeFromId(item.getCategoryId());
                // A positive photo id means the listing has a thumbnail. Holders are reused
                // between listings with and without one, so each branch resets scale type, padding
                // and tint.
                if (item.getPhotoId() > 0) {
                    // Has Thumbnail
                    listingHolder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    if (listingHolder.thumbnailView.getSupportImageTintList() != null) {
                        listingHolder.thumbnailView.setSupportImageTintList(null);
                    }

                    if (listingHolder.thumbnailView.getPaddingLeft() != 0) {
                        listingHolder.thumbnailView.setPadding(0, 0, 0, 0);
                    }

                    // The listing photo is loaded with the profile's avatar version passed as the
                    // version argument.
                    binder.loadImageWithSource(category, item.getPhotoId(), profile.getAvatarVersion(), listingHolder.thumbnailView);
                } else {
                    // No Thumbnail
                    int id = this.imageLoader.getCategoryIconFromCode(category);

                    listingHolder.thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);


                    // Padding is reset only when the left padding differs from the placeholder
                    // padding, which keeps the four sides equal.
                    if (listingHolder.thumbnailView.getPaddingLeft() != this.padding) {
                        listingHolder.thumbnailView.setPadding(padding, padding, padding, padding);
                    }

                    listingHolder.thumbnailView.setImageResource(id);

                    // The white tint is added only if none is set. The photo branch removes it
                    // again when the holder is reused.
                    if (listingHolder.thumbnailView.getSupportImageTintList() == null) {
                        listingHolder.thumbnailView.setSupportImageTintList(ContextCompat.getColorStateList(activity, R.color.white));
                    }
                }


                // The count view shows the favourite count.
                listingHolder.countView.setText(String.valueOf(item.getFavoriteCount()));

                // Statuses map to labels and colours: LIST is active and green, GRID is no longer
                // available and blue, MAP is deactivated and red. Any other status returns early,
                // so the title keeps the listing title and its background is not changed here.
                if (item.getStatus() == ViewMode.LIST) {
                    listingHolder.titleView.setText(this.activity.getString(R.string.prof_status_active));
                    listingHolder.titleView.setBackgroundColor(this.activity.getResources().getColor(R.color.prof_status_green));
                } else if (item.getStatus() == ViewMode.GRID) {
                    listingHolder.titleView.setText(this.activity.getString(R.string.prof_status_no_longer_available));
                    listingHolder.titleView.setBackgroundColor(this.activity.getResources().getColor(R.color.prof_status_blue));
                } else if (item.getStatus() == ViewMode.MAP) {
                    listingHolder.titleView.setText(this.activity.getString(R.string.prof_status_deactivated));
                    listingHolder.titleView.setBackgroundColor(this.activity.getResources().getColor(R.color.prof_status_red));
                } else {
                    return;
                }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 falls to the listing layout.
        switch (viewType) {
            case 0:
            default:
                View itemView = LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.rwyveas, parent, false);
                return new ListingViewHolder(itemView);
            case 1:
                itemView = LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.rwvithm, parent, false);
                return new ProfileViewHolder(itemView);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // Only listing holders have their Glide request cleared. This cancels a pending load so
        // that a late image cannot appear in a reused thumbnail.
        switch (holder.getItemViewType()) {
            case 0:
                ListingViewHolder listingHolder = (ListingViewHolder) holder;
                Glide.with(this.activity.getApplicationContext()).clear(listingHolder.thumbnailView);
        }
    }

    /**
     * Created lazily, like the changed and updated sets.
     */
    public void addRemovedItem(Listing item) {
        if (removedItems == null) {
            removedItems = new HashSet<>();
        }

        removedItems.add(item);
    }

    public HashSet<Listing> getRemovedItems() {
        return removedItems;
    }

    public boolean isSyncRequested() {
        return syncRequested;
    }
}
