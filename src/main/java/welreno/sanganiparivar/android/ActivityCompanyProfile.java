/*
 * Shows one company's profile, loaded from the server by the id passed in the "ID" extra. onCreate
 * wires up the views and the image loader, then starts CompanyInfoTask or, when offline, a dialog
 * whose retry starts it again. The task hides the content behind a loader, fetches the details,
 * copies them into the String fields and fills the views, hiding rows whose value is empty. The
 * two call buttons each ask for CALL_PHONE with their own request code. onRequestPermissionsResult
 * uses that code to pick which number to dial. Back goes to MainActivity when the "Arrived" extra
 * is "Notification".
 */
package welreno.sanganiparivar.android;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import retrofit.RestAdapter;

import util.IApiMethods;
import util.AppUtils;

public class ActivityCompanyProfile extends AppCompatActivity {

	private Toolbar toolbar;
	private CollapsingToolbarLayout collapsingToolbar;
	private FloatingActionButton callFab;

	// ImageLoader
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	private RelativeLayout loaderLayout;
	private AppBarLayout appBarLayout;
	private LinearLayout mainLayout, websiteLayout, storeLayout, emailLayout, numberLayout;

	private ImageView logoView, headerView, googleImage, appleImage;
	private HtmlTextView shortDescView, largeDescView, addressView;
	private TextView nameView, numberView, emailView, websiteView, contactButton;

