/*
 * Lists AppData.Noticia items in an Android list view through NoticiaListItem rows. The static
 * NotifyDataSetChanged lets code without a reference refresh whichever adapter was built last,
 * through _instance.
 */
package com.renlefen.scolopi.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renlefen.scolopi.NoticiaListItem;
import com.renlefen.scolopi.utils.AppData;

import java.util.List;

public class NoticiasListAdapter extends BaseAdapter {

    /**
     * Does nothing until an adapter has been constructed, since _instance is null before then;
     * afterwards it refreshes only the latest one.
     */
    public static void NotifyDataSetChanged(){
        if(_instance != null){
            _instance.notifyDataSetChanged();
        }
    }
    private List<AppData.Noticia> noticias;
    public static NoticiasListAdapter _instance;

    public NoticiasListAdapter(List<AppData.Noticia> noticiasList){
        noticias = noticiasList;
        notifyDataSetChanged();
        _instance = this;
    }

    @Override
    public int getCount() {
        return noticias.size();
    }

    @Override
    public Object getItem(int position) {
        return noticias.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NoticiaListItem listItem;
        if(convertView==null){
            listItem = new NoticiaListItem(parent.getContext());
        }else{
            listItem = (NoticiaListItem) convertView;
        }
        // Setup refills recycled rows, which otherwise keep the previous item's content.
        listItem.Setup(noticias.get(position), this);
        return listItem;
    }
}
