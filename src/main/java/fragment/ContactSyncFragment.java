/*
 * Fills the two contact tabs from one pass over the phone book. onViewCreated empties the shared
 * static knownMembers and inviteContacts lists and starts KnownMembersTask, which reads every
 * phone number on a background thread and sends their last ten digits to the server in one
 * request. Back on the UI thread, the reply's members go into knownMembers, and every phone book
 * contact whose digits match no member goes into inviteContacts. The Invite Friends fragment is
 * then told to refresh, so its list stays empty until this task has finished.
 */
package fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.FriendsAdapter;
import model.FriendContact;
import model.InviteContact;
import retrofit.RestAdapter;
import util.AppUtils;
import util.IApiMethods;
import welreno.sanganiparivar.android.ApiResponse;
import welreno.sanganiparivar.android.InviteUserListwithTab;
import welreno.sanganiparivar.android.R;

/**
 * "Known Members" tab: reads the phone book, asks the server which numbers belong to members and
 * lists those. The other contacts go to the "Invite Friends" tab.
 */
public class ContactSyncFragment extends Fragment {

    private FriendsAdapter adapter;
    private TextView noDataText;
    private String userId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The member id sent with the request; it is an empty string when nothing is stored under
        // "userID".
        userId = getActivity().getSharedPreferences("LogInPref", Context.MODE_PRIVATE).getString("userID", "");
        noDataText = (TextView) view.findViewById(R.id.nodata);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Clearing before the task starts keeps a second pass, such as after the view is rebuilt,
        // from appending duplicates to the shared lists.
        InviteUserListwithTab.knownMembers.clear();
        InviteUserListwithTab.inviteContacts.clear();
        adapter = new FriendsAdapter(getActivity(), InviteUserListwithTab.knownMembers);
        recyclerView.setAdapter(adapter);
        new KnownMembersTask().execute();
    }

    /** The number's last ten digits, as the server compares them. */
    static String lastDigits(String number) {
        // Non-digits are dropped first, so "+1 (555) 010-2345" becomes "15550102345"; of its
        // eleven digits the last ten, "5550102345", are kept. Null gives "", and a number of ten
        // digits or fewer is kept whole.
        String digits = number == null ? "" : number.replaceAll("\\D", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    private class KnownMembersTask extends AsyncTask<Void, Void, ApiResponse> {

        RestAdapter restAdapter;
        ContentResolver resolver;
        ArrayList<InviteContact> phoneBook = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // getActivity() is read here, on the UI thread, before the work moves to the
            // background.
            resolver = getActivity().getContentResolver();
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(AppUtils.serverUrl("https://directory.example/mapp"))
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .build();
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            StringBuilder numbers = new StringBuilder();
            // Rows come sorted by name, so phoneBook, and with it the invite list, keeps that
            // order. A contact with several numbers gives one row per number.
            Cursor cursor = resolver.query(Phone.CONTENT_URI, new String[]{Phone.DISPLAY_NAME, Phone.NUMBER},
                    null, null, Phone.DISPLAY_NAME + " ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    phoneBook.add(new InviteContact(cursor.getString(0), cursor.getString(1)));
                    // Each number is followed by a comma, so two contacts give
                    // "5550102345,5550109876," with a trailing comma. An empty phone book sends an
                    // empty string.
                    numbers.append(lastDigits(cursor.getString(1))).append(',');
                }
                cursor.close();
            }
            try {
                return restAdapter.create(IApiMethods.class).GetKnownMembers("member", "contacts", userId,
                        numbers.toString());
            } catch (Exception e) {
                // Any failure of the request ends in null, which onPostExecute shows as a
                // connection error.
                return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            Set<String> memberNumbers = new HashSet<>();
            // Members are taken only from a reply whose status is "0". Any other status leaves
            // memberNumbers empty, so every contact is offered for invite.
            if (result != null && result.status.equals("0")) {
                for (ApiResponse.MemberEntry member : result.members) {
                    memberNumbers.add(lastDigits(member.phone));
                    InviteUserListwithTab.knownMembers.add(new FriendContact(member.name, member.phone, member.image));
                }
            }
            for (InviteContact contact : phoneBook) {
                // Comparing only the last ten digits lets a member's number match the phone book's
                // copy despite a country code or spacing.
                if (!memberNumbers.contains(lastDigits(contact.getMobile()))) {
                    InviteUserListwithTab.inviteContacts.add(contact);
                }
            }
            adapter.notifyDataSetChanged();
            // The message is set in every case but is visible only when no member matched.
            noDataText.setText(result == null ? "Unable to connect to server" : result.message);
            noDataText.setVisibility(memberNumbers.isEmpty() ? View.VISIBLE : View.GONE);
            // showContacts does nothing while the invite tab has no view; that tab then binds the
            // already filled list when its view is created.
            for (Fragment fragment : getFragmentManager().getFragments()) {
                if (fragment instanceof InviteContactFragment) {
                    ((InviteContactFragment) fragment).showContacts();
                }
            }
        }
    }
}
