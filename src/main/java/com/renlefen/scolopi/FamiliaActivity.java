/*
 * Shows the list of families. onCreate hands this activity to AppData, reuses the activity_curia
 * layout with its toolbar and item_list ListView, sets the title and binds a FamiliaListAdapter
 * built from AppData.getFamilia(). Menu items from main_toolbar go to Utils first and fall back to
 * the superclass.
 */
package com.renlefen.scolopi;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renlefen.scolopi.adapters.FamiliaListAdapter;
import com.renlefen.scolopi.utils.AppData;
import com.renlefen.scolopi.utils.Utils;

/**
 * Lists the families from AppData.getFamilia(), one FamiliaListItem per entry, under the shared
 * toolbar and menu.
 */
public class FamiliaActivity extends AppCompatActivity {

    /**
     * Public and assigned only in onCreate, so it stays null until the activity is created.
     */
    public FamiliaListAdapter familiaListAdapter;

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
        // This runs before AppData.getFamilia is read below.
        AppData.setContext(this);
        // The layout is shared with the other list screens; only the title and the adapter differ
        // here.
        setContentView(R.layout.activity_curia);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(this.getResources().getString(R.string.activityname_familia));

        // The adapter is built once from the list AppData returns at creation time.
        familiaListAdapter = new FamiliaListAdapter(AppData.getFamilia());
        ListView listView = findViewById(R.id.item_list);
        listView.setAdapter(familiaListAdapter);
    }
}
