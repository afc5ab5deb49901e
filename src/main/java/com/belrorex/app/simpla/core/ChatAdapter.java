/*
 * Binds a RecyclerView of conversation rows from a list of Item objects, where the entry at the
 * last position is shown as a footer with a button instead of a message row. getItemViewType picks
 * the row type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills a
 * MessageHolder with the name, unread badge, relative time, preview text from bindMessageStatus,
 * status icon and images loaded through AppHelper. Tapping a row goes through openConversation,
 * which starts ChatActivity and clears that item's unread count. When setShowFooter(true) has been
 * called, the footer button asks the activity for older items.
 */
package com.belrorex.app.simpla.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;

import app.listing.Item;
import app.listing.ListingForm;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Shared with the caller; the adapter reads entries and changes unread counts in place, but
	 * never adds or removes entries.
	 */
	private List<Item> messages;
	private com.belrorex.app.simpla.core.ItemListActivity activity;
	private AppHelper imageLoader;
	/**
	 * Read only when the footer row is bound, so a change made through setShowFooter shows once
	 * that row is bound again.
	 */
	private boolean showFooter;

	public ChatAdapter(com.belrorex.app.simpla.core.ItemListActivity activity, List<Item> messages) {

		this.activity = activity;
		this.messages = messages;

		// A single AppHelper, built from the application context, serves image loading, relative
		// time formatting and the session request for every row.
		imageLoader = new AppHelper(activity.getApplicationContext());
	}

	/**
	 * Holds the views of one message row and registers itself as the row's click listener, so a
	 * tap on the row opens that conversation.
	 */
	public class MessageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private ImageView avatar;
		private TextView name;
		private Button unreadBadge;
		private androidx.appcompat.widget.AppCompatImageView statusIcon;
		private TextView statusText;
		private androidx.appcompat.widget.AppCompatImageView mediaThumb;
		private TextView dateText;

		MessageHolder(View rowView) {

			super(rowView);

			avatar = rowView.findViewById(R.id.Ms);
			name = rowView.findViewById(R.id.cm);
			unreadBadge = rowView.findViewById(R.id.hj);
			statusIcon = rowView.findViewById(R.id.Sk);
			statusText = rowView.findViewById(R.id.fK);
			mediaThumb = rowView.findViewById(R.id.GB);
			dateText = rowView.findViewById(R.id.iW);

			rowView.setOnClickListener(this);
		}

		@Override
		public void onClick(View arg0) {

			// A tapped row can report NO_POSITION (-1) while it is being removed or before layout
			// completes; passing it on would make messages.get(-1) throw.
			if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
			openConversation(arg0, getAdapterPosition());
		}
	}

	/**
	 * Starts ChatActivity with a fresh ListingForm and the item's conversation id as extras. It
	 * then sets that item's unread count to 0 and rebinds only that row, so onBindViewHolder hides
	 * the badge, which shows only for counts above 0.
	 */
	private void openConversation(final View arg0, final int position) {

		imageLoader.requestSession();

		android.content.Intent intent = new android.content.Intent(activity, com.belrorex.app.simpla.core.ChatActivity.class);
		intent.putExtra("ywceq", 0);
		intent.putExtra("wooje", new ListingForm());
		intent.putExtra("pomnf", messages.get(position).getConversationId());

		activity.startActivity(intent);

		messages.get(position).setUnreadCount(0);

		notifyItemChanged(position);
	}

	private class FooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		Button button;

		FooterHolder(View rowView) {

			super(rowView);

			button = rowView.findViewById(R.id.Ds);
		}

		@Override
		public void onClick(android.view.View v) {

		}
	}

	/**
	 * Builds the preview text from the message's JSON content according to the message type. Type
	 * 0 takes the "iv" string and type 1 a fixed photo label. Types 2 and 5 use a formatted string
	 * chosen by the "ae" subtype and by whether the message is mine; for example, type 5, mine,
	 * "ae" 2 gives mm_c_rejected formatted with the user name. Any other type or subtype leaves
	 * the text empty.
	 */
	private void bindMessageStatus(final Item message, TextView statusText, androidx.appcompat.widget.AppCompatImageView statusIcon) {

		String text = "";

		try {

			JSONObject msgContent = new JSONObject(message.getContent());

			int messageType = message.getMessageType();

			if (messageType == 0) {

				text = msgContent.getString("iv");

			} else if (messageType == 1) {

				text = activity.getString(R.string.mm_foto);

			} else if (messageType == 2) {

				int sTyp = msgContent.getInt("ae");

				String userName = message.getUserName();

				if (message.isMine()) {

					if (sTyp == 0) {

						text = String.format(activity.getString(R.string.mm_c_sent), userName);

					}


				} else {

					if (sTyp == 0) {

						text = String.format(activity.getString(R.string.mm_s_sent), userName);

					}
				}

			} else if (messageType == 5) {

				int sTyp = msgContent.getInt("ae");

				String userName = message.getUserName();

				if (message.isMine()) {

					if (sTyp == 1) {

						text = String.format(activity.getString(R.string.mm_c_accepted), userName);

					} else if (sTyp == 2) {

						text = String.format(activity.getString(R.string.mm_c_rejected), userName);
					}

				} else {

					if (sTyp == 1) {

						text = String.format(activity.getString(R.string.mm_s_accepted), userName);

					} else if (sTyp == 2) {

						text = String.format(activity.getString(R.string.mm_s_rejected), userName);
					}
				}
			}

			statusText.setText(text);

			if (message.getCurrentUserId().equals(message.getSenderId())) {

				statusIcon.setVisibility(View.VISIBLE);

				// Read status 0 shows a single tick and 1 a double tick, both in the light colour;
				// 2 shows a double tick in the primary colour. Any other value leaves the icon as
				// it was.
				if (message.getReadStatus() == 0) {

					statusIcon.setImageResource(R.drawable.ic_done);

					statusIcon.setSupportImageTintList(ContextCompat.getColorStateList(activity, R.color.textLight));

				} else if (message.getReadStatus() == 1) {

					statusIcon.setImageResource(R.drawable.ic_done_all);

					statusIcon.setSupportImageTintList(ContextCompat.getColorStateList(activity, R.color.textLight));

				} else if (message.getReadStatus() == 2) {

					statusIcon.setImageResource(R.drawable.ic_done_all);

					statusIcon.setSupportImageTintList(ContextCompat.getColorStateList(activity, R.color.colorPrimary));
				}

			} else {

				statusIcon.setVisibility(View.GONE);
			}

		} catch (JSONException e) {

			// If the content is not valid JSON or lacks the needed key, setText and the icon
			// update are both skipped, so these views keep what they showed before.
			e.printStackTrace();
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		int holderType = holder.getItemViewType();
		// Type 0 is a message row and type 1 the footer, as decided by getItemViewType for this
		// position.
		if (holderType == 0) {

			final MessageHolder rootHolder = (MessageHolder) holder;
			final Item object = messages.get(position);
			final String category = object.getCategoryCode();
			rootHolder.name.setText(object.getUserName());

			if (object.getUnreadCount() > 0) {

				rootHolder.unreadBadge.setVisibility(View.VISIBLE);
				rootHolder.unreadBadge.setText(String.valueOf(object.getUnreadCount()));

			} else {

				rootHolder.unreadBadge.setVisibility(View.GONE);
			}

			rootHolder.dateText.setText(imageLoader.formatRelativeTime(object.getTimestamp()));

			bindMessageStatus(object, rootHolder.statusText, rootHolder.statusIcon);

			// This runs after bindMessageStatus and decides the final state of statusIcon. The
			// icon stays visible only when the current user is the sender.
			if (object.getCurrentUserId().equals(object.getSenderId())) {

				rootHolder.statusIcon.setVisibility(View.VISIBLE);

				if (object.getReadStatus() == 0) {

					rootHolder.statusIcon.setImageResource(R.drawable.ic_done);
					rootHolder.statusIcon.setSupportImageTintList(ContextCompat.getColorStateList(activity, R.color.textLight));

				} else if (object.getReadStatus() == 1) {

					rootHolder.statusIcon.setImageResource(R.drawable.ic_done_all);
					rootHolder.statusIcon.setSupportImageTintList(ContextCompat.getColorStateList(activity, R.color.textLight));

				} else if (object.getReadStatus() == 2) {

					rootHolder.statusIcon.setImageResource(R.drawable.ic_done_all);
					rootHolder.statusIcon.setSupportImageTintList(ContextCompat.getColorStateList(activity, R.color.colorPrimary));
				}

			} else {

				rootHolder.statusIcon.setVisibility(View.GONE);
			}


			// A listing thumbnail id above 0 is loaded as a rounded image together with its
			// version. Otherwise the category code picks a built-in icon, which is tinted light.
			if (object.getListingThumbId() > 0) {

				imageLoader.loadRoundedImage(object.getCategoryCode(), object.getListingThumbId(), object.getListingThumbVersion(), rootHolder.mediaThumb);

			} else {

				int mediaThumbId = imageLoader.getCategoryIconFromCode(category);

				rootHolder.mediaThumb.setImageResource(mediaThumbId);
				rootHolder.mediaThumb.setSupportImageTintList(ContextCompat.getColorStateList(activity, R.color.textLight));
			}

			// The avatar is requested only when the user thumbnail id is above 0.
			if (object.getUserThumbId() > 0) {

				imageLoader.loadThumbnail(object.getUserThumbId(), object.getUserThumbVersion(), rootHolder.avatar, true);
			}

		} else if (holderType == 1) {

			FooterHolder rootHolder = (FooterHolder) holder;

			// When shown, the button asks the activity to fetch older items. When hidden, the
			// footer row stays in the list but its button is gone.
			if (showFooter) {

				rootHolder.button.setVisibility(View.VISIBLE);

				rootHolder.button.setOnClickListener(new Button.OnClickListener() {

					public void onClick(View v) {

						activity.fetchOlderItems();
					}
				});

			} else {

				rootHolder.button.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {

		super.onViewRecycled(holder);

		if (holder.getItemViewType() == 0) {

			MessageHolder ph = (MessageHolder) holder;

			// Clearing both Glide targets cancels pending loads, so an image still loading for the
			// previous item cannot land in the reused row.
			Glide.with(activity.getApplicationContext()).clear(ph.avatar);

			Glide.with(activity.getApplicationContext()).clear(ph.mediaThumb);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int type) {

		// Any type other than 0 or 1 falls back to the footer layout.
		if (type == 0) {

			View rowView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.rwujbet, arg0, false);

			return new MessageHolder(rowView);

		} else if (type == 1) {

			View rowView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.rwujbet_mr, arg0, false);

			return new FooterHolder(rowView);
		}

		View rowView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.rwujbet_mr, arg0, false);

		return new FooterHolder(rowView);
	}

	@Override
	public int getItemViewType(int position) {

		// Only the last position is the footer: with 5 entries, positions 0 to 3 are messages and
		// 4 is the footer. For an empty list the footer position would be -1, which no row has.
		if (position == messages.size() - 1) {

			return 1;
		}

		return 0;
	}

	@Override
	public int getItemCount() {

		// The footer entry is part of the list, so it is counted like any message.
		return messages.size();
	}

	public void setShowFooter(boolean show) {

		showFooter = show;
	}
}
