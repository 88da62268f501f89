/*
 * Shows directory locations in an Android list view, one DirectorioListItem per entry. The adapter
 * passes itself to each row's Setup, ChangeData swaps the list and notifies observers, and
 * _instance keeps the last adapter built.
 */
package com.renlefen.scolopi.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renlefen.scolopi.DirectorioListItem;
import com.renlefen.scolopi.model.DirectorioModel;

import java.util.List;

public class DirectorioListAdapter extends BaseAdapter {

    public static DirectorioListAdapter _instance;
    private List<DirectorioModel.DirectorioLocalization> _localizationList;

    public DirectorioListAdapter(List<DirectorioModel.DirectorioLocalization> localizations){
        _localizationList = localizations;

        notifyDataSetChanged();
        _instance = this;
    }

    /**
     * Stores the caller's list by reference, not a copy, so later edits to that list show after
     * the next notification.
     */
    public void ChangeData(List<DirectorioModel.DirectorioLocalization> localizations){
        _localizationList = localizations;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _localizationList.size();
    }

    @Override
    public Object getItem(int position) {
        return _localizationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DirectorioListItem listItem;
        if(convertView==null){
            listItem = new DirectorioListItem(parent.getContext());
        }else{
            listItem = (DirectorioListItem) convertView;
        }
        listItem.Setup(_localizationList.get(position), this);
        return listItem;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
