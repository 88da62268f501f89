/*
 * Shows the letters from AppData.getCartasList in a grid, six per page, with previous and next
 * controls and a text filter on each letter's date. allItems always holds the full list, while
 * itemModelList holds the currently shown list, either full or filtered, and paging reads only
 * from it. Every page change or filter builds a new CartasGridAdapter over the page slice from
 * _GetPageModels. The same call then runs _RefreshPaginationButtons, which hides each arrow where
 * paging in that direction has nowhere to go. Pressing search, done or Enter in the filter field
 * applies the filter and resets to the first page.
 */
package com.renlefen.scolopi;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renlefen.scolopi.utils.AppData;
import com.renlefen.scolopi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CartasActivity extends AppCompatActivity {

    /**
     * One letter: url is opened when its cell is tapped, date is shown and matched by the filter,
     * and imageURL supplies the thumbnail.
     */
    public static class CartaGridItemModel {
        public CartaGridItemModel(String cartaUrl, String cartaDate, String cartaImage) {
            url = cartaUrl;
            date = cartaDate;
            imageURL = cartaImage;
        }

        public String url, date, imageURL;
    }

    /**
     * Serves one page's slice of letters to the grid, one CartasGridItem per entry.
     */
    public class CartasGridAdapter extends BaseAdapter {
        private Context         context;
        private LayoutInflater  layoutInflater;
        private List<CartaGridItemModel> modelList;

        public CartasGridAdapter(Context context, List<CartaGridItemModel> models) {
            this.context = context;

            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.modelList = models;
        }

        @Override
        public int getCount() {
            // The count is the size of the page slice given to the constructor, at most six
            // entries.
            return modelList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CartasGridItem grid;

            // A recycled view is reused as a CartasGridItem and rebound with Setup; otherwise a
            // new cell is built.
            if (view == null) {
                grid = new CartasGridItem(context);
                layoutInflater.inflate(R.layout.cartas_grid_item, viewGroup, false);

            } else {
                grid = (CartasGridItem) view;
            }

            grid.Setup(modelList.get(i));
            return grid;
        }
    }

    private Button buttonNext, buttonPrevious;
    private ImageView caretNext, caretPrevious;
    private GridView gridView;
    private EditText filterEditText;
    private List<CartaGridItemModel> allItems;

    /**
     * currentPage is zero-based; 6 cards per page.
     */
    private int itemsPerPage = 6;
    private int currentPage = 0;
    private List<CartaGridItemModel> itemModelList;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = Utils.OnOptionMenuSelected(item);
        return handled ? handled : super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppData.setContext(this);
        setContentView(R.layout.activity_cartas);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.activityname_carta));

        buttonNext = findViewById(R.id.button_next);
        caretNext = findViewById(R.id.caret_right);
        buttonPrevious = findViewById(R.id.button_previous);
        caretPrevious = findViewById(R.id.caret_left);
        filterEditText = findViewById(R.id.filterEditText);
        filterEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Triggers on the keyboard's search or done action, or on a hardware Enter
                // key-down; the event may be null for keyboard actions.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null
                        && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Shift+Enter is not treated as a submit, so it falls through and is passed
                    // on.
                    if (event == null || !event.isShiftPressed()) {
                        ApplyFilter();
                        return true; // consume.
                    }
                }
                return false; // pass on to other listeners.
            }
        });

        // Both fields start from AppData.getCartasList; ApplyFilter later replaces itemModelList
        // but never allItems, which stays the source for every filter.
        itemModelList = AppData.getCartasList();
        gridView = findViewById(R.id.cartas_grid_view);
        allItems = AppData.getCartasList();
        gridView.setAdapter(new CartasGridAdapter(this, _GetPageModels(currentPage, itemsPerPage)));
        _RefreshPaginationButtons();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Integer division assigns each index to a page: with pageSize 6, index 7 gives 7/6 = 1, so
     * page 1 holds indexes 6 to 11. A pageSize below 1 returns null, and an index past the end
     * yields an empty list.
     */
    private List<CartaGridItemModel> _GetPageModels(int pageIndex, int pageSize) {
        if (pageSize < 1)
            return null;

        List<CartaGridItemModel> returnValue = new ArrayList<CartaGridItemModel>();

        for (int i = 0; i < itemModelList.size(); ++i) {
            if (i / pageSize == pageIndex)
                returnValue.add(itemModelList.get(i));
        }

        return returnValue;
    }

    private boolean _IsLastPage(int pageIndex, int pageSize) {
        // The page count is ceil(size / pageSize). With 13 letters and 6 per page that is
        // ceil(2.17) = 3, so page index 2 is the last. An empty list gives 0 pages, which
        // _RefreshPaginationButtons handles before calling this.
        return pageIndex + 1 == (int) Math.ceil((float) itemModelList.size() / pageSize);
    }

    public void NextPage(View view) {
        // There is no upper-bound check here; the next controls are hidden on the last page by
        // _RefreshPaginationButtons.
        currentPage++;
        gridView.setAdapter(new CartasGridAdapter(this, _GetPageModels(currentPage, itemsPerPage)));

        _RefreshPaginationButtons();
    }

    public void PreviousPage(View view) {
        // Page 0 is the floor, so a press there changes nothing.
        if (currentPage == 0) return;

        currentPage--;
        gridView.setAdapter(new CartasGridAdapter(this, _GetPageModels(currentPage, itemsPerPage)));

        _RefreshPaginationButtons();
    }

    private void _RefreshPaginationButtons() {
        // With no letters, for example after a filter that matches nothing, all four paging
        // controls are hidden.
        if (itemModelList.size() < 1) {
            buttonNext.setVisibility(View.INVISIBLE);
            caretNext.setVisibility(View.INVISIBLE);
            buttonPrevious.setVisibility(View.INVISIBLE);
            caretPrevious.setVisibility(View.INVISIBLE);
            return;
        }

        if (_IsLastPage(currentPage, itemsPerPage)) {
            buttonNext.setVisibility(View.INVISIBLE);
            caretNext.setVisibility(View.INVISIBLE);
        } else {
            buttonNext.setVisibility(View.VISIBLE);
            caretNext.setVisibility(View.VISIBLE);
        }

        if (currentPage == 0) {
            buttonPrevious.setVisibility(View.INVISIBLE);
            caretPrevious.setVisibility(View.INVISIBLE);
        } else {
            buttonPrevious.setVisibility(View.VISIBLE);
            caretPrevious.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matches case-insensitively by substring on the date text, so a filter of "03" keeps every
     * letter whose date string contains "03". An empty filter restores the full list. Both
     * branches return to page 0, since the old page index may not exist in the new list.
     */
    private void ApplyFilter() {
        hideSoftKeyboard();
        String dateFilter = filterEditText.getText().toString().toLowerCase();
        CartaGridItemModel currentItem;
        List<CartaGridItemModel> filteredItems = new ArrayList<CartaGridItemModel>();

        if (!dateFilter.isEmpty()) {
            for (int i = 0; i < allItems.size(); ++i) {
                currentItem = allItems.get(i);
                if (currentItem.date.toLowerCase().contains(dateFilter)) {
                    filteredItems.add(currentItem);
                }
            }

            itemModelList = filteredItems;
            currentPage = 0;
            gridView.setAdapter(new CartasGridAdapter(this, _GetPageModels(currentPage, itemsPerPage)));

            _RefreshPaginationButtons();
        } else {
            itemModelList = allItems;
            currentPage = 0;
            gridView.setAdapter(new CartasGridAdapter(this, _GetPageModels(currentPage, itemsPerPage)));

            _RefreshPaginationButtons();
        }
    }

    /**
     * Closes the keyboard through the filter field's window token, so the grid is uncovered once
     * the filter applies.
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                filterEditText.getWindowToken(), 0);
    }
}
