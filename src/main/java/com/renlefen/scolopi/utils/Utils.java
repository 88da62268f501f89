/*
 * Static helpers for Android UI work: fading and resizing views, converting between dp and pixels,
 * opening or downloading URLs, loading images from the network, and launching screens from the
 * options menu. The size and margin animators read the view's current pixel value, convert it to
 * dp, interpolate in dp and convert each frame back to pixels, so they all depend on the density
 * cached by dpToPixels and pixelsToDp. OpenOrDownloadURL calls DownloadFromURL only after the user
 * picks download, and only when storage write permission is held. Toast, the density cache and
 * menu handling use AppData.getContext() rather than a context from the caller.
 */
package com.renlefen.scolopi.utils;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.renlefen.scolopi.BuzonActivity;
import com.renlefen.scolopi.CalasanzActivity;
import com.renlefen.scolopi.CalendarActivity;
import com.renlefen.scolopi.CartasActivity;
import com.renlefen.scolopi.CuriaActivity;
import com.renlefen.scolopi.DirectorioActivity;
import com.renlefen.scolopi.EquiposActivity;
import com.renlefen.scolopi.FamiliaActivity;
import com.renlefen.scolopi.LinksActivity;
import com.renlefen.scolopi.MapaActivity;
import com.renlefen.scolopi.NoticiasActivity;
import com.renlefen.scolopi.PresenciaActivity;
import com.renlefen.scolopi.PublicacionesActivity;
import com.renlefen.scolopi.R;

import java.io.InputStream;
import java.net.URL;

/**
 * Has only static members, so it is used without creating an instance.
 */
public class Utils {

    /**
     * Pixels per dp, shared by both conversion methods; it stays 0 until the first conversion
     * reads it from AppData.getContext().
     */
    private static float displayDensity;

    /**
     * ObjectAnimator given a single value takes the property's current value as its start, so
     * setting alpha first makes the fade begin at startValue. Unlike the helpers below, this keeps
     * the default interpolator.
     */
    public static void animateAlpha(final View v, int duration, float startValue, float endValue){
        v.setAlpha(startValue);
        ObjectAnimator animation = ObjectAnimator.ofFloat(v, "alpha", endValue);
        animation.setDuration(duration);
        animation.start();
    }

