/*
 * Row view that displays one FamiliaModel: thirteen text views plus a logo image and a founder
 * image. The constructor inflates familia_list_item and caches all the views. Setup records the
 * model, fills every text view, clears both images, then requests each image from
 * MediaCacheManager with its own listener. Each callback compares _model with the model it was
 * created for and does nothing on a mismatch, so a late image for an earlier model never lands on
 * this row. An image becomes visible only when its bitmap arrives and is hidden on a bad URL.
 */
package com.renlefen.scolopi;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renlefen.scolopi.adapters.FamiliaListAdapter;
import com.renlefen.scolopi.model.FamiliaModel;
import com.renlefen.scolopi.utils.MediaCacheManager;

public class FamiliaListItem extends ConstraintLayout {

    private TextView _title;
    private TextView _content_officialName;
    private TextView _content_friendlyName;
    private ImageView _imageView_logo;
    private TextView _content_founderBiography;
    private ImageView _imageView_founder;
    private TextView _content_founderYear;
    private TextView _content_history;
    private TextView _content_charismaDescription;
    private TextView _content_countries;
    private TextView _content_believersCount;
    private TextView _content_beneficiaryCount;
    private TextView _content_birthday;
    private TextView _content_website;
    private TextView _content_contactData;
    /**
     * The model shown now: an image that arrives for a model shown before is dropped.
     */
    private FamiliaModel _model;

    public FamiliaListItem(Context context) {
        super(context);

        inflate(context, R.layout.familia_list_item, this);

        _title = findViewById(R.id.title);
        _content_officialName = findViewById(R.id.content_officialName);
        _content_friendlyName = findViewById(R.id.content_friendlyName);
        _imageView_logo = findViewById(R.id.imageView_logo);
        _content_founderBiography = findViewById(R.id.content_founderBiography);
        _imageView_founder = findViewById(R.id.imageView_founder);
        _content_founderYear = findViewById(R.id.content_founderYear);
        _content_history = findViewById(R.id.content_history);
        _content_charismaDescription = findViewById(R.id.content_charismaDescription);
        _content_countries = findViewById(R.id.content_countries);
        _content_believersCount = findViewById(R.id.content_believersCount);
        _content_beneficiaryCount = findViewById(R.id.content_beneficiaryCount);
        _content_birthday = findViewById(R.id.content_birthday);
        _content_website = findViewById(R.id.content_website);
        _content_contactData = findViewById(R.id.content_contactData);
    }

    public void Setup(FamiliaModel familiaModel, final FamiliaListAdapter adapter) {
        // Assigned before the new requests start, so callbacks still pending from an earlier Setup
        // already see a different model and are ignored.
        _model = familiaModel;

        _title.setText(familiaModel.title);
        _content_officialName.setText(familiaModel.officialName);
        _content_friendlyName.setText(familiaModel.friendlyName);
        _content_founderBiography.setText(familiaModel.founderBiography);
        _content_founderYear.setText(familiaModel.founderYear);
        _content_history.setText(familiaModel.history);
        _content_charismaDescription.setText(familiaModel.charismaDescription);
        _content_countries.setText(familiaModel.countries);
        _content_believersCount.setText(familiaModel.believersCount);
        _content_beneficiaryCount.setText(familiaModel.beneficiaryCount);
        _content_birthday.setText(familiaModel.birthday);
        _content_website.setText(familiaModel.website);
        _content_contactData.setText(familiaModel.contactData);

        // Clears pictures left from an earlier model so they don't show while the new ones load.
        // Visibility is not reset: a view hidden by an earlier onBadUrl stays GONE until
        // onBitmapReady makes it visible.
        _imageView_logo.setImageBitmap(null);
        _imageView_founder.setImageBitmap(null);

        // Cargamos la imagen
        MediaCacheManager.GetOrDownloadBitmap(familiaModel.logoURL, new MediaCacheManager.MediaCacheListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // This is a reference comparison, so a different FamiliaModel instance counts as
                // stale even if its fields are equal.
                if (_model != familiaModel) return;
                _imageView_logo.setImageBitmap(bitmap);
                _imageView_logo.setVisibility(VISIBLE);
            }

            @Override
            public void onBadUrl() {
                if (_model != familiaModel) return;
                _imageView_logo.setVisibility(GONE);
            }
        } );

        // Cargamos la imagen
        MediaCacheManager.GetOrDownloadBitmap(familiaModel.founderImageURL, new MediaCacheManager.MediaCacheListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                if (_model != familiaModel) return;
                _imageView_founder.setImageBitmap(bitmap);
                _imageView_founder.setVisibility(VISIBLE);
            }

            @Override
            public void onBadUrl() {
                if (_model != familiaModel) return;
                _imageView_founder.setVisibility(GONE);
            }
        } );

    }
}
