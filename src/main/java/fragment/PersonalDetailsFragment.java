/*
 * Shows the personal fields of the first member in its argument list, and lets the user dial the
 * member's mobile number or write an email. newInstance packs the list under MEMBER_DETAILS_LIST
 * and onCreate reads it back. onViewCreated fills the text views and hides the call or email icon
 * when there is nothing to act on. The icon listeners store phoneNumber or emailAddress before
 * callMember or sendEmail reads them, and onRequestPermissionsResult dials with the number stored
 * before the permission request.
 */
package fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import model.MemberData;

import java.util.ArrayList;

import welreno.sanganiparivar.android.R;

public class PersonalDetailsFragment extends Fragment {

    private ImageView callIcon, emailIcon;
    private TextView nameView, mobileView, emailView, birthdayView, genderView, educationView,
            bloodGroupView, addressView, cityView, stateView;
    private ArrayList<MemberData> memberList = new ArrayList<>();
    /**
     * Kept in fields because the dial can finish later, in onRequestPermissionsResult, after
     * callMember returns.
     */
    private String phoneNumber = "", emailAddress = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs arguments like those newInstance sets. Without arguments getArguments returns null
        // and this line throws.
        memberList = getArguments().getParcelableArrayList("MEMBER_DETAILS_LIST");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        if (memberList.size() > 0) {
            // Each text field is trimmed before the blank test and display, so a blank value shows
            // the dash placeholder. A null getter result would throw at trim.
            if (memberList.get(0).getName().trim().equalsIgnoreCase("")) {
                nameView.setText("- - - - -");
            } else {
                nameView.setText(memberList.get(0).getName().trim());
            }
            // The case-insensitive match means "Yes" or "YES" also reveal the number. Any other
            // value shows a fixed masked text that holds no digits of the member's own and hides
            // the call icon.
            if (memberList.get(0).getShowMobile().equalsIgnoreCase("yes")) {
                if (String.valueOf(memberList.get(0).getMobile()).trim().equalsIgnoreCase("")) {
                    mobileView.setText("- - - - -");
                    callIcon.setVisibility(View.GONE);
                } else {
                    callIcon.setVisibility(View.VISIBLE);
                    mobileView.setText(String.valueOf(memberList.get(0).getMobile()).trim());
                }
            } else {
                callIcon.setVisibility(View.GONE);
                mobileView.setText("91**********");
            }
            // A blank email hides the email icon, so sendEmail is reached only with an address
            // shown.
            if (memberList.get(0).getEmail().trim().equalsIgnoreCase("")) {
                emailView.setText("- - - - -");
                emailIcon.setVisibility(View.GONE);
            } else {
                emailIcon.setVisibility(View.VISIBLE);
                emailView.setText(memberList.get(0).getEmail().trim());
            }
            if (memberList.get(0).getBirthday().trim().equalsIgnoreCase("")) {
                birthdayView.setText("- - - - -");
            } else {
                birthdayView.setText(memberList.get(0).getBirthday().trim());
            }
            if (memberList.get(0).getGender().trim().equalsIgnoreCase("")) {
                genderView.setText("- - - - -");
            } else {
                genderView.setText(memberList.get(0).getGender().trim());
            }
            if (memberList.get(0).getEducation().trim().equalsIgnoreCase("")) {
                educationView.setText("- - - - -");
            } else {
                educationView.setText(memberList.get(0).getEducation().trim());
            }
            if (memberList.get(0).getBloodGroup().trim().equalsIgnoreCase("")) {
                bloodGroupView.setText("- - - - -");
            } else {
                bloodGroupView.setText(memberList.get(0).getBloodGroup().trim());
            }
            if (memberList.get(0).getAddress().trim().equalsIgnoreCase("")) {
                addressView.setText("- - - - -");
            } else {
                addressView.setText(memberList.get(0).getAddress().trim());
            }
            if (memberList.get(0).getCity().trim().equalsIgnoreCase("")) {
                cityView.setText("- - - - -");
            } else {
                cityView.setText(memberList.get(0).getCity().trim());
            }
            if (memberList.get(0).getState().trim().equalsIgnoreCase("")) {
                stateView.setText("- - - - -");
            } else {
                stateView.setText(memberList.get(0).getState().trim());
            }
        }

        callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showMobile is checked again at tap time, and a blank number is skipped, so
                // callMember only runs with a number the screen shows.
                if (memberList.get(0).getShowMobile().equalsIgnoreCase("yes")) {
                    phoneNumber = String.valueOf(memberList.get(0).getMobile()).trim();
                    if (!phoneNumber.equalsIgnoreCase(""))
                        callMember();
                }
            }
        });

        emailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                emailAddress = String.valueOf(memberList.get(0).getEmail()).trim();
                sendEmail();
            }
        });

    }

    private void sendEmail() {

        // An empty address does nothing. Missing mail apps and any exception both end in the same
        // toast.
        if (!emailAddress.isEmpty()) {
            try {
                // Uri.fromParts puts the address in the scheme-specific part of a mailto URI, so
                // mail apps open a draft to it.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", emailAddress, null));
                if (emailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(emailIntent);
                } else {
                    Toast.makeText(getActivity(), "No email client installed in this device.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception exp) {
                Toast.makeText(getActivity(), "No email client installed in this device.", Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void callMember() {

        // Because requestPermissions is called on the fragment, the answer arrives in this
        // fragment's onRequestPermissionsResult under code 150.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.CALL_PHONE}
                    , 150);
        } else {
            // ACTION_DIAL only opens the dialer with the number filled in, and the user still
            // places the call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel: " + phoneNumber)));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Only request code 150 is handled. Each result dials the number saved before the request:
        // the dialer needs no permission.
        switch (requestCode) {
            case 150: {
                // grantResults lines up with permissions by index. One permission is requested, so
                // there is normally one pass, and an interrupted request gives empty arrays and no
                // pass.
                for (int i = 0; i < permissions.length; i++) {

                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel: " + phoneNumber)));
                    }
                    else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel: " + phoneNumber)));

                        // A false value right after a denial means the system will not show the
                        // prompt again. Only then is the user sent to the app's settings page.
                        boolean showRationale = shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE);

                        if (showRationale == false) {

                            showPermissionDialog("Call Permission is Necessary", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // The package URI opens this app's details screen in system
                                    // settings, where the permission can be turned on by hand.
                                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.parse("package:" + getActivity().getPackageName()));
                                    i.addCategory(Intent.CATEGORY_DEFAULT);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getActivity().startActivity(i);
                                }
                            });
                        }

                    }
                }
                break;
            }
        }
    }

    /**
     * The Cancel button has no listener, so it only closes the dialog.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("Go to Settings", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    private void bindViews(View view) {

        callIcon = view.findViewById(R.id.imgCALL);
        emailIcon = view.findViewById(R.id.imgEMAIL);

        nameView = view.findViewById(R.id.txtName);
        mobileView = view.findViewById(R.id.txtMobile);
        emailView = view.findViewById(R.id.txtEmail);
        birthdayView = view.findViewById(R.id.txtBirthday);
        genderView = view.findViewById(R.id.txtGender);
        educationView = view.findViewById(R.id.txtEducation);
        bloodGroupView = view.findViewById(R.id.txtBlood);
        addressView = view.findViewById(R.id.txtAddress);
        cityView = view.findViewById(R.id.txtCity);
        stateView = view.findViewById(R.id.txtState);

    }

    /**
     * Packs the list under the key that onCreate reads. Creating the fragment any other way leaves
     * onCreate without its data.
     */
    public static PersonalDetailsFragment newInstance(ArrayList<MemberData> memberDataArrayList) {
        PersonalDetailsFragment frag = new PersonalDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("MEMBER_DETAILS_LIST", memberDataArrayList);
        frag.setArguments(args);
        return frag;
    }

}
