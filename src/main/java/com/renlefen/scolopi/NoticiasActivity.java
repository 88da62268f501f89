/*
 * A screen that lists news from AppData in a ListView and loads more pages when asked. onCreate
 * builds the toolbar, an adapter over AppData.getNoticias(), and a scroll listener that shows the
 * more-news button only while the end of the list is on screen. Tapping the button calls
 * LoadNextPage. It takes the next page number from AppData, fetches that page as a JSON array with
 * Volley, adds the items through AppData.addNoticias and notifies the adapter.
 */
package com.renlefen.scolopi;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.renlefen.scolopi.adapters.NoticiasListAdapter;
import com.renlefen.scolopi.utils.AppData;
import com.renlefen.scolopi.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;

public class NoticiasActivity extends AppCompatActivity {

    public NoticiasListAdapter noticiasListAdapter;
    /**
     * Overwritten from AppData.getNextNewsPage on each load. The initial 1 is never read before
     * that.
     */
    private int currentPage = 1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (Utils.OnOptionMenuSelected(item))
            return true;
        else
            return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the rest of the setup so that AppData holds this activity as its context.
        AppData.setContext(this);
        setContentView(R.layout.activity_noticias);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.activityname_noticias));

        final Button moreNewsButton = findViewById(R.id.noticias_button_more);
        moreNewsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadNextPage();
            }
        });
        // Stays hidden until the scroll listener finds the end of the list in view.
        moreNewsButton.setVisibility(View.GONE);

        noticiasListAdapter = new NoticiasListAdapter(AppData.getNoticias());
        ListView listContainer = findViewById(R.id.item_list);
        listContainer.setAdapter(noticiasListAdapter);
        listContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last visible row is the last item. For example, rows 8 and 9
                // visible out of 10 gives 8 + 2 == 10. An empty list gives 0 + 0 == 0, so the
                // button shows then as well.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (moreNewsButton.getVisibility() != View.VISIBLE)
                        moreNewsButton.setVisibility(View.VISIBLE);
                } else {
                    moreNewsButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void LoadNextPage() {
        currentPage = AppData.getNextNewsPage();
        RequestQueue queue = AppData.getRequestQueue();
        // The language code and page number go into the query, so each call requests the page that
        // AppData handed out.
        final String url = "https://www.news-portal.example/api/" + AppData.getLanguageCode() + "/noticias.php?page=" + currentPage;

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // If addNoticias throws JSONException on malformed data, the adapter is not
                    // notified and the failure is only logged.
                    AppData.addNoticias(response);
                    noticiasListAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("NoticiasActivity", "ERROR al cargar NOTICIAS!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged, and nothing is added to the list.
                Log.d("NoticiasActivity", "ERROR al cargar el objeto JSON del archivo noticias.php! " + error.getMessage());
            }
        });

        // Keeps the default timeout and backoff but allows up to 2 retries before the error
        // listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        queue.add(request);
    }
}
