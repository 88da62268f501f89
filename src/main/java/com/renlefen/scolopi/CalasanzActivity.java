/*
 * Builds a read-only text screen. onCreate hands this activity to AppData, inflates the layout,
 * installs the toolbar with an up arrow and a localized title, and renders the HTML string from
 * AppData.getCalasanz() into the body view. The options menu comes from main_toolbar, and a
 * selection goes to Utils first.
 */
package com.renlefen.scolopi;

import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renlefen.scolopi.utils.AppData;
import com.renlefen.scolopi.utils.Utils;

/**
 * Shows the text about Calasanz from AppData.getCalasanz(), rendered from HTML, under the shared
 * toolbar and menu.
 */
public class CalasanzActivity extends AppCompatActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Utils gets the first chance at every item; a false return falls back to the superclass
        // handling.
        if(!Utils.OnOptionMenuSelected(item))
            return super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before getCalasanz is read further down.
        AppData.setContext(this);
        setContentView(R.layout.activity_calasanz);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        // getSupportActionBar returns the toolbar set just above, so these lines must stay after
        // setSupportActionBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(this.getResources().getString(R.string.activityname_calasanz));

        TextView body = findViewById(R.id.body);
        body.setText(Html.fromHtml(AppData.getCalasanz()));
    }
}
