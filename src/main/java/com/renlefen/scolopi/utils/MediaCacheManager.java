package com.renlefen.scolopi.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * In-memory bitmap cache keyed by URL. Least recently used entries are evicted based on the
 * device's free memory, not on a size limit. A null value means the download is pending or the
 * bitmap was evicted. A URL that failed once is refused for the rest of the process. The
 * collections have no locking, and onPostExecute runs on the main thread, so GetOrDownloadBitmap
 * is expected to be called there too.
 */
public class MediaCacheManager {

    /**
     * Interfaz para los resultados de descarga de imagen.
     */
    public interface MediaCacheListener {
        void onBitmapReady(Bitmap bitmap);

        void onBadUrl();
    }

    /**
     * Eviction stops once available memory reaches this share of total memory. For example, 300 MB
     * available out of 2000 MB gives 0.15.
     */
    public static final float MINIMUM_FREE_MEMORY = 0.15f;

    /**
     * Last ratio measured by _CheckCache, between 0 and 1.
     */
    public static float free_memory;

    private static boolean _initialized;
    private static Map<String, Bitmap> _bitmaps;
    private static LinkedList<String> _bitmapHistory;
    private static List<String> _missingBitmaps;
    /**
     * The URL each listener asked for last. A download that ends after its listener has asked for
     * another URL is still cached, but not handed to it, so a reused row never shows an older
     * item's image.
     */
    private static Map<MediaCacheListener, String> _lastRequests;

    /**
     * Runs lazily on the first request, so nothing needs to be set up beforehand.
     */
    private static void _Initialize() {
        _bitmaps = new HashMap<>();
        _missingBitmaps = new ArrayList<>();
        _bitmapHistory = new LinkedList<>();
        _lastRequests = new WeakHashMap<>();
        _initialized = true;
    }

    public static void GetOrDownloadBitmap(String url, MediaCacheListener listener) {
        if (!_initialized) {
            _Initialize();
        }
        _lastRequests.put(listener, url);

        // Importante comprobar que la url no esté vacía en primer lugar.
        if (url == null || url.isEmpty() || _missingBitmaps.contains(url)) {
            listener.onBadUrl();
            return;
        }
        // Cuando se ha descargado un Bitmap su valor es distinto de null.
        if (_bitmaps.containsKey(url)) {
            if (_bitmaps.get(url) != null) {
                listener.onBitmapReady(_bitmaps.get(url)); // Devolver Bitmap cacheado
                _AddToHistory(url);
                Log.d("MediaCacheManager", "Devolviendo imagen CACHEADA (" + url + ")");
                _PrintMemory();
            } else {
                // El bitmap fue borrado de la caché: volver a descargarlo.
                new DownloadImageTask(listener).execute(url);
                Log.d("MediaCacheManager", "La imagen solicitada ha sido borrada de la caché (" +
                        url + "). Descargando...");
            }
        } else {
            // Soltar una descarga de imagen.
            _bitmaps.put(url, null);
            new DownloadImageTask(listener).execute(url);
            Log.d("MediaCacheManager", "La imagen solicitada no existe en la caché (" + url +
                    "). Descargando...");
        }
    }

    private static void _AddToCache(String image_url, Bitmap bitmap) {
        if (bitmap == null) {
            Log.e("MediaCacheManager", "ERROR! Trying to cache a null bitmap. (" + image_url + ")");
            return;
        }
        _bitmaps.put(image_url, bitmap);
        _AddToHistory(image_url);

        Log.d("MediaCacheManager",
                "Cacheado Bitmap (" + (bitmap.getByteCount() / 1024) + " KB): " + image_url);
        _PrintMemory();
        _CheckCache();
    }

    /**
     * Moves the URL to the tail, which leaves the least recently used entry at the head. contains
     * and remove scan the whole list.
     */
    private static void _AddToHistory(String image_url) {
        if (_bitmapHistory.contains(image_url)) {
            _bitmapHistory.remove(image_url);
        }
        _bitmapHistory.add(image_url);
    }

