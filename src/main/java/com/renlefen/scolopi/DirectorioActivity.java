/*
 * Lets the user filter a directory of localizations from AppData.getDirectorio() by free text,
 * province and country. onCreate fills both spinners with an "all" entry at index 0 followed by
 * DirectorioModel's provinces or countries, then binds the full list to a DirectorioListAdapter.
 * Filters take effect only when ApplyFilters runs, because the spinner listener does nothing;
 * ApplyFilters builds a new list and hands it to the adapter through ChangeData. setupUI walks the
 * whole view tree so that touching outside a text box, or leaving a text box, hides the keyboard.
 */
package com.renlefen.scolopi;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.renlefen.scolopi.adapters.DirectorioListAdapter;
import com.renlefen.scolopi.model.DirectorioModel;
import com.renlefen.scolopi.utils.AppData;
import com.renlefen.scolopi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DirectorioActivity extends AppCompatActivity {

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

    DirectorioListAdapter _directorioListAdapter;
    ConstraintLayout _filtersPanel;
    EditText _searchBox;
    Spinner _spinnerProvince;
    Spinner _spinnerCountry;

    /**
     * Whether the filters panel is open. It starts true, and Expand flips it together with the
     * panel height, so the two must stay in step.
     */
    boolean expanded = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered in AppData before anything else so that code reading AppData.getContext()
        // sees this screen.
        AppData.setContext(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directorio);

        // The keyboard starts hidden when the screen opens, and when it appears the window pans to
        // keep the focused field visible instead of resizing the layout.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Set up touch listener for non-text box views to hide keyboard.
        setupUI(findViewById(R.id.directorio_parent));

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(this.getResources().getString(R.string.activityname_directorio));

        _filtersPanel = findViewById(R.id.filters_panel);
        _searchBox = findViewById(R.id.search_box);

        _spinnerProvince = findViewById(R.id.spinner);
        List<String> provinceList = new ArrayList<>();
        // ApplyFilters compares the selected province with this exact string to skip province
        // filtering, and ResetFilters selects index 0 to return to it.
        provinceList.add(0,getString(R.string.directorio_todas));
        provinceList.addAll(DirectorioModel.GetProvinces());
        ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,provinceList);
        provinceAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        _spinnerProvince.setAdapter(provinceAdapter);
        _spinnerProvince.setOnItemSelectedListener(new CustomOnItemSelectedListener());

        _spinnerCountry = findViewById(R.id.spinner2);
        List<String> countryList = new ArrayList<>();
        // Same role as the province list's first entry, using the separate directorio_todos string
        // that ApplyFilters checks for countries.
        countryList.add(0,getString(R.string.directorio_todos));
        countryList.addAll(DirectorioModel.GetCountries());
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,countryList);
        countryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        _spinnerCountry.setAdapter(countryAdapter);
        _spinnerCountry.setOnItemSelectedListener(new CustomOnItemSelectedListener());

        // Starts with every entry shown; filtered lists later replace it through ChangeData.
        _directorioListAdapter = new DirectorioListAdapter(AppData.getDirectorio());
        ListView listView = findViewById(R.id.item_list);
        listView.setAdapter(_directorioListAdapter);
    }

    /**
     * Collapsing sets the height to 1 pixel and opening restores WRAP_CONTENT. The changed params
     * are passed back through setLayoutParams so the panel is laid out again.
     */
    public void Expand(View v)
    {
        ViewGroup.LayoutParams params = _filtersPanel.getLayoutParams();
        
        if(expanded) {
            params.height = 1;
            expanded = false;
        }
        else{
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            expanded = true;
        }
        _filtersPanel.setLayoutParams(params);

        Log.d("PULSADO", "PULSADO");
    }

    /**
     * Clears the text and selects index 0, the "all" entry, in both spinners. The list on screen
     * stays as it was until ApplyFilters runs again, because selection changes are ignored.
     */
    public void ResetFilters(View v)
    {
        _searchBox.setText("");
        _spinnerProvince.setSelection(0,true);
        _spinnerCountry.setSelection(0,true);
    }

    /**
     * Filters run in sequence: a case-insensitive substring search over province, country, city
     * and raw, then exact case-insensitive province and country matches. For example, text "mad"
     * keeps an item whose city is "Madrid", and a selected province then drops those whose
     * province differs.
     */
    public void ApplyFilters(View v)
    {
        final List<DirectorioModel.DirectorioLocalization> allItems = AppData.getDirectorio();
        List<DirectorioModel.DirectorioLocalization> filteredList = new ArrayList<>();
        final String searchText = _searchBox.getText().toString().toLowerCase();
        final String spinnerProvinceText = String.valueOf(_spinnerProvince.getSelectedItem());
        final String spinnerCountryText = String.valueOf(_spinnerCountry.getSelectedItem());

        // Filtramos por el searchbox
        if(!searchText.isEmpty()) {
            Log.d("DIRECTORIO", "Encontrado texto en el filtro de búsqueda: " + searchText);
            for (int i = 0; i < allItems.size(); i++) {
                DirectorioModel.DirectorioLocalization item = allItems.get(i);

                if(item.province.toLowerCase().contains(searchText) ||
                        item.country.toLowerCase().contains(searchText) ||
                        item.city.toLowerCase().contains(searchText) ||
                        item.raw.toLowerCase().contains(searchText) )
                    filteredList.add(item);
            }
        }
        else
            filteredList = new ArrayList<>(allItems);
        // Filtramos por los spinners
        if(!spinnerProvinceText.equals(getString(R.string.directorio_todas))) {
            // Walks from the end so that removing index i doesn't shift any item not yet checked.
            for (int i = filteredList.size()-1; i >= 0; i--) {
                DirectorioModel.DirectorioLocalization item = filteredList.get(i);

                if (!item.province.equalsIgnoreCase(spinnerProvinceText))
                    filteredList.remove(i);
            }
        }
        // Country filtering works on whatever survived the province step, so both selections must
        // match for an item to stay.
        if(!spinnerCountryText.equals(getString(R.string.directorio_todos))) {
            for (int i = filteredList.size()-1; i >= 0; i--)  {
                DirectorioModel.DirectorioLocalization item = filteredList.get(i);
                if (!item.country.equalsIgnoreCase(spinnerCountryText))
                    filteredList.remove(i);
            }
        }
        // The adapter now shows only the filtered copy; allItems itself is left untouched.
        _directorioListAdapter.ChangeData(filteredList);

    }

    /**
     * Both callbacks are empty, so choosing a province or country does not refilter on its own.
     */
    public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }

    }

    /**
     * Recursive. Every view that isn't an EditText gets a touch listener that hides the keyboard
     * and returns false, so the touch still reaches the view's usual handling. Each EditText
     * instead hides the keyboard when it loses focus. Only views present at the time of the call
     * are covered.
     */
    public void setupUI(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if(!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard();
                    return false;
                }

            });
        } else {

            ((EditText)view).setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus)
                        hideSoftKeyboard();
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            // Descends into every child so that nested containers and their views get the same
            // listeners.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }

    /**
     * The search box's window token identifies this activity's window, so the keyboard is hidden
     * whichever field opened it.
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_searchBox.getWindowToken(), 0);
    }
}
