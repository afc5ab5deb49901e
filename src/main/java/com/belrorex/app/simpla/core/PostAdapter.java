/*
 * Drives the item detail list: adapter position 0 is a detail view for headerPost, and positions 1
 * to n show posts[position - 1] as cells. Actions that need login run a MessageRouter.BoolCallback
 * at once when a session exists; otherwise they register it in the action tracker's registry under
 * a key and open LoginActivity. uploadPostIds sends the id pairs of every shown listing through
 * RemoteCommandHandler. Replies come back to this adapter as dataFetcher's place listener, and
 * onListingStates updates flags and redraws rows. Listings touched along the way collect in lazily
 * created changed, updated and removed sets.
 */
package com.belrorex.app.simpla.core;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.listing.Listing;
import app.listing.ListingForm;

import com.bumptech.glide.Glide;
import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.CallbackRegistry;
import com.belrorex.app.simpla.util.ListItemBinder;
import com.belrorex.app.simpla.util.MessageRouter;
import com.belrorex.app.simpla.util.RemoteCommandHandler;
import com.belrorex.app.simpla.util.TaskExecutor;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MessageRouter.PlaceListener {
    /**
     * Within this class only uploadPostIds changes it, and it sets it to true; it is also exposed
     * through isSyncing and setSyncing.
     */
    private boolean syncing = false;
    /**
     * Registry key for the header like action, read by LikeToggleListener. chatRefCode and
     * offerRefCode below key the chat and offer callbacks the same way.
     */
    String likeRefCode = "lpfdRef";
    private String chatRefCode = "coRef";
    private String offerRefCode = "haRef";

    /**
     * TYPE_DETAIL is returned for position 0 only, and TYPE_CELL for every other position.
     */
    private static final int TYPE_CELL = 0;
    private static final int TYPE_DETAIL = 1;
    ItemDetailActivity activity;
    AppHelper session;

    private List<Listing> posts;
    /**
     * The listing shown at position 0. LikeResultCallback and LocationTextLoader also read it, and
     * LikeResultCallback changes it.
     */
    ListingForm headerPost;

    /**
     * Each of these sets is created on its first add, so its getter returns null until then.
     * Membership follows Listing's equals and hashCode, so adding the same listing again keeps one
     * entry.
     */
    private HashSet<Listing> changedPosts;
    private HashSet<Listing> updatedPosts;
    private HashSet<Listing> removedPosts;
    /**
     * This adapter is registered as the router's place listener, and the action tracker is built
     * on this same router.
     */
    private MessageRouter dataFetcher;
    /**
     * Padding in pixels for the category icon shown when a cell has no photo; it is read once in
     * the constructor.
     */
    private final int placeholderPadding;

    /**
     * Binds cell text, loads images, saves favorites and owns the callback registry. It is shared
     * with the listener and callback classes.
     */
    ListItemBinder actionTracker;

    /**
     * Builds a share URL with two real parameters whose keys are picked at random from the
     * session's id and category key lists. They are mixed with random filler pairs and
     * shuffled. nextInt throws if either list is empty.
     */
    private String buildShareLink(long targetId, int categoryId) {
        // Each real key comes from its own random pick, so the id and category keys can differ
        // from one call to the next.
        List<String> codes = session.getShareIdKeys();
        int index = new Random().nextInt(codes.size());
        String idKey = codes.get(index);
        String idPair = idKey + "=" + targetId;
        List<String> regionCodes = session.getShareCategoryKeys();
        index = new Random().nextInt(regionCodes.size());
        String categoryKey = regionCodes.get(index);
        String categoryPair = categoryKey + "=" + categoryId;
        // Between 4 and 8 fillers are made, since nextInt(5) yields 0 to 4.
        int fillerCount = new Random().nextInt(5) + 4;
        // A set drops a repeated filler pair, so fewer than fillerCount fillers can remain.
        Set<String> fillers = new HashSet<>();
        for (int i = 0; i < fillerCount; ++i) {
            // Filler keys are 3 to 5 characters and values 6 to 9. For example, m = 4 and n = 7
            // give a pair shaped like "aB3x=Q9rT2kL".
            int m = new Random().nextInt(3) + 3;
            int n = new Random().nextInt(4) + 6;
            String k = randomString(m);
            String v = randomString(n);
            String filler = k + "=" + v;
            fillers.add(filler);
        }
        List<String> list = new ArrayList<>();
        list.add(categoryPair);
        list.add(idPair);
        list.addAll(fillers);
        // Shuffling mixes the two real pairs in with the fillers, so neither keeps a fixed
        // position in the query.
        Collections.shuffle(list);
        String endPoint = "https://www.listings.example/post?";
        // Joins the pairs with '&' and skips it before the first pair. For example, [c=7, k=v,
        // i=42] gives the base followed by "c=7&k=v&i=42".
        for (int i = 0; i < list.size(); ++i) {
            String seg = list.get(i);
            if (i != 0) {
                endPoint = endPoint + "&";
            }
            endPoint = endPoint + seg;
        }
        return endPoint;
    }

    /**
     * Cell holder. A tap anywhere on the row opens that post's detail screen through
     * openItemEditor.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleText;
        AppCompatImageView thumbnail;
        TextView priceText;
        TextView locationText;
        LinearLayout favoriteContainer;
        ImageButton favoriteButton;
        TextView countText;

        PostViewHolder(View itemView) {
            super(itemView);
            this.titleText = itemView.findViewById(R.id.cY);
            this.thumbnail = itemView.findViewById(R.id.Rw);
            this.priceText = itemView.findViewById(R.id.DO);
            this.locationText = itemView.findViewById(R.id.tH);
            this.favoriteContainer = itemView.findViewById(R.id.xR);
            this.favoriteButton = itemView.findViewById(R.id.gW);
            this.countText = itemView.findViewById(R.id.bU);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition still includes the header row, and getPostAt removes that offset.
            openItemEditor(v, getAdapterPosition());
        }
    }

    /**
     * Holds the header's detail views. The category-specific rows are inflated into
     * detailContainer by bindDetails and are not held here.
     */
    public class DetailViewHolder extends RecyclerView.ViewHolder {

        ImageView photo;
        TextView authorName;
        LinearLayout followRow;
        TextView followersCount;
        TextView viewCount;
        TextView cityName;
        LinearLayout priceRow;
        TextView priceLabel;
        TextView priceValue;
        TextView phoneNumber;
        TextView emailText;
        TextView sellerLocation;
        TextView likesCount;
        TextView commentsCount;
        TextView dateText;
        LinearLayout detailContainer;
        AppCompatImageButton dialButton;

        LinearLayout descriptionRow;
        TextView description;
        Button showMoreButton;
        LinearLayout offerButton;
        LinearLayout chatButton;
        LinearLayout likeButton;
        ImageView likeIcon;
        LinearLayout shareButton;
        LinearLayout reportButton;
        TextView otherPostsLabel;

        DetailViewHolder(@NonNull final View itemView) {
            super(itemView);
            followRow = itemView.findViewById(R.id.CA);
            photo = itemView.findViewById(R.id.Kf);
            authorName = itemView.findViewById(R.id.mp);
            followersCount = itemView.findViewById(R.id.Mr);
            viewCount = itemView.findViewById(R.id.eC);
            cityName = itemView.findViewById(R.id.lY);
            priceRow = itemView.findViewById(R.id.xH);
            priceLabel = itemView.findViewById(R.id.tf);
            priceValue = itemView.findViewById(R.id.vx);
            phoneNumber = itemView.findViewById(R.id.UN);
            emailText = itemView.findViewById(R.id.qA);
            descriptionRow = itemView.findViewById(R.id.JY);
            description = itemView.findViewById(R.id.ix);
            showMoreButton = itemView.findViewById(R.id.dv);
            sellerLocation = itemView.findViewById(R.id.xG);
            likesCount = itemView.findViewById(R.id.Tv);
            commentsCount = itemView.findViewById(R.id.gw);
            dateText = itemView.findViewById(R.id.hV);
            detailContainer = itemView.findViewById(R.id.nR);
            dialButton = itemView.findViewById(R.id.bm);
            offerButton = itemView.findViewById(R.id.SO);
            chatButton = itemView.findViewById(R.id.bQ);
            likeButton = itemView.findViewById(R.id.Zr);
            likeIcon = itemView.findViewById(R.id.tD);
            shareButton = itemView.findViewById(R.id.lh);
            reportButton = itemView.findViewById(R.id.Jo);
            otherPostsLabel = itemView.findViewById(R.id.YF);
        }
    }

    /**
     * Wires the shared helpers. The MessageRouter reports back to this adapter, and the
     * ListItemBinder gets that same router, so favorite saves and listing-state replies arrive on
     * one path.
     */
    public PostAdapter(ItemDetailActivity activity, Handler h, ListingForm headerPost, List<Listing> posts) {

        this.activity = activity;
        this.posts = posts;
        this.headerPost = headerPost;

        session = new AppHelper(activity.getApplicationContext());
        this.dataFetcher = new MessageRouter();
        dataFetcher.setPlaceListener(this);
        actionTracker = new ListItemBinder(activity, dataFetcher);
        Resources r = activity.getResources();
        placeholderPadding = r.getDimensionPixelSize(R.dimen.fdt_image_placeholder_padding);
    }

    /**
     * Fills the TextView with that id inside view with the header post's location text.
     * LocationTextLoader computes it through TaskExecutor and sets it later through the activity
     * handler.
     */
    private void setLocationAsync(final View view, final int textViewId) {
        TaskExecutor.execute(new LocationTextLoader(this, view, textViewId));
    }

    /**
     * Animates the description from its collapsed height to all its lines at 10 ms per hidden
     * line. For example, 14 lines with a collapsed maximum of 4 give 100 ms. It is called only
     * from the show-more button, which appears only when the line count exceeds that maximum, so
     * the duration is positive.
     */
    private void expandText(final TextView tv) {
        Resources res = this.activity.getResources();
        int maxLine = res.getInteger(R.integer.fdt_collapsed_max_line);
        int cycles = (tv.getLineCount() - maxLine) * 10;
        ObjectAnimator anim = ObjectAnimator.ofInt(tv, "maxLines", tv.getLineCount());
        anim.setDuration(cycles).start();
    }

    /**
     * Formats the post time against the device clock. Today and yesterday give the localized word
     * plus HH:mm, for example today's word plus " 09:05". Older times give a long date in the
     * session's date locale.
     */
    private String formatPostDate(long stamp) {
        Calendar mDate = Calendar.getInstance();
        mDate.setTimeInMillis(stamp);
        Calendar curDate = Calendar.getInstance();
        Calendar yDate = Calendar.getInstance();
        yDate.add(Calendar.DATE, -1); //yesterday
        // Both YEAR and DAY_OF_YEAR must match; day of year alone would equate the same day in
        // different years.
        if(mDate.get(Calendar.YEAR) == curDate.get(Calendar.YEAR) && mDate.get(Calendar.DAY_OF_YEAR) == curDate.get(Calendar.DAY_OF_YEAR)) {
            SimpleDateFormat tf = new SimpleDateFormat("HH:mm");
            return this.activity.getString(R.string.today)+" "+tf.format(mDate.getTime());
        }
        else if(mDate.get(Calendar.YEAR) == yDate.get(Calendar.YEAR) && mDate.get(Calendar.DAY_OF_YEAR) == yDate.get(Calendar.DAY_OF_YEAR)) {
            SimpleDateFormat tf = new SimpleDateFormat("HH:mm");
            return this.activity.getString(R.string.yesterday)+" "+tf.format(mDate.getTime());
        }
        else {
            DateFormat sdf = DateFormat.getDateInstance(DateFormat.LONG, session.getLocaleForDates());
            return sdf.format(stamp);
        }
    }

    /**
     * Opens another ItemDetailActivity for the tapped row with request code 101, after requesting
     * the session. getPostAt maps any position of 0 or less to headerPost.
     */
    private void openItemEditor(View fullView, int position) {
        session.requestSession();
        final Listing post = this.getPostAt(position);
        Intent editIntent = new Intent(activity, ItemDetailActivity.class);
        editIntent.putExtra("ohast", 3);
        editIntent.putExtra("eewbq", post);
        activity.startActivityForResult(editIntent, 101);
    }

    /**
     * Picks one detail layout by category code prefix and fills it from form. A code matching no
     * prefix leaves the container empty.
     */
    private void bindDetails(final DetailViewHolder holder, final ListingForm form) {
        String categoryCode = session.getCategoryCodeFromId(form.getCategoryId());
        // Cleared first because every branch inflates with attachToRoot true, which adds to the
        // container; without this, rebinding would stack one layout on another.
        holder.detailContainer.removeAllViews();
        View innerView;
        // Each code matches at most one branch: the four-digit prefixes here, 0901 and 1060,
        // differ from the later 0960 and 1001.
        if(categoryCode.startsWith("01") || categoryCode.startsWith("02")
                || categoryCode.startsWith("03") || categoryCode.startsWith("04")
                || categoryCode.startsWith("07") || categoryCode.startsWith("08")
                || categoryCode.startsWith("0901") || categoryCode.startsWith("1060")
                || categoryCode.startsWith("11") || categoryCode.startsWith("12")) {
            // With attachToRoot true, inflate returns the container rather than the new layout.
            // innerView lookups therefore search the whole container, which after removeAllViews
            // holds only this layout.
            innerView = LayoutInflater.from(this.activity.getApplicationContext())
                    .inflate(R.layout.pdt1, holder.detailContainer, true);
            // For codes starting with 01 the price label shows the description, and the state
            // label after it gets a bullet separator.
            if(categoryCode.startsWith("01")) {
                holder.priceRow.setVisibility(View.VISIBLE);
                holder.priceLabel.setVisibility(View.VISIBLE);
                holder.priceLabel.setText(form.getDescription());
            }
            // Integer.MIN_VALUE marks an absent value throughout this method. Rows for absent
            // values keep the visibility the layout gives them.
            if(form.getState() != Integer.MIN_VALUE) {
                holder.priceRow.setVisibility(View.VISIBLE);
                holder.priceValue.setVisibility(View.VISIBLE);
                boolean withSeparator = categoryCode.startsWith("01");
                holder.priceValue.setText((withSeparator ? "  \u2022  " + session.getStateLabel(form.getState()) : session.getStateLabel(form.getState())));
            }
            if(form.getDistributionType() != Integer.MIN_VALUE) {
                innerView.findViewById(R.id.Fy).setVisibility(View.VISIBLE);
                TextView tv = innerView.findViewById(R.id.Mn);
                tv.setText(session.getDistributionLabel(form.getDistributionType()));
            }
            if(form.getColorNames() != null) {
                innerView.findViewById(R.id.ou).setVisibility(View.VISIBLE);
                TextView tv = innerView.findViewById(R.id.EO);
                tv.setText(form.getColorNames());
            }
            // Each branch passes the location TextView id of its own layout.
            setLocationAsync(innerView, R.id.CT);
            if(form.getVideoUrl() != null) {
                innerView.findViewById(R.id.Oh).setVisibility(View.VISIBLE);
                TextView tv = innerView.findViewById(R.id.uP);
                tv.setText(form.getVideoUrl());
            }
            if(categoryCode.startsWith("1060")) {
                TextView tv = innerView.findViewById(R.id.qy);
                tv.setText(activity.getString(R.string.item_location_title));
            }
        }
        else if(categoryCode.startsWith("05")) {
            innerView = LayoutInflater.from(this.activity.getApplicationContext())
                    .inflate(R.layout.pdt2, holder.detailContainer, true);
            TextView tv = innerView.findViewById(R.id.yn);
            tv.setText(session.getListingTypeLabel(form.getListingType()));
            tv = innerView.findViewById(R.id.TI);
            tv.setText(form.formatArea(session));
            if(form.getSurface() != Integer.MIN_VALUE) {
                innerView.findViewById(R.id.mB).setVisibility(View.VISIBLE);
                // The surface is shown as the number followed by the item_meter string; for
                // example, 85 gives "85 " plus that string.
                String ss = form.getSurface() + " " + activity.getString(R.string.item_meter);
                tv = innerView.findViewById(R.id.LA);
                tv.setText(ss);
            }
            // Room counts and the parking, pets and furnished flags appear only for codes starting
            // with 0560. Other 05 codes get the listing type, formatArea text, surface and
            // location rows.
            if(categoryCode.startsWith("0560")) {
                if (form.getLivingRooms() != Integer.MIN_VALUE) {
                    innerView.findViewById(R.id.xn).setVisibility(View.VISIBLE);
                    tv = innerView.findViewById(R.id.WQ);
                    tv.setText(String.valueOf(form.getLivingRooms()));
                }
                if (form.getBedrooms() != Integer.MIN_VALUE) {
                    innerView.findViewById(R.id.YO).setVisibility(View.VISIBLE);
                    tv = innerView.findViewById(R.id.Vl);
                    tv.setText(String.valueOf(form.getBedrooms()));
                }
                if (form.getBathrooms() != Integer.MIN_VALUE) {
                    innerView.findViewById(R.id.cV).setVisibility(View.VISIBLE);
                    tv = innerView.findViewById(R.id.ly);
                    tv.setText(String.valueOf(form.getBathrooms()));
                }
                if (form.getKitchens() != Integer.MIN_VALUE) {
                    innerView.findViewById(R.id.ug).setVisibility(View.VISIBLE);
                    tv = innerView.findViewById(R.id.tc);
                    tv.setText(String.valueOf(form.getKitchens()));
                }
                if (form.isParking()) {
                    innerView.findViewById(R.id.gP).setVisibility(View.VISIBLE);
                }
                if (form.isPetsAllowed()) {
                    innerView.findViewById(R.id.zv).setVisibility(View.VISIBLE);
                }
                if (form.isFurnished()) {
                    innerView.findViewById(R.id.VG).setVisibility(View.VISIBLE);
                }
            }
            setLocationAsync(innerView, R.id.qA);
            if(form.getVideoUrl() != null) {
                innerView.findViewById(R.id.Oh).setVisibility(View.VISIBLE);
                tv = innerView.findViewById(R.id.uP);
                tv.setText(form.getVideoUrl());
            }
        }
        else if(categoryCode.startsWith("06")) {
            innerView = LayoutInflater.from(this.activity.getApplicationContext())
                    .inflate(R.layout.pdt3, holder.detailContainer, true);
            // In this branch the state label goes straight onto the holder's price value, with no
            // MIN_VALUE check.
            holder.priceValue.setVisibility(View.VISIBLE);
            holder.priceValue.setText(session.getStateLabel(form.getState()));
            TextView tv = innerView.findViewById(R.id.yn);
            tv.setText(session.getListingTypeLabel(form.getListingType()));
            if (form.getDescription() != null) {
                innerView.findViewById(R.id.aD).setVisibility(View.VISIBLE);
                tv = innerView.findViewById(R.id.il);
                tv.setText(form.getDescription());
            }
            if (form.getExteriorColorNames() != null) {
                innerView.findViewById(R.id.yK).setVisibility(View.VISIBLE);
                tv = innerView.findViewById(R.id.Xk);
                tv.setText(form.getExteriorColorNames());
            }
            if (form.getInteriorColorNames() != null) {
                innerView.findViewById(R.id.cd).setVisibility(View.VISIBLE);
                tv = innerView.findViewById(R.id.qi);
                tv.setText(form.getInteriorColorNames());
            }
            if (form.getDoorCount() != Integer.MIN_VALUE) {
                innerView.findViewById(R.id.Ne).setVisibility(View.VISIBLE);
                tv = innerView.findViewById(R.id.Ix);
                tv.setText(String.valueOf(form.getDoorCount()));
            }
            if (form.getSeatCount() != Integer.MIN_VALUE) {
                innerView.findViewById(R.id.lV).setVisibility(View.VISIBLE);
                tv = innerView.findViewById(R.id.fL);
                tv.setText(String.valueOf(form.getSeatCount()));
            }
            if (form.getFuelType() != Integer.MIN_VALUE) {
                innerView.findViewById(R.id.KV).setVisibility(View.VISIBLE);
                tv = innerView.findViewById(R.id.iT);
                tv.setText(session.getFuelTypeLabel(form.getFuelType()));
            }
            if (form.getGear() != Integer.MIN_VALUE) {
                innerView.findViewById(R.id.ZI).setVisibility(View.VISIBLE);
                tv = innerView.findViewById(R.id.Pb);
                tv.setText(session.getGearLabel(form.getGear()));
            }
            // Double.MIN_VALUE is the smallest positive double. Here it is the absent marker and
            // is compared exactly, so a real reading of zero is still shown.
            if (form.getOdometer() != Double.MIN_VALUE) {
                innerView.findViewById(R.id.Tb).setVisibility(View.VISIBLE);
                tv = innerView.findViewById(R.id.cz);
                tv.setText(form.formatOdometer(session));
            }
            if (form.getEnginePower() != Double.MIN_VALUE) {
                innerView.findViewById(R.id.hJ).setVisibility(View.VISIBLE);
                tv = innerView.findViewById(R.id.So);
                tv.setText(form.formatEnginePower(session));
            }
            // Long.MIN_VALUE marks an absent created date.
            if (form.getCreatedDate() != Long.MIN_VALUE) {
                innerView.findViewById(R.id.ak).setVisibility(View.VISIBLE);
                tv = innerView.findViewById(R.id.oD);
                tv.setText(form.formatCreatedDate(session));
            }
            setLocationAsync(innerView, R.id.CT);
        }
        else if(categoryCode.startsWith("0960")) {
            innerView = LayoutInflater.from(this.activity.getApplicationContext())
                    .inflate(R.layout.pdt4, holder.detailContainer, true);
            TextView tv = innerView.findViewById(R.id.wb);
            tv.setText(form.formatDate(session));
            tv = innerView.findViewById(R.id.xq);
            tv.setText(form.formatTime(session));
            setLocationAsync(innerView, R.id.qA);
            if(form.getVideoUrl() != null) {
                innerView.findViewById(R.id.Oh).setVisibility(View.VISIBLE);
                tv = innerView.findViewById(R.id.uP);
                tv.setText(form.getVideoUrl());
            }
        }
        else if(categoryCode.startsWith("1001")) {
            innerView = LayoutInflater.from(this.activity.getApplicationContext())
                    .inflate(R.layout.pdt5, holder.detailContainer, true);
            if (form.getJobType() != Integer.MIN_VALUE) {
                innerView.findViewById(R.id.Qp).setVisibility(View.VISIBLE);
                TextView tv = innerView.findViewById(R.id.Vg);
                tv.setText(form.formatJobType(session));
            }
            if (form.getExperienceYears() != Integer.MIN_VALUE) {
                innerView.findViewById(R.id.zL).setVisibility(View.VISIBLE);
                TextView tv = innerView.findViewById(R.id.TJ);
                tv.setText(form.formatExperience(session));
            }
            setLocationAsync(innerView, R.id.qA);
            if(form.getVideoUrl() != null) {
                innerView.findViewById(R.id.Oh).setVisibility(View.VISIBLE);
                TextView tv = innerView.findViewById(R.id.uP);
                tv.setText(form.getVideoUrl());
            }
        }
    }

    /**
     * Builds a string of length characters, each picked uniformly from SALTCHARS. Math.random()
     * stays below 1, so the index stays within 0 to SALTCHARS.length() - 1. A length of 0 gives an
     * empty string.
     */
    private String randomString(int length) {
        String SALTCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
                "0123456789" +
                "abcdefghijklmnopqrstuvxyz";
        StringBuilder sb = new StringBuilder(length);
        for(int i = 0; i < length; ++i) {
            int index = (int) ((Math.random() * SALTCHARS.length()));
            sb.append(SALTCHARS.charAt(index));
        }
        return sb.toString();
    }

    /**
     * Schedules one request carrying the id and category id of every shown listing, header first.
     * It sends the request through RemoteCommandHandler with dataFetcher as the receiver, so
     * replies reach onListingStates.
     */
    public void uploadPostIds() {
        // syncing is set even when the call returns early because an upload is already pending.
        this.setSyncing(true);
        if(RemoteCommandHandler.listingStatesPending) {
            return;
        }
        // Static flag, set before scheduling, so it blocks overlapping uploads from any adapter
        // instance. Here it is reset only when building the JSON fails.
        RemoteCommandHandler.listingStatesPending = true;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject actionJson = new JSONObject();
                    actionJson.put("jdfgv", "ilzqp");
                    JSONArray pfds = new JSONArray();
                    // The header pair goes first in the array; onListingStates compares only the
                    // first reply entry against the header.
                    JSONObject headerIds = new JSONObject();
                    headerIds.put("wlnri", headerPost.getId());
                    headerIds.put("cyvdk", headerPost.getCategoryId());
                    pfds.put(headerIds);
                    for(Listing p : posts) {
                        JSONObject ids = new JSONObject();
                        ids.put("wlnri", p.getId());
                        ids.put("cyvdk", p.getCategoryId());
                        pfds.put(ids);
                    }
                    actionJson.put("yjows", pfds);
                    RemoteCommandHandler.sendWithAuthToken(activity.getApplicationContext(), actionJson, dataFetcher);
                } catch (JSONException e) {
                    // sendWithAuthToken is not reached on this path, so clearing the flag lets a
                    // later call try again.
                    RemoteCommandHandler.listingStatesPending = false;
                }
            }
        };
        TaskExecutor.execute(runnable);
    }

    public boolean isSyncing() {
        return syncing;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    /**
     * Returns null until addUpdatedPost has been called.
     */
    public HashSet<Listing> getUpdatedPosts() {
        return updatedPosts;
    }

    /**
     * This is the same registry that the login-gated actions in this file register their callbacks
     * in.
     */
    public CallbackRegistry getRegistry() {
        return this.actionTracker.getRegistry();
    }

    /**
     * Maps an adapter position to its listing. For example, position 3 gives posts.get(2), and 0
     * or any negative value gives headerPost.
     */
    public Listing getPostAt(int position) {
        if(position > 0) {
            return this.posts.get(position - 1); //convert to index
        }
        return headerPost;
    }

    /**
     * Creates the set on first use; a listing already present is not added twice.
     */
    public void addUpdatedPost(Listing post) {
        if(this.updatedPosts == null) {
            this.updatedPosts = new HashSet<>();
        }
        this.updatedPosts.add(post);
    }

    /**
     * The toggle callbacks and onListingStates call this for every listing whose flags they
     * change.
     */
    public void addChangedPost(Listing post) {
        if(this.changedPosts == null) {
            this.changedPosts = new HashSet<>();
        }
        this.changedPosts.add(post);
    }

    /**
     * Router reply for a saved favorite, passed on to the action tracker.
     */
    @Override
    public void onFavoriteSaved(JSONObject rootObject) {
        actionTracker.onResponse(rootObject);
    }

    public HashSet<Listing> getChangedPosts() {
        return changedPosts;
    }

    /**
     * Applies server listing states. Each entry carries an id, a category id, and favorite, count,
     * own and active values. Matching listings are updated, marked changed and redrawn through the
     * activity handler. A missing key throws JSONException to the caller, and entries applied
     * before it stay applied.
     */
    @Override
    public void onListingStates(JSONObject rootObject) throws JSONException {
        JSONArray values = rootObject.getJSONArray("petav");
        // Only the first entry is checked against the header, in line with uploadPostIds putting
        // the header first.
        if(values.length() > 0) {
            JSONObject entity = values.getJSONObject(0);
            long serial = entity.getLong("wlnri");
            int categoryId = entity.getInt("cyvdk");
            if(serial == this.headerPost.getId() && categoryId == this.headerPost.getCategoryId()) {
                boolean favorite = entity.getBoolean("nahms");
                int favoriteCount = entity.getInt("jflos");
                boolean own = entity.getBoolean("dpakw");
                boolean active = entity.getBoolean("yypxn");
                this.headerPost.setFavorite(favorite);
                this.headerPost.setFavoriteCount(favoriteCount);
                this.headerPost.setOwn(own);
                this.headerPost.setActive(active);
                // The redraw is posted to the activity's handler rather than called here, so
                // notifyItemChanged runs on that handler's thread.
                activity.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemChanged(0);
                    }
                });
                this.addChangedPost(this.headerPost);
            }
        }
        // Every entry, the first included, is also looked up in posts, so a listing present both
        // as header and in posts is updated in both places.
        for(int i = 0; i < values.length(); ++i) {
            JSONObject entity = values.getJSONObject(i);
            long serial = entity.getLong("wlnri");
            int categoryId = entity.getInt("cyvdk");
            // A negative index means no match, and the entry is skipped.
            int index = session.indexOfItemById(posts, categoryId, serial);
            if(index >= 0) {
                // For example, index 2 becomes adapter position 3.
                final int pos = index + 1; //offset by header post
                boolean favorite = entity.getBoolean("nahms");
                int favoriteCount = entity.getInt("jflos");
                boolean own = entity.getBoolean("dpakw");
                boolean active = entity.getBoolean("yypxn");
                Listing post = posts.get(index);
                post.setFavorite(favorite);
                post.setFavoriteCount(favoriteCount);
                post.setOwn(own);
                post.setActive(active);
                activity.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemChanged(pos);
                    }
                });
                this.addChangedPost(post);
            }
        }
    }

    /**
     * The header row is always counted: null or empty posts give 1, and three posts give 4.
     */
    @Override
    public int getItemCount() {
        if(this.posts != null && this.posts.size() > 0) {
            return this.posts.size()+1;
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return TYPE_DETAIL;
        }
        return TYPE_CELL;
    }

    /**
     * Binds by holder type. Cells show one post and its favorite control. The detail holder shows
     * headerPost with its contact and action buttons.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder dh, int position) {
        int type = dh.getItemViewType();
        switch (type) {
            case TYPE_CELL: {
                PostViewHolder vh = (PostViewHolder) dh;
                Listing post = this.posts.get(position - 1); //convert to index
                vh.priceText.setText(post.getPriceText());
                this.actionTracker.bindItem(post, vh.titleText, vh.locationText);
                String catCode = session.getCategoryCodeFromId(post.getCategoryId());
                // A positive photo id loads the photo; otherwise the category icon is shown. Each
                // side undoes the padding and tint the other side may have left, because holders
                // are reused between rows. The getter checks skip setters already in the wanted
                // state.
                if(post.getPhotoId() > 0L) {
                    vh.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if(vh.thumbnail.getSupportImageTintList() != null) {
                        vh.thumbnail.setSupportImageTintList(null);
                    }
                    if(vh.thumbnail.getPaddingLeft() != 0) {
                        vh.thumbnail.setPadding(0, 0, 0, 0);
                    }
                    this.actionTracker.loadImageWithSource(catCode, post.getPhotoId(),
                            post.getPhotoVersion(), vh.thumbnail);
                }
                else {
                    int icon = session.getCategoryIconFromCode(catCode);
                    vh.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                    if(vh.thumbnail.getPaddingLeft() != this.placeholderPadding) {
                        vh.thumbnail.setPadding(this.placeholderPadding, this.placeholderPadding, this.placeholderPadding, this.placeholderPadding);
                    }
                    vh.thumbnail.setImageResource(icon);
                    if(vh.thumbnail.getSupportImageTintList() == null) {
                        vh.thumbnail.setSupportImageTintList(ContextCompat.getColorStateList(activity, R.color.white));
                    }
                }
                vh.countText.setText(String.valueOf(post.getFavoriteCount()));
                // The tag records which drawable is shown, and FavoriteResultCallback reads it to
                // choose the toggle direction. Tag and image must therefore be set together.
                if(!post.isFavorite()) {
                    vh.favoriteButton.setTag(R.drawable.ic_favorite_border);
                    vh.favoriteButton.setImageResource(R.drawable.ic_favorite_border);
                }
                else {
                    vh.favoriteButton.setImageResource(R.drawable.ic_favorite);
                    vh.favoriteButton.setTag(R.drawable.ic_favorite);
                }
                // Cleared first so a reused holder drops a listener left from a post that allowed
                // favoriting. Own or inactive posts get no listener.
                vh.favoriteContainer.setOnClickListener(null);
                // The zero-based post index, which FavoriteToggleListener turns into its registry
                // key.
                final int index = position - 1;
                if(!post.isOwn() && post.isActive()) {
                    vh.favoriteContainer.setOnClickListener(new FavoriteToggleListener(this, post, vh.favoriteButton, position, index));
                }
                break;
            }
            case TYPE_DETAIL: {
                final DetailViewHolder detailHolder = (DetailViewHolder) dh;
                detailHolder.authorName.setText(this.headerPost.getOwnerKey());
                detailHolder.followRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        session.requestSession();
                        Intent editIntent = new Intent(activity, MemberProfileActivity.class);
                        // The profile opens for the seller key with request code 101, as in
                        // openItemEditor.
                        editIntent.putExtra("vlgpt", headerPost.getSellerKey());
                        activity.startActivityForResult(editIntent, 101);
                    }
                });
                bindDetails(detailHolder, this.headerPost);
                // The singular text is used for 0 and 1 and the plural above 1. For example, 1
                // gives "1 " plus text_follower, and 3 gives "3 " plus text_followers.
                int followerCount = this.headerPost.getSellerFollowerCount();
                String followerText = activity.getString(R.string.text_follower);
                if(followerCount > 1) {
                    followerText = activity.getString(R.string.text_followers);
                }
                String fteStr = String.valueOf(followerCount) + " " + followerText;
                detailHolder.followersCount.setText(fteStr);
                detailHolder.viewCount.setText(String.valueOf(this.headerPost.getPageIndex()));
                detailHolder.cityName.setText(this.headerPost.getCityNames());
                detailHolder.phoneNumber.setText(this.headerPost.getContactPhone());
                detailHolder.emailText.setText(this.headerPost.getSellerEmail());
                detailHolder.sellerLocation.setText(this.headerPost.getLocation());
                detailHolder.likesCount.setText(String.valueOf(this.headerPost.getFavoriteCount()));
                detailHolder.commentsCount.setText(String.valueOf(this.headerPost.getFloorArea()));
                // The dial button is coloured and made clickable only when a phone number exists.
                // The dialled string is the dialing code followed directly by the number.
                if(headerPost.getPhoneNumber() != null) {
                    detailHolder.dialButton.setBackgroundColor(Color.parseColor("#11bb69"));
                    detailHolder.dialButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String phone = headerPost.getDialingCode() + headerPost.getPhoneNumber();
                            session.dialPhone(activity, phone);
                        }
                    });
                }
                if(!this.headerPost.isFavorite()) {
                    detailHolder.likeIcon.setImageResource(R.drawable.ic_favorite_border);
                }
                else {
                    detailHolder.likeIcon.setImageResource(R.drawable.ic_favorite);
                }
                String formattedDate = formatPostDate(this.headerPost.getPostedAt());
                detailHolder.dateText.setText(formattedDate);
                // The avatar loads only for a positive id.
                if(this.headerPost.getOwnerAvatarId() > 0L) {
                    session.loadThumbnail(headerPost.getOwnerAvatarId(), headerPost.getOwnerAvatarVersion(), detailHolder.photo, false);
                }
                if(this.headerPost.getBody() != null) {
                    detailHolder.description.setText(this.headerPost.getBody());
                    // The line count is known only after layout, so the check is posted to the
                    // description view's queue instead of running now.
                    detailHolder.description.post(new Runnable() {
                        @Override
                        public void run() {
                            Resources r = activity.getResources();
                            int maxLine = r.getInteger(R.integer.fdt_collapsed_max_line);
                            // Show-more appears only when the text exceeds the collapsed line
                            // limit. Pressing it expands the text and hides the button.
                            if(detailHolder.description.getLineCount() > maxLine) {
                                detailHolder.showMoreButton.setVisibility(View.VISIBLE);
                                detailHolder.showMoreButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        expandText(detailHolder.description);
                                        detailHolder.showMoreButton.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    });
                }
                else {
                    detailHolder.descriptionRow.setVisibility(View.GONE);
                }
                // Equivalent to: not own, and either no session or an active post. Without a
                // session the actions show even on inactive posts.
                if(!headerPost.isOwn() && (!session.hasSession() || (session.hasSession() && headerPost.isActive()))) {
                    // The offer button appears only when the price is negotiable.
                    if(headerPost.isPriceNegotiable()) {
                        detailHolder.offerButton.setVisibility(View.VISIBLE);
                        detailHolder.offerButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MessageRouter.BoolCallback logonListener = new MessageRouter.BoolCallback() {
                                    @Override
                                    public void onResult(boolean viaMessage) {
                                        // After login, chat opens only if the user does not own
                                        // the post; this button passes 2 where the chat button
                                        // passes 1.
                                        if(session.getMemberKey() != null) { //logged in state
                                            if(!headerPost.getOwnerKey().equalsIgnoreCase(session.getMemberKey())) {
                                                session.requestSession();
                                                Intent editIntent = new Intent(activity, ChatActivity.class);
                                                editIntent.putExtra("ywceq", 2);
                                                editIntent.putExtra("wooje", headerPost);
                                                activity.startActivity(editIntent);
                                            }
                                            if(!viaMessage) {
                                                uploadPostIds();
                                            }
                                        }
                                    }
                                };
                                if(session.hasSession()) {
                                    logonListener.onResult(true);
                                }
                                else {
                                    session.requestSession();
                                    String refCode = offerRefCode;
                                    Intent editIntent = new Intent(activity, LoginActivity.class);
                                    editIntent.putExtra("avema", refCode);
                                    actionTracker.getRegistry().register(refCode, logonListener);
                                    activity.startActivityForResult(editIntent, 1);
                                }
                            }
                        });
                    }
                    detailHolder.chatButton.setVisibility(View.VISIBLE);
                    detailHolder.chatButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MessageRouter.BoolCallback logonListener = new MessageRouter.BoolCallback() {
                                @Override
                                public void onResult(boolean viaMessage) {
                                    if(session.getMemberKey() != null) { //logged in state
                                        if(!headerPost.getOwnerKey().equalsIgnoreCase(session.getMemberKey())) {
                                            session.requestSession();
                                            Intent editIntent = new Intent(activity, ChatActivity.class);
                                            editIntent.putExtra("ywceq", 1);
                                            editIntent.putExtra("wooje", headerPost);
                                            activity.startActivity(editIntent);
                                        }
                                        if(!viaMessage) {
                                            uploadPostIds();
                                        }
                                    }
                                }
                            };
                            if(session.hasSession()) {
                                logonListener.onResult(true);
                            }
                            else {
                                // chatRefCode keys this callback, as offerRefCode does for the
                                // offer button.
                                String refCode = chatRefCode;
                                Intent editIntent = new Intent(activity, LoginActivity.class);
                                editIntent.putExtra("avema", refCode);
                                actionTracker.getRegistry().register(refCode, logonListener);
                                activity.startActivityForResult(editIntent, 1);
                            }
                        }
                    });
                    detailHolder.likeButton.setVisibility(View.VISIBLE);
                    // The like listener gets this bind's position, which LikeResultCallback later
                    // redraws.
                    detailHolder.likeButton.setOnClickListener(new LikeToggleListener(this, detailHolder.likeIcon, position));
                    detailHolder.reportButton.setVisibility(View.VISIBLE);
                    detailHolder.reportButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.openReport();
                        }
                    });
                    // The other-posts heading needs at least one post, and the owner key is filled
                    // into its format string.
                    if(this.posts != null && this.posts.size() > 0) {
                        detailHolder.otherPostsLabel.setVisibility(View.VISIBLE);
                        String ops = String.format(activity.getString(R.string.fdt_other_post), this.headerPost.getOwnerKey());
                        detailHolder.otherPostsLabel.setText(ops);
                    }
                }
                else { //own post
                    // This branch acts only for own posts, hiding all four action buttons. A
                    // non-own post that failed the test above changes nothing here.
                    if(this.headerPost.isOwn()) {
                        detailHolder.offerButton.setVisibility(View.GONE);
                        detailHolder.chatButton.setVisibility(View.GONE);
                        detailHolder.likeButton.setVisibility(View.GONE);
                        detailHolder.reportButton.setVisibility(View.GONE);
                        if(this.posts != null && this.posts.size() > 0) {
                            detailHolder.otherPostsLabel.setVisibility(View.VISIBLE);
                            String ops = activity.getString(R.string.fdt_my_other_post);
                            detailHolder.otherPostsLabel.setText(ops);
                        }
                    }
                }
                // Share is wired for every header post, own or not.
                detailHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String waLink = buildShareLink(headerPost.getId(), headerPost.getCategoryId());
                        // The link goes out as plain text through ACTION_SEND, limited to one app
                        // package by setPackage and wrapped in a chooser titled with send_to.
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setPackage("com.whatsapp");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, waLink);
                        sendIntent.setType("text/plain");
                        activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.send_to)));
                    }
                });
                break;
            }
        }
    }

    /**
     * Inflates the cell layout for TYPE_CELL and any unknown type, and the detail layout for
     * TYPE_DETAIL. attachToRoot is false because the RecyclerView attaches holder views itself.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_CELL: {
                View view = LayoutInflater.from(this.activity.getApplicationContext())
                        .inflate(R.layout.rwbhpwl, parent, false);
                return new PostViewHolder(view);
            }
            case TYPE_DETAIL: {
                View detailView = LayoutInflater.from(this.activity.getApplicationContext())
                        .inflate(R.layout.nniug, parent, false);
                return new DetailViewHolder(detailView);
            }
            default: {
                View view = LayoutInflater.from(this.activity.getApplicationContext())
                        .inflate(R.layout.rwbhpwl, parent, false);
                return new PostViewHolder(view);
            }
        }
    }

    /**
     * Clears pending Glide loads on the holder's image view so a reused holder does not receive an
     * image meant for its earlier item.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        int type = holder.getItemViewType();
        switch (type) {
            case TYPE_CELL: {
                PostViewHolder vh = (PostViewHolder) holder;
                Glide.with(activity.getApplicationContext()).clear(vh.thumbnail);
                break;
            }
            case TYPE_DETAIL: {
                DetailViewHolder detailHolder = (DetailViewHolder) holder;
                Glide.with(activity.getApplicationContext()).clear(detailHolder.photo);
                break;
            }
        }
    }

    /**
     * Creates the set on first use; a listing already present is not added twice.
     */
    public void addRemovedPost(Listing post) {
        if(this.removedPosts == null) {
            this.removedPosts = new HashSet<>();
        }
        this.removedPosts.add(post);
    }

    /**
     * Returns null until addRemovedPost has been called.
     */
    public HashSet<Listing> getRemovedPosts() {
        return removedPosts;
    }
}
