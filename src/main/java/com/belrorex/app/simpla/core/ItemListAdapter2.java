/*
 * A BaseAdapter over a list of categories that shows each one's name in a row and shows the row's
 * icon only when the category has children. Besides the standard adapter methods, it gives
 * per-position accessors (parent id, id, children flag, name) that read directly from the same
 * list. getView reuses convertView and keeps its two child views in an ItemHolder stored as the
 * view's tag.
 */
package com.belrorex.app.simpla.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrorex.app.simpla.R;

import app.listing.Category;

import java.util.List;

public class ItemListAdapter2 extends BaseAdapter
{
    List<Category> items;
    private Context context;

    public ItemListAdapter2(Context context, List<Category> items)
    {
        this.context = context;
        this.items = items;
    }

    /**
     * Returns the category's parent id.
     */
    public int getKind(int position) {
        return items.get(position).getParentId();
    }

    public int getId(int position)
    {
        return items.get(position).getId();
    }

    @Override
    public Category getItem(int position) { return items.get(position); }

    public boolean hasChildren(int position)
    {
        return items.get(position).hasChildren();
    }

    public String getTitle(int position)
    {
        return items.get(position).getName();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(context);

        // Views are inflated and looked up only for a new row; a reused row takes its holder back
        // from the tag.
        if(convertView == null)
        {
            viewHolder = new ItemHolder();
            convertView = inflater.inflate(R.layout.rwqokom, parent, false);

            viewHolder.title = convertView.findViewById(R.id.Yo);
            viewHolder.icon = convertView.findViewById(R.id.jq);

            convertView.setTag(viewHolder);
        }
        else
            viewHolder = (ItemHolder) convertView.getTag();

        viewHolder.title.setText(items.get(position).getName());

        if(items.get(position).hasChildren()) {
            viewHolder.icon.setVisibility(View.VISIBLE);
        }
        else
            viewHolder.icon.setVisibility(View.INVISIBLE);

        return convertView;
    }

    public class ItemHolder {
        public TextView title;
        public ImageView icon;
    }
}
