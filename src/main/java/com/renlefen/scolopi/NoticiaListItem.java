/*
 * A news list row that shows one AppData.Noticia and loads its picture through MediaCacheManager.
 * Setup stores the item and its adapter, shows only the text fields that are not empty, and asks
 * the cache for the image with this row as the listener. The cache then answers through
 * onBitmapReady or onBadUrl. The read-more button opens the item's link in the app's browser, so
 * Setup must run before the button is tapped.
 */
package com.renlefen.scolopi;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renlefen.scolopi.adapters.NoticiasListAdapter;
import com.renlefen.scolopi.utils.AppData;
import com.renlefen.scolopi.utils.MediaCacheManager;
import com.renlefen.scolopi.utils.Utils;

public class NoticiaListItem extends ConstraintLayout implements MediaCacheManager.MediaCacheListener {

    private Context _context;
    private FrameLayout _frameLayout;
    private TextView _titleView;
    private TextView _dateView;
    private TextView _categoryView;
    private TextView _bodyView;
    private ImageView _imageView;
    private Button _buttonReadMore;
    private AppData.Noticia _noticiaData;
    /**
     * Notified from onBitmapReady once the picture is in place.
     */
    private NoticiasListAdapter _noticiaListAdapter;

    public NoticiaListItem(Context context) {
        super(context);
        inflate(context, R.layout.noticia_list_item, this);
        _context = context;
        this._frameLayout = findViewById(R.id.image_frame);
        this._titleView = findViewById(R.id.title);
        this._dateView = findViewById(R.id.date);
        this._categoryView = findViewById(R.id.categories);
        this._bodyView = findViewById(R.id.body);
        this._imageView = findViewById(R.id.post_image);
        this._buttonReadMore = findViewById(R.id.button_readmore);

        _buttonReadMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads _noticiaData at tap time, so it opens the link from the most recent Setup
                // call.
                Utils.OpenUrlInScolopiBrowser(_noticiaData.link, _context.getString(R.string.activityname_noticias), _context);
            }
        });
    }

    public void Setup(AppData.Noticia newNoticiaData, NoticiasListAdapter noticiasListAdapter) {
        _noticiaData = newNoticiaData;
        _noticiaListAdapter = noticiasListAdapter;

        //Limpiamos los textviews
        this._titleView.setVisibility(View.GONE);
        // All four views are hidden first so that a field that is empty now doesn't keep text from
        // an earlier Setup call.
        this._dateView.setVisibility(View.GONE);
        this._categoryView.setVisibility(View.GONE);
        this._bodyView.setVisibility(View.GONE);

        //Solo enseñar lo que tenga datos válidos
        if (!newNoticiaData.title.isEmpty()) {
            _titleView.setText(newNoticiaData.title);
            _titleView.setVisibility(View.VISIBLE);
        }
        // Each field must be non-null. An empty string leaves its view hidden, while a null would
        // throw on isEmpty.
        if (!newNoticiaData.date.isEmpty()) {
            _dateView.setText(newNoticiaData.date);
            _dateView.setVisibility(View.VISIBLE);
        }
        if (!newNoticiaData.category.isEmpty()) {
            _categoryView.setText(newNoticiaData.category);
            _categoryView.setVisibility(View.VISIBLE);
        }
        if (!newNoticiaData.body.isEmpty()) {
            _bodyView.setText(newNoticiaData.body);
            _bodyView.setVisibility(View.VISIBLE);
        }

        //Imagen
        _imageView.setVisibility(View.INVISIBLE);

        // Clearing the bitmap keeps an earlier picture from showing while the new one loads.
        _imageView.setImageBitmap(null);
        MediaCacheManager.GetOrDownloadBitmap(newNoticiaData.imageURL, this);
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        _imageView.setImageBitmap(bitmap);
        _imageView.setVisibility(View.VISIBLE);
        // The frame is made visible again because onBadUrl may have hidden it for an earlier item.
        _frameLayout.setVisibility(View.VISIBLE);
        _noticiaListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBadUrl() {
        // GONE rather than INVISIBLE, so a row without a usable image takes up no space for it.
        _imageView.setVisibility(View.GONE);
        _frameLayout.setVisibility(View.GONE);
    }

}
