/*
 * Row view for one EquipoModel entry that shows only the fields that have content. Setup hides
 * every view, then reveals the title, subtitle and body when they are non-empty. When an image URL
 * is present it shows the frame and asks MediaCacheManager for the bitmap, with this row as
 * listener. onBitmapReady shows the image and calls notifyDataSetChanged on the adapter given to
 * Setup, so Setup must run before any callback; onBadUrl hides the image area again.
 */
package com.renlefen.scolopi;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renlefen.scolopi.adapters.EquipoListAdapter;
import com.renlefen.scolopi.utils.MediaCacheManager;

public class EquipoListItem extends ConstraintLayout  implements MediaCacheManager.MediaCacheListener {

    private CuriaActivity.EquipoModel equipoData;

    private Context _context;
    private FrameLayout _imageFrame;
    private ImageView _imageView;
    private EquipoListAdapter _equipoListAdapter;
    private TextView _titleView;
    private TextView _subTitleView;
    private TextView _bodyView;

    public EquipoListItem(Context context) {
        super(context);

        inflate(context, R.layout.equipo_list_item, this);

        this._context = context;
        this._titleView = findViewById(R.id.title);
        this._subTitleView = findViewById(R.id.subtitle);
        this._imageView = findViewById(R.id.post_image);
        this._bodyView = findViewById(R.id.body);
        this._imageFrame = findViewById(R.id.image_frame);
    }

    public void Setup(final CuriaActivity.EquipoModel equipoData, EquipoListAdapter adapter) {

        // Set the equipoData reference
        this.equipoData = equipoData;

        _equipoListAdapter = adapter;

        // No se muestran los campos vacios
        _titleView.setVisibility(GONE);
        _subTitleView.setVisibility(GONE);
        _bodyView.setVisibility(GONE);
        _imageView.setVisibility(GONE);
        _imageFrame.setVisibility(GONE);

        // Se configuran y se muestran los campos con contenido
        if(!equipoData.title.isEmpty()) {
            _titleView.setText(equipoData.title);
            _titleView.setVisibility(VISIBLE);
        }

        if(!equipoData.subtitle.isEmpty()) {
            _subTitleView.setText(equipoData.subtitle);
            _subTitleView.setVisibility(VISIBLE);
        }

        if(!equipoData.body.isEmpty()) {
            _bodyView.setText(equipoData.body);
            _bodyView.setVisibility(VISIBLE);
        }

        if(!equipoData.imageURL.isEmpty()) {
            _imageFrame.setVisibility(VISIBLE);
            // The frame is shown at once while the image view stays hidden until onBitmapReady.
            // For example, an entry with only a title and an imageURL shows the title and an empty
            // frame first.
            MediaCacheManager.GetOrDownloadBitmap(equipoData.imageURL, this);
        }
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        _imageView.setImageBitmap(bitmap);
        _imageView.setVisibility(VISIBLE);
        _imageFrame.setVisibility(VISIBLE);
        // Notifies the adapter so the list is laid out again now that the image is visible.
        _equipoListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBadUrl() {
        _imageView.setVisibility(GONE);
        _imageFrame.setVisibility(GONE);
    }
}
