/*
 * Lists CuriaActivity.EquipoModel entries in an Android list view through EquipoListItem rows,
 * passing the adapter into each row; no method replaces the list after construction, and _instance
 * holds the last adapter built.
 */
package com.renlefen.scolopi.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renlefen.scolopi.CuriaActivity;
import com.renlefen.scolopi.EquipoListItem;

import java.util.List;

public class EquipoListAdapter extends BaseAdapter {

    public static EquipoListAdapter _instance;
    private List<CuriaActivity.EquipoModel> equipos;

    public EquipoListAdapter(List<CuriaActivity.EquipoModel> equipos){
        this.equipos = equipos;
        notifyDataSetChanged();
        _instance = this;
    }

    @Override
    public int getCount() {
        return equipos.size();
    }

    @Override
    public Object getItem(int position) {
        return equipos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        EquipoListItem listItem;
        // With no spare view a new row is built from the parent's context; otherwise the recycled
        // one is cast and refilled by Setup for the new position.
        if(convertView==null){
            listItem = new EquipoListItem(parent.getContext());
        }else{
            listItem = (EquipoListItem) convertView;
        }
        listItem.Setup(equipos.get(position), this);
        return listItem;
    }
}
