package com.belrorex.app.simpla.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.belrorex.app.simpla.R;

import app.listing.CityItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestion adapter for cities. normalizedTexts is index-aligned with items, and filtering relies
 * on that alignment.
 */
public class SuggestionAdapter extends ArrayAdapter implements Filterable {

	private List<CityItem> items, filteredItems;
	private List<String> normalizedTexts;
	private Context context;
	private Filter filter;
	private java.util.regex.Pattern stripPattern;

	private CityItem selectedItem = null;

	// The filter's last query; updateItems clears it so the new items are filtered again.
	private String lastQueryText = null;

	/**
	 * Default constructor
	 *
	 * @param context
	 * 		the context
	 * @param resource
	 * 		the view resource
	 * @param items
	 * 		Provide a list of objects for suggestion
	 */
	public SuggestionAdapter(final Context context, int resource, List<CityItem> items) {

		super(context, resource, items);
		this.context = context;

		// set items
		this.items = items;

		if (items == null) {

			this.items = new ArrayList<>();
		}

		// set filtered items with all objects
		filteredItems = new ArrayList<>(this.items);

		// create strip pattern which is using for each suggestion
		stripPattern = java.util.regex.Pattern.compile("[\\p{M}\\p{Z}\\p{P}]+");

		// iterate over all items to generate normalized strings
		normalizedTexts = new ArrayList<>();

		for (CityItem cityItem : this.items) {

			// Names are decomposed to NFD, then marks, separators and punctuation are stripped.
			// For example, "Saint-Étienne" becomes "SaintEtienne", because the accent splits off
			// as a combining mark and the hyphen is punctuation.
			String itemText = stripPattern.matcher(java.text.Normalizer.normalize(cityItem.getName(), java.text.Normalizer.Form.NFD)).replaceAll("");

			normalizedTexts.add(itemText);
		}

		// create the needed filter
		createFilter();
	}

