/*
 * Shows LinkModel.Link entries in an Android list view as LinkListItem rows. The Context given to
 * the constructor is kept and handed, together with the adapter, to each row's Setup, while new
 * rows are built from the parent's context. ChangeData swaps the list and _instance holds the last
 * adapter built.
 */
package com.renlefen.scolopi.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renlefen.scolopi.LinkListItem;
import com.renlefen.scolopi.model.LinkModel;

import java.util.List;

public class LinksListAdapter extends BaseAdapter {

    public static LinksListAdapter _instance;
    private List<LinkModel.Link> _linksList;
    /**
     * Held for the adapter's lifetime and passed on to rows; it need not be the same object as
     * parent.getContext().
     */
    private Context _context;

    public LinksListAdapter(Context context, List<LinkModel.Link> linksList){
        _context = context;
        _linksList = linksList;
        notifyDataSetChanged();
        _instance = this;
    }

    public void ChangeData(List<LinkModel.Link> linksList){
        _linksList = linksList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return _linksList.size();
    }

    @Override
    public Object getItem(int position) {
        return _linksList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LinkListItem listItem;

        if(convertView==null){
            listItem = new LinkListItem(parent.getContext());
        }else{
            listItem = (LinkListItem) convertView;
        }
        // Setup runs on every call, because a recycled row still holds the link it showed before.
        listItem.Setup(_linksList.get(position), this, _context);
        return listItem;
    }

    @Override
    public boolean isEnabled(int position) { return false; }
}
