/*
 * Backs a searchable list of ListItem rows in one of two modes. In mode 1 each row is a checkable
 * line, and taps add or remove the item in selectedItems, which starts from the ids passed in. In
 * mode 0 rows are plain text, and a tap reports the item to an OnItemSelectedListener. The filter
 * searches normalizedTitles, which is built once from allItems in the same order, and swaps in a
 * new filteredItems list that the rows are drawn from. Selection is stored on the ListItem objects
 * themselves, which the caller's list also holds.
 */
package com.belrorex.app.simpla.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrorex.app.simpla.R;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class SearchableListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable{
    private Activity activity;
    /**
     * Never null after the constructor, because a null argument becomes an empty list.
     */
    private List<app.listing.ListItem> allItems;
    private List<app.listing.ListItem> filteredItems;
    // Títulos sin acentos, espacios ni puntuación, en el mismo orden que allItems
    private List<String> normalizedTitles;

    private ArrayList<Integer> selectedIds;
    private int selectionMode; // 1 multiselect, 0 single select
    /**
     * Created only in mode 1. getSelectedTitles and getSelectedIds iterate over it.
     */
    private List<app.listing.ListItem> selectedItems;

    private Filter filter;

    // Expresión regular para detectar los acentos (será usada también con el texto a buscar)
    private Pattern diacriticPattern;

    private OnItemSelectedListener listener;

    public interface OnItemSelectedListener {
        void onItemSelected(int position, String title);
    }

    public SearchableListAdapter(Activity activity, List<app.listing.ListItem> items, int selectionMode, ArrayList<Integer> selectedIds) {
        this.activity = activity;
        this.allItems = items;
        if (allItems == null) {
            allItems = new ArrayList<app.listing.ListItem>();
        }
        this.selectionMode = selectionMode;
        this.selectedIds = selectedIds;

        // Inicializar la expresión regular para remover los acentos
        this.diacriticPattern = Pattern.compile("[\\p{M}\\p{Z}\\p{P}]+");

        // Generar la lista de textos normalizados (listado con ignorancia a acentos)
        this.normalizedTitles = new ArrayList<String>();
        for (app.listing.ListItem o : allItems) {
            // Decomposing first splits each accented letter into a base letter plus a combining
            // mark, and the pattern then drops the mark. For example, "Café-Bar" becomes
            // "CafeBar".
            String normalized = diacriticPattern.matcher(Normalizer.normalize(o.getTitle(), Normalizer.Form.NFD)).replaceAll("");
            normalizedTitles.add(normalized);
        }

        if (this.selectionMode == 1) {
            this.selectedItems = new ArrayList<app.listing.ListItem>();
            if (this.selectedIds != null) {
                for (app.listing.ListItem item : allItems) {
                    // Ids are compared by value through contains. For ids [3, 7], only items with
                    // id 3 or 7 are marked and added, and ids with no matching item are ignored.
                    if (this.selectedIds.contains(item.getId())) {
                        item.setSelected(true);
                        this.selectedItems.add(item);
                    }
                }
            }
        }
        // A separate copy, so the filter can later replace filteredItems without touching
        // allItems.
        this.filteredItems = new ArrayList<app.listing.ListItem>(allItems);
        createFilter();
    }

    public class CheckableViewHolder extends RecyclerView.ViewHolder {
        CheckedTextView checkBox;

        CheckableViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.dV);
        }
    }

    private void createFilter() {
        filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query =  constraint.toString(); // Obtener el texto ingresado
                // Built apart from filteredItems, which the UI thread keeps reading until publishResults.
                List<app.listing.ListItem> newFilteredItems = new ArrayList<app.listing.ListItem>(); // nuestra lista filtrada
                // An empty query restores the full list in its original order.
                if (query.isEmpty()) {
                    newFilteredItems.addAll(allItems);// la lista completa
                } else {

                    // filtrado en memoria sobre los títulos normalizados
                    for (int i=0;i<normalizedTitles.size();i++)
                    {
                        // Remover los acentos del texto ingresado por el usuario
                        String normalizedQuery = diacriticPattern.matcher(Normalizer.normalize(query, Normalizer.Form.NFD)).replaceAll("");

                        // Hacer la comparación ignorando mayúsculas y minúsculas
                        String normalizedItemNoAccents = normalizedTitles.get(i).toLowerCase(Locale.getDefault());
                        String normalizedQueryNoAccents = normalizedQuery.toLowerCase(Locale.getDefault());

                        // This is a substring match on the cleaned, lower-cased strings. For
                        // example, the query "cafe bar" becomes "cafebar" and matches the title
                        // "Café-Bar".
                        if (query.length() == 0 || normalizedItemNoAccents.contains(normalizedQueryNoAccents)) {
                            // Agregar el item original al resultado
                            newFilteredItems.add(allItems.get(i));
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = newFilteredItems;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // This runs on the UI thread, so swapping the list and notifying happen together
                // for the RecyclerView.
                filteredItems = (List<app.listing.ListItem>) results.values;
                notifyDataSetChanged();  // Actualizar RecyclerView
            }
        };
    }
    public class TextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView;

        TextViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.dV);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            onItemTap(view, getAdapterPosition());
        }
    }
    private void onItemTap(View view, int position) {
        app.listing.ListItem item = getFilteredItem(position);
        // The listener's first argument receives the item's id, not its row position.
        notifyListener(item.getId(), item.getTitle());
    }
    private void notifyListener(int id, String title) {
        if (listener != null) {
            listener.onItemSelected(id, title);
        }
    }
    /**
     * Positions refer to the filtered list, so position 0 is the first match, not the first item
     * overall.
     */
    public app.listing.ListItem getFilteredItem(int position) {
        return filteredItems.get(position);
    }
    public List<String> getSelectedTitles() {
        // Titles follow selectedItems order: preselected items in list order, then items in the
        // order they were checked.
        List<String> titles = new ArrayList<String>();
        for (app.listing.ListItem item : selectedItems) {
            titles.add(item.getTitle());
        }
        return titles;
    }
    @Override
    public int getItemCount() {
        // This counts the filtered rows, so it shrinks while a query is active.
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    // Tipo de vista según el modo de selección
    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type, so one adapter never mixes holders.
        return selectionMode;
    }

    // Método que crea el ViewHolder correcto según el tipo de vista
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Type 1 gets the checkable layout. Type 0 and any other value get the plain text layout
        // and its holder.
        if (i != 0) {
            switch (i) {
                case 1:
                    View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.skqto_ctv, viewGroup, false);
                    return new CheckableViewHolder(view);
                default:
                    View view2 = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.skqto_tv, viewGroup, false);
                    return new TextViewHolder(view2);
            }
        }
        View view2 = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.skqto_tv, viewGroup, false);
        return new TextViewHolder(view2);
    }

    // Método que enlaza los datos con el ViewHolder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        switch (viewHolder.getItemViewType()) {
            case 0:
                ((TextViewHolder)viewHolder).textView.setText(filteredItems.get(position).getTitle());
                break;
            case 1:
                final CheckableViewHolder checkableHolder = (CheckableViewHolder)viewHolder;
                final app.listing.ListItem item = filteredItems.get(position);
                checkableHolder.checkBox.setText(item.getTitle());
                // The click listener is replaced on every bind so it captures this row's item. A
                // recycled view therefore cannot toggle the item it showed before.
                checkableHolder.checkBox.setOnClickListener(null);
                checkableHolder.checkBox.setChecked(item.isSelected());
                final CheckedTextView checkBox = checkableHolder.checkBox;
                checkableHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean checked = false;
                        // The view's current state decides the direction: checked means remove.
                        // The view, the item flag and selectedItems flip together.
                        if (checkBox.isChecked()) {
                            selectedItems.remove(item);
                            checked = false;
                        } else {
                            selectedItems.add(item);
                            checked = true;
                        }
                        checkBox.setChecked(checked);
                        item.setSelected(checked);
                    }
                });
                break;
        }
    }
    public void setListener(OnItemSelectedListener listener) {
        // Only mode 0 rows call the listener; checkable rows never do.
        this.listener = listener;
    }
    // Se devuelven los IDs seleccionados
    public JSONArray getSelectedIds() {
        // Ids come in the same order as getSelectedTitles.
        JSONArray response = new JSONArray();
        for (app.listing.ListItem item : selectedItems) {
            response.put(item.getId());
        }
        return response;
    }
}