	private void createFilter() {

		filter = new Filter() {

			// The last query and its results are cached. Repeating the same query, ignoring case,
			// returns the cached results without scanning again.
			private FilterResults lastResults = null;
			private boolean firstPublish = true;

			@Override
			protected FilterResults performFiltering(CharSequence cs) {

				String queryText = cs == null ? "" : cs.toString();

				// only compute new results if the query text has changed
				if (!queryText.equalsIgnoreCase(lastQueryText)) {

					// notify once after the next publish
					firstPublish = true;

					// Built apart from filteredItems, which the UI thread keeps reading until publishResults.
					List<CityItem> filteredItems;

					if (cs != null) {

						if (!queryText.isEmpty()) {

							// go through all items and normalized strings
							List<CityItem> filteredValues = new ArrayList<>();
							for (int i = 0; i < normalizedTexts.size(); i++) {

								// check for every items if it includes the search text
								String normalizedQuery = stripPattern.matcher(java.text.Normalizer.normalize(queryText, java.text.Normalizer.Form.NFD)).replaceAll("");

								// Both sides are lowercased in the default locale, which makes the
								// containment test case-insensitive.
								String currentSearchString = normalizedTexts.get(i).toLowerCase(Locale.getDefault());

								String currentSearchText = normalizedQuery.toLowerCase(Locale.getDefault());

								if (queryText.length() != 0 && currentSearchString.contains(currentSearchText)) {

									CityItem selectedObject = SuggestionAdapter.this.items.get(i);

									filteredValues.add(selectedObject);
								}
							}

							// if we have found at least one result
							if (filteredValues.size() > 0) {

								// replace the access point with the filtered of all items
								filteredItems = filteredValues;

							} else { // if no results are outlined

								// With no match the list holds a single placeholder item. That
								// item carries id Integer.MIN_VALUE, and isEnabled treats it as
								// not selectable.
								filteredItems = new ArrayList<>();

								filteredItems.add(createNoSuggestionItem());
							}

						} else {

							// if the last search text is empty, the filtered
							// items are all original items
							filteredItems = new ArrayList<>(items);
						}
					} else {

						// if the filter constraint is null, the filtered
						// items are all original items
						filteredItems = new ArrayList<>(items);
					}

					// we have to wrap the filtered items
					FilterResults filterResults = new FilterResults();
					filterResults.values = filteredItems;
					filterResults.count = filteredItems.size();
					lastResults = filterResults;
				}

				// remember the last query text
				lastQueryText = queryText;

				return lastResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {

				// The list is refreshed only on the first publish after a new query. Publishing
				// cached results again does not trigger another refresh.
				filteredItems = (List<CityItem>) results.values;
				if (firstPublish) {

					notifyDataSetChanged();
					firstPublish = false;
				}
			}
		};
	}

	public CityItem createNoSuggestionItem() {

		CityItem suggestionObject = new CityItem();

		// Integer.MIN_VALUE marks the placeholder. Real items must never use this id, or isEnabled
		// would disable them.
		suggestionObject.setId(Integer.MIN_VALUE);

		suggestionObject.setName(context.getResources().getString(R.string.wc_no_suggestion));

		return suggestionObject;
	}

	@Override
	public boolean areAllItemsEnabled() {

		// Returning false makes the list ask isEnabled for each row, which is how the placeholder
		// becomes unselectable.
		return false;
	}

	public CityItem getFilteredItem(int position) {

		return filteredItems.get(position);
	}

	public CityItem getOriginalItem(int position) {

		return items.get(position);
	}

	@Override
	public int getCount() {

		return filteredItems.size();
	}

	@Override
	public Filter getFilter() {

		return filter;
	}

	public class ItemHolder {

		public android.widget.TextView label;
	}

	@Override
	public View getView(int position, View conView, ViewGroup arg2) {

		ItemHolder holder;
		final View row;

		android.view.LayoutInflater inflater = android.view.LayoutInflater.from(context);

		final CityItem object;

		if (conView == null) {

			holder = new com.belrorex.app.simpla.core.SuggestionAdapter.ItemHolder();

			row = inflater.inflate(R.layout.drop_down, arg2, false);

			holder.label = row.findViewById(R.id.Nf);

			row.setTag(holder);

		} else {

			holder = (com.belrorex.app.simpla.core.SuggestionAdapter.ItemHolder) conView.getTag();

			row = conView;
		}

		// the position may lie outside the current filtered items
		if (filteredItems.size() > position) {

			object = filteredItems.get(position);

			holder.label.setText(object.getName());
		}

		return row;
	}

	/**
	 * Generate a new list of lowered strings from all items.
	 *
	 * @return a list of lowered Strings
	 */
	public List<String> getLowercaseTexts() {

		List<String> lowercaseStrings = new ArrayList<>();

		// iterate over all items and add it generated to list
		for (CityItem suggestionObject : items) {

			// These strings are only trimmed and lowercased. Unlike normalizedTexts, accents and
			// punctuation are kept.
			String loweredString = suggestionObject.getName().trim().toLowerCase(Locale.getDefault());

			lowercaseStrings.add(loweredString);
		}

		return lowercaseStrings;
	}

	@Override
	public boolean isEnabled(int position) {

		try {

			// Positions outside the filtered list count as disabled.
			return filteredItems.get(position).getId() != Integer.MIN_VALUE;

		} catch (IndexOutOfBoundsException oe) {

			oe.printStackTrace();
		}

		return false;
	}

	/**
	 * Update all suggestion items and regenerate the lowered strings and clear
	 * the cached items.
	 *
	 * @param newSuggestionObjects
	 * 		the new items
	 */
	public void updateItems(List<CityItem> newSuggestionObjects) {

		// Replacing items must go together with rebuilding normalizedTexts below, so the indexes
		// stay aligned.
		this.items = newSuggestionObjects;

		if (items == null) {

			this.items = new ArrayList<>();
		}

		// A new list, since the filter's cached results may hold the current one.
		filteredItems = new ArrayList<>(this.items);
		lastQueryText = null;

		// update all the strings to the new values
		normalizedTexts = new ArrayList<>();

		for (CityItem cityItem : this.items) {

			String itemString = java.text.Normalizer.normalize(cityItem.getName(), java.text.Normalizer.Form.NFD);

			itemString = stripPattern.matcher(itemString).replaceAll("");

			normalizedTexts.add(itemString);
		}

		notifyDataSetChanged();
	}

	@Override
	public String getItem(int index) {

		// This returns the name, not the CityItem. Use getFilteredItem to get the object at a
		// position.
		return filteredItems.get(index).getName();
	}

	public CityItem getSelectedItem() {

		return selectedItem;
	}

	public void setSelectedItem(CityItem selectedItem) {

		this.selectedItem = selectedItem;
	}
}
