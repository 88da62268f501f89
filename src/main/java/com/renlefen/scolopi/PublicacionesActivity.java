/*
 * Shows two side-scrolling rows of publications, one of ephemerides and one of archive entries,
 * each read from AppData when the activity is created. Each list goes to its own adapter. Its view
 * holders show the title and set a placeholder image picked by the entry's type. They then ask
 * MediaCacheManager for the cover bitmap and open the entry's link when the image is tapped.
 * Toolbar menu choices go to Utils first and fall back to the default handling.
 */
package com.renlefen.scolopi;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlefen.scolopi.utils.AppData;
import com.renlefen.scolopi.utils.MediaCacheManager;
import com.renlefen.scolopi.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class PublicacionesActivity extends AppCompatActivity {

    // Opciones de menú
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_toolbar, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Utils returns true when it handled the item itself; only unhandled items reach the
        // superclass.
        if(!Utils.OnOptionMenuSelected(item))
            return super.onOptionsItemSelected(item);
        else
            return true;
    }

    /**
     * The adapter keeps this same list object rather than a copy of it.
     */
    private RecyclerView ephemeridesRecyclerView;
    private ArrayList<Archivum> ephemeridesArchives;

    private RecyclerView archivumRecyclerView;
    private ArrayList<Archivum> archivumArchives;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The context is set first because the layout managers below and the click handlers in the
        // view holders take it from AppData.getContext().
        AppData.setContext(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publicaciones);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // The action bar is non-null here only because the toolbar was installed as the action bar
        // on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.activityname_publicaciones));

        // CARGAMOS LOS ARCHIVOS EUPHEMERIDES
        ephemeridesArchives = AppData.getEphemerides();
        ephemeridesRecyclerView = findViewById(R.id.euphemeridesRecyclerView);
        feedRecyclerView(ephemeridesRecyclerView, ephemeridesArchives);

        // CARGAMOS LOS ARCHIVOS ARCHIVUM
        archivumArchives = AppData.getArchives();
        archivumRecyclerView = findViewById(R.id.archivumRecyclerView);
        feedRecyclerView(archivumRecyclerView, archivumArchives);
    }

    // ------------------------------------------------- RECYCLER VIEW --------------------------------------------------

    private void feedRecyclerView(RecyclerView myRV, ArrayList<Archivum> myArchivesList) {
        myRV.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(AppData.getContext());
        // Horizontal orientation turns each list into a single side-scrolling row.
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);

        ArchivumListAdapter adapter = new ArchivumListAdapter(myArchivesList);
        myRV.setAdapter(adapter);
        myRV.setLayoutManager(llm);
    }

    /**
     * One publication: its title, the cover image address, the link opened on tap, and a type that
     * chooses the placeholder image.
     */
    public static class Archivum implements Serializable {
        public String title;
        public String imageURL;
        public String url;
        public int type;
    }

    /**
     * This is an inner, non-static class because it creates ArchivumViewHolder, which is itself an
     * inner class of the activity.
     */
    public class ArchivumListAdapter extends RecyclerView.Adapter<ArchivumViewHolder> {
        private ArrayList<Archivum> archivesList;

        // al instanciar el adaptador debemos proporcionarle la lista de Archivos
        public ArchivumListAdapter(ArrayList<Archivum> archivesList) {
            this.archivesList = archivesList;
            notifyDataSetChanged();
        }

        @Override
        public ArchivumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.archivum_list_item, parent, false);
            return new ArchivumViewHolder(v);
        }

        // Cargamos los datos del archivo en el ViewHolder
        @Override
        public void onBindViewHolder(ArchivumViewHolder holder, int position) {
            // Each bind calls Setup, which resets the placeholder before requesting the bitmap, so
            // a recycled holder drops the previous entry's picture.
            holder.Setup(archivesList.get(position));
        }

        @Override
        public int getItemCount() {
            return archivesList.size();
        }
    }

    /**
     * The holder is also its own MediaCacheManager listener, so the fetched bitmap goes straight
     * into this holder's image view.
     */
    public class ArchivumViewHolder extends RecyclerView.ViewHolder implements MediaCacheManager.MediaCacheListener {
        private TextView titleView;
        private ImageView imageView;
        /**
         * This holds the link of the entry bound now and is empty until Setup runs.
         */
        private String url = "";

        public ArchivumViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.title);
            imageView = v.findViewById(R.id.imageView);
            // The listener reads the url field at click time, so after a rebind it opens the new
            // entry's link.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.OpenOrDownloadURL(url, AppData.getContext());
                }
            });
        }

        public void Setup(Archivum archivo) {
            // Types below 2 get the first placeholder and all others get the second. For example,
            // type 1 gives archiv1 and type 3 gives archiv2.
            if(archivo.type < 2)
                imageView.setImageResource(R.drawable.publicaciones_archiv1);
            else
                imageView.setImageResource(R.drawable.publicaciones_archiv2);

            MediaCacheManager.GetOrDownloadBitmap(archivo.imageURL, this);
            titleView.setText(archivo.title);
            url = archivo.url;
        }

        @Override
        public void onBitmapReady(Bitmap bmp) {
            imageView.setImageBitmap(bmp);
        }

        @Override
        public void onBadUrl() { }
    }
}
