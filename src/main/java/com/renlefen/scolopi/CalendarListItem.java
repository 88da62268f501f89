/*
 * Displays one calendar event as a list row, inflating its layout into itself and filling the
 * title and HTML-rendered description in Setup.
 */
package com.renlefen.scolopi;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renlefen.scolopi.model.CalendarEvent;

public class CalendarListItem extends ConstraintLayout {

    private CalendarEvent _eventData;
    private TextView _titleView,_descriptionView;
    private Context _context;

    public CalendarListItem(Context context) {
        super(context);
        inflate(context,R.layout.calendar_list_item,this);
        _context = context;
        _titleView = findViewById(R.id.eventTitle);
        _descriptionView = findViewById(R.id.eventDescription);
    }

    public void Setup(CalendarEvent calendarEvent){

        _eventData = calendarEvent;
        _titleView.setText(calendarEvent.getTitle());

        // A null description leaves the description view showing whatever text it last held, while
        // non-null text is rendered from HTML.
        if(calendarEvent.getDescription() != null)
            _descriptionView.setText(Html.fromHtml(calendarEvent.getDescription()));
    }
}
