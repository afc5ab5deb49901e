/*
 * Fills a ListView of members from a list of Attachment objects, showing each member's name and
 * avatar and opening the profile when a row is tapped. getView reuses rows through a RowHolder
 * stored in the view's tag and rebinds the text, image and click handler on every call.
 */
package com.belrorex.app.simpla.core;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;

import java.util.List;

import app.listing.Attachment;

public class ConversationAdapter extends BaseAdapter {

	private List<Attachment> conversations;
	private SearchActivity activity;
	private AppHelper imageLoader;

	public ConversationAdapter(SearchActivity activity, List<Attachment> conversations) {

		this.activity = activity;
		this.conversations = conversations;
		imageLoader = new AppHelper(activity.getApplication());
	}

	@Override
	public Attachment getItem(int position) {
		return conversations.get(position);
	}

	@Override
	public int getCount() {
		return conversations.size();
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so ids follow positions rather than items.
		return arg0;
	}

	private class RowHolder {
		private ImageView thumbnail;
		private TextView title;
	}

	@Override
	public View getView(int position, View conView, ViewGroup arg2) {

		RowHolder holder;
		final View row;

		LayoutInflater inflater = LayoutInflater.from(activity);

		final Attachment object = conversations.get(position);

		if (conView == null) {

			holder = new RowHolder();

			row = inflater.inflate(R.layout.rwnktmf, arg2, false);

			holder.thumbnail = row.findViewById(R.id.fa);

			holder.title = row.findViewById(R.id.to);

			// Storing the holder in the tag lets later calls that receive this row as conView skip
			// the findViewById lookups.
			row.setTag(holder);

		} else {

			holder = (RowHolder) conView.getTag();

			row = conView;
		}

		holder.title.setText(object.getName());

		imageLoader.loadImage(object.getAvatarId(), object.getAvatarVersion(), holder.thumbnail);

		// The listener is set again on every getView because rows are recycled; each one captures
		// the current object. The profile opens for a result with request code 101 and gets the
		// member key under "vlgpt".
		row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				imageLoader.requestSession();

				Intent intent = new Intent(activity, MemberProfileActivity.class);

				intent.putExtra("vlgpt", object.getMemberKey());

				activity.startActivityForResult(intent, 101);
			}
		});

		return row;
	}
}
