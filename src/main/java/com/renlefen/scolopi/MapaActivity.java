/*
 * Shows the locations from AppData as a numbered list and as numbered markers on a Google Map, and
 * keeps both in step with a details panel. The list is built in onCreate, while the markers are
 * built in onMapReady, which the map fragment calls later; until then googleMap is null. The
 * markers list is filled in the same order as localizations, so an index into one is an index into
 * the other, and both the labels and the panel number use index+1. Tapping a marker or a list row
 * fills the panel and grows the spacer's height; tapping the map shrinks it back.
 */
package com.renlefen.scolopi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.renlefen.scolopi.model.MapaModel.MapLocalization;
import com.renlefen.scolopi.utils.AppData;
import com.renlefen.scolopi.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class MapaActivity extends AppCompatActivity implements OnMapReadyCallback
{
    private MapFragment mapFragment;
    private ArrayList<MapLocalization> localizations;
    private GoogleMap googleMap;
    private ArrayList<Marker> markers;
    private TextView _pathTimeTextView;
    View spacer = null;
    private int defaultSpacerHeight = 0;
    private int expandedSpacerHeight = 0;
    /**
     * Marker icons cached by their label text, so each number's bitmap is drawn and wrapped only
     * once per activity instance.
     */
    private HashMap<String,BitmapDescriptor> bitmapPool =new HashMap<String,BitmapDescriptor>();
    private ConstraintLayout selectedItemView;
    private TextView selected_marker_number;
    private TextView selected_title;
    private TextView selected_address;
    private TextView selected_description;
    private ScrollView selected_scrollview;

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Utils handles the shared toolbar items; anything it doesn't handle goes to the default
        // handling.
        if(!Utils.OnOptionMenuSelected(item)) return super.onOptionsItemSelected(item);
        else return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AppData.setContext(this);

        setContentView(R.layout.activity_mapa);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.activityname_mapa));

        mapFragment = (MapFragment)getFragmentManager().findFragmentById(R.id.fragment_mapa);
        // The map is delivered asynchronously to onMapReady; code that runs before then must check
        // googleMap for null.
        mapFragment.getMapAsync(this);

        spacer = findViewById(R.id.spacer);

        defaultSpacerHeight = (int)getResources().getDimension(R.dimen.default_mapa_spacer_height);
        expandedSpacerHeight = (int)getResources().getDimension(R.dimen.expanded_mapa_spacer_height);

        // This single list feeds both the list adapter and the marker loop, so its order defines
        // every number shown on screen.
        localizations = AppData.getMapLocalizations();

        selectedItemView = findViewById(R.id.selected_item);

        selected_marker_number = findViewById(R.id.selected_marker_number);
        selected_title = findViewById(R.id.selected_title);
        selected_address = findViewById(R.id.selected_address);
        selected_description = findViewById(R.id.selected_description);
        selected_scrollview = findViewById(R.id.selected_scrollview);

        markers = new ArrayList<>();

        ListView listView = findViewById(R.id.item_list);
        listView.setAdapter(new MapaListAdapter(localizations));

        _pathTimeTextView = findViewById(R.id.text_tiempo_recorrido);
        // The path time from AppData is inserted into the mapa_text_pathtime format string.
        _pathTimeTextView.setText(getString(R.string.mapa_text_pathtime, AppData.getMapPathTime()));
    }

    @Override
    public void onMapReady(GoogleMap _googleMap)
    {
        Log.d("Mapa", "Mapa ready");

        googleMap = _googleMap;

        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(Marker marker)
            {
                // The tag is the localization attached in the marker loop below; a marker without
                // a tag is ignored.
                MapLocalization localization = (MapLocalization)marker.getTag();

                if(localization != null)
                {
                    marker.showInfoWindow();
                    googleMap.animateCamera(CameraUpdateFactory.newLatLng(localization.getCoordinates()));
                    showLocationInfo(localization);
                }

                // Returning true consumes the click, so the map's default marker behaviour is
                // replaced by the explicit info window and camera move above.
                return true;
            }
        });

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener()
        {
            @Override
            public void onMapClick(LatLng latLng)
            {
                hideLocationInfo();
            }
        });

        try
        {
            // A style that fails to parse or is missing is only logged; the map keeps its default
            // look.
            boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style_json));

            if(!success)
            {
                Log.e("Mapa", "Style parsing failed.");
            }
        }
        catch(Resources.NotFoundException e)
        {
            Log.e("Mapa", "Can't find style. Error: ", e);
        }

        // Location i is labelled i+1, so the third entry (index 2) gets the icon "3". Markers are
        // added in list order, so markers.get(k) belongs to localizations.get(k).
        for(int i = 0; i < localizations.size(); ++i)
        {
            MapLocalization localization = localizations.get(i);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(localization.getCoordinates());
            markerOptions.title(localization.getTitle());
            markerOptions.icon(GetBitmapDescriptor(this, String.valueOf(i+1)));
            markerOptions.alpha(1.0f);

            Marker marker = googleMap.addMarker(markerOptions);
            marker.setTag(localization);
            markers.add(marker);
        }

        // Zoom and move camera to position to see first marker
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(localizations.get(0).getCoordinates(), 14.0f));
    }

    private void showLocationInfo(MapLocalization localization)
    {
        // indexOf finds the first equal entry in the list, and index+1 gives the same number as
        // the marker label; for example, the entry at index 4 shows "5".
        int markerIndex = localizations.indexOf(localization);
        selected_marker_number.setText(String.valueOf((markerIndex+1)));
        selected_title.setText(localization.getTitle());
        selected_address.setText(localization.getAddress());
        selected_description.setText(localization.getDescription());

        // The panel scrolls back to the top so a newly picked location's description starts at its
        // first line.
        selected_scrollview.fullScroll(View.FOCUS_UP);

        // Already expanded: only the text changes. Otherwise the height is reset to the collapsed
        // value first, so the animation always grows from the default height.
        if(spacer.getHeight() != expandedSpacerHeight)
        {
            ConstraintLayout.MarginLayoutParams ms = (ConstraintLayout.MarginLayoutParams) spacer.getLayoutParams();
            ms.height = defaultSpacerHeight;
            spacer.requestLayout();
            Utils.animatedSetHeight(spacer, 500, Utils.pixelsToDp(expandedSpacerHeight));
        }
    }

    private void hideLocationInfo()
    {
        // Tapping the map when the panel is already collapsed starts no animation.
        if(spacer.getHeight() != defaultSpacerHeight)
        {
            Utils.animatedSetHeight(spacer, 500, Utils.pixelsToDp(defaultSpacerHeight));
        }
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }

    private BitmapDescriptor GetBitmapDescriptor(Context context, String text)
    {
        // On a cache miss the bitmap is drawn and wrapped once; the second marker labelled "3"
        // would reuse the first one's descriptor.
        if(!bitmapPool.containsKey(text))
        {
            Bitmap bitmap=MakeBitmap(context,text);
            BitmapDescriptor bitmapDescriptor= BitmapDescriptorFactory.fromBitmap(bitmap);
            bitmapPool.put(text,bitmapDescriptor);
        }
        return bitmapPool.get(text);
    }

    //make a bitmap
    public Bitmap MakeBitmap(Context context, String text)
    {
        // Draws the label on a copy of the marker drawable, with the text scaled by screen
        // density: at density 2.0, the 14.0f size becomes 28 pixels.
        Resources resources = context.getResources();

        float scale = resources.getDisplayMetrics().density;
        Bitmap bitmap =BitmapFactory.decodeResource(resources, R.drawable.mapa_mapmarker_small);

        //make a new bitmap as base to write
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        //prepare canvas
        Canvas canvas = new Canvas(bitmap);

        //set color and style
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#002e52"));
        textPaint.setTextSize(14.0f * scale);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        Rect bounds = new Rect();

        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // The text is centred horizontally, with its baseline 12 pixels above the bitmap's
        // vertical centre.
        canvas.drawText(text, bitmap.getWidth() / 2, bitmap.getHeight() / 2 - 12, textPaint);
        return bitmap;
    }

