/*
 * Binds a list of SessionInfo messages to RecyclerView rows: onCreateViewHolder inflates one of
 * seven row layouts by view type, and onBindViewHolder fills the type-specific views and then runs
 * a shared block that sets the time, delivery icon, text colour and bubble side for most row
 * types. Offer rows bound for the owner get AcceptClickListener and RejectClickListener, whose
 * callbacks change the item to view type 3 and call notifyItemChanged, so the row is rebound with
 * the answered-offer layout. Tapping an image row calls expandImage, and tapping the enlarged
 * image calls collapseImage. Both read and write the shared fields runningAnimator, scaleFactor,
 * sourceImage, sourceRect and expandedImage, so a collapse relies on an earlier expand.
 */
package com.belrorex.app.simpla.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;
import com.belrorex.app.simpla.util.ChatMessenger;
import com.belrorex.app.simpla.util.Globals;
import com.belrorex.app.simpla.util.RemoteCommandHandler;

import app.listing.SessionInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the chat list. Each item's getViewType() picks its row layout, and the adapter
 * also runs a single zoom animation from a tapped image row to a full-size image view.
 */
public class ChatAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Host activity, used for view lookups, resources, strings, scrolling, starting activities and
     * sending the read state.
     */
    private ChatActivity activity;
    /**
     * The adapter keeps this reference and reads it directly in getItemCount, binding and clicks,
     * so any change to the list must be followed by a matching notify call.
     */
    private List<SessionInfo> messages;
    /**
     * Set to true when an expansion starts and to false when a collapse starts, not when the
     * animations finish.
     */
    private boolean expanded ;
    /**
     * Non-null while an expand or collapse animation runs; both listeners set it back to null on
     * end or cancel. expandImage and collapseImage return early while it is set, so taps during
     * the 200 ms animation are dropped.
     */
    private Animator runningAnimator;
    /**
     * Duration in milliseconds used for both the expand and the collapse animation.
     */
    private int animDuration = 200;
    /**
     * Package-private so AcceptClickListener and RejectClickListener can reach it through
     * adapter.controller.
     */
    ChatMessenger controller;
    private ImageView expandedImage;
    /**
     * Starting scale that expandImage computed; collapseImage animates back down to it.
     */
    private float scaleFactor;
    /**
     * The tapped row image. expandImage hides it and collapseImage shows it again when its
     * animation ends or is cancelled.
     */
    private ImageView sourceImage;
    /**
     * Start rectangle of the last expansion, already widened to the full image's aspect ratio, and
     * used as the collapse target.
     */
    private Rect sourceRect;

    /**
     * The list is stored as given, not copied.
     */
    public ChatAdapter2(ChatActivity activity, ChatMessenger instance, List<SessionInfo> messages) {
        this.activity = activity;
        this.controller = instance;
        this.messages = messages;
        expanded = false;
    }

    /**
     * Zooms a row's image into the full-size view. Calls made while either animation is still
     * running, or before the row holds a loaded bitmap, are ignored.
     */
    private void expandImage(ImageView imageView) {
        // A row whose Glide load has not finished, or that holds a non-bitmap drawable, has no
        // bitmap to copy, so the tap does nothing.
        if (runningAnimator != null || !(imageView.getDrawable() instanceof BitmapDrawable)) {
            return;
        }

        expanded = true;
        // The full-size view is looked up again on each expansion and kept in expandedImage for
        // collapseImage.
        expandedImage = activity.findViewById(R.id.XH);

        // The instanceof check above ensures this cast succeeds; the same bitmap object is shown
        // in both views.
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        expandedImage.setImageBitmap(bitmap);

        Rect bounds = new Rect();
        Rect finalBounds = new Rect();
        Point globalOffset = new Point();

        // Both rectangles start in screen coordinates; subtracting the container's global offset
        // puts them in the container's coordinate space, which the View.X and View.Y animations
        // use.
        imageView.getGlobalVisibleRect(bounds);
        activity.findViewById(R.id.ml)
                .getGlobalVisibleRect(finalBounds, globalOffset);
        bounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        float scale;
        // Compares aspect ratios to choose the axis along which the start rectangle is stretched
        // to match the final one, so the scaled image is not distorted. Example: final 1000x2000
        // (ratio 0.5) and start 200x200 (ratio 1) use the else branch, giving scale 200/1000 =
        // 0.2, startHeight 400 and deltaHeight 100, so the start rectangle becomes 200 wide by 400
        // tall.
        if ((float) finalBounds.width() / finalBounds.height()
                > (float) bounds.width() / bounds.height()) {

            // The final area is wider relative to its height, so the heights are matched and the
            // start rectangle is widened equally on both sides.
            scale = (float) bounds.height() / finalBounds.height();
            float startWidth = scale * finalBounds.width();
            float deltaWidth = (startWidth - bounds.width()) / 2;
            bounds.left -= deltaWidth;
            bounds.right += deltaWidth;
        } else {

            // The final area is taller relative to its width, so the widths are matched and the
            // start rectangle is grown equally top and bottom.
            scale = (float) bounds.width() / finalBounds.width();
            float startHeight = scale * finalBounds.height();
            float deltaHeight = (startHeight - bounds.height()) / 2;
            bounds.top -= deltaHeight;
            bounds.bottom += deltaHeight;
        }

        // Hides the row image so only the moving copy is seen; the collapse listeners set it back
        // to 1.
        imageView.setAlpha(0f);
        // The view found by R.id.gy stays visible until the collapse animation ends or is
        // cancelled.
        activity.findViewById(R.id.gy).setVisibility(View.VISIBLE);

        // With the pivot at the top-left corner, scaling keeps the image's corner at its X and Y,
        // so the corner follows the rectangle's left and top as the scale changes.
        expandedImage.setPivotX(0f);
        expandedImage.setPivotY(0f);

        AnimatorSet set = new AnimatorSet();
        // Moves the corner from the start rectangle to the final one while scaling from the
        // computed scale to 1, all four at once.
        set.play(ObjectAnimator.ofFloat(expandedImage, View.X,
                bounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(expandedImage, View.Y,
                        bounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(expandedImage, View.SCALE_X, scale, 1f))
                .with(ObjectAnimator.ofFloat(expandedImage,
                        View.SCALE_Y, scale, 1f));
        set.setDuration(animDuration);
        set.setInterpolator(new DecelerateInterpolator());
        // Clearing the field on end and on cancel lets the next tap start a collapse.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                runningAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                runningAnimator = null;
            }
        });
        set.start();
        // Stored after start so the guard in expandImage and collapseImage blocks overlapping
        // animations.
        runningAnimator = set;
        // These three values are what collapseImage animates back to.
        scaleFactor = scale;
        sourceImage = imageView;
        sourceRect = bounds;

        // Set again on each expansion; a tap on the full-size image runs the reverse animation.
        expandedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapseImage();
            }
        });
    }

    /**
     * Reports the flag, which changes when an animation starts, not when it completes.
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Animates the full-size image back to the rectangle and scale saved by the last expandImage.
     * It returns early while any animation runs, so a tap during the expansion has no effect.
     */
    public void collapseImage() {

        if (runningAnimator != null) {
            return;
        }

        expanded = false;

        AnimatorSet set = new AnimatorSet();
        // With a single value, each animator starts from the property's current value, so the
        // collapse starts from wherever the image is.
        set.play(ObjectAnimator.ofFloat(expandedImage, View.X, sourceRect.left))
                .with(ObjectAnimator.ofFloat(expandedImage, View.Y, sourceRect.top))
                .with(ObjectAnimator.ofFloat(expandedImage, View.SCALE_X, scaleFactor))
                .with(ObjectAnimator.ofFloat(expandedImage, View.SCALE_Y, scaleFactor));
        set.setDuration(animDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                sourceImage.setAlpha(1f);
                activity.findViewById(R.id.gy).setVisibility(View.GONE);
                runningAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                sourceImage.setAlpha(1f);
                activity.findViewById(R.id.gy).setVisibility(View.GONE);
                runningAnimator = null;
            }
        });
        set.start();
        runningAnimator = set;
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports 0 rows.
        return (messages != null && messages.size() > 0 ? messages.size() : 0);
    }


    /**
     * Returns the view type of the item at <code>position</code> for the purposes of view recycling.
     *
     * @param position position to query
     * @return integer value identifying the type of the view needed to represent the item at
     * <code>position</code>.
     */
    @Override
    public int getItemViewType(int position) {
        // The item's own view type chooses the holder class in onCreateViewHolder. The offer
        // callbacks change it to 3 before notifyItemChanged, so the row then gets a
        // PollViewHolder.
        return messages.get(position).getViewType();
    }

    /**
     * Called by RecyclerView to display the data at the specified position.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Each case fills its own views and stores the shared views in these locals; the block
        // after the switch styles whichever ones are not null.
        final SessionInfo message = messages.get(position);
        LinearLayout bubbleLayout = null;
        TextView contentText = null, timeText = null;
        AppCompatImageView statusIcon = null;
        // A new helper is built on every bind; the image URL and the JSON thumbnail load use it.
        final AppHelper helper = new AppHelper(activity.getApplicationContext());
        // Uses the holder's type, which matches the layout the holder was inflated with.
        int viewType = holder.getItemViewType();
        // view types: 0 text, 1 date, 2 offer, 3 answered offer, 4 image, 5 card, 6 action button
        switch (viewType) {
            case 0:

                TextViewHolder textViewHolder = (TextViewHolder) holder;
                textViewHolder.contentText.setText(message.getText());
                contentText = textViewHolder.contentText;
                timeText = textViewHolder.timeText;
                statusIcon = textViewHolder.statusIcon;
                bubbleLayout = textViewHolder.bubbleLayout;
                break;
            case 1:

                DateViewHolder dateViewHolder = (DateViewHolder) holder;
                dateViewHolder.dateText.setText(message.getDateLabel());
                break;
            case 2:

                // Type 2 is the open offer. It shows its text and price, plus the time, status
                // icon and bubble shared with other rows.
                SurveyViewHolder surveyHolder = (SurveyViewHolder) holder;
                surveyHolder.titleText.setText(message.getText());
                surveyHolder.subtitleText.setText(message.getPriceText());
                bubbleLayout = surveyHolder.bubbleLayout;
                contentText = surveyHolder.titleText;
                timeText = surveyHolder.timeText;
                statusIcon = surveyHolder.statusIcon;
                // Only the owner sees the yes/no buttons; others see the detail text. The
                // listeners are set again on every bind so a recycled holder does not keep another
                // row's item or position.
                if (controller.isOwner()) {
                    surveyHolder.detailText.setVisibility(View.GONE);
                    surveyHolder.actionLayout.setVisibility(View.VISIBLE);
                    surveyHolder.yesButton.setOnClickListener(new AcceptClickListener(this, message, position));
                    surveyHolder.noButton.setOnClickListener(new RejectClickListener(this, message, position));
                } else {
                    surveyHolder.actionLayout.setVisibility(View.GONE);
                    surveyHolder.detailText.setVisibility(View.VISIBLE);
                }
                // Own rows use white text, and the others use grey.
                if (message.isMine()) {
                    surveyHolder.subtitleText.setTextColor(Color.parseColor("#ffffff"));
                    surveyHolder.detailText.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    surveyHolder.subtitleText.setTextColor(Color.parseColor("#666666"));
                    surveyHolder.detailText.setTextColor(Color.parseColor("#666666"));
                }
                break;
            case 3:

                PollViewHolder pollViewHolder = (PollViewHolder) holder;
                pollViewHolder.titleText.setText(message.getText());
                pollViewHolder.subtitleText.setText(message.getPriceText());

                // Offer states other than 1 and 2 leave the status text and strike-through as the
                // recycled holder last had them.
                if (message.getOfferState() == 1)    //accepted
                {
                    pollViewHolder.statusText.setText(activity.getString(R.string.cht_of_acted));
                    // Clears only the strike-through bit and keeps the other paint flags. This is
                    // needed because a recycled holder may still carry the flag from a rejected
                    // offer.
                    pollViewHolder.subtitleText.setPaintFlags(pollViewHolder.subtitleText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                } else if (message.getOfferState() == 2)    //rejected
                {
                    pollViewHolder.statusText.setText(activity.getString(R.string.cht_of_rjted));
                    // Adds the strike-through bit to the existing flags, so the rejected price is
                    // drawn crossed out.
                    pollViewHolder.subtitleText.setPaintFlags(pollViewHolder.subtitleText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                if (message.isMine()) {
                    pollViewHolder.subtitleText.setTextColor(Color.parseColor("#ffffff"));
                    pollViewHolder.statusText.setTextColor(Color.parseColor("#ffffff"));

                } else {
                    pollViewHolder.subtitleText.setTextColor(Color.parseColor("#666666"));
                    pollViewHolder.statusText.setTextColor(Color.parseColor("#666666"));

                }
                contentText = pollViewHolder.titleText;
                timeText = pollViewHolder.timeText;
                statusIcon = pollViewHolder.statusIcon;
                bubbleLayout = pollViewHolder.bubbleLayout;

                break;
            case 4:

                ImageViewHolder imgHolder = (ImageViewHolder) holder;
                // In image rows the caption view takes the place of the time text, so the shared
                // block below writes the time text into it.
                timeText = imgHolder.captionText;
                statusIcon = imgHolder.statusIcon;
                bubbleLayout = imgHolder.bubbleLayout;
                // The request address combines the client id, Globals.sessionToken,
                // RemoteCommandHandler.serverToken and the item's image id as query parameters.
                String path = "https://www.service.example/ayofi/mqwta?jh=" + helper.getClientId() +
                        "&qw=" + Globals.sessionToken + "&ue=" + RemoteCommandHandler.serverToken + "&ci=" + message.getImageId();


                RequestBuilder<Drawable> builder = Glide
                        .with(activity.getApplicationContext())
                        .load(path);

                // The row's height changes once the image arrives, so the last row scrolls the
                // list to the bottom again. Returning false in both methods lets Glide still set
                // the image or error on the target.
                builder.listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onResourceReady(Drawable resource,
                                                   Object model,
                                                   Target<Drawable> target,
                                                   DataSource datasource,
                                                   boolean isFirstResource) {
                        // Compares the position captured at bind time with the list size at load
                        // time; only the last row triggers the scroll.
                        if (position == messages.size() - 1) {
                            activity.scrollToBottom();
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e,
                                                Object model,
                                                Target<Drawable> target,
                                                boolean isFirstResource) {
                        return false;}
                });
                // Loading into the same ImageView replaces any earlier request on it, so a
                // recycled row does not show an older image.
                builder.into(imgHolder.imageView);
                break;
            case 5:

                // Type 5 is a card described entirely by the JSON in getText(). It gets no shared
                // styling below, so its time text is set from the JSON.
                JsonMessageHolder js = (JsonMessageHolder) holder;
                JSONObject obj = null;
                try {
                    // getText() holds JSON. If it is malformed or a key is missing,
                    // JSONException is thrown and caught, and fields later in this order keep
                    // their recycled values.
                    obj = new JSONObject(message.getText());
                    contentText = js.titleText;
                    js.titleText.setText(obj.getString("eztaz"));
                    js.subtitleText.setText(obj.getString("euyje"));
                    js.detailText.setText(obj.getString("hmiqq"));
                    js.timeText.setText(obj.getString("lusfj"));
                    // Both numbers are read before the visibility branch. A positive picture id
                    // shows the thumbnail loaded with the id and revision. Zero or less shows the
                    // status icon instead.
                    long picId = obj.getLong("ajkiy");
                    long photoRev = obj.getLong("lerve");

                    if (picId > 0) {
                        js.statusIcon.setVisibility(View.GONE);
                        js.thumbnail.setVisibility(View.VISIBLE);
                        helper.loadThumbnail(picId, photoRev, js.thumbnail, false);
                    } else {
                        js.thumbnail.setVisibility(View.GONE);
                        js.statusIcon.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 6:

                ActionViewHolder actionHolder = (ActionViewHolder) holder;
                // The listener is replaced on each bind and asks the activity to send the read
                // state.
                actionHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.sendReadState();

                    }
                });
                break;
            default:
                break;
             }

        // Date rows and JSON card rows are styled in their own cases. Type 6 reaches this block
        // with all four locals still null, so nothing here changes it.
        if (holder.getItemViewType() != 5 && holder.getItemViewType() != 1) {

            // The time colour depends only on the sender: light blue for own messages and grey for
            // others.
            String color = (message.isMine() ? "#d2e9f9" : "#888888");
            if (timeText != null) {
                timeText.setText(message.getTimeText());
                timeText.setTextColor(Color.parseColor(color));
            }
            if (statusIcon != null) {
                if (message.isMine()) {
                    statusIcon.setVisibility(View.VISIBLE);
                    // Delivery status 0 shows a single tick and status 1 a double tick, both with
                    // the sent tint; status 2 shows a double tick with the read tint. Any other
                    // value keeps the icon and tint a recycled holder already had.
                    if (message.getStatus() == 0) {
                        statusIcon.setImageResource(R.drawable.ic_done);
                        statusIcon.setSupportImageTintList(ContextCompat.getColorStateList(activity, R.color.cht_status_sent));
                    } else if (message.getStatus() == 1) {
                        statusIcon.setImageResource(R.drawable.ic_done_all);
                        statusIcon.setSupportImageTintList(ContextCompat.getColorStateList(activity, R.color.cht_status_sent));
                    } else if (message.getStatus() == 2) {
                        statusIcon.setImageResource(R.drawable.ic_done_all);
                        statusIcon.setSupportImageTintList(ContextCompat.getColorStateList(activity, R.color.cht_status_read));

                    }
                } else {
                    statusIcon.setVisibility(View.GONE);
                }
            }
            if (contentText != null) {
                contentText.setTextColor(message.isMine() ? Color.parseColor("#ffffff") : Color.parseColor("#666666"));
            }
            // Own messages align to the parent's right and others to the left. The opposite rule
            // is removed first because recycled holders may carry the other side's rule.
            if (bubbleLayout != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bubbleLayout.getLayoutParams();

                int sideContentMarginVert = activity.getResources().getDimensionPixelOffset(R.dimen.sp_margin_small);
                int sideContentMarginHoriz = activity.getResources().getDimensionPixelOffset(R.dimen.cht_side_margin);
                int sideContentPadding = activity.getResources().getDimensionPixelOffset(R.dimen.sp_margin);
                int sideContentPaddingVert = activity.getResources().getDimensionPixelOffset(R.dimen.sp_margin_small);
                int chatMsgContentMarginBeak = activity.getResources().getDimensionPixelOffset(R.dimen.cht_msg_content_margin_beak);
                if (message.isMine()) {
                    lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    // When the previous message came from the other side, the bubble uses the
                    // drawable with a beak and gains a top margin. A run from the same side uses
                    // the continuation drawable with no top margin. The first row skips this and
                    // keeps the background and margins it already has.
                    if (position > 0) {
                        SessionInfo ma = messages.get(position - 1);
                        if (!ma.isMine()) {
                            bubbleLayout.setBackgroundResource(R.drawable.chat_out);
                            lp.setMargins(sideContentMarginHoriz, sideContentMarginVert, 0, 0);
                        } else {
                            bubbleLayout.setBackgroundResource(R.drawable.chat_out_cont);
                            lp.setMargins(sideContentMarginHoriz, 0, 0, 0);
                        }
                    }
                    // The beak side gets the larger chatMsgContentMarginBeak padding: the right
                    // side for own messages and the left side for incoming ones.
                    bubbleLayout.setPadding(sideContentPadding, sideContentPaddingVert, chatMsgContentMarginBeak, sideContentPaddingVert);
                } else {
                    lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                    if (position > 0) {
                        SessionInfo ma = messages.get(position - 1);
                        if (ma.isMine()) {
                            bubbleLayout.setBackgroundResource(R.drawable.chat_in);
                            lp.setMargins(0, sideContentMarginVert, sideContentMarginHoriz, 0);
                        } else {
                            bubbleLayout.setBackgroundResource(R.drawable.chat_in_cont);
                            lp.setMargins(0, 0, sideContentMarginHoriz, 0);
                        }
                    }
                    bubbleLayout.setPadding(chatMsgContentMarginBeak, sideContentPaddingVert, sideContentPadding, sideContentPaddingVert);

                }
                // Setting the params again makes the view pick up the rule and margin changes.
                bubbleLayout.setLayoutParams(lp);
            }
        }
    }

    /**
     * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to represent
     * an item.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to an
     *                 adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Each layout is inflated into the parent without attaching it, as RecyclerView requires.
        // Unknown view types fall back to the plain text row, so a holder is always returned.
        RecyclerView.ViewHolder vh = null;

        switch (viewType) {

            case 0:

                View txt = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.rwkhamc, parent, false);
                vh = new TextViewHolder(txt);
                break;
            case 1:

                View dateRow = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.rwkhamc_dt, parent, false);
                vh = new DateViewHolder(dateRow);
                break;
            case 2:

                View survey = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.rwkhamc_so, parent, false);
                vh = new SurveyViewHolder(survey);
                break;
            case 3:

                View poll = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.rwkhamc_po, parent, false);
                vh = new PollViewHolder(poll);
                break;
            case 4:

                View imgrow = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.rwkhamc_img, parent, false);
                vh = new ImageViewHolder(imgrow);
                break;
            case 5:

                View wc = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.rwkhamc_wc, parent, false);
                vh = new JsonMessageHolder(wc);
                break;
            case 6:

                View action = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.rwkhamc_mr, parent, false);
                vh = new ActionViewHolder(action);
                break;
            default:
                View textRow = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.rwkhamc, parent, false);
                vh = new TextViewHolder(textRow);
                break;
        }

        return vh;
    }

    /**
     * Called by RecyclerView when a view created by this adapter has been recycled.
     *
     * @param holder The ViewHolder for the view being recycled
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Only calls the default handling; no per-row state is cleared here.
        super.onViewRecycled(holder);
    }

    /**
     * Its onClick is empty and is not registered as a listener. Only ImageViewHolder and
     * JsonMessageHolder register themselves on their rows.
     */
    private class DateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView dateText;

        DateViewHolder(View itemView) {
            super(itemView);

            dateText = itemView.findViewById(R.id.yp);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * The text, poll, survey and image layouts use the same ids for the time text, status icon and
     * bubble, so the shared block in onBindViewHolder can treat them alike.
     */
    private class TextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView contentText, timeText;
        AppCompatImageView statusIcon;
        LinearLayout bubbleLayout;

        TextViewHolder(View itemView) {
            super(itemView);

            contentText = itemView.findViewById(R.id.Zk);
            timeText = itemView.findViewById(R.id.QY);
            statusIcon = itemView.findViewById(R.id.dJ);
            bubbleLayout = itemView.findViewById(R.id.Bb);
        }

        @Override
        public void onClick(View view) {

        }
    }

    private class ActionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Button actionButton;

        ActionViewHolder(View itemView) {
            super(itemView);

            actionButton = itemView.findViewById(R.id.Ds);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Used for view type 3, the answered offer. statusText shows the accepted or rejected label
     * from onBindViewHolder.
     */
    private class PollViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleText, subtitleText, statusText, timeText;
        AppCompatImageView statusIcon;
        LinearLayout bubbleLayout;

        PollViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.Zk);
            subtitleText = itemView.findViewById(R.id.Mo);
            statusText = itemView.findViewById(R.id.Ox);
            timeText = itemView.findViewById(R.id.QY);
            statusIcon = itemView.findViewById(R.id.dJ);
            bubbleLayout = itemView.findViewById(R.id.Bb);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Used for view type 2. actionLayout holds the yes/no buttons, and onBindViewHolder switches
     * it with detailText depending on whether the controller is the owner.
     */
    private class SurveyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleText, subtitleText, detailText, timeText;
        Button yesButton, noButton;
        AppCompatImageView statusIcon;
        LinearLayout actionLayout, bubbleLayout;

        SurveyViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.Zk);
            subtitleText = itemView.findViewById(R.id.Mo);
            detailText = itemView.findViewById(R.id.Ox);
            yesButton = itemView.findViewById(R.id.zo);
            noButton = itemView.findViewById(R.id.jd);
            timeText = itemView.findViewById(R.id.QY);
            statusIcon = itemView.findViewById(R.id.dJ);
            actionLayout = itemView.findViewById(R.id.Si);
            bubbleLayout = itemView.findViewById(R.id.Bb);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Used for view type 4. The row image is the source for expandImage.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;
        TextView captionText;
        AppCompatImageView statusIcon;
        LinearLayout bubbleLayout;

        ImageViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.pF);
            captionText = itemView.findViewById(R.id.QY);
            statusIcon = itemView.findViewById(R.id.dJ);
            bubbleLayout = itemView.findViewById(R.id.Bb);
            // The whole row is clickable, not just the image; the click zooms this holder's image.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            expandImage(imageView);
        }
    }

    /**
     * This card layout uses its own ids, separate from the other rows.
     */
    private class JsonMessageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleText, subtitleText, detailText, timeText;
        ImageView thumbnail;
        AppCompatImageView statusIcon;

        JsonMessageHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.Kf);
            statusIcon = itemView.findViewById(R.id.gQ);
            titleText = itemView.findViewById(R.id.Qo);
            subtitleText = itemView.findViewById(R.id.Mr);
            detailText = itemView.findViewById(R.id.qA);
            timeText = itemView.findViewById(R.id.bj);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A holder that has been removed, or whose position is not yet known, has no item to
            // open.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Reads the item at click time through the adapter position, unlike the offer
            // listeners, which keep the position from bind time.
            SessionInfo message = messages.get(getAdapterPosition());
            JSONObject obj = null;
            try {
                AppHelper helper = new AppHelper(activity.getApplicationContext());
                // The session request runs before the JSON is parsed, so it happens even if
                // parsing fails.
                helper.requestSession();
                obj = new JSONObject(message.getText());
                Intent intent = new Intent(activity, MemberProfileActivity.class);
                // The value under "qlmed" in the card's JSON is passed to the profile screen as
                // the "vlgpt" extra. A missing key throws JSONException and no screen is started.
                intent.putExtra("vlgpt", obj.getString("qlmed"));
                activity.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
