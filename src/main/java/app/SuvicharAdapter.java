/*
 * Lists Suvichar text messages, turning a null list entry into a pagination loader row. Tapping a
 * message's main layout reports its position, the tapped view and decision 0 to the
 * SuvicharClickListener, if one is set.
 */
package app;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import model.Suvichar;
import welreno.sanganiparivar.android.R;

public class SuvicharAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_TYPE_ITEM = 0;
    private static final int ITEM_TYPE_LOAD = 1;

    /**
     * Replaced in the constructor by the caller's list itself, not a copy.
     */
    private List<Suvichar> items = new ArrayList<>();

    private SuvicharClickListener listener;

    public void setListener(SuvicharClickListener listener) {
        this.listener = listener;
    }

    /**
     * The context argument is not kept; only the list is stored.
     */
    public SuvicharAdapter(Context context, List<Suvichar> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Null only for a view type other than 0 or 1.
        RecyclerView.ViewHolder vh = null;
        if (viewType == ITEM_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_suvichar_more, parent, false);
            vh = new SuvicharHolder(v);
        } else if (viewType == ITEM_TYPE_LOAD) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pagination_loader, parent, false);
            vh = new PaginationHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Loader rows skip binding, as they carry no data.
        if (holder instanceof SuvicharHolder) {
            SuvicharHolder itemHolder = (SuvicharHolder) holder;
            final Suvichar item = items.get(position);

            itemHolder.messageText.setText(item.getText());
            itemHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the other adapters' listeners, the view comes before the decision:
                    // position, view, then decision.
                    if (listener != null)
                        listener.onSuvicharClick(position, v, 0);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // A null entry marks the pagination loader row.
    @Override
    public int getItemViewType(int position) {
        return items.get(position) != null ? ITEM_TYPE_ITEM : ITEM_TYPE_LOAD;
    }

    public class PaginationHolder extends RecyclerView.ViewHolder {

        public PaginationHolder(View v) {
            super(v);
        }
    }

    public class SuvicharHolder extends RecyclerView.ViewHolder {

        public TextView messageText;
        /**
         * Must be a LinearLayout in row_suvichar_more, or the cast throws ClassCastException.
         */
        LinearLayout mainLayout;

        public SuvicharHolder(View v) {
            super(v);
            messageText = (TextView) v.findViewById(R.id.txtMsg);
            mainLayout = (LinearLayout) v.findViewById(R.id.LinearMainThis);
        }
    }

    public interface SuvicharClickListener {
        void onSuvicharClick(int position, View v, int decision);
    }

}
