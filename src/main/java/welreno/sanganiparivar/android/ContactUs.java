/*
 * Contact screen with rows that open the dialer for a fixed number, compose an email, open the
 * website, show the license screen, or go back. A single onClick tells the five views apart by id.
 * The call row checks the CALL_PHONE permission first. When the permission is missing, the dial
 * waits for onRequestPermissionsResult under request code 10, which opens the dialer whatever the
 * user chose.
 */
package welreno.sanganiparivar.android;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ContactUs extends AppCompatActivity implements View.OnClickListener {

    private TextView licenseText;
    private ImageView backButton;
    private LinearLayout callLayout, mailLayout, websiteLayout;
    /**
     * Fixed number dialled by the call row, both directly and after the permission request.
     */
    private String phoneNumber = "5550101234";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This opening animation pair is reversed in onPause when the screen finishes.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.actvity_contact_us);

        licenseText = (TextView) findViewById(R.id.txtLicence);
        backButton = (ImageView) findViewById(R.id.imgBack);
        callLayout = (LinearLayout) findViewById(R.id.linerCall);
        mailLayout = (LinearLayout) findViewById(R.id.linerMail);
        websiteLayout = (LinearLayout) findViewById(R.id.linerWrbSite);
        licenseText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        mailLayout.setOnClickListener(this);
        websiteLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each clickable view registered in onCreate is matched here by its id; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.linerCall:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 10 is matched in onRequestPermissionsResult, which dials once
                    // access is granted or refused.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 10);
                } else {
                    // ACTION_DIAL only opens the dialer with the number filled in. The call is not
                    // placed until the user presses call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: " + phoneNumber));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
                break;
            case R.id.linerMail:
                // A mailto address with prefilled subject and body; the chooser lets the user pick
                // which mail app handles it.
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "hello@studioworks.example", null));
                mail.putExtra(Intent.EXTRA_SUBJECT, "Studio");
                mail.putExtra(Intent.EXTRA_TEXT, "Studio Works");
                startActivity(Intent.createChooser(mail, "Send email..."));
                break;
            case R.id.linerWrbSite:
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                // The web address is decoded with Uri.decode before it is parsed into the view
                // intent.
                i.setData(Uri.parse(Uri.decode("http://www.studioworks.example")));
                startActivity(i);
                break;
            case R.id.txtLicence:
                // Opens the license screen on top; this screen stays in the back stack.
                Intent license = new Intent(this, LicenseAcvity.class);
                startActivity(license);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10: {
                // Each requested permission gets the dial, after a denial toast when it is refused.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(this, "Call Permission Denied.", Toast.LENGTH_SHORT).show();
                    }
                    // Dialing needs no permission: the dialer opens whether or not calling is allowed
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: " + phoneNumber));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }
            break;
            default:
                // Any other request code is passed on to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When the screen closes, plays the closing animation, the reverse of the pair set in onCreate.
        if (isFinishing())
            overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

}
