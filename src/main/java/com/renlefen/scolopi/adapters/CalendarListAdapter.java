/*
 * Supplies calendar events to an Android list view, one CalendarListItem row per event. ChangeData
 * swaps the backing list and notifies observers, getView fills a new or recycled row, and the
 * static _instance points at the adapter constructed last.
 */
package com.renlefen.scolopi.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renlefen.scolopi.CalendarListItem;
import com.renlefen.scolopi.model.CalendarEvent;

import java.util.List;

public class CalendarListAdapter extends BaseAdapter {


    private List<CalendarEvent> _calendarEventList;
    public static CalendarListAdapter _instance;



    public CalendarListAdapter(List<CalendarEvent> calendarEventList){

        _calendarEventList = calendarEventList;
        notifyDataSetChanged();
        _instance = this;
    }

    public void ChangeData(List<CalendarEvent> calendarEventList){
        _calendarEventList = calendarEventList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _calendarEventList.size();
    }

    @Override
    public Object getItem(int position) {
        return _calendarEventList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CalendarListItem listItem;
        // A recycled row is cast straight to CalendarListItem, so the list must get its rows only
        // from this adapter; Setup runs on every call because a reused row still shows its
        // previous event.
        if(convertView==null){
            listItem = new CalendarListItem(parent.getContext());
        }else{
            listItem = (CalendarListItem) convertView;
        }
        listItem.Setup(_calendarEventList.get(position));
        return listItem;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
