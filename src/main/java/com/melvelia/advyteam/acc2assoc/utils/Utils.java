package com.melvelia.advyteam.acc2assoc.utils;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;

import com.melvelia.advyteam.acc2assoc.R;
import com.melvelia.advyteam.acc2assoc.data.Api;
import com.melvelia.advyteam.acc2assoc.entities.Employee;
import com.melvelia.advyteam.acc2assoc.entities.Notification;
import com.melvelia.advyteam.acc2assoc.idea.IdeaView;
import com.melvelia.advyteam.acc2assoc.main.MainView;
import com.melvelia.advyteam.acc2assoc.messenger.Chat.ChatView;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import org.json.JSONException;

/**
 * Helpers shared by the whole app: request headers, connectivity, dates, pictures and the system
 * notifications.
 */
public class Utils {

    /**
     * Format of the dates the chat server sends (GMT, set by AppController).
     */
    public static SimpleDateFormat sdfMessage = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());

    private static final String NOTIFICATION_CHANNEL = "acc2assoc_notifications";

    private Utils() {
    }

    /**
     * Headers of an authenticated request: the saved access token and a JSON body.
     */
    public static Map<String, String> getMapHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + AppController.getInstance().getDataManager().getToken());
        headers.put("Content-Type", "application/json");
        return headers;
    }

    /**
     * Headers of the timeline, ideas and news requests; the same as getMapHeaders.
     */
    public static Map<String, String> getMapHeadersForSmart() {
        return getMapHeaders();
    }

    /**
     * Headers of the membership requests, sent before any log-in: a JSON body, no token.
     */
    public static Map<String, String> getMapHeadersForRegistration() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    /**
     * Whether the device has a connected network.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * OkHttp client for the image loader that accepts any certificate and host name.
     */
    public static OkHttpClient getUnsafeOkHttpClient() {
        try {
            X509TrustManager trustAll = new X509TrustManager() {
                @SuppressLint("TrustAllX509TrustManager")
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @SuppressLint("TrustAllX509TrustManager")
                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustAll}, new SecureRandom());
            return new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), trustAll)
                    .hostnameVerifier((hostname, session) -> true)
                    .build();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Shows a system notification "first last text" with the employee's picture, once it is
     * downloaded (or without it when it can't be).
     */
    public static void pushNotification(Employee employee, String text, Notification notification) {
        AppController appController = AppController.getInstance();
        DownloadPicture.downloadImagePushNotification(appController.getImageLoader(),
                Api.GET_BASE_64_IMAGE_RH + employee.getProfilePicture(), null, appController.getOptions(),
                employee, text, notification);
    }

    /**
     * Posts the system notification of pushNotification, with the picture as its large icon when
     * there is one; a tap opens the screen of its type.
     */
    public static void postNotification(Employee employee, String text, Bitmap bitmap, Notification notification) throws JSONException {
        AppController appController = AppController.getInstance();
        NotificationManager manager = (NotificationManager) appController.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                    appController.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        String name = employee.getFirstName() + " " + employee.getLastName();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appController, NOTIFICATION_CHANNEL)
                .setSmallIcon(R.drawable.ic_notification_main)
                .setContentTitle(name)
                .setContentText(name + " " + text)
                .setAutoCancel(true);
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        builder.setContentIntent(PendingIntent.getActivity(appController, 0, contentIntent(appController, notification),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(appController.getDataManager().getNotificationCode(), builder.build());
    }

    /**
     * The screen a notification opens, by its type: "chat" the chat with the sender (targetId),
     * "idea" that idea, "post" the home screen on that post, any other the home screen.
     */
    private static Intent contentIntent(Context context, Notification notification) {
        Intent intent = new Intent(context, MainView.class);
        if ("chat".equals(notification.getType())) {
            intent = new Intent(context, ChatView.class).putExtra("registrationNumber", notification.getTargetId());
        } else if ("idea".equals(notification.getType())) {
            intent = new Intent(context, IdeaView.class).putExtra("ideaId", notification.getTargetId());
        } else if ("post".equals(notification.getType())) {
            intent.putExtra("postId", notification.getTargetId());
        }
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Path of the file behind a picked content or file Uri, or null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && split.length > 1) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{split[1]});
            }
        }
        return queryData(context, uri, null, null);
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /**
     * Turns a decoded picture upright as its EXIF orientation says.
     */
    public static Bitmap modifyOrientation(Bitmap bitmap, String path) throws IOException {
        ExifInterface exif = new ExifInterface(path);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.preScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.preScale(1, -1);
                break;
            default:
                return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Uri of a new picture file, named by the timestamp, where the camera saves a photo.
     */
    public static Uri getOutputMediaFileUri(long timestamp) {
        File dir = AppController.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return Uri.fromFile(new File(dir, "IMG_" + timestamp + ".jpg"));
    }

    /**
     * Whether the text is a YouTube video link.
     */
    public static boolean isAYoutubeLink(String text) {
        return text != null && isALink(text) && new LinkUtils().isYoutubeLink(text);
    }

    /**
     * Whether the whole text is one web link.
     */
    public static boolean isALink(String text) {
        return text != null && Patterns.WEB_URL.matcher(text.trim()).matches();
    }

    /**
     * How long ago a server date ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", GMT) was, in words.
     */
    public static String getTimeAgo(String date) {
        Date then = parseServerDate(date);
        if (then == null) {
            return "";
        }
        AppController appController = AppController.getInstance();
        long minutes = (System.currentTimeMillis() - then.getTime()) / 60000;
        if (minutes < 1) {
            return appController.getString(R.string.a_l_instant);
        } else if (minutes < 60) {
            return appController.getString(R.string.il_y_a_minutes, minutes);
        } else if (minutes < 24 * 60) {
            return appController.getString(R.string.il_y_a_heures, minutes / 60);
        } else if (minutes < 7 * 24 * 60) {
            return appController.getString(R.string.il_y_a_jours, minutes / (24 * 60));
        }
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(then);
    }

    /**
     * Date of a comment or a like, as getTimeAgo.
     */
    public static String getDifferenceBetweenDate(String date) {
        return getTimeAgo(date);
    }

    /**
     * Date of a notification, as getTimeAgo.
     */
    public static String getDifferenceBetweenDatesForNotifications(String date) {
        return getTimeAgo(date);
    }

    private static Date parseServerDate(String date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The text with the first letter of each word in upper case.
     */
    public static String upperCaseAllFirst(String text) {
        StringBuilder result = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            result.append(wordStart ? Character.toUpperCase(c) : c);
            wordStart = Character.isWhitespace(c);
        }
        return result.toString();
    }

    /**
     * Density-independent pixels to pixels.
     */
    public static float pxFromDp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
