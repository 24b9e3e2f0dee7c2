/*
 * Shows the shared inviteContacts list that ContactSyncFragment fills, and opens an SMS invitation
 * for a tapped contact. ContactSyncFragment calls showContacts once it has split the phone book.
 * Taps come back through ContactInviteAdapter's click listener.
 */
package fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ContactInviteAdapter;
import model.InviteContact;
import welreno.sanganiparivar.android.InviteUserListwithTab;
import welreno.sanganiparivar.android.R;

/**
 * "Invite Friends" tab: the phone book's contacts who are not members; a tap invites one by SMS.
 */
public class InviteContactFragment extends Fragment implements ContactInviteAdapter.ContactClickListener {

    private ContactInviteAdapter adapter;
    private TextView noDataText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noDataText = (TextView) view.findViewById(R.id.nodata);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ContactInviteAdapter(getActivity(), InviteUserListwithTab.inviteContacts);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    /** Shows the contacts once the known members are told apart from them. */
    public void showContacts() {
        // A null adapter means the view is not created yet. onViewCreated will then bind the
        // filled list, so no update is lost.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            noDataText.setText("No contacts to invite.");
            noDataText.setVisibility(InviteUserListwithTab.inviteContacts.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes the same shared list the adapter shows.
        InviteContact contact = InviteUserListwithTab.inviteContacts.get(position);
        // An smsto URI opens a messaging app addressed to the contact without sending anything.
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contact.getMobile()));
        // The body is the share text followed by the store page for this app's package name.
        sms.putExtra("sms_body", getString(R.string.app_share_message)
                + " https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
        startActivity(sms);
    }
}