    /**
     * The start value is the current height in dp, and each frame is turned back into pixels. So
     * the height argument is in dp. With density 3, a 300 px view starts at 100, and height 200
     * ends at 600 px.
     */
    public static void animatedSetHeight(final View v, int duration, int height){
        ValueAnimator valueAnimator;
        valueAnimator = ValueAnimator.ofInt(pixelsToDp(v.getHeight()), height);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Frames change the view only when its layout params are MarginLayoutParams;
                // otherwise the animation runs without visible effect.
                if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).height = Utils.dpToPixels((Integer)valueAnimator.getAnimatedValue());
                    // Writing to the params field alone does not trigger a new measure and layout
                    // pass, so each frame asks for one.
                    v.requestLayout();
                }
            }
        });
        // Starts fast and slows toward the target height.
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Mirrors animatedSetHeight for width, with the width argument in dp. With density 2, a 200 px
     * wide view starts at 100 dp, and width 150 ends at 300 px.
     */
    public static void animatedSetWidth(final View v, int duration, int width){
        ValueAnimator valueAnimator;
        valueAnimator = ValueAnimator.ofInt(pixelsToDp(v.getWidth()), width);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).width = Utils.dpToPixels((Integer)valueAnimator.getAnimatedValue());
                    v.requestLayout();
                }
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * The start is the current top margin converted to dp, or 0 when the params carry no margins.
     * With density 2, a 40 px margin starts at 20, and topMargin 0 animates down to 0 px.
     */
    public static void animatedSetTopMargin(final View v, int duration, int topMargin){
        ValueAnimator valueAnimator;
        valueAnimator = ValueAnimator.ofInt(
                v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams ?
                        pixelsToDp(((ViewGroup.MarginLayoutParams)v.getLayoutParams()).topMargin) : 0,
                topMargin);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).topMargin = Utils.dpToPixels((Integer)valueAnimator.getAnimatedValue());
                    v.requestLayout();
                }
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Applies nothing to any view itself: the caller's listener reads getAnimatedValue() as a
     * Float on each frame and decides what to change.
     */
    public static void animateFloat(float valueFrom, float valueTo,
                                    int duration, ValueAnimator.AnimatorUpdateListener updateListener) {
        ValueAnimator valueAnimator;
        valueAnimator = ValueAnimator.ofFloat(valueFrom, valueTo);
        valueAnimator.addUpdateListener(updateListener);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Multiplies by the display density. With density 2.0, dpToPixels(50) returns 100. The
     * density is read once and cached; zero means it has not been read yet, so the first call
     * needs AppData.getContext() to be available.
     */
    public static int dpToPixels(int dp) {
        if (displayDensity == 0)
            displayDensity = AppData.getContext().getResources().getDisplayMetrics().density;
        // Math.round on a float returns an int. With density 1.5, dp 3 gives 4.5, which rounds to
        // 5 px.
        return Math.round(dp * displayDensity);
    }

    /**
     * Inverse of dpToPixels: this divides by the cached density. With density 2.0, pixelsToDp(100)
     * returns 50. The result is rounded, so a round trip can be off by one.
     */
    public static int pixelsToDp(int pixels) {
        if (displayDensity == 0)
            displayDensity = AppData.getContext().getResources().getDisplayMetrics().density;
        // With density 1.5, 7 px gives 4.67, which rounds to 5 dp; converting back gives 7.5,
        // which rounds to 8 px.
        return Math.round(pixels / displayDensity);
    }

    //---------------------------------------------------------------------------------------------
    /**
     * Open an url on an external browser
     *
     * @param urlString url to open
     */
    public static void OpenUrlInBrowser(String urlString, Context context) {
        // The system picks the app that handles the URI; startActivity throws
        // ActivityNotFoundException if none does.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlString)));
    }

    //---------------------------------------------------------------------------------------------
    /**
     * Open an url on an internal Scolopi browser
     *
     * @param urlString url to open
     * @param title title passed to the browser
     */
    public static void OpenUrlInScolopiBrowser(String urlString, String title, Context context) {
        // The extras are passed under the keys "url" and "title"; the receiving activity must read
        // the same keys.
        Intent intent = new Intent(context, ScolopiWebBrowser.class);
        intent.putExtra("url", urlString);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    //---------------------------------------------------------------------------------------------
    public static void OpenOrDownloadURL(final String url, final Context context) {
        // Without write permission no download can be saved, so the URL is opened directly and no
        // dialog is shown.
        if (ContextCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE )
                != PackageManager.PERMISSION_GRANTED) {
            context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
            return;
        }

        // One listener serves both buttons, and which tells them apart: positive opens the URL,
        // negative downloads it, and any other value does nothing.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                        context.startActivity(i);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        DownloadFromURL(url, context);
                        break;
                }
            }
        };

        // The dialog is shown on the passed context, so that context must be able to display
        // windows, such as an activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.downloader_prompt_title))
                .setPositiveButton(context.getString(R.string.downloader_prompt_open), dialogClickListener)
                .setNegativeButton(context.getString(R.string.downloader_prompt_download), dialogClickListener)
                .show();
    }

    //---------------------------------------------------------------------------------------------
    private static void DownloadFromURL(final String url, final Context context) {
        // Mobile data and Wi-Fi are both allowed, but roaming is not, so a roaming device queues
        // the download without running it.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        request.setVisibleInDownloadsUi(true);

        String filename = url.substring(url.lastIndexOf('/') + 1);

        // Save file and display DownloadManager notification
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        request.setTitle(filename);
        // Lets media files in Downloads be indexed so gallery and music apps can find them.
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // The id returned by enqueue is dropped; the system service runs the download after this
        // method returns.
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);
    }

    //---------------------------------------------------------------------------------------------
    /**
     * Shows a toast with the received message
     *
     * @param message toast message to show
     */
    public static void Toast(String message) {
        // Takes the context from AppData, so it can be called without an activity, but it must run
        // on a thread with a Looper, normally the main one.
        Toast.makeText(AppData.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    //---------------------------------------------------------------------------------------------
    /**
     * Gets an image from an url and sets it to an image view
     *
     * @param view to set image to
     * @param url to get the image from
     */
    public static void SetImageViewFromURL(ImageView view, String url){
        // An AsyncTask runs only once, so each call creates a new task. On recent API levels
        // execute() runs tasks one after another, so many images load in turn.
        new DownloadImageTask(view).execute(url);
    }

    //---------------------------------------------------------------------------------------------
    private static class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * result visible to the UI thread before onPostExecute runs.
         */
        boolean success = false;

        public DownloadImageTask(ImageView imageView) {
            this.imageView = imageView;
        }

        protected Bitmap doInBackground(String... urls) {
            String urlDisplay = urls[0];
            Bitmap bitmap = null;
            // Set before the attempt and cleared on any exception. A stream that decodes to null
            // without throwing still counts as success.
            success = true;
            // Try-with-resources closes the connection stream whether decoding succeeds or throws.
            try (InputStream in = new URL(urlDisplay).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
                success = false;
            }
            return bitmap;
        }

        /**
         * Runs on the UI thread, which is why the view is updated here and not in doInBackground.
         */
        protected void onPostExecute(Bitmap result) {
            if (success) {
                imageView.setImageBitmap(result);
            }
        }
    }

    //---------------------------------------------------------------------------------------------
    /**
     * Process menu options and start the corresponding activities
     *
     * @param item selected item on the menu
     * @return true if the item is a known selection. False otherwise
     */
    public static boolean OnOptionMenuSelected(MenuItem item) {
        // Activities are started from AppData's context, not from the activity that owns the menu.
        Context context = AppData.getContext();
        Intent intent;
        switch (item.getItemId()) {
            case R.id.action_buzon:
                intent = new Intent(context, BuzonActivity.class);
                break;
            case R.id.action_calasanz:
                intent = new Intent(context, CalasanzActivity.class);
                break;
            case R.id.action_calendario:
                intent = new Intent(context, CalendarActivity.class);
                break;
            case R.id.action_carta:
                intent = new Intent(context, CartasActivity.class);
                break;
            case R.id.action_curia:
                intent = new Intent(context, CuriaActivity.class);
                break;
            case R.id.action_directorio:
                intent = new Intent(context, DirectorioActivity.class);
                break;
            case R.id.action_equipos:
                intent = new Intent(context, EquiposActivity.class);
                break;
            case R.id.action_familia:
                intent = new Intent(context, FamiliaActivity.class);
                break;
            case R.id.action_link:
                intent = new Intent(context, LinksActivity.class);
                break;
            case R.id.action_mapa:
                intent = new Intent(context, MapaActivity.class);
                break;
            case R.id.action_noticias:
                intent = new Intent(context, NoticiasActivity.class);
                break;
            case R.id.action_presencia:
                intent = new Intent(context, PresenciaActivity.class);
                break;
            case R.id.action_publicaciones:
                intent = new Intent(context, PublicacionesActivity.class);
                break;
            // Returning false lets the caller pass unknown items on to its own or the framework's
            // handling.
            default:
                return false;
        }
        // Reached only when a case has assigned an intent; the default case returns before this
        // point.
        context.startActivity(intent);
        return true;
    }
}
