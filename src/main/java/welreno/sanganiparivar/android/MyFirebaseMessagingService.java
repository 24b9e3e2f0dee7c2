/*
 * Turns Firebase data messages into system notifications. onMessageReceived loads the login state
 * from the "LogInPref" preferences into fields, then hands the payload to dispatchNotification.
 * That method picks a target intent by the "type" value and passes it to one of five builders. The
 * picture builders call downloadBitmap synchronously inside the message callback, and if the image
 * cannot be fetched they fall back to their text counterpart. The static notificationId counter is
 * shared by all builders, so every posted notification gets a new id.
 */
package welreno.sanganiparivar.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Static, so the counter is shared by every instance in the process. Each builder increments
     * it before notify, so the first notification gets id 1 and later ones are added beside
     * earlier ones rather than replacing them.
     */
    private static int notificationId = 0;
    /**
     * Reassigned by every builder before use. The three text-only builders assign it but post
     * through a separately fetched local manager.
     */
    private NotificationManager notificationManager;
    private SharedPreferences preferences = null;
    /**
     * Both values are reloaded by onMessageReceived before each dispatch. dispatchNotification
     * reads them and relies on that call having run first.
     */
    private String userId = "";
    private String postCount = "";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Read on every message rather than once, so a login or logout since the previous message
        // is reflected in the routing.
        preferences = getApplicationContext().getSharedPreferences
                ("LogInPref", Context.MODE_PRIVATE);
        userId = preferences.getString("userID", "");
        postCount = preferences.getString("post_count", "");
        // An empty count becomes "0" so the total_post branch can parse it. For example, with no
        // stored count and a total of 5, the notification shows 5.
        if(postCount.equalsIgnoreCase("")){
            postCount = "0";
        }

        // Only the data payload is read. A message with no "type" key posts nothing.
        Map<String, String> message = remoteMessage.getData();
        if (null != message) {
            if (null != message.get("type")) {
                dispatchNotification(message);
            }
        }
    }

    /**
     * Compares type case-insensitively against each known value, and an unknown type posts
     * nothing. For most in-app targets, an empty userId sends the tap to the login screen instead
     * of the content screen. Extras are put on the intent before the class is chosen, so both
     * targets receive the same extras. Branches that open outside content build their own
     * ACTION_VIEW intents in place of appIntent.
     */
    private void dispatchNotification(Map<String, String> message) {
        String msg_type = message.get("type");
        if (!msg_type.equalsIgnoreCase(null) &&
                !msg_type.equalsIgnoreCase("")) {
            // Left without a target class here. Each branch that uses it sets an explicit class
            // with setClassName.
            Intent appIntent = new Intent();
            if (msg_type.equalsIgnoreCase("announcement")) {
                appIntent.putExtra("ID", message.get("data_id"));
                appIntent.putExtra("Arrived", "Notification");
                if (userId.equalsIgnoreCase("")) {
                    appIntent.setClassName(getApplicationContext(),
                            "welreno.sanganiparivar.android.NewLoginOtp");
                } else {
                    appIntent.setClassName(getApplicationContext(),
                            "welreno.sanganiparivar.android.NotificationAnnouncementActivity");
                }
                // The picture layout is used only when display_image equals "Yes" in any letter
                // case. Otherwise a text notification is posted.
                if (message.get("display_image").equalsIgnoreCase("Yes")) {
                    showBigPictureNotification(appIntent, message.get("image"),
                            message.get("title"), message.get("desc"));
                } else {
                    showTextNotification(appIntent, message.get("title"),
                            message.get("desc"));
                }
            } else if (msg_type.equalsIgnoreCase("total_post")) {
                appIntent.putExtra("ID", message.get("data_id"));
                appIntent.putExtra("Arrived", "Notification");
                // Here data_id carries a total count, not an item id, and it must be a decimal
                // integer for parseInt.
                String total = message.get("data_id");

                // Worked example: data_id "12" with a stored post_count of "9" gives 3, so the
                // title becomes "3 " followed by the payload title.
                int notificationCount = Integer.parseInt(total) -
                        Integer.parseInt(postCount);

                // Unlike the other in-app types, a logged-out user gets no notification at all
                // instead of a login redirect.
                if (!userId.equalsIgnoreCase("")) {
                    appIntent.setClassName(getApplicationContext(),
                            "welreno.sanganiparivar.android.MainActivity");

                    // A difference of zero or less, meaning the stored count is at or above the
                    // total, posts nothing.
                    if (notificationCount > 0) {
                        showTextNotification(appIntent,
                                notificationCount + " " + message.get("title"),
                                message.get("desc"));
                    }
                }
            } else if (msg_type.equalsIgnoreCase("news")) {
                appIntent.putExtra("ID", message.get("data_id"));
                appIntent.putExtra("Arrived", "Notification");
                if (userId.equalsIgnoreCase("")) {
                    appIntent.setClassName(getApplicationContext(),
                            "welreno.sanganiparivar.android.NewLoginOtp");
                } else {
                    appIntent.setClassName(getApplicationContext(),
                            "welreno.sanganiparivar.android.MainActivity");
                }
                if (message.get("display_image").equalsIgnoreCase("Yes")) {
                    showBigPictureNotification(appIntent, message.get("image"),
                            message.get("title"), message.get("desc"));
                } else {
                    showTextNotification(appIntent, message.get("title"),
                            message.get("desc"));
                }
            } else if (msg_type.equalsIgnoreCase("video")) {
                try {
                    String videoId = message.get("data_id").substring(
                            message.get("data_id").lastIndexOf("/") + 1);
                    // Builds the thumbnail URL from the id. That image is used as the big picture
                    // when the app path is taken.
                    String thumbnailUrl = "http://img.youtube.com/vi/" + videoId + "/0.jpg";

                    // Builds a watch URL and reads its v parameter back, so the vnd.youtube URI
                    // carries the id as a decoded query value. For "abc123" the result is
                    // "vnd.youtube:abc123".
                    Uri uri = Uri.parse(
                            "vnd.youtube:" + Uri.
                                    parse(Uri.
                                            decode("http://www.youtube.com/watch?v=" + videoId)).
                                    getQueryParameter("v"));
                    Intent youtube = new Intent(Intent.ACTION_VIEW, uri);
                    // resolveActivity returns null when no installed activity handles the
                    // vnd.youtube scheme. The app path shows a thumbnail picture, while the
                    // fallback shows text only.
                    ComponentName componentName = youtube.resolveActivity(
                            getPackageManager());
                    if (componentName != null) {
                        showBigPictureNotification(youtube, thumbnailUrl,
                                message.get("title"), message.get("desc"));
                    } else {
                        // No YouTube app installed: fall back to the web page
                        Intent weblink = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://www.youtube.com/watch?v=" + videoId));
                        showTextNotification(weblink, message.get("title"),
                                message.get("desc"));
                    }
                } catch (Exception e) {
                    // Any failure in this branch, such as a missing data_id, is printed and no
                    // notification is posted.
                    e.printStackTrace();
                }
            } else if (msg_type.equalsIgnoreCase("suvichar")) {
                // This type passes desc as its extra rather than data_id, so the target screen
                // receives the text itself.
                appIntent.putExtra("suvichar", message.get("desc"));
                appIntent.putExtra("Arrived", "Notification");

                if (userId.equalsIgnoreCase("")) {
                    appIntent.setClassName(getApplicationContext(),
                            "welreno.sanganiparivar.android.NewLoginOtp");
                } else {
                    appIntent.setClassName(getApplicationContext(),
                            "welreno.sanganiparivar.android.ScreenSuvichar");
                }
                if (message.get("display_image").equalsIgnoreCase("Yes")) {
                    showBigPictureNotification(appIntent, message.get("image"),
                            message.get("title"), message.get("desc"));
                } else {
                    showTextNotification(appIntent, message.get("title"),
                            message.get("desc"));
                }
            } else if (msg_type.equalsIgnoreCase("photo")) {
                // No login check here: every user is sent to the splash screen. The layout is
                // chosen by whether image is non-empty, not by display_image.
                appIntent.setClassName(getApplicationContext(),
                        "welreno.sanganiparivar.android.SplashScreenActivity");

                if (!message.get("image").equalsIgnoreCase("")) {
                    showBigPictureNotification(appIntent, message.get("image"),
                            message.get("title"), message.get("desc"));
                } else {
                    showTextNotification(appIntent, message.get("title"),
                            message.get("desc"));
                }
            } else if (msg_type.equalsIgnoreCase("app_download")) {
                // The URL is percent-decoded before parsing. The intent names no class, so the
                // system picks whichever app handles the URI, and there is no login check.
                String url = message.get("data_id");
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(Uri.decode(url)));

                if (message.get("display_image").equalsIgnoreCase("Yes")) {
                    showBigPictureNotification(i, message.get("image"),
                            message.get("title"), message.get("desc"));
                } else {
                    showTextNotification(i, message.get("title"),
                            message.get("desc"));
                }
            } else if (msg_type.equalsIgnoreCase("app_marketing")) {
                Intent intent;
                try {
                    // data_id is treated as a package id for a market: URI. If building that
                    // throws, the catch uses the https store page for the same id.
                    Uri uri = Uri.parse("market://details?id="
                            + Uri.parse(message.get("data_id")));
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                } catch (Exception ex) {
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + message.get("data_id")));
                }
                if (message.get("display_image").equalsIgnoreCase("Yes")) {
                    // Play Store intents go to their own builders, which use a separate icon and,
                    // for the picture version, a separate colour.
                    showPlayStoreImageNotification(message.get("image"), intent,
                            message.get("title"), message.get("desc"));
                } else {
                    showPlayStoreNotification(intent, message.get("title"),
                            message.get("desc"));
                }
            } else if (msg_type.equalsIgnoreCase("open_class")) {
                // When logged out, data_id is ignored and the tap opens the login screen.
                if (userId.equalsIgnoreCase("")) {
                    appIntent.setClassName(getApplicationContext(),
                            "welreno.sanganiparivar.android.NewLoginOtp");
                } else {
                    String direct_link = message.get("data_id");

                    // One particular class name is rewritten to MainActivity with ID "INVITE", so
                    // that screen is reached through the main activity.
                    if (direct_link.equalsIgnoreCase
                            ("welreno.sanganiparivar.android" +
                                    ".InviteUserListwithTab")) {
                        appIntent.setClassName(getApplicationContext(),
                                "welreno.sanganiparivar.android.MainActivity");
                        appIntent.putExtra("ID", "INVITE");
                    } else {
                        // Otherwise data_id is used as given as a fully qualified class name
                        // within this app's context.
                        appIntent.setClassName(getApplicationContext(),
                                direct_link);
                    }
                }

                if (message.get("display_image").equalsIgnoreCase("Yes")) {
                    showBigPictureNotification(appIntent, message.get("image"),
                            message.get("title"), message.get("desc"));
                } else {
                    showTextNotification(appIntent, message.get("title"),
                            message.get("desc"));
                }
            } else if (msg_type.equalsIgnoreCase("youtube")) {
                // Handled exactly like the "video" type: same id extraction, thumbnail, app check
                // and web fallback.
                try {
                    String videoId = message.get("data_id").substring(
                            message.get("data_id").lastIndexOf("/") + 1);
                    String thumbnailUrl = "http://img.youtube.com/vi/" + videoId + "/0.jpg";

                    Uri uri = Uri.parse(
                            "vnd.youtube:" + Uri.
                                    parse(Uri.
                                            decode("http://www.youtube.com/watch?v=" + videoId)).
                                    getQueryParameter("v"));
                    Intent youtube = new Intent(Intent.ACTION_VIEW, uri);
                    ComponentName componentName = youtube.resolveActivity(
                            getPackageManager());
                    if (componentName != null) {
                        showBigPictureNotification(youtube, thumbnailUrl,
                                message.get("title"), message.get("desc"));
                    } else {
                        // No YouTube app installed: fall back to the web page
                        Intent weblink = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://www.youtube.com/watch?v=" + videoId));
                        showTextNotification(weblink, message.get("title"),
                                message.get("desc"));
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (msg_type.equalsIgnoreCase("website")) {
                String url = message.get("data_id");
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(Uri.decode(url)));

                if (message.get("display_image").equalsIgnoreCase("Yes")) {
                    showBigPictureNotification(i, message.get("image"),
                            message.get("title"), message.get("desc"));
                } else {
                    showTextNotification(i, message.get("title"),
                            message.get("desc"));
                }
            } else if (msg_type.equalsIgnoreCase("company_profile")) {
                // The login check matches the announcement branch. As with "photo", the layout is
                // chosen by whether image is non-empty.
                appIntent.putExtra("ID", message.get("data_id"));
                appIntent.putExtra("Arrived", "Notification");
                if (userId.equalsIgnoreCase("")) {
                    appIntent.setClassName(getApplicationContext(),
                            "welreno.sanganiparivar.android.NewLoginOtp");
                } else {
                    appIntent.setClassName(getApplicationContext(),
                            "welreno.sanganiparivar.android.ActivityCompanyProfile");
                }

                if (!message.get("image").equalsIgnoreCase("")) {
                    showBigPictureNotification(appIntent, message.get("image"),
                            message.get("title"), message.get("desc"));
                } else {
                    showTextNotification(appIntent, message.get("title"),
                            message.get("desc"));
                }
            } else if (msg_type.equalsIgnoreCase("share_app")) {
                // The payload's image field is passed as the fourth argument. There it selects
                // whether sharing is limited to one package.
                showShareNotification(message.get("title"), message.get("desc"),
                        message.get("data_id"), message.get("image"));
            }
        }
    }

    /**
     * Posts a notification whose expanded view shows image_url scaled to the screen width, with
     * body as the summary. On a failed or undecodable download it calls showTextNotification with
     * the same intent, title and body.
     */
    private void showBigPictureNotification(Intent appIntent, String image_url, String title,
                                            String body) {
        // Any exception in this block ends the method silently, with no notification and no log.
        try {
            final NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.setSummaryText(body);

            // The download is synchronous, so message handling waits on the network here.
            final Bitmap bitmap = downloadBitmap(image_url);
            if (bitmap == null) {
                showTextNotification(appIntent, title, body);
                return;
            }
            final int bitmapWidth = bitmap.getWidth();
            final int bitmapHeight = bitmap.getHeight();
            final int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Keeps the aspect ratio at full screen width. For example, a 480×360 image on a
            // 1080-pixel screen gives 1080 / 480 × 360 = 810.
            final int destinationHeight = (int) (((float) screenWidth) / bitmapWidth * bitmapHeight);
            final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, destinationHeight, true);
            style.bigPicture(scaledBitmap);

            notificationManager = (NotificationManager)
                    getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // The request code is a random value from 0 to 99. With FLAG_UPDATE_CURRENT, an
            // existing PendingIntent with the same code and an equal intent is kept but takes this
            // intent's extras.
            PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(),
                    (int) (Math.random() * 100), appIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Built with the application context. setWhen(0) sets the notification timestamp to
            // the epoch value rather than the current time.
            Notification notification = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.img_app_login_logo)
                    .setWhen(0)
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setAutoCancel(true).setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setContentIntent(pIntent).setVibrate(new long[]{100, 250})
                    .setSound(sound).setContentText(body)
                    .setStyle(style)
                    .build();

            // Incremented before notify, so this notification gets a fresh id within the process.
            notificationId++;
            notificationManager.notify(notificationId, notification);

        } catch (Exception ex) {

        }
    }

    /**
     * Posts a text notification whose expanded view shows the full body. It is the fallback target
     * of showBigPictureNotification and the direct target for text layouts.
     */
    private void showTextNotification(Intent appIntent, String title, String body) {
        try {
            final NotificationCompat.BigTextStyle styleNew = new NotificationCompat.BigTextStyle();
            styleNew.bigText(body);
            notificationManager = (NotificationManager)
                    getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            // Uses the same random request code and update flag as the picture builder.
            final PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(),
                    (int) (Math.random() * 100), appIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // This builder takes the service itself as context, while the picture builder uses the
            // application context.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setColor(getResources().getColor(R.color.colorPrimary));
            mBuilder.setSmallIcon(R.drawable.img_app_login_logo);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(body);
            mBuilder.setStyle(styleNew);
            mBuilder.setAutoCancel(true);
            mBuilder.setSound(sound);
            mBuilder.setContentIntent(pIntent);
            // The notification is posted through this freshly fetched manager, not through the
            // field assigned above.
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationId++;
            manager.notify(notificationId, mBuilder.build());

        } catch (Exception e) {

        }
    }

    /**
     * Play Store counterpart of showBigPictureNotification, with the same scaling and download
     * steps. The image URL comes first in its parameter list, and on a failed download it falls
     * back to showPlayStoreNotification.
     */
    private void showPlayStoreImageNotification(String image_url, Intent appIntent,
                                                String title, String body) {
        try {
            final NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.setSummaryText(body);

            // A null bitmap covers both network failure and data that BitmapFactory could not
            // decode.
            final Bitmap bitmap = downloadBitmap(image_url);
            if (bitmap == null) {
                showPlayStoreNotification(appIntent, title, body);
                return;
            }
            final int bitmapWidth = bitmap.getWidth();
            final int bitmapHeight = bitmap.getHeight();
            final int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Same aspect-preserving scale. For example, a 200×100 image on a 720-pixel screen
            // gives a height of 360.
            final int destinationHeight = (int) (((float) screenWidth) / bitmapWidth * bitmapHeight);
            final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, destinationHeight, true);
            style.bigPicture(scaledBitmap);

            notificationManager = (NotificationManager)
                    getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(),
                    (int) (Math.random() * 100), appIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Uses the Play Store icon and the app_market_color colour instead of the app logo and
            // primary colour.
            Notification notification = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.img_playstore_notification_icon)
                    .setWhen(0)
                    .setColor(getResources().getColor(R.color.app_market_color))
                    .setAutoCancel(true).setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setContentIntent(pIntent).setVibrate(new long[]{100, 250})
                    .setSound(sound).setContentText(body)
                    .setStyle(style)
                    .build();

            notificationId++;
            notificationManager.notify(notificationId, notification);

        } catch (Exception ex) {

        }
    }

    /**
     * Text-only Play Store notification, used directly for non-picture store messages and as the
     * image version's fallback.
     */
    private void showPlayStoreNotification(Intent appIntent, String title, String body) {
        try {
            final NotificationCompat.BigTextStyle styleNew = new NotificationCompat.BigTextStyle();
            styleNew.bigText(body);
            notificationManager = (NotificationManager)
                    getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            final PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(),
                    (int) (Math.random() * 100), appIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            // This text version keeps colorPrimary and changes only the icon.
            mBuilder.setColor(getResources().getColor(R.color.colorPrimary));
            mBuilder.setSmallIcon(R.drawable.img_playstore_notification_icon);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(body);
            mBuilder.setStyle(styleNew);
            mBuilder.setAutoCancel(true);
            mBuilder.setSound(sound);
            mBuilder.setContentIntent(pIntent);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationId++;
            manager.notify(notificationId, mBuilder.build());

        } catch (Exception e) {

        }
    }

    /**
     * Posts a notification whose tap opens a plain-text share of the body plus a store link.
     * isWhatsApp receives the payload's image field from the caller.
     */
    private void showShareNotification(String title, String body,String package_name, String isWhatsApp) {
        try {
            final NotificationCompat.BigTextStyle styleNew = new NotificationCompat.BigTextStyle();
            styleNew.bigText(body);
            notificationManager = (NotificationManager)
                    getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            String message = body + "\n\n" + "http://play.google.com/store/apps/details?id=" +
                    package_name + "\n\n";

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // A value of "Yes" in any case limits the share to one fixed package. Otherwise any
            // app that handles ACTION_SEND for text/plain can take it.
            if (isWhatsApp.equalsIgnoreCase("Yes")) {
                shareIntent.setPackage("com.whatsapp");
            }

            shareIntent.setType("text/plain");
            // The subject is the app's own name from resources, and the text extra carries the
            // composed message.
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);

            // The share intent is wrapped directly, so tapping starts the send action with no
            // in-app screen first.
            final PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(),
                    (int) (Math.random() * 100), shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setColor(getResources().getColor(R.color.colorPrimary));
            // The share notification uses its own notification logo rather than the login logo
            // used by the other builders.
            mBuilder.setSmallIcon(R.drawable.img_notification_logo);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(body);
            mBuilder.setStyle(styleNew);
            mBuilder.setAutoCancel(true);
            mBuilder.setSound(sound);
            mBuilder.setContentIntent(pIntent);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationId++;
            manager.notify(notificationId, mBuilder.build());

        } catch (Exception e) {

        }
    }

    // Returns null when the image cannot be fetched
    private static Bitmap downloadBitmap(String url) {
        // Stays null unless decoding succeeds. An IOException, which includes a malformed URL,
        // leaves it null, while other runtime exceptions propagate to the caller's catch.
        Bitmap bitmap = null;
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)
                    imageUrl.openConnection();
            // Sets the connection to read a response body, which the stream below is decoded from.
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream returns null when the bytes are not a decodable image, and that null is
            // also returned to the caller.
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();

        } catch (IOException e) {
        }
        // Callers treat a null result as the signal to post their text-only fallback.
        return bitmap;
    }
}
