/*
 * A RecyclerView adapter that shows one kind of row for the whole list, chosen by the viewType
 * passed to the constructor; getItemViewType reports that same type at every position. The
 * constructor casts the generic list to the model type for that kind. For the checkable kinds it
 * also builds the selected list and the counters. onCreateViewHolder inflates the matching layout
 * and holder, and onBindViewHolder fills it from the cast list. Check clicks update the view, the
 * model's flag and the adapter's selected list together. Clicks on image/text and text/image rows
 * go through dispatchItemClick to the listener set with setOnItemClickListener.
 */
package com.belrorex.app.simpla.core;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;

import app.listing.AuthInfo;
import app.listing.Category;
import app.listing.CategoryItem;
import app.listing.ContactInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * T is used only for the raw list. The constructor casts it unchecked to the model type of the
 * chosen view type, so a list with the wrong element type fails only when a row is bound, with
 * ClassCastException.
 */
public class ItemListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Backs getItemCount for every view type; the typed lists below are this same list object
     * under a cast.
     */
    private List<T> items;
    /**
     * Palette entries, read by row position when binding type 4 and prefixed with '#'. It is
     * filled only for types 0 and 4, so type 4 needs at least as many entries as there are items.
     */
    List<String> colorNames;
    private List<Category> textImageItems;
    private List<CategoryItem> imageTextItems;
    private List<ContactInfo> checkItems;
    /**
     * Type 3's checked contacts, in the order they were checked, with preselected ones first.
     */
    private List<ContactInfo> selectedCheckItems;
    private List<AuthInfo> checkableItems;
    /**
     * Types 2 and 6's checked items, in the order they were checked, with preselected ones first;
     * getSelectedNames and getSelectedIdsJson read it.
     */
    private List<AuthInfo> selectedCheckable;
    /**
     * Counts the entries in selectedCheckable; the click listener keeps it between 0 and
     * maxSelected, apart from preselection in type 6.
     */
    private int selectedCount;
    private int maxSelected;
    private int limitedSelectionCap = 3;
    /**
     * A type-6 adapter stores 2 here, so 6 never reaches onCreateViewHolder or onBindViewHolder.
     */
    private int viewType;
    private AppHelper resourceHelper;
    private OnItemClickListener itemClickListener;
    private Activity activity;

    /**
     * Matched against contact emails for type 3 and against ids for type 6. Null skips
     * preselection, and the other types store it without reading it.
     */
    private ArrayList<String> selectedNames;

    /*
    0, 4 - image with text
    1, 5 - text with image
    2 - checkable colors
    3 - checkable items
    6 - checkable colors with preselection and a limited selection
     */
    public ItemListAdapter(Activity activity, List<T> items, int viewType, ArrayList<String> selectedNames) {
        this.activity = activity;
        this.viewType = viewType;
        this.items = items;
        this.selectedNames = selectedNames;
        // Supplies the color palette for types 0 and 4 and the category icons bound in those
        // types.
        resourceHelper = new AppHelper(activity.getApplication());

        switch (this.viewType)
        {
            case 0:
            case 4:
                this.colorNames = resourceHelper.getColorPalette();
                imageTextItems = (List<CategoryItem>) items;
                break;

            case 1:
            case 5:
                this.textImageItems = (List<Category>) items;
                break;

            case 2:
                this.checkableItems = (List<AuthInfo>) items;
                selectedCheckable = new ArrayList<>();
                // The cap equals the list size, so type 2 never refuses a check: with 10 items, at
                // most all 10 can be checked.
                maxSelected = items.size();
                selectedCount = 0;
                break;

            case 3:
                this.checkItems = (List<ContactInfo>) items;
                selectedCheckItems = new ArrayList<>();

                // Preselection sets the active flag on the caller's own ContactInfo objects. The
                // check marks drawn at bind time come from that flag.
                if(selectedNames != null)
                {
                    for(ContactInfo item: checkItems)
                    {
                        // An item is chosen when its email equals one of the strings in
                        // selectedNames.
                        if(selectedNames.contains(item.getEmail()))
                        {
                            item.setActive(true);
                            selectedCheckItems.add(item);
                        }
                    }
                }

                break;

            // Type 6 reuses the type-2 layout and binding, so viewType is rewritten to 2. The only
            // differences are a cap of limitedSelectionCap (3) checked items and preselection by
            // id.
            case 6:
                this.checkableItems = (List<AuthInfo>) items;
                selectedCheckable = new ArrayList<>();

                this.viewType = 2;
                maxSelected = limitedSelectionCap;
                selectedCount = 0;

                // Preselected items count toward the cap and nothing trims them. With 4 matching
                // ids, selectedCount starts at 4, so additions stay refused until two are
                // unchecked.
                if(selectedNames != null)
                {
                    for(AuthInfo item: checkableItems)
                    {
                        if(selectedNames.contains(item.getId()))
                        {
                            // As with type 3, the flag is written on the caller's objects, and
                            // binding reads it to draw the check.
                            item.setSelected(true);
                            selectedCheckable.add(item);
                            selectedCount++;
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Only image/text and text/image rows report clicks here. The listener may be replaced at any
     * time, and null disables the callback.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position has the same type, so the recycled pool only ever holds one holder kind.
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Types 0 and 4 differ only in icon tint and in type 4 painting the background from the
        // palette; types 1 and 5 bind identically.
        switch (holder.getItemViewType())
        {
            case 0:
            {
                ImageTextHolder imageTextHolder = (ImageTextHolder) holder;
                CategoryItem current = imageTextItems.get(position);
                imageTextHolder.title.setText(current.getName());
                imageTextHolder.icon.setImageResource(resourceHelper.getCategoryIconFromId(current.getId()));
                // The tint comes from a color resource through ContextCompat, which also serves
                // older API levels.
                imageTextHolder.icon.setSupportImageTintList(ContextCompat.getColorStateList(activity, R.color.orange));
                break;
            }

            case 1:
            {
                TextImageHolder textImageHolder = (TextImageHolder) holder;
                Category current = textImageItems.get(position);
                textImageHolder.title.setText(current.getName());
                // INVISIBLE rather than GONE keeps the icon's space, so titles line up whether or
                // not a category has children.
                if(current.hasChildren())
                {
                    textImageHolder.icon.setVisibility(View.VISIBLE);
                }
                else
                    textImageHolder.icon.setVisibility(View.INVISIBLE);
                break;
            }

            case 2: {
                ColorCheckHolder colorCheckHolder = (ColorCheckHolder) holder;
                final AuthInfo current = checkableItems.get(position);
                colorCheckHolder.checkBox.setText(current.getName());
                colorCheckHolder.checkBox.setOnClickListener(null);
                // The check shown comes from the model flag, so a recycled row never keeps the
                // previous item's check mark.
                colorCheckHolder.checkBox.setChecked(current.isSelected());

                // The listener is rebuilt on every bind and captures this row's current item, so a
                // recycled row acts on the item it now shows.
                final CheckedTextView checkBox = colorCheckHolder.checkBox;
                colorCheckHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The view's checked state, not the model flag, decides whether this click
                        // checks or unchecks.
                        if(checkBox.isChecked())
                        {
                            // Unchecking with a count of 0 is ignored, so the count never goes
                            // below zero.
                            if(selectedCount <= 0)
                                return;
                            selectedCheckable.remove(current);
                            checkBox.setChecked(false);
                            current.setSelected(false);
                            selectedCount--;
                        }
                        else
                        {
                            // At the cap the click returns before setChecked, so the item stays
                            // unchecked. For type 6, with 3 items checked, a fourth click changes
                            // nothing.
                            if(selectedCount >= maxSelected)
                                return;
                            // Appending keeps the order of checking, which getSelectedNames and
                            // getSelectedIdsJson later report.
                            selectedCheckable.add(current);
                            checkBox.setChecked(true);
                            current.setSelected(true);
                            selectedCount++;
                        }
                    }
                });

                // Items 0, 9, 23 and 24 get a stroked or gradient oval instead of a plain fill
                if(current.getId().equals("0") || current.getId().equals("9") || current.getId().equals("23") || current.getId().equals("24"))
                {
                    // Id "0" keeps the plain fill from getHexColor but adds a grey outline.
                    // Ids other than the four special ones instead recolor the layout's
                    // existing background, which must be a GradientDrawable; getCurrent unwraps a
                    // state-list background. Hex colors must be hex digits without '#',
                    // or Color.parseColor throws IllegalArgumentException.
                    GradientDrawable dynamicBackground;
                    if(current.getId().equals("0")) {
                        dynamicBackground = new GradientDrawable();
                        dynamicBackground.setColor(Color.parseColor("#" + current.getHexColor()));
                        // The stroke width is a dimension resource converted to pixels, drawn in
                        // grey around the fill.
                        dynamicBackground.setStroke(activity.getResources().getDimensionPixelSize(R.dimen.pst_color_stroke), Color.parseColor("#bbbbbb"));
                        dynamicBackground.setShape(GradientDrawable.OVAL);

                        setLayoutBackground(colorCheckHolder.background, dynamicBackground);
                    }
                    else{
                        if(current.getId().equals("9"))
                        {
                            int e1 = Color.parseColor("#cda64c");
                            int e2 = Color.parseColor("#f6e0a4");
                            int e3 = Color.parseColor("#c7a252");
                            int e4 = Color.parseColor("#e3cc97");
                            int e5 = Color.parseColor("#b68c49");
                            final int[] gradientColors = {e1, e2, e3, e4, e5};
                            // Five gold-toned stops run diagonally from the top-left to the
                            // bottom-right corner.
                            dynamicBackground = new GradientDrawable(GradientDrawable.Orientation.TL_BR, gradientColors);
                            dynamicBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                        }
                        else if(current.getId().equals("23"))
                        {
                            int e1 = Color.parseColor("#a4a2a3");
                            int e2 = Color.parseColor("#d2d2d2");
                            // Alternating the two greys across five stops gives repeated light and
                            // dark bands instead of a single fade.
                            final int[] gradientColors = {e1, e2, e1, e2, e1};
                            dynamicBackground = new GradientDrawable(GradientDrawable.Orientation.TL_BR, gradientColors);
                            dynamicBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                        }
                        else
                        {
                            if(!current.getId().equals("24"))
                                return;
                            int c1 = Color.parseColor("#cc0000");
                            int c2 = Color.parseColor("#ff8533");
                            int c3 = Color.parseColor("#ffcc00");
                            int c4 = Color.parseColor("#009999");
                            int c5 = Color.parseColor("#80bfff");
                            int c6 = Color.parseColor("#0066cc");
                            int c7 = Color.parseColor("#9900cc");
                            // Each middle color is doubled to widen its band, and c1 closes the
                            // list so the sweep ends on the color it starts with, leaving no hard
                            // seam.
                            final int[] gradientColors = {c1, c2, c2, c3, c3, c4, c4, c5, c5, c6, c6, c7, c7, c1};
                            dynamicBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
                            dynamicBackground.setGradientType(GradientDrawable.SWEEP_GRADIENT);
                        }

                        // Every special id ends up as a new oval drawable on the holder's
                        // layout, replacing its previous background.
                        dynamicBackground.setShape(GradientDrawable.OVAL);
                        // The new background is itself a GradientDrawable. When this row is later
                        // recycled for an ordinary id, the branch below can still cast it, and
                        // setColor replaces the gradient with a solid fill.
                        setLayoutBackground(colorCheckHolder.background, dynamicBackground);
                    }
                }
                else {
                    // mutate: the rows' swatch backgrounds share one state until then.
                    ((GradientDrawable) colorCheckHolder.background.getBackground().getCurrent().mutate()).setColor(Color.parseColor("#" + current.getHexColor()));
                    // A recycled row may still hold id "0"'s outline.
                    ((GradientDrawable) colorCheckHolder.background.getBackground().getCurrent()).setStroke(0, Color.TRANSPARENT);
                }
                break;
            }
            case 3:
            {
                CheckableHolder checkableHolder = (CheckableHolder) holder;
                // The row shows the phone number, while preselection matched on the email.
                final ContactInfo current = checkItems.get(position);
                checkableHolder.checkBox.setText(current.getPhone());
                checkableHolder.checkBox.setOnClickListener(null);
                checkableHolder.checkBox.setChecked(current.isActive());

                final CheckedTextView checkBox = checkableHolder.checkBox;
                checkableHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 3 has no cap and no counter; each click flips the view, the active
                        // flag and membership in selectedCheckItems together.
                        if(checkBox.isChecked())
                        {
                            selectedCheckItems.remove(current);
                            checkBox.setChecked(false);
                            current.setActive(false);
                        }
                        else
                        {
                            selectedCheckItems.add(current);
                            checkBox.setChecked(true);
                            current.setActive(true);
                        }
                    }
                });
                break;
            }

            case 4:
            {
                ImageTextHolder imageTextHolder = (ImageTextHolder) holder;
                CategoryItem current = imageTextItems.get(position);
                imageTextHolder.title.setText(current.getName());
                imageTextHolder.icon.setImageResource(resourceHelper.getCategoryIconFromId(current.getId()));
                imageTextHolder.icon.setSupportImageTintList(ContextCompat.getColorStateList(activity, R.color.white));
                // mutate keeps this row's color from reaching the other rows that share the
                // inflated background.
                GradientDrawable current_background = ((GradientDrawable) imageTextHolder.background.getBackground().getCurrent().mutate());
                // Row i takes palette entry i; for example, row 2 is filled with "#" plus
                // colorNames.get(2).
                current_background.setColor(Color.parseColor("#" + colorNames.get(position)));
                break;
            }

            case 5:
            {
                TextImageHolder textImageHolder = (TextImageHolder) holder;
                Category current = textImageItems.get(position);
                textImageHolder.title.setText(current.getName());
                if(current.hasChildren())
                {
                    textImageHolder.icon.setVisibility(View.VISIBLE);
                }
                else
                    textImageHolder.icon.setVisibility(View.INVISIBLE);
                break;
            }

            default:
                // Any other type binds nothing, although onCreateViewHolder still gives it an
                // image/text row.
                return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Types 0 and 4 share a layout and holder, as do 1 and 5.
        switch (viewType)
        {
            case 0:
            {
                // attachToRoot is false because RecyclerView adds the row itself; parent is passed
                // only so the right layout params are built.
                View view = LayoutInflater.from(activity.getApplicationContext())
                        .inflate(R.layout.rwgtpkk, parent, false);
                return new ImageTextHolder(view);
            }

            case 1:
            {
                View view = LayoutInflater.from(activity.getApplicationContext())
                        .inflate(R.layout.rwxnnha, parent, false);
                return new TextImageHolder(view);
            }

            case 2: {
                View view = LayoutInflater.from(activity.getApplicationContext())
                        .inflate(R.layout.rwepikv, parent, false);
                return new ColorCheckHolder(view);
            }

            case 3:
            {
                View view = LayoutInflater.from(activity.getApplicationContext())
                        .inflate(R.layout.rwxbzye, parent, false);
                return new CheckableHolder(view);
            }

            case 4:
            {
                View view = LayoutInflater.from(activity.getApplicationContext())
                        .inflate(R.layout.rwgtpkk, parent, false);
                return new ImageTextHolder(view);
            }

            case 5:
            {
                View view = LayoutInflater.from(activity.getApplicationContext())
                        .inflate(R.layout.rwxnnha, parent, false);
                return new TextImageHolder(view);
            }

            // Any type not listed falls back to the image/text row.
            default:
            {
                View view = LayoutInflater.from(activity.getApplicationContext())
                        .inflate(R.layout.rwgtpkk, parent, false);
                return new ImageTextHolder(view);
            }
        }
    }

    /**
     * Valid only for types 2 and 6, since selectedCheckable is null for the others. Names come
     * in selection order, with preselected items first.
     */
    public List<String> getSelectedNames() {
        List<String> names = new ArrayList<>();
        for(AuthInfo item: selectedCheckable) {
            names.add(item.getName());
        }
        return names;
    }

    /**
     * Ids must be decimal integers, or Integer.valueOf throws NumberFormatException. The order
     * matches getSelectedNames.
     */
    public JSONArray getSelectedIdsJson() {
        JSONArray jsonArray = new JSONArray();
        for(AuthInfo authInfo: selectedCheckable)
        {
            // Integer.valueOf puts each id into the JSON as a number, not a string: id "9" becomes
            // 9.
            jsonArray.put(Integer.valueOf(authInfo.getId()));
        }
        return jsonArray;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holder for type 3 rows; the click handling is attached in onBindViewHolder.
     */
    public class CheckableHolder extends RecyclerView.ViewHolder {
        public CheckedTextView checkBox;

        public CheckableHolder(View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(R.id.aN);
        }
    }

    /**
     * Holder for types 2 and 6. background is the color swatch recolored or replaced on each bind,
     * and checkBox gets a new click listener on each bind.
     */
    public class ColorCheckHolder extends RecyclerView.ViewHolder {
        public RelativeLayout background;
        public CheckedTextView checkBox;

        public ColorCheckHolder(View itemView) {
            super(itemView);

            background = itemView.findViewById(R.id.hG);
            checkBox = itemView.findViewById(R.id.HC);
        }

    }

    /**
     * setBackground exists only from API 16 (Jelly Bean), so older devices use
     * setBackgroundDrawable.
     */
    private static void setLayoutBackground(RelativeLayout layout, GradientDrawable dynamicBackground) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            layout.setBackgroundDrawable(dynamicBackground);
        } else
        {
            layout.setBackground(dynamicBackground);
        }
    }

    /**
     * Holder for types 0 and 4, and for any unlisted type. The whole row is clickable, and
     * background is painted only by type 4.
     */
    public class ImageTextHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        public AppCompatImageView icon;
        public RelativeLayout background;

        public ImageTextHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.xG);
            icon = itemView.findViewById(R.id.Xm);
            background = itemView.findViewById(R.id.hG);
            // The listener is set once per holder and asks for the position at click time, so a
            // recycled row reports the position it shows now.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row has no valid
            // position, and that value is passed on unchanged.
            dispatchItemClick(v, getAdapterPosition());
        }
    }

    /**
     * Holder for types 1 and 5, with the same row-wide click handling as ImageTextHolder.
     */
    public class TextImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        public ImageView icon;

        public TextImageHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.Yo);
            icon = itemView.findViewById(R.id.jq);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            dispatchItemClick(v, getAdapterPosition());
        }
    }

    /**
     * With no listener set, the click is dropped.
     */
    public void dispatchItemClick(View v, int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, position);
        }
    }
}
