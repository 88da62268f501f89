/*
 * A list row that inflates its layout into itself and shows one MapaModel.MapLocalization: its
 * title, its address and the number of its marker. The constructor looks up the three text views
 * once, and Setup fills them, so Setup must run before the row shows any data.
 */
package com.renlefen.scolopi;

import android.content.Context;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renlefen.scolopi.model.MapaModel;

public class MapaListItem extends ConstraintLayout {

    private TextView titleView;
    private TextView addressView;
    private TextView markerNumberView;

    private MapaModel.MapLocalization localizationData;

    public MapaListItem(Context context) {
        super(context);
        inflate(context, R.layout.mapa_list_item, this);
        this.titleView = findViewById(R.id.title);
        this.addressView = findViewById(R.id.address);
        this.markerNumberView = findViewById(R.id.marker_number);
    }

    public void Setup(MapaModel.MapLocalization newLocalizationData, int markerNumber) {
        this.localizationData = newLocalizationData;
        titleView.setText(localizationData.getTitle());
        addressView.setText(localizationData.getAddress());
        // The marker number is shown as plain decimal text, so 3 becomes "3".
        this.markerNumberView.setText(String.valueOf(markerNumber));
    }
}
