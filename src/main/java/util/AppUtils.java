/*
 * Small static helpers the screens share: choosing the server address, checking connectivity,
 * showing toasts, dialogs and snackbars, hiding the keyboard, tinting menu icons, a loader that
 * closes itself, bookmarks and a background view count request. The only persistent state is the
 * "Bookmarks" preferences. trackView starts a new ViewCountTask on each call, so calls do not
 * share a client.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.List;

import retrofit.RestAdapter;
import welreno.sanganiparivar.android.ApiResponse;

/**
 * Helpers the screens share: the server address, the network check, messages, the keyboard and
 * the browser's bookmarks.
 */
public class AppUtils {

    /**
     * The server address: the system property "api.url" when it is set, else the address given.
     */
    public static String serverUrl(String address) {
        // Setting the "api.url" system property redirects every client built with this method;
        // otherwise the address passed in is returned unchanged.
        return System.getProperty("api.url", address);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showAlertMessage(String message, Context context) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("Ok", null)
                .show();
    }

    public static void showSnackbar(String message, View view, Activity activity) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Nothing is hidden when no view has focus, because the window token comes from the
        // focused view.
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The browser's bookmarks: one preference per bookmarked page address. */
    private static SharedPreferences bookmarks(Context context) {
        // Keys are page addresses, and values are the time each page was bookmarked, in
        // milliseconds.
        return context.getSharedPreferences("Bookmarks", Context.MODE_PRIVATE);
    }

    public static boolean isBookmarked(Context context, String url) {
        // Only the key's presence matters; the stored time is never read here.
        return url != null && bookmarks(context).contains(url);
    }

    /** Bookmarks the page, or removes its bookmark if it has one. */
    public static void toggleBookmark(Context context, String url) {
        if (url == null) {
            return;
        }
        SharedPreferences.Editor editor = bookmarks(context).edit();
        if (isBookmarked(context, url)) {
            editor.remove(url);
        } else {
            // Toggling twice returns the page to unbookmarked.
            editor.putLong(url, System.currentTimeMillis());
        }
        // apply updates the in-memory preferences at once, so isBookmarked sees the change
        // immediately, while the write to disk happens later.
        editor.apply();
    }

    public static void tintMenuIcon(Context context, MenuItem item, int colorResId) {
        // mutate gives this icon its own drawable state, so the tint does not spread to other
        // views using the same icon resource.
        Drawable icon = DrawableCompat.wrap(item.getIcon()).mutate();
        DrawableCompat.setTint(icon, ContextCompat.getColor(context, colorResId));
        item.setIcon(icon);
    }

    /** A short "Please wait..." that closes itself after a second. */
    public static void showLoader(Activity activity) {
        // The dialog is not indeterminate and is cancelable, so the user can close it early with
        // back.
        final ProgressDialog loader = ProgressDialog.show(activity, "", "Please wait...", false, true);
        // The Handler posts to the calling thread's looper, so the call must come from a thread
        // that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check covers a dialog the user has already cancelled.
                if (loader.isShowing()) {
                    loader.dismiss();
                }
            }
        }, 1000);
    }

    /** Whether the list's last row is the null row that shows the loader of a paged list. */
    public static boolean endsWithLoadingRow(List<?> list) {
        // For [a, b, null] this returns true and for [a, b] false. An empty list returns false
        // instead of reading index -1.
        return !list.isEmpty() && list.get(list.size() - 1) == null;
    }

    /** Tells the server that the member opened the item (pageType "news", "videos", ...). */
    public static void trackView(String pageType, String userId, String itemId) {
        // Arguments go in the order pageType, userId, itemId, which doInBackground reads as
        // params[0], params[1] and params[2].
        new ViewCountTask().execute(pageType, userId, itemId);
    }

    private static class ViewCountTask extends AsyncTask<String, Void, ApiResponse> {
        RestAdapter restAdapter;

        @Override
        protected void onPreExecute() {
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(serverUrl("https://api.example/mapp"))
                    .build();
        }

        @Override
        protected ApiResponse doInBackground(String... params) {
            try {
                // Any exception from the request ends the task with null.
                return restAdapter.create(IApiMethods.class).SendViewCount(params[0], "views", params[1], params[2]);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
