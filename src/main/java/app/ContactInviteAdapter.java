/*
 * Lists phone contacts to invite. Each row shows a one-character badge, the name and the mobile
 * number. Every entry uses one layout, so onCreateViewHolder and onBindViewHolder hand off to
 * inflateViewHolder and bindItem. The badge background is drawn at random on each bind, so a row's
 * color can change when it is rebound. Taps on the row and on the invite icon both reach the
 * optional ContactClickListener and report only the position.
 */
package app;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import model.InviteContact;
import welreno.sanganiparivar.android.R;

public class ContactInviteAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this empty list with the caller's list, which is then read
     * directly.
     */
    private List<InviteContact> items = new ArrayList<>();
    private ContactClickListener listener;
    private Context context;

    public ContactInviteAdapter(Context context, List<InviteContact> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(ContactClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from inflateViewHolder, so this cast on the raw Adapter type always
        // matches.
        bindItem((ContactViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The item id is just the position; RecyclerView consults it only when stable ids are enabled.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * viewType is ignored because every row uses row_contact_invite.
     */
    public ContactViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_contact_invite, parent, false);
        return new ContactViewHolder(view);
    }

    public void bindItem(ContactViewHolder viewHolder, final int position) {
        InviteContact item = items.get(position);
        // For a trimmed name that starts with a letter, the badge shows that letter upper-cased,
        // so " anita " gives "A". Any other first character is shown as is, so "#team" gives "#".
        // A blank name shows "?".
        if(item.getName().trim().length()>0) {
            if (Character.isLetter(item.getName().trim().charAt(0))) {
                viewHolder.firstLetterView.setText(String.valueOf(item.getName().trim().toUpperCase().charAt(0)));
            }else{
                viewHolder.firstLetterView.setText(String.valueOf(item.getName().trim().charAt(0)));
            }
        }else{
            viewHolder.firstLetterView.setText("?");
        }
        // The full name is shown untrimmed, unlike the badge input.
        viewHolder.userNameView.setText(item.getName());
        viewHolder.mobileView.setText(item.getMobile());


        // pick a random background for the initial letter badge
        int rnd = new Random().nextInt(6);


        // nextInt(6) yields 0 to 5, and each value maps to one of six backgrounds, so a background
        // is always applied. A row scrolled away and back may get a different color.
        if(rnd==0){
            viewHolder.firstLetterView.setBackgroundResource(R.drawable.bg_blue);
        }else if(rnd==1){
            viewHolder.firstLetterView.setBackgroundResource(R.drawable.bg_circle);
        }else if(rnd==2){
            viewHolder.firstLetterView.setBackgroundResource(R.drawable.bg_green);
        }else if(rnd==3){
            viewHolder.firstLetterView.setBackgroundResource(R.drawable.bg_ornge);
        }else if(rnd==4){
            viewHolder.firstLetterView.setBackgroundResource(R.drawable.bg_red);
        }else if(rnd==5){
            viewHolder.firstLetterView.setBackgroundResource(R.drawable.bg_purple);
        }

        // Tapping the row or the invite icon gives the same callback with the captured position.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(position);
            }
        });

        viewHolder.imageInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(position);
            }
        });

    }

    /**
     * Receives only the bound position, whichever of the two views was tapped.
     */
    public interface ContactClickListener {
        void onItemClick(int position);
    }

    /**
     * Holds the row_contact_invite views, looked up once per holder.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView firstLetterView;
        TextView userNameView;
        TextView mobileView;
        LinearLayout container;
        ImageView imageInvite;

        ContactViewHolder(View v) {
            super(v);
            imageInvite=(ImageView) v.findViewById(R.id.imgInvite) ;
            firstLetterView = (TextView) v.findViewById(R.id.txtFirstLater);
            userNameView = (TextView) v.findViewById(R.id.txtUserName);
            mobileView = (TextView) v.findViewById(R.id.txtMobile);
            container = (LinearLayout) v.findViewById(R.id.lyParent);
        }
    }



}
