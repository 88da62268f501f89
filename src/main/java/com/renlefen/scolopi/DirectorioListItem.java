/*
 * Row view for one directory localization. The constructor inflates directorio_list_item into this
 * layout and caches its four text views once. Setup copies province, country, city and raw text
 * into those views, so the same row can be bound again to another entry.
 */
package com.renlefen.scolopi;

import android.content.Context;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renlefen.scolopi.adapters.DirectorioListAdapter;
import com.renlefen.scolopi.model.DirectorioModel;

public class DirectorioListItem extends ConstraintLayout {

    private Context _context;
    private DirectorioModel.DirectorioLocalization _localizationData;
    private TextView _provinceView;
    private TextView _countryView;
    private TextView _cityView;
    private TextView _rawView;

    public DirectorioListItem(Context context) {
        super(context);

        // Passing this as root attaches the inflated views under this ConstraintLayout, which is
        // why the findViewById calls below find them.
        inflate(context, R.layout.directorio_list_item, this);

        this._context = context;

        _provinceView = findViewById(R.id.text_province);
        _countryView = findViewById(R.id.text_country);
        _cityView = findViewById(R.id.text_city);
        _rawView = findViewById(R.id.text_raw);
    }

    public void Setup(final DirectorioModel.DirectorioLocalization localizationData, DirectorioListAdapter adapter) {
        this._localizationData = localizationData;

        _provinceView.setText(localizationData.province);
        _countryView.setText(localizationData.country);
        _cityView.setText(localizationData.city);
        _rawView.setText(localizationData.raw);
    }
}
