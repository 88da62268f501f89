/*
 * Shows a toolbar screen listing the entries from AppData.getCuria() through an EquipoListAdapter,
 * each entry an EquipoModel of four string fields. onCreate registers this activity with AppData
 * before building the view. Toolbar item presses go first to Utils.OnOptionMenuSelected and reach
 * the framework only when that returns false.
 */
package com.renlefen.scolopi;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renlefen.scolopi.adapters.EquipoListAdapter;
import com.renlefen.scolopi.utils.AppData;
import com.renlefen.scolopi.utils.Utils;

public class CuriaActivity extends AppCompatActivity {
    /**
     * Fields default to empty strings, not null. EquipoListItem hides any view whose field is
     * empty, so an empty value means the part is not shown.
     */
    public static class EquipoModel
    {
        public String title = "";
        public String subtitle = "";
        public String imageURL = "";
        public String body = "";
    }

    public EquipoListAdapter equipoListAdapter;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(!Utils.OnOptionMenuSelected(item))
            return super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Code such as FooterController and LinkListItem starts activities from
        // AppData.getContext(), so this must point at the screen being shown.
        AppData.setContext(this);
        setContentView(R.layout.activity_curia);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(this.getResources().getString(R.string.activityname_curia));

        equipoListAdapter = new EquipoListAdapter(AppData.getCuria());
        ListView listView = findViewById(R.id.item_list);
        listView.setAdapter(equipoListAdapter);
    }
}