//---- Adaptador ----------------------------------------------------------------------------------

    public class MapaListAdapter extends BaseAdapter
    {
        /**
         * The same list instance as the activity's localizations, so row positions line up with
         * marker indices.
         */
        private ArrayList<MapLocalization> localizations;

        public MapaListAdapter(ArrayList<MapLocalization> _localizations)
        {
            localizations = _localizations;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return localizations.size();
        }

        @Override
        public Object getItem(int position)
        {
            return localizations.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            MapaListItem view;
            final MapLocalization loc = localizations.get(position);

            // Rows are recycled, so Setup refills each one with its 1-based number, and the click
            // listener is set on every bind so a reused row reports its current location.
            if(convertView == null)
            {
                view = new MapaListItem(parent.getContext());
            }
            else
            {
                view = (MapaListItem)convertView;
            }

            view.Setup(loc, position + 1);
            view.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    onClickedListItem(loc);
                }
            });

            return view;
        }

        private void onClickedListItem(MapLocalization localization)
        {
            // The marker is looked up only when the map is ready, because markers stay empty until
            // onMapReady has run; before that, a row tap only opens the details panel.
            int markerIndex = localizations.indexOf(localization);

            if(googleMap != null)
            {
                Marker marker = markers.get(markerIndex);
                marker.showInfoWindow();
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(localization.getCoordinates()));
            }

            showLocationInfo(localization);
        }
    }
}