	// SharedPreferences
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	// Initialization Of Variables
	private String userId = "", companyId = "", arrivedFrom = "";
	/**
	 * These hold the values of the last fetched company. They start empty so that the emptiness
	 * checks in showResult hide the matching rows.
	 */
	private String companyCode = "", title = "", shortDesc = "", largeDesc = "", headerImageUrl = "", logoUrl = "";
	/**
	 * phoneNumber is replaced by the server response, while contactPhone keeps its initial value
	 * and is what the contact button dials.
	 */
	private String name = "", phoneNumber = "", contactPhone = "5550123456";
	private String emailAddress = "", websiteUrl = "", address = "", googlePlayUrl = "", applePlayUrl = "";
	private String contactText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_profile);

		// Initialization of views
		initViews();

		// Toolbar
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Prefs
		prefs = getApplicationContext().getSharedPreferences("LogInPref",
				MODE_PRIVATE);
		prefsEditor = prefs.edit();
		this.userId = prefs.getString("userID", "");

		// Received Intent
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.companyId = bundle.getString("ID");
			// Defaulting to "" keeps the comparison in onBackPressed working when the extra is
			// absent.
			this.arrivedFrom = bundle.getString("Arrived", "");

		} else {
			AppUtils.showMessage("Something went wrong, Try again later !", this);
			onBackPressed();
		}

		// initialization of Image Loader
		final AppClass appClass = (AppClass) getApplicationContext();
		this.displayOptions = buildImageOptions();
		this.imageLoader = appClass.getImageLoader();


		if (AppUtils.isNetworkAvailable(this))
			new CompanyInfoTask().execute();
		else showNoInternetDialog();

		callFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Without CALL_PHONE the number is not dialed here. Dialing is deferred to
				// onRequestPermissionsResult under request code 10. resolveActivity skips the call
				// when no app can handle the dial intent.
				if (ContextCompat.checkSelfPermission(
						ActivityCompanyProfile.this,
						Manifest.permission.CALL_PHONE)
						!= PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(ActivityCompanyProfile.this,
							new String[]{Manifest.permission.CALL_PHONE},
							10);


				} else {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: " + phoneNumber));
					if (intent.resolveActivity(getPackageManager()) != null) {
						startActivity(intent);
					}
				}

			}
		});

		contactButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {


				// Same flow as the floating button, but with request code 1050 and contactPhone,
				// so the permission result dials the right number.
				if (ContextCompat.checkSelfPermission(
						ActivityCompanyProfile.this,
						Manifest.permission.CALL_PHONE)
						!= PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(ActivityCompanyProfile.this,
							new String[]{Manifest.permission.CALL_PHONE},
							1050);


				} else {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: " + contactPhone));
					if (intent.resolveActivity(getPackageManager()) != null) {
						startActivity(intent);
					}
				}

			}
		});

		googleImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = null;
				try {
					// Takes the text after the last "=" as the package id. For example,
					// ".../details?id=com.shop" gives "com.shop". With no "=", lastIndexOf returns
					// -1, so the whole URL is used.
					String url = googlePlayUrl.substring(googlePlayUrl.lastIndexOf("=") + 1);
					Uri uri = Uri.parse("market://details?id=" + Uri.parse(url));
					intent = new Intent(Intent.ACTION_VIEW, uri);

				} catch (Exception ex) {
					// If building the market URI throws, the stored URL is opened as it is.
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(googlePlayUrl.trim()));
				}

				// A failed launch is only printed, and the click then does nothing.
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		appleImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(applePlayUrl.trim()));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// Initialization of image options
	private DisplayImageOptions buildImageOptions() {
		// Images are cached in memory and on disk. A gray placeholder is shown while loading, for
		// an empty URI and on failure. RGB_565 uses two bytes per pixel instead of four, trading
		// alpha and color depth for memory.
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.showImageOnLoading(R.drawable.default_gray_image)
				.showImageForEmptyUri(R.drawable.default_gray_image)
				.showImageOnFail(R.drawable.default_gray_image)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	// Initialization of views
	private void initViews() {
		// Toolbar
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
		// FloatingActionButton(s)
		callFab = (FloatingActionButton) findViewById(R.id.fab);
		// RelativeLayout
		loaderLayout = (RelativeLayout) findViewById(R.id.relativeLoader);

		// AppBarLayout
		appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
		// LinearLayout(s)
		mainLayout = (LinearLayout) findViewById(R.id.linearMain);
		websiteLayout = (LinearLayout) findViewById(R.id.linearWebsite);
		storeLayout = (LinearLayout) findViewById(R.id.linearStore);
		emailLayout = (LinearLayout) findViewById(R.id.linearEmail);
		numberLayout = (LinearLayout) findViewById(R.id.linearNumber);
		// ImageView(s)
		logoView = (ImageView) findViewById(R.id.imgLogo);
		googleImage = (ImageView) findViewById(R.id.imgGoole);
		appleImage = (ImageView) findViewById(R.id.imgApple);
		headerView = (ImageView) findViewById(R.id.imageheader);
		// HtmlTextView(s)
		shortDescView = (HtmlTextView) findViewById(R.id.txtShortDesc);
		largeDescView = (HtmlTextView) findViewById(R.id.txtLargeDesc);
		addressView = (HtmlTextView) findViewById(R.id.txtAddress);

		// TextView(s)
		nameView = (TextView) findViewById(R.id.txtName);
		numberView = (TextView) findViewById(R.id.txtNumber);
		emailView = (TextView) findViewById(R.id.txtEmail);
		websiteView = (TextView) findViewById(R.id.txtWebsite);
		contactButton = (TextView) findViewById(R.id.txtContact);
	}

	@Override
	public void onBackPressed() {
		// Arriving from a notification may leave nothing behind this screen, so back opens
		// MainActivity explicitly.
		if (arrivedFrom.equalsIgnoreCase("Notification")) {
			startActivity(new Intent(ActivityCompanyProfile.this, MainActivity.class));
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 10: {
				// One permission was requested, so one dial happens. The toast only reports a
				// denial, since the dialer opens anyway. If the arrays come back empty, the loop
				// body never runs and no dialer opens.
				for (int i = 0; i < permissions.length; i++) {
					if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
						Toast.makeText(ActivityCompanyProfile.this, "Call Permission Denied.", Toast.LENGTH_SHORT).show();
					}
					// Dialing needs no permission: the dialer opens whether or not calling is allowed
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: " + phoneNumber));
					if (intent.resolveActivity(getPackageManager()) != null) {
						startActivity(intent);
					}
				}
			}
			break;
			case 1050: {
				// Same as case 10, but dials contactPhone for the contact button's request.
				for (int i = 0; i < permissions.length; i++) {
					if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
						Toast.makeText(ActivityCompanyProfile.this, "Call Permission Denied.", Toast.LENGTH_SHORT).show();
					}
					// Dialing needs no permission: the dialer opens whether or not calling is allowed
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: " + contactPhone));
					if (intent.resolveActivity(getPackageManager()) != null) {
						startActivity(intent);
					}
				}
			}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions,grantResults);
		}
	}

	// Dialog
	// Dialog On Network Connectivity Disconncted
	private void showNoInternetDialog() {
		try {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_nointernet_connected);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			// An outside touch cannot close this dialog, so the user must press the button. The
			// button checks the network again and either reruns the task or opens a new dialog,
			// then dismisses this one. Exceptions while building the dialog are ignored.
			dialog.setCanceledOnTouchOutside(false);

			TextView okButton = (TextView) dialog
					.findViewById(R.id.txtDialogRetryOk);

			okButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (AppUtils.isNetworkAvailable(ActivityCompanyProfile.this))
						// Retry loading the company info
						new CompanyInfoTask().execute();
					else
						showNoInternetDialog();
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
		}
	}

	// Server not responce dialog
	private void showServerErrorDialog() {
		try {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_server_not_responce);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			// Here an outside touch does close the dialog. Cancel only dismisses it; the loader
			// set up by onPreExecute is not hidden on this path.
			dialog.setCanceledOnTouchOutside(true);

			TextView textCancel = (TextView) dialog
					.findViewById(R.id.txtCancel);
			TextView textTryAgain = (TextView) dialog.findViewById(R.id.txtAgain);

			textCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			textTryAgain.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (AppUtils.isNetworkAvailable(ActivityCompanyProfile.this))
						new CompanyInfoTask().execute();
					else showNoInternetDialog();
					dialog.dismiss();
				}
			});

			dialog.show();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the toolbar's up arrow is handled here; it takes the same route as the back button,
		// including the notification case.
		boolean result = false;
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	// CompanyInfoTask
	private class CompanyInfoTask extends AsyncTask<Void, Void, ApiResponse> {

		/**
		 * Built in onPreExecute on the UI thread and used in doInBackground, so each task instance
		 * has its own adapter.
		 */
		private RestAdapter restAdapter;

		@Override
		protected void onPreExecute() {
			loaderLayout.setVisibility(View.VISIBLE);
			appBarLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.GONE);
			// The endpoint comes from AppUtils.serverUrl. FULL log level makes the retrofit
			// adapter log requests and responses, bodies included.
			this.restAdapter = new RestAdapter.Builder()
					.setEndpoint(AppUtils.serverUrl("https://community.example/mapp")).setLogLevel(RestAdapter.LogLevel.FULL)
					.build();
		}

		@Override
		protected ApiResponse doInBackground(Void... v) {
			// Any exception in the call is swallowed and leaves null, which showResult turns into
			// the server error dialog.
			ApiResponse responce = null;
			try {
				IApiMethods methods = restAdapter.create(IApiMethods.class);
				responce = methods.GetCompanyInfo("company_detail", userId, companyId);
			} catch (Exception e) {
			}
			return responce;
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			showResult(result);
		}

		protected void showResult(ApiResponse data) {
			if (data == null) {
				showServerErrorDialog();

			} else if (data.status.equals("0")) {
				try {
					// Item loop
					for (ApiResponse.CompanyItem item : data.companyList) {
						companyCode = item.code;
						title = item.title;
						shortDesc = item.shortDesc;
						largeDesc = item.largeDesc;
						headerImageUrl = item.headerImage;
						logoUrl = item.logo;
						name = item.name;
						phoneNumber = item.number;
						emailAddress = item.email;
						websiteUrl = item.website;
						address = item.address;
						googlePlayUrl = item.googleUrl;
						applePlayUrl = item.appleUrl;
						contactText = item.contact;
					}

					// The content is revealed before the views are filled. An exception while
					// filling is caught below, and the views already set keep their values.
					try {
						mainLayout.setVisibility(View.VISIBLE);
						loaderLayout.setVisibility(View.GONE);
						appBarLayout.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// All Details

					collapsingToolbar.setTitle(title.trim());
					// HtmlTextView(s)
					shortDescView.setHtml(shortDesc.trim());
					largeDescView.setHtml(largeDesc.trim());
					// ImageView(s)
					if (!headerImageUrl.equalsIgnoreCase(""))
						imageLoader.displayImage(headerImageUrl.trim(), headerView, displayOptions);
					if (!logoUrl.equalsIgnoreCase(""))
						imageLoader.displayImage(logoUrl, logoView, displayOptions);
					nameView.setText(name.trim());
					// Number
					if (phoneNumber.equalsIgnoreCase("")) numberLayout.setVisibility(View.GONE);
					else {
						numberLayout.setVisibility(View.VISIBLE);
						numberView.setText(phoneNumber.trim());
					}
					// Email
					if (emailAddress.equalsIgnoreCase("")) emailLayout.setVisibility(View.GONE);
					else {
						emailLayout.setVisibility(View.VISIBLE);
						emailView.setText(emailAddress.trim());
					}
					// Website
					if (websiteUrl.equalsIgnoreCase("")) websiteLayout.setVisibility(View.GONE);
					else {
						websiteLayout.setVisibility(View.VISIBLE);
						websiteView.setText(websiteUrl.trim());
					}

					if (googlePlayUrl.equalsIgnoreCase(""))
						googleImage.setVisibility(View.GONE);
					else
						googleImage.setVisibility(View.VISIBLE);
					if (applePlayUrl.equalsIgnoreCase(""))
						appleImage.setVisibility(View.GONE);
					else
						appleImage.setVisibility(View.VISIBLE);
					// The store row disappears only when both store links are empty. One link is
					// enough to keep it with just that icon.
					if (googlePlayUrl.equalsIgnoreCase("") && applePlayUrl.equalsIgnoreCase("")) {
						storeLayout.setVisibility(View.GONE);
					} else storeLayout.setVisibility(View.VISIBLE);

					addressView.setHtml(address.trim());
					contactButton.setText(contactText.trim());

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// The message is shown before leaving, and any exception on this path is ignored.
				try {
					AppUtils.showMessage(data.message, ActivityCompanyProfile.this);
					onBackPressed();
				} catch (Exception e) {
				}
			}
		}
	}
}
