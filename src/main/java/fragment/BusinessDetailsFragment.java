/*
 * Shows the business title, description, occupation and address of the first member in its
 * argument list, with a dash placeholder for any blank field. newInstance stores the list under
 * MEMBER_DETAILS_LIST, onCreate reads it back, and onViewCreated binds the text views and then
 * fills them. The list must be read in onCreate before onViewCreated uses it.
 */
package fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import model.MemberData;

import java.util.ArrayList;

import welreno.sanganiparivar.android.R;

public class BusinessDetailsFragment extends Fragment {

    private TextView titleView, descriptionView, occupationView, addressView;
    private ArrayList<MemberData> memberList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs arguments like those newInstance sets. A fragment built without arguments gets
        // null from getArguments, and this line throws.
        memberList = getArguments().getParcelableArrayList("MEMBER_DETAILS_LIST");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_business, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        // An empty list leaves the layout's own text in place. Otherwise only element 0 is shown,
        // and any further entries are ignored.
        if (memberList.size() > 0) {

            // Each field is trimmed before both the blank test and display, so "  Shop  " shows
            // "Shop" while "   " shows the dash placeholder. A null getter result would throw at
            // trim.
            if (memberList.get(0).getBusinessTitle().trim().equalsIgnoreCase("")) {
                titleView.setText("- - - - -");
            } else {
                titleView.setText(memberList.get(0).getBusinessTitle().trim());
            }
            if (memberList.get(0).getBusinessDescription().trim().equalsIgnoreCase("")) {
                descriptionView.setText("- - - - -");
            } else {
                descriptionView.setText(memberList.get(0).getBusinessDescription().trim());
            }
            if (memberList.get(0).getOccupation().trim().equalsIgnoreCase("")) {
                occupationView.setText("- - - - -");
            } else {
                occupationView.setText(memberList.get(0).getOccupation().trim());
            }
            if (memberList.get(0).getBusinessAddress().trim().equalsIgnoreCase("")) {
                addressView.setText("- - - - -");
            } else {
                addressView.setText(memberList.get(0).getBusinessAddress().trim());
            }

        }
    }

    private void bindViews(View view) {

        titleView = view.findViewById(R.id.txtTitle);
        descriptionView = view.findViewById(R.id.txtDesc);
        occupationView = view.findViewById(R.id.txtOccupation);
        addressView = view.findViewById(R.id.txtBusinessAddress);

    }

    public static BusinessDetailsFragment newInstance(ArrayList<MemberData> memberDataArrayList) {
        BusinessDetailsFragment frag = new BusinessDetailsFragment();
        Bundle args = new Bundle();
        // The key must match the one onCreate reads. Passing the list through the arguments Bundle
        // lets the framework hand it back when it re-creates the fragment.
        args.putParcelableArrayList("MEMBER_DETAILS_LIST", memberDataArrayList);
        frag.setArguments(args);
        return frag;
    }

}