    private static void _CheckCache() {
        // Cuando se ha llenado la memoria disponible
        // se eliminan las imágenes más viejas de la cache
        // hasta llegar a un mínimo de memoria libre.
        // Hay que tener en cuenta que si este mínimo es muy pequeño
        // es posible que el hecho de que se han liberado recursos no se note
        // y se intente limpiar la memoria cada vez al intentar guardar una imagen.
        free_memory = _GetFreeMemory();
        // Evicts from the head but always keeps the two most recent entries. Memory is measured
        // again after each eviction. Eviction only sets the value to null; the key stays, so a
        // later request downloads the image again.
        while (free_memory < MINIMUM_FREE_MEMORY && _bitmapHistory.size() > 2) {
            Log.d("MediaCacheManager", "Memoria máxima alcanzada. Borrando archivos de caché...");

            String deleted = _bitmapHistory.removeFirst();
            if (!_bitmaps.containsKey(deleted)) {
                Log.e("MediaCacheManager", "Este registro del historial no existe en la caché! " +
                        "No pue se...");
            }
            // El valor de un bitmap válido nunca debe ser null.
            if (_bitmaps.get(deleted) != null) {
                _bitmaps.put(deleted, null);
                Log.d("MediaCacheManager", "Borrado bitmap: " + deleted);
            }

            free_memory = _GetFreeMemory();
        }
        free_memory = _GetFreeMemory();
        if (free_memory < MINIMUM_FREE_MEMORY) {
            Log.d("MediaCacheManager", "CUIDADO! Se ha limpiado la caché de bitmaps pero " + "" +
                    "sigue " + "sin haber memoria suficiente!");
        }
    }

    private static class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        private MediaCacheListener callbackListener;
        private String imageURL;

        public DownloadImageTask(MediaCacheListener listener) {
            callbackListener = listener;
        }

        /**
         * Runs off the main thread. Any exception, or a stream that is not a decodable image,
         * yields null, and that URL is then marked as missing.
         */
        protected Bitmap doInBackground(String... urls) {
            imageURL = urls[0];
            Bitmap bitmap = null;

            try (InputStream in = new URL(imageURL).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);

            } catch (Exception e) {
                Log.e("MediaCacheManager", "DownloadImageTask: " + e.getMessage());

                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Runs on the main thread, where the static collections are read and written.
         */
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                _OnBadUrl();
            } else {
                _OnBitmapReady(bitmap);
            }
        }

        private void _OnBadUrl() {
            // Una url imposible indica que el Media no existe.
            Log.e("MediaCacheManager", "ERROR! Url incorrecta. Añadido a MISSING BITMAPS: "
                    + imageURL);
            if (_missingBitmaps.contains(imageURL)) {
                Log.e("MediaCacheManager", "ERROR! Intento de descarga fallido de una URL que " +
                        "estaba marcada como missing! Por qué se ha intentado descargar de nuevo!?");
            }
            // From now on GetOrDownloadBitmap rejects this URL straight away, without downloading.
            _missingBitmaps.add(imageURL);
            if (imageURL.equals(_lastRequests.get(callbackListener)))
                callbackListener.onBadUrl();
        }

        private void _OnBitmapReady(Bitmap bitmap) {
            // La nueva descarga debe ocupar su lugar en el caché.
            Log.d("MediaCacheManager", "Descargada imagen (" + imageURL + ")");
            // The bitmap is cached before the listener runs, so a request made inside the callback
            // is served from the cache.
            MediaCacheManager._AddToCache(imageURL, bitmap);
            if (imageURL.equals(_lastRequests.get(callbackListener)))
                callbackListener.onBitmapReady(bitmap);
        }
    }

    private static ActivityManager.MemoryInfo memoryInfo;

    /**
     * Reuses one MemoryInfo instead of allocating one per check.
     */
    private static float _GetFreeMemory() {
        if (memoryInfo == null) {
            memoryInfo = new ActivityManager.MemoryInfo();
        }
        ActivityManager actManager = (ActivityManager)
                AppData.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        actManager.getMemoryInfo(memoryInfo);
        // Ratio between 0 and 1; for example, 600 MB available out of 3000 MB gives 0.2.
        return (float) memoryInfo.availMem / memoryInfo.totalMem;
    }

    private static void _PrintMemory() {
        if (memoryInfo == null) {
            memoryInfo = new ActivityManager.MemoryInfo();
        }
        ActivityManager actManager = (ActivityManager)
                AppData.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        actManager.getMemoryInfo(memoryInfo);
        Log.d("MediaCacheManager", "Memoria libre: " + memoryInfo.availMem / 1024 +
                " KB/ " + memoryInfo.totalMem / 1024 + " KB (" +
                ((float) memoryInfo.availMem / memoryInfo.totalMem) * 100 +
                " %)");
    }
}
