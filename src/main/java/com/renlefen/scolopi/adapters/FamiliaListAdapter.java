/*
 * Presents FamiliaModel records in an Android list view, one FamiliaListItem per record, with the
 * adapter handed to each row's Setup. ChangeData swaps the whole list and notifies observers;
 * _instance keeps the adapter built last.
 */
package com.renlefen.scolopi.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renlefen.scolopi.FamiliaListItem;
import com.renlefen.scolopi.model.FamiliaModel;

import java.util.List;

public class FamiliaListAdapter extends BaseAdapter {

    public static FamiliaListAdapter _instance;
    private List<FamiliaModel> _familiaList;

    public FamiliaListAdapter(List<FamiliaModel> familiaModelList){
        _familiaList = familiaModelList;
        notifyDataSetChanged();
        _instance = this;
    }

    /**
     * Replaces the list reference rather than merging, so the view then shows only the entries of
     * newFamiliaModel.
     */
    public void ChangeData(List<FamiliaModel> newFamiliaModel){
        _familiaList = newFamiliaModel;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _familiaList.size();
    }

    @Override
    public Object getItem(int position) {
        return _familiaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FamiliaListItem listItem;
        if(convertView==null){
            listItem = new FamiliaListItem(parent.getContext());
        }else{
            listItem = (FamiliaListItem) convertView;
        }
        listItem.Setup(_familiaList.get(position), this);
        return listItem;
    }

    /**
     * Rows are reported as disabled, so the list view does not treat them as clickable or
     * selectable.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
