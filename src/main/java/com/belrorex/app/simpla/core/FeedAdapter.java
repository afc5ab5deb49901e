package com.belrorex.app.simpla.core;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.listing.Listing;
import app.listing.UserProfile;

import com.bumptech.glide.Glide;
import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.CallbackRegistry;
import com.belrorex.app.simpla.util.ListItemBinder;
import com.belrorex.app.simpla.util.MessageRouter;
import com.belrorex.app.simpla.util.RemoteCommandHandler;
import com.belrorex.app.simpla.util.TaskExecutor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the user profile page with a header and list of items
 */

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MessageRouter.PlaceListener, MessageRouter.InboxListener {

    MemberProfileActivity activity;
    UserProfile user;
    String refTag = "fuRef";
    private final int imagePadding;
    /**
     * Adapter position 0 is the profile header, so the listing at adapter position p is
     * items.get(p - 1). Every index conversion below relies on this one-slot shift.
     */
    private List<Listing> items;
    /**
     * These are actions queued by sendUserAction. The list is created on the first enqueue, and
     * the queue is drained one task at a time.
     */
    private List<Runnable> pendingTasks;
    private boolean syncRequested = false;
    /**
     * The three sets are created by their add methods, so each getter returns null until the first
     * add.
     */
    private HashSet<Listing> updatedItems;
    private HashSet<Listing> changedItems;
    private HashSet<Listing> removedItems;
    ListItemBinder actionHelper;
    private MessageRouter syncClient;

    AppHelper appHelper;


    /**
     * Constructor for the feed adapter
     *
     * @param activity the owning activity
     * @param items    the list of listings
     */

    public FeedAdapter(MemberProfileActivity activity, Handler bHandler, List<Listing> items, UserProfile user) {
        this.activity = activity;
        this.items = items;
        this.user = user;
        // Every request below is sent through this router, and its responses come back to this
        // adapter's listener methods.
        this.syncClient = new MessageRouter();
        this.syncClient.setPlaceListener(this);
        this.syncClient.setInboxListener(this);
        appHelper = new AppHelper(this.activity.getApplicationContext());
        actionHelper = new ListItemBinder(this.activity, syncClient);
        imagePadding = activity.getResources().getDimensionPixelSize(R.dimen.fdt_image_placeholder_padding);
    }


    /**
     * Queues a request for a user action and starts processing the queue
     *
     * @param type the action type identifier
     * @param item the target user identifier
     */
    final void sendUserAction(final String type, final String item) {

        // The JSON is built when the task runs, not when it is queued. A JSONException is printed
        // and that action is not sent.
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                try {

                    JSONObject obj = new JSONObject();
                    obj.put("jdfgv", "bqllu");
                    obj.put("gdaor", type);
                    obj.put("jwlbl", item);

                    RemoteCommandHandler.sendWithAuthToken(activity.getApplicationContext(), obj, syncClient);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // This starts the queue now if no action is in flight. Otherwise the task waits until
        // onFollowSaved starts it.
        runNextTask();
    }


    /**
     * Adds a new task to the queue
     *
     * @param runnable the code to execute in the task
     */

    private void enqueueTask(Runnable runnable) {
        if (pendingTasks == null) {
            pendingTasks = new ArrayList<Runnable>();
        }
        pendingTasks.add(runnable);
    }


    /**
     * Opens an item detail page in the feed
     *
     * @param v the clicked view (unused)
     * @param position the position to open
     */
    private void openItem(View v, int position) {

        // getAdapterPosition() can be RecyclerView.NO_POSITION (-1). getItemAt returns null for it
        // and for the header, so nothing opens.
        Listing item = getItemAt(position);
        if (item != null) {
            appHelper.requestSession();
            Intent intent = new Intent(activity, ItemDetailActivity.class);
            intent.putExtra("ohast", 2);
            intent.putExtra("eewbq", item);
            activity.startActivityForResult(intent, 101);
        }
    }


    public boolean isSyncRequested() {
        return this.syncRequested;
    }

    public void setSyncRequested(boolean syncRequested) {
        this.syncRequested = syncRequested;
    }


    /**
     * Runs the next action waiting in the queue unless one is already in progress
     */
    public void runNextTask() {
        // The static flag marks an action as in flight and is set before the task is started, so a
        // second call does not start another. Callers must make sure pendingTasks holds at least
        // one task, because the head is removed without a check.
        if (!RemoteCommandHandler.followPending) {
            RemoteCommandHandler.followPending = true;
            TaskExecutor.execute(pendingTasks.remove(0));
        }
    }

    /**
     * Provides the set of updated listings
     *
     * @return the updated listings
     */


    public HashSet<Listing> getUpdatedItems() {
        return this.updatedItems;
    }

    /**
     * Obtain the callback registry
     *
     * @return an instance of the callback registry
     */

    public CallbackRegistry getRegistry() {
        return actionHelper.getRegistry();
    }

    /**
     * Obtain the item actionHelper
     *
     * @return the item ListItemBinder
     */

    public ListItemBinder getActionHelper() {
        return this.actionHelper;
    }


    /**
     * Get a listing object at index
     *
     * @param index the position of the item in the feed
     * @return a listing
     */
    public Listing getItemAt(int index) {
        // Position 0 is the header and has no listing, so it returns null, as does any negative
        // index. Position 3 maps to items.get(2). The index must be below getItemCount().
        if (index > 0) {
            return items.get((index - 1));
        }
        return null;
    }

    /**
     * Add a listing to the updated record
     *
     * @param item the updated listing
     */

    public void addUpdatedItem(Listing item) {
        if (updatedItems == null) {
            updatedItems = new HashSet<Listing>();
        }

        updatedItems.add(item);
    }


    /**
     * Add a listing to the changed record
     *
     * @param item the changed listing
     */

    public void addChangedItem(Listing item) {
        if (changedItems == null) {
            changedItems = new HashSet<Listing>();
        }

        changedItems.add(item);
    }


    public HashSet<Listing> getChangedItems() {
        return this.changedItems;
    }


    @Override
    public void onFavoriteSaved(JSONObject result) {
        actionHelper.onResponse(result);
    }


    @Override
    public void onFollowSaved(JSONObject response) {

        // Each inbox update starts the next queued action. The size check keeps runNextTask from
        // removing from an empty list.
        if (pendingTasks != null && pendingTasks.size() > 0) {
            runNextTask();
        }
    }


    /**
     * This applies the refreshed state returned for a syncItems request. The listing fields are
     * written here, but notifyItemChanged is posted to the activity's UI handler.
     */
    @Override
    public void onListingStates(JSONObject response) throws JSONException {

        JSONArray itemList = response.getJSONArray("petav");

        for (int i = 0; i < itemList.length(); i++) {

            JSONObject element = itemList.getJSONObject(i);
            long serial = element.getLong("wlnri");
            int categoryId = element.getInt("cyvdk");

            // A negative offset means the listing is not in items, and that entry is skipped.
            int offset = appHelper.indexOfItemById(items, categoryId, serial);

            if (offset >= 0) {

                // Adding 1 skips the header: the listing at items index 4 is adapter position 5.
                final int updateIndex = offset + 1;


                boolean refreshedFavorite = element.getBoolean("nahms");
                int refreshedFavoriteCount = element.getInt("jflos");
                boolean refreshedOwn = element.getBoolean("dpakw");
                boolean refreshedActive = element.getBoolean("yypxn");

                Listing result = items.get(offset);

                result.setFavorite(refreshedFavorite);
                result.setFavoriteCount(refreshedFavoriteCount);
                result.setOwn(refreshedOwn);
                result.setActive(refreshedActive);

                activity.getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        notifyItemChanged(updateIndex);
                    }
                });

                // Each refreshed listing is recorded in the changed set, even when its values did
                // not change.
                addChangedItem(result);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count is always at least 1 for the header, so a null or empty list still shows the
        // profile. Ten listings give 11 rows.
        if (items != null && items.size() > 0) {
            return 1 + items.size();
        }

        return 1;
    }


    @Override
    public int getItemViewType(int position) {

        // Type 1 is the header at position 0 and type 0 is every listing row. onCreateViewHolder
        // and onBindViewHolder switch on these same values.
        switch (position) {
            case 0:
                return 1;
            default:
                return 0;
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

        Listing item;
        String categoryCode;
        int resourceId;

        int viewType = viewHolder.getItemViewType();
        switch (viewType) {

            case 0:

                item = items.get(position - 1);
                ItemViewHolder itemHolder = (ItemViewHolder) viewHolder;

                itemHolder.titleText.setText(item.getPriceText());

                actionHelper.bindItem(item, itemHolder.idText, itemHolder.detailText);
                categoryCode = appHelper.getCategoryCodeFromId(item.getCategoryId());
                // A positive photo id loads an image; otherwise the category icon is shown.
                // Holders are reused, so each branch undoes the tint, padding and scale type the
                // other branch may have left.
                if (item.getPhotoId() > 0) {
                    itemHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    if (itemHolder.imageView.getSupportImageTintList() != null) {
                        itemHolder.imageView.setSupportImageTintList(null);
                    }

                    if (itemHolder.imageView.getPaddingLeft() != 0) {
                        itemHolder.imageView.setPadding(0, 0, 0, 0);
                    }

                    actionHelper.loadImageWithSource(categoryCode, item.getPhotoId(), item.getPhotoVersion(), itemHolder.imageView);

                } else {

                    resourceId = appHelper.getCategoryIconFromCode(categoryCode);
                    itemHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    if (itemHolder.imageView.getPaddingLeft() != imagePadding) {
                        itemHolder.imageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
                    }

                    itemHolder.imageView.setImageResource(resourceId);
                    if (itemHolder.imageView.getSupportImageTintList() == null) {
                        itemHolder.imageView.setSupportImageTintList(ContextCompat.getColorStateList(activity, R.color.white));
                    }

                }

                itemHolder.countText.setText(String.valueOf(item.getFavoriteCount()));

                //indicate liked status
                if (!item.isFavorite()) {
                    // The tag mirrors the drawable, so FavoriteCallback can read the current state
                    // from the button itself.
                    itemHolder.favoriteButton.setTag(R.drawable.ic_favorite_border);
                    itemHolder.favoriteButton.setImageResource(R.drawable.ic_favorite_border);
                } else {
                    itemHolder.favoriteButton.setImageResource(R.drawable.ic_favorite);
                    itemHolder.favoriteButton.setTag(R.drawable.ic_favorite);
                }

                // This is cleared first because a recycled holder may still carry a listener for
                // another listing, and the user's own listings get no listener.
                itemHolder.favoriteContainer.setOnClickListener(null);

                if (!item.isOwn()) {

                    // Both the adapter position and the items index (position - 1) are passed.
                    itemHolder.favoriteContainer.setOnClickListener(new FavoriteClickListener(this, item, itemHolder.favoriteButton, position, (position - 1)));
                }

                break;


            case 1:

                UserHeaderHolder headerHolder = (UserHeaderHolder) viewHolder;

                headerHolder.nameText.setText(user.getName());

                String followerText = activity.getString(R.string.text_follower);
                // The plural label is used only above 1, so a count of 0 uses the singular string.
                if (user.getFollowersCount() > 1) {
                    followerText = activity.getString(R.string.text_followers);
                }


                String followingText = activity.getString(R.string.text_following);
                if (user.getFollowingCount() > 1) {
                    followingText = activity.getString(R.string.text_followings);
                }

                headerHolder.followersCountText.setText(String.valueOf(user.getFollowersCount()));
                headerHolder.followersLabel.setText(followerText);
                headerHolder.followingCountText.setText(String.valueOf(user.getFollowingCount()));

                if (user.isFollowing()) {
                    headerHolder.followButtonIcon.setVisibility(View.GONE);
                    headerHolder.followLabel.setText(activity.getString(R.string.text_following));
                } else {
                    headerHolder.followButtonIcon.setVisibility(View.VISIBLE);
                    headerHolder.followButtonIcon.setImageResource(R.drawable.ic_person_add);
                    headerHolder.followButtonIcon.setSupportImageTintList(ContextCompat.getColorStateList(activity, R.color.colorPrimary));
                    headerHolder.followLabel.setText(activity.getString(R.string.text_follow));
                }
                // hide follow button for own profile
                if (!user.isOwnProfile()) {
                    headerHolder.followContainer.setVisibility(View.VISIBLE);
                    headerHolder.followContainer.setOnClickListener(new FollowClickListener(this, headerHolder, position));
                } else {
                    // INVISIBLE rather than GONE keeps the header's layout the same as on other
                    // profiles.
                    headerHolder.followContainer.setVisibility(View.INVISIBLE);
                }
                break;

                default:

                    break;
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View view;
        switch (viewType) {
            case 0:

                view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.rwbqynh, viewGroup, false);
                return new ItemViewHolder(view);


            case 1:

                view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.rwzqevm, viewGroup, false);
                return new UserHeaderHolder(view);


            default:

                // Unknown view types fall back to the listing layout, so a holder is always
                // returned.
                view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.rwbqynh, viewGroup, false);

                return new ItemViewHolder(view);
        }
    }


    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        // Clearing the Glide request stops a pending load from landing in a holder that now shows
        // another listing.
        if (viewHolder.getItemViewType() == 0) {       //perform to release resources
            ItemViewHolder itemHolder = (ItemViewHolder) viewHolder;
            Glide.with(activity.getApplicationContext()).clear(itemHolder.imageView);
        }
    }


    /**
     * Add a listing to the removed record
     *
     * @param item the removed listing
     */

    public void addRemovedItem(Listing item) {
        if (removedItems == null) {
            removedItems = new HashSet<Listing>();
        }

        removedItems.add(item);
    }


    /**
     * Obtain a record of removed listings
     *
     * @return the set of removed listings
     */


    public HashSet<Listing> getRemovedItems() {
        return this.removedItems;
    }


    /**
     * Requests the current state of the items displayed on the feed
     */

    public void syncItems() {
        // syncRequested is set even when a sync is already in flight. The static
        // listingStatesPending flag keeps a single sync request outstanding, and it is reset here
        // only when building the JSON fails.
        setSyncRequested(true);
        if (!RemoteCommandHandler.listingStatesPending) {

            RemoteCommandHandler.listingStatesPending = true;
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    try {

                        JSONObject request = new JSONObject();
                        request.put("jdfgv", "ilzqp");

                        JSONArray items = new JSONArray();
                        // Only the id and category id of each listing are sent. onListingStates
                        // matches replies on the same two fields.
                        for (Listing i : FeedAdapter.this.items) {
                            JSONObject temp = new JSONObject();
                            temp.put("wlnri", i.getId());
                            temp.put("cyvdk", i.getCategoryId());
                            items.put(temp);
                        }

                        request.put("yjows", items);

                        RemoteCommandHandler.sendWithAuthToken(activity.getApplicationContext(), request, syncClient);

                    } catch (JSONException ex) {
                        RemoteCommandHandler.listingStatesPending = false;
                    }
                }
            });
        }
    }

        /**
         * The list item view holder for item views
         */

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView idText;
        TextView detailText;
        TextView titleText;
        AppCompatImageView imageView;
        TextView countText;
        LinearLayout favoriteContainer;
        ImageButton favoriteButton;

        ItemViewHolder(View itemView) {

            super(itemView);
            idText = itemView.findViewById(R.id.cY);
            imageView = itemView.findViewById(R.id.Rw);
            titleText = itemView.findViewById(R.id.DO);
            detailText = itemView.findViewById(R.id.tH);
            favoriteContainer = itemView.findViewById(R.id.xR);
            favoriteButton = itemView.findViewById(R.id.gW);
            countText = itemView.findViewById(R.id.bU);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            openItem(view, getAdapterPosition());
        }
    }

    public class UserHeaderHolder extends RecyclerView.ViewHolder {


        TextView nameText;
        TextView followersCountText;
        TextView followingCountText;
        TextView followersLabel;
        TextView followLabel;
        AppCompatImageView followButtonIcon;
        LinearLayout followContainer;


        UserHeaderHolder(View itemView) {

            super(itemView);

            nameText = itemView.findViewById(R.id.sl);
            followersCountText = itemView.findViewById(R.id.Mr);
            followersLabel = itemView.findViewById(R.id.qX);
            followingCountText = itemView.findViewById(R.id.NR);
            followButtonIcon = itemView.findViewById(R.id.wc);
            followLabel = itemView.findViewById(R.id.hn);
            followContainer = itemView.findViewById(R.id.gE);
        }
    }
}
