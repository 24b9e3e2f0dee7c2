/*
 * Shows an app update or maintenance notice, driven by the "type" and "msg" extras of the
 * launching intent. onCreate reads the stored "userID" from the "LogInPref" preferences, checks
 * the type and sets the icon, message and which buttons appear. onClick then either moves on into
 * the app, opens the store page, or restarts the splash screen. Back never returns to the previous
 * screen; it relaunches the splash screen in a fresh task.
 */
package welreno.sanganiparivar.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import util.AppUtils;

public class ActivityAppUpdateScreen extends AppCompatActivity implements View.OnClickListener {
	private ImageView iconView;
	private TextView messageView, skipView, updateView;

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	// Initialization of variables
	private String updateType = "", message = "", userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_update);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Initialization of Views
		initViews();

		// Prefs
		prefs = getApplicationContext().getSharedPreferences("LogInPref",
				MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// An empty string here means no stored login id, which sends a skip to the intro screen
		// instead of the main screen.
		this.userId = prefs.getString("userID", "");

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.updateType = bundle.getString("type");
			this.message = bundle.getString("msg");
			// An empty type aborts the screen; the return keeps the click listeners from being set
			// on a screen that is leaving.
			if (updateType.equalsIgnoreCase("")) {
				AppUtils.showMessage("Something went wrong, Try again later !", this);
				onBackPressed();
				return;
			}

			skipView.setOnClickListener(this);
			updateView.setOnClickListener(this);

			messageView.setText(message);
			// Example: "compulsory_update" hides skip, so the only way forward is the store.
			// "maintenance" also hides skip and turns the update button into a retry. Any other
			// type keeps skip visible.
			if (updateType.equalsIgnoreCase("compulsory_update")) {

				skipView.setVisibility(View.GONE);
				iconView.setImageResource(R.drawable.img_app_update);
			} else if (updateType.equalsIgnoreCase("maintenance")) {
				skipView.setVisibility(View.GONE);
				updateView.setText("Try Again After Few time !");
				iconView.setImageResource(R.drawable.img_app_maintance);
			} else iconView.setImageResource(R.drawable.img_app_update);

		} else {
			AppUtils.showMessage("Something went wrong, Try again later !", this);
			onBackPressed();
			return;
		}
	}

	/**
	 * Initialization
	 */
	private void initViews() {
		// ImageView
		iconView = (ImageView) findViewById(R.id.imgTopIcon);

		// TextView
		messageView = (TextView) findViewById(R.id.txtMsg);
		skipView = (TextView) findViewById(R.id.txtSkip);
		updateView = (TextView) findViewById(R.id.txtUpdateApp);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txtSkip:
				if (userId.equalsIgnoreCase("")) {
					Intent intent = new Intent(ActivityAppUpdateScreen.this, IntroScreen.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					finish();
				} else {
					Intent intent = new Intent(ActivityAppUpdateScreen.this, MainActivity.class);
					startActivity(intent);
					finish();
				}

				break;
			case R.id.txtUpdateApp:
				// During maintenance the button restarts the splash screen, which runs the checks
				// again. finish() comes first so this screen does not stay on the back stack.
				if (updateType.equalsIgnoreCase("maintenance")) {
					finish();
					startActivity(new Intent(ActivityAppUpdateScreen.this, SplashScreenActivity.class));
				} else {
					final String appPackageName = getPackageName();
					try {
						// The market: scheme opens an installed store app. If nothing handles it,
						// ActivityNotFoundException falls back to the same package id on the store
						// website.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
					}
				}


				break;
		}
	}

	// On back pressed
	@Override
	public void onBackPressed() {
		try {
			Intent intent = new Intent(ActivityAppUpdateScreen.this, SplashScreenActivity.class);
			// The splash screen is started with EXIT set to true. overridePendingTransition(0, 0)
			// turns off the switch animation, and any exception is only printed.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("EXIT", true);
			startActivity(intent);
			overridePendingTransition(0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
