/*
 * Shows one letter as a grid cell with its date and a thumbnail. Setup stores the model, shows the
 * date, and asks MediaCacheManager for the image with this cell as the listener, so the picture
 * arrives through onBitmapReady. A tap passes the letter's url to Utils.OpenOrDownloadURL.
 */
package com.renlefen.scolopi;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renlefen.scolopi.utils.AppData;
import com.renlefen.scolopi.utils.MediaCacheManager;
import com.renlefen.scolopi.utils.Utils;

public class CartasGridItem extends ConstraintLayout implements MediaCacheManager.MediaCacheListener {

    private CartasActivity.CartaGridItemModel _model;
    private TextView dateView;
    private ImageView _imageView;

    public CartasGridItem(Context context) {
        super(context);
        inflate(context, R.layout.cartas_grid_item, this);

        dateView = findViewById(R.id.text_date);
        _imageView = findViewById(R.id.carta_thumbnail);
    }

    public void Setup(CartasActivity.CartaGridItemModel cartaModel) {
        _model = cartaModel;
        dateView.setText(cartaModel.date);
        // The thumbnail is not set here; MediaCacheManager delivers it through onBitmapReady
        // below.
        MediaCacheManager.GetOrDownloadBitmap(cartaModel.imageURL, this);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads _model when clicked, so a cell rebound by a later Setup opens the newest
                // model's url.
                Utils.OpenOrDownloadURL(_model.url, AppData.getContext());
            }
        });
    }

    @Override public void onBitmapReady(Bitmap bitmap) {
        _imageView.setImageBitmap(bitmap);
    }

    /**
     * When the image URL is bad, the thumbnail view is left as it was.
     */
    @Override public void onBadUrl() {
    }
}
