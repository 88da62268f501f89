/*
 * Loads news posts from a WordPress REST endpoint into a static list and fetches each post's
 * featured image lazily, all through the shared Volley queue from AppData. RequestPosts builds a
 * category-filtered query, deserializes each array element into a Noticia, appends it, then
 * reports the list size to the single static listener. Deserialize fires a second request for the
 * post's media record to learn the image URL. GetOrDownloadBitmap and that media callback together
 * decide when an AsyncTask downloads the bitmap and hands it to the waiting ImageView.
 * setNoticiasModelListener must be called before responses arrive, since both the post and bitmap
 * callbacks call the listener directly.
 */
package com.renlefen.scolopi.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renlefen.scolopi.utils.AppData;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticiasModel {
    /**
     * Created on the first RequestPosts and only appended to, so successive pages accumulate and a
     * page requested twice is added twice; GetNoticias returns null before any request.
     */
    private static List<Noticia> _noticias;
    /**
     * One listener shared by the model and every Noticia; setting a new one replaces the old.
     */
    private static NoticiasModelListener _listener;

    /**
     * IDs joined into the query's categories filter; each should also be a key of
     * postCategoryNamesDict so its name resolves.
     */
    private static final int[] postCategories = new int[] {
        11 // Actualidad
    };

    public static void setNoticiasModelListener(NoticiasModelListener _listener) {
        NoticiasModel._listener = _listener;
    }

    public interface NoticiasModelListener {
        // Called when the posts have been fully received and deserialized
        void onNewPostsReceived(int posts_count);

        // Called when a Bitmap has been shown in its ImageView
        void onBitmapReady();
    }

    public static void RequestPosts(int perPage, int page) {
        if (_noticias == null)
            _noticias = new ArrayList<Noticia>();

        RequestQueue queue = AppData.getRequestQueue();
        String categories = "";
        // Joins the IDs with commas and no trailing comma, so {11, 13} would give "11,13".
        for (int i=0; i<postCategories.length; ++i) {
            categories += postCategories[i];

            if (i != postCategories.length-1)
                categories += ",";
        }

        // With perPage 10 and page 2 the query ends "categories=11&per_page=10&page=2".
        String url ="https://www.news-site.example/wp-json/wp/v2/posts/?categories=" + categories + "&per_page=" + perPage + "&page=" + page;

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                Log.d("Noticias", "Respuesta en forma de JSONArray! " + jsonArray.toString());
                Log.d("Noticias", "ENCONTRADO(S) " + jsonArray.length() + " POSTS!");
                for (int i=0; i<jsonArray.length(); ++i) {

                    // Each element is parsed in its own try, so one malformed post is skipped
                    // while the rest still load.
                    try {
                        JSONObject noticiaObject = jsonArray.getJSONObject(i);
                        Noticia noticia = new Noticia();
                        noticia.Deserialize(noticiaObject);

                        NoticiasModel._noticias.add(noticia);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reports the size of the whole accumulated list, not this response's count: after
                // two pages of 10 it passes 20. It is also called when the array is empty.
                _listener.onNewPostsReceived(_noticias.size());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the listener is not called and the list is unchanged.
                Log.d("Noticias", "ERROR en JSONArrayRequest!");
            }
        });
        queue.add(request);
    }

    // Returns a list of all the loaded posts
    public static List<Noticia> GetNoticias() {
        return _noticias;
    }

    public static class Noticia {
        public Noticia() {}

        public Noticia(String title, String date, String imageURL, String body, String link) {
            this.title = title;
            this.date = date;
            this.imageURL = imageURL;
            this.body = body;
            this.link = link;
        }

        public String title;
        public String date;
        public String imageURL;
        public String body;
        public String link;

        /**
         * At most one view waits per post; cleared once it receives the bitmap.
         */
        private ImageView _waitingImageView = null;

        /**
         * Null until a download succeeds, and stays null if decoding fails.
         */
        public Bitmap imageBitmap;

        public int[] categoriesID;
        public String[] categoryNames;

        /**
         * A missing key throws before any field is assigned, so RequestPosts drops the post
         * without adding it.
         */
        public void Deserialize(JSONObject json) throws JSONException {
            Log.d("Noticias", "Deserializando post: " + json.getString("slug"));

            // Reading
            String title = json.getJSONObject("title").getString("rendered");
            String date = json.getString("date");
            String content = json.getJSONObject("content").getString("rendered");
            String link = json.getJSONObject("guid").getString("rendered");

            JSONArray categoriesJArray = json.getJSONArray("categories");

            int[] catIDs = new int[categoriesJArray.length()];

            for (int i=0; i<categoriesJArray.length(); ++i) {
                catIDs[i] = categoriesJArray.getInt(i);
            }

            int imageID = json.getInt("featured_media");

            // Writing
            this.title = (title != null ? title : "");
            this.date = (date != null ? date : "");
            this.body = (content != null ? content : "");
            this.link = (link != null ? link : "");

            // With no categories, categoryNames stays null; an ID absent from the dictionary
            // leaves a null entry.
            if (catIDs.length > 0) {
                categoryNames = new String[catIDs.length];
                for (int i = 0; i < catIDs.length; ++i) {
                    this.categoryNames[i] = postCategoryNamesDict.get(catIDs[i]);
                }
            }

            // imageURL is filled later by an asynchronous media request, so it is unset when
            // Deserialize returns; a view already waiting for the image gets it then.
            _FillMediaData(imageID);
        }

        private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
            public DownloadImageTask() {}

            /**
             * Runs off the main thread and returns null on any failure, including data
             * BitmapFactory cannot decode.
             */
            protected Bitmap doInBackground(String... urls) {
                String urlDisplay = urls[0];
                Bitmap bitmap = null;
                try (InputStream in = new URL(urlDisplay).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }
                return bitmap;
            }

            /**
             * Runs on the UI thread, so OnBitmapReady may touch the waiting view.
             */
            protected void onPostExecute(Bitmap result) {
                imageBitmap = result;
                OnBitmapReady();
            }
        }

        /**
         * Only one ImageView can wait per post, so a second call before the download finishes
         * replaces the first view. Before the media request has given imageURL, the view waits
         * and the download starts when the URL arrives.
         */
        public void GetOrDownloadBitmap(ImageView downloadTo) {
            // Without a cached bitmap the view is recorded; if imageURL is still null, the media
            // callback in _FillMediaData starts the download once the URL is known.
            if (imageBitmap == null) {
                if (imageURL != null)
                    new DownloadImageTask().execute(imageURL);
                _waitingImageView = downloadTo;
            } else {
                // A cached bitmap is applied at once with no network use, and the listener is
                // still notified.
                downloadTo.setImageBitmap(imageBitmap);
                downloadTo.setVisibility(View.VISIBLE);
                _waitingImageView = null;
                _listener.onBitmapReady();
            }
        }

        private void OnBitmapReady() {
            // A failed download leaves the view waiting and notifies nobody; a later
            // GetOrDownloadBitmap call retries.
            if (_waitingImageView != null && imageBitmap != null) {
                _waitingImageView.setImageBitmap(imageBitmap);
                _waitingImageView.setVisibility(View.VISIBLE);
                _waitingImageView = null;
                _listener.onBitmapReady();
            }
        }

        private void _FillMediaData(int id) {
            // Featured media ID 42 gives the URL ending in "media/42".
            String url = mediaRequestURL + id;
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    Log.d("NoticiasModel", "Recibidos datos de la imagen! " + jsonObject.toString());

                    try {
                        // The media record's guid holds the direct image URL.
                        imageURL = jsonObject.getJSONObject("guid").getString("rendered");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Falls back to a fixed image so a waiting view still gets something to
                        // show.
                        imageURL = "https://images.example/i/a/errorstop.png";
                    }
                    // Downloads only if a view is already waiting; otherwise GetOrDownloadBitmap
                    // starts it later with the URL set here.
                    if (_waitingImageView != null) new DownloadImageTask().execute(imageURL);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("NoticiasModel", "ERROR en JSONObjectRequest!");
                    error.printStackTrace();
                    // A network failure uses the same fallback image as a parse failure.
                    imageURL = "https://images.example/i/a/errorstop.png";
                    if (_waitingImageView != null) new DownloadImageTask().execute(imageURL);
                }
            });
            RequestQueue queue = AppData.getRequestQueue();
            queue.add(request);
        }

        private static final String mediaRequestURL = "https://www.news-site.example/wp-json/wp/v2/media/";

        /**
         * Maps category IDs to display names for categoryNames; built by double-brace
         * initialization, which creates an anonymous HashMap subclass.
         */
        public static Map<Integer, String> postCategoryNamesDict = new HashMap<Integer, String>() {{
            put(13, "Cartas a los Hermanos");
            put(11, "Actualidad");
            put(15, "Euphemérides");
        }};
    }
}
