/*
 * Shows a list of city and state choices in which only the first entry, when its type is "State",
 * gets a header layout and every other entry gets a plain row. Both row kinds bind the same way:
 * the name is displayed, and a tap on the row's root layout passes that entry's name and id to the
 * SelectionListener, if one is set.
 */
package app;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import model.CitySelectionItem;
import welreno.sanganiparivar.android.R;

public class CitySelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_ITEM = 1;

    /**
     * The empty initializer is replaced in the constructor, which keeps a reference to the
     * caller's list rather than a copy.
     */
    private List<CitySelectionItem> items = new ArrayList<>();
    private Context context;

    private SelectionListener listener;

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public CitySelectionAdapter(Context context, List<CitySelectionItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Remains null only for a view type other than 0 or 1, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder vh = null;
        if (viewType == ITEM_TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_citystate_selection_header, parent, false);
            vh = new HeaderHolder(v);
        } else if (viewType == ITEM_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_citystate_selection, parent, false);
            vh = new ItemHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header and item branches differ only in holder type; each captures its own item, so
        // a tap reports the entry bound at that time.
        if (holder instanceof HeaderHolder) {
            final CitySelectionItem item = items.get(position);
            HeaderHolder headerHolder = (HeaderHolder) holder;
            headerHolder.titleText.setText(item.getName());
            headerHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onSelect(item.getName(), item.getId());
                    }
                }
            });
        } else if (holder instanceof ItemHolder) {
            final CitySelectionItem item = items.get(position);
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.titleText.setText(item.getName());
            itemHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onSelect(item.getName(), item.getId());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // The first row is shown as a header when it is of type "State".
    @Override
    public int getItemViewType(int position) {
        CitySelectionItem item = items.get(position);
        // position is tested first, so getType() is called only for row 0 and must be non-null
        // there; e.g. a first entry typed "STATE" becomes a header, while a "State" entry at
        // position 3 stays a plain row.
        return position == 0 && item.getType().equalsIgnoreCase("State") ? ITEM_TYPE_HEADER : ITEM_TYPE_ITEM;
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        /**
         * The header layout's lyt_parent must be a RelativeLayout, or this cast throws
         * ClassCastException.
         */
        RelativeLayout parentLayout;

        public HeaderHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.txtSocityName);
            parentLayout = (RelativeLayout) v.findViewById(R.id.lyt_parent);
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        /**
         * Same view id as in HeaderHolder but a different class, so the item layout's lyt_parent
         * must be a LinearLayout.
         */
        LinearLayout parentLayout;

        public ItemHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.txtSocityName);
            parentLayout = (LinearLayout) v.findViewById(R.id.lyt_parent);
        }
    }

    public interface SelectionListener {
        void onSelect(String name, String id);
    }
}
