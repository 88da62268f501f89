/*
 * Shows the title, address and description of one map location, picked by the int extra
 * "selected_localization_index" as an index into MapaModel.GetLocalizations(). It reads the extra
 * once in onCreate and fills three text views from it; nothing changes after that.
 */
package com.renlefen.scolopi;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renlefen.scolopi.model.MapaModel;
import com.renlefen.scolopi.utils.AppData;

public class MapaFichaActivity extends AppCompatActivity
{
    private TextView textTitle;
    private TextView textAddress;
    private TextView textDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AppData.setContext(this);

        setContentView(R.layout.activity_mapa_ficha);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.activityname_mapa));

        textTitle = findViewById(R.id.title);
        textAddress = findViewById(R.id.address);
        textDescription = findViewById(R.id.description);

        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is missing, so an intent without the extra shows
        // the first location.
        int selectedLocalizationIndex = extras.getInt("selected_localization_index");
        MapaModel.MapLocalization localization = MapaModel.GetLocalizations().get(selectedLocalizationIndex);

        textTitle.setText(localization.getTitle());
        textAddress.setText(localization.getAddress());
        textDescription.setText(localization.getDescription());
    }
}
