/*
 * Binds a RecyclerView of notifications held as raw JSONObjects, whose last entry is reserved for
 * a load-more footer. onBindViewHolder reads each notification's fields and picks one of three
 * kinds (follow, new post, message) from two type codes. For that kind it sets the title, image,
 * background and a click handler that opens the matching screen. getItemCount includes or drops
 * the footer entry depending on showFooter, and addNotifications inserts new pages ahead of that
 * entry.
 */
package com.belrorex.app.simpla.core;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * The last entry is never bound as a notification. Every other entry needs the keys read in
	 * onBindViewHolder.
	 */
	private List<JSONObject> notifications;

	private com.belrorex.app.simpla.core.PageListActivity activity;

	private AppHelper imageLoader;

	/**
	 * Set by the constructor and by setShowFooter, and read by getItemCount and when the footer is
	 * bound. The setter sends no notification, so a change shows only when the list is next
	 * refreshed.
	 */
	private boolean showFooter;

	public NotificationAdapter(com.belrorex.app.simpla.core.PageListActivity activity, List<JSONObject> notifications, boolean showLoadMore) {

		this.activity = activity;
		this.notifications = notifications;
		this.showFooter = showLoadMore;

		imageLoader = new AppHelper(activity.getApplicationContext());
	}

	private class NotificationHolder extends RecyclerView.ViewHolder {

		private androidx.appcompat.widget.AppCompatImageView avatar;
		private TextView title;
		private TextView timeText;
		private android.widget.LinearLayout container;

		NotificationHolder(View rowView) {

			super(rowView);

			container = rowView.findViewById(R.id.yl);
			avatar = rowView.findViewById(R.id.pF);
			title = rowView.findViewById(R.id.Ob);
			timeText = rowView.findViewById(R.id.cJ);
		}
	}

	private class FooterHolder extends RecyclerView.ViewHolder {

		Button button;

		FooterHolder(View rowView) {

			super(rowView);

			button = rowView.findViewById(R.id.Ds);
		}
	}

	/**
	 * Each kind needs both type codes to hold the same value (0, 1 or 2). A mismatched pair such
	 * as 0 and 1 matches no kind, so only the time and background are set for that row.
	 */
	private boolean isFollowType(int otp, int ofType) {

		return otp == 0 && ofType == 0;
	}

	private boolean isPostType(int otp, int ofType) {

		return otp == 1 && ofType == 1;
	}

	private boolean isMessageType(int otp, int ofType) {

		return otp == 2 && ofType == 2;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		int holderType = holder.getItemViewType();

		if (holderType == 0) {

			try {

				final NotificationHolder rootHolder = (NotificationHolder) holder;
				final JSONObject object = notifications.get(position);

				// Each getLong, getInt or getString here throws JSONException when its key is
				// missing, which skips the rest of this row's binding.
				final long uniqueId = object.getLong("odyql");

				final int readState = object.getInt("fiara");

				final int otp = object.getInt("vjroa");

				final int ofType = object.getInt("iugkb");

				final long timeStamp = object.getLong("iqken");

				rootHolder.timeText.setText(imageLoader.formatRelativeTime(timeStamp));

				// The three kind checks are separate ifs, but each needs different code values, so
				// at most one of them matches.
				if (isFollowType(otp, ofType)) {

					final long thumbId = object.getLong("cytgq");

					final long createdAt = object.getLong("yzldc");

					final String name = object.getString("cqztc");

					if (thumbId > 0) { // is thumbnail existing?

						imageLoader.loadThumbnail(thumbId, createdAt, rootHolder.avatar, true);

					} else {

						rootHolder.avatar.setImageResource(R.drawable.ic_profile_placeholder_white);
					}

					rootHolder.title.setText(String.format(activity.getString(R.string.not_text_new_follow), name));

					final String url = object.getString("xkvqc");

					rootHolder.container.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							imageLoader.requestSession();

							// markAsRead runs only for unread notifications and only when a
							// session exists. readState is captured at bind time, so it still
							// reads unread until the row is bound again.
							if (readState == 0) { // not read

								if (imageLoader.hasSession()) { // exists a session?

									activity.markAsRead(uniqueId);
								}
							}

							// The row takes the read colour right away, without waiting for the
							// row to be bound again.
							rootHolder.container.setBackgroundColor(ContextCompat.getColor(activity, R.color.not_read_row));

							Intent intent = new Intent(activity, MemberProfileActivity.class);

							intent.putExtra("vlgpt", url);

							activity.startActivity(intent);
						}
					});
				}

				if (isPostType(otp, ofType)) {

					final String name = object.getString("cqztc");

					final JSONObject content = object.getJSONObject("ldxtf");

					final long listingId = content.getLong("xtvwo");

					final int categoryId = content.getInt("awsfw");

					long listingThumbId = content.getLong("lejit");

					long listingThumbCreatedAt = content.getLong("qxnyb");

					// The category id is turned into a code for the rounded image loader, while
					// the raw id is still passed to the detail screen.
					String categoryCode = imageLoader.getCategoryCodeFromId(categoryId);

					if (listingThumbId > 0) {

						imageLoader.loadRoundedImage(categoryCode, listingThumbId, listingThumbCreatedAt, rootHolder.avatar);

					} else {

						rootHolder.avatar.setImageResource(R.drawable.ic_profile_placeholder_white);
					}

					rootHolder.title.setText(String.format(activity.getString(R.string.not_text_new_post), name));

					rootHolder.container.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							imageLoader.requestSession();

							if (readState == 0) { // not read

								if (imageLoader.hasSession()) { // exists a session?

									activity.markAsRead(uniqueId);
								}
							}

							rootHolder.container.setBackgroundColor(ContextCompat.getColor(activity, R.color.not_read_row));

							Intent intent = new Intent(activity, ItemDetailActivity.class);

							// The detail screen gets a fixed 1 under "ohast", along with the
							// listing id and the category id.
							intent.putExtra("ohast", 1);

							intent.putExtra("qqibz", listingId);

							intent.putExtra("jstmj", categoryId);

							activity.startActivity(intent);
						}
					});
				}

				if (isMessageType(otp, ofType)) {

					JSONObject content = object.getJSONObject("ldxtf");

					final String text = content.getString("zcyue");

					rootHolder.title.setText(text);

					rootHolder.avatar.setImageResource(R.mipmap.ic_launcher);

					// Message notifications open the web view directly. This path has no
					// markAsRead call and no recolouring.
					rootHolder.container.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							Intent intent = new Intent(activity, NotificationWebActivity.class);

							intent.putExtra("nwkct", uniqueId);

							intent.putExtra("jhrdy", text);

							activity.startActivity(intent);
						}
					});
				}

				// Only readState 1 counts as read; 0 or any other value gets the unread colour.
				if (readState == 1) { // read

					rootHolder.container.setBackgroundColor(ContextCompat.getColor(activity, R.color.not_read_row));

				} else { // unread

					rootHolder.container.setBackgroundColor(ContextCompat.getColor(activity, R.color.not_unread_row));
				}

			} catch (JSONException e1) {

				e1.printStackTrace();
			}

		} else if (holderType == 1) {

			FooterHolder rootHolder = (FooterHolder) holder;

			// When showFooter is false, the footer position is usually outside getItemCount
			// anyway, and hiding the button covers any bind that still happens.
			if (showFooter) {

				rootHolder.button.setVisibility(View.VISIBLE);

				rootHolder.button.setOnClickListener(new Button.OnClickListener() {

					public void onClick(View v) {

						// The footer button requests the next page, which is appended to the list.
						activity.fetchNextPage();
					}
				});

			} else {

				rootHolder.button.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int type) {

		// Any type other than 0 or 1 falls back to the footer layout.
		if (type == 0) {

			View rowView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.rwhqhhp, arg0, false);

			return new NotificationHolder(rowView);

		} else if (type == 1) {

			View rowView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.rwhqhhp_mr, arg0, false);

			return new FooterHolder(rowView);
		}

		View rowView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.rwhqhhp_mr, arg0, false);

		return new FooterHolder(rowView);
	}

	@Override
	public int getItemViewType(int position) {

		// The last position is the footer slot. When showFooter is false, getItemCount leaves that
		// position out, so no row gets type 1.
		if (position == notifications.size() - 1) {

			return 1;
		}

		return 0;
	}

	@Override
	public int getItemCount() {

		// With 11 entries, a shown footer gives 11 rows (10 notifications plus the footer), and a
		// hidden footer gives 10 rows.
		if (showFooter) {

			return notifications.size();

		} else {

			return notifications.size() - 1;
		}
	}

	public void addNotifications(JSONArray notifications) {

		try {

			// Each insert at size - 1 keeps the new items in their array order: [a, b, F] plus [x,
			// y] becomes [a, b, x, F] and then [a, b, x, y, F].
			for (int i = 0; i < notifications.length(); i++) {

				// insert before the last entry, which holds the footer
				int newPosition = this.notifications.size() - 1;

				JSONObject notify = notifications.getJSONObject(i);

				this.notifications.add(newPosition, notify);
			}

			// Several positions change at once, so the whole list is refreshed.
			notifyDataSetChanged();

		} catch (JSONException e) {

			// A bad entry stops the loop; items already inserted stay in the list, but no refresh
			// is sent.
			e.printStackTrace();
		}
	}

	public void setShowFooter(boolean show) {

		showFooter = show;
	}
}
