/*
 * Shows a month calendar marked with the events from AppData.getCalendarEventsList, with a panel
 * listing the events of the chosen day. setCalendarEvents wraps each CalendarEvent in a library
 * Event whose data is the CalendarEvent. UpdateEventPanel unwraps the events for a date and passes
 * them to CalendarListAdapter.ChangeData. Touch listeners on the panel, the list and the calendar
 * share the expanded flag through expandEventInfoPanel. Touching the panel or list slides the
 * panel up over the calendar, and touching the calendar or picking a day slides it back down.
 */
package com.renlefen.scolopi;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.renlefen.scolopi.adapters.CalendarListAdapter;
import com.renlefen.scolopi.model.CalendarEvent;
import com.renlefen.scolopi.utils.AppData;
import com.renlefen.scolopi.utils.Utils;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarActivity extends AppCompatActivity {

    CalendarListAdapter _calendarListAdapter;
    CompactCalendarView calendarView;
    TextView monthTextView,dateView;
    ConstraintLayout eventPanel;
    /**
     * Formats the date heading above the event list as day/month/year.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMM - yyyy", Locale.getDefault());

    /**
     * Whether the event panel is currently raised over the calendar; it starts false, so a first
     * touch on the calendar triggers no animation.
     */
    boolean expanded = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = Utils.OnOptionMenuSelected(item);
        return handled ? handled : super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppData.setContext(this);
        setContentView(R.layout.activity_calendar);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.activityname_calendario));
        monthTextView = findViewById(R.id.monthTextView);
        dateView = findViewById(R.id.eventDate);
        dateView.setText("");
        monthTextView.setText("");
        calendarView = findViewById(R.id.compactcalendar_view);
        calendarView.setLocale(TimeZone.getDefault(), Locale.getDefault());
        eventPanel = findViewById(R.id.eventPanel);

        // Each touch listener returns false, so the touched view still gets the event for its own
        // scrolling or clicks after the panel has been moved.
        eventPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                expandEventInfoPanel(true);
                return false;
            }
        });

        calendarView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                expandEventInfoPanel(false);
                return false;
            }
        });

        // The adapter starts with the full event list, but setCalendarEvents replaces its contents
        // with the current day's events before the screen is shown.
        _calendarListAdapter = new CalendarListAdapter(AppData.getCalendarEventsList());
        ListView listView = findViewById(R.id.item_list);
        listView.setAdapter(_calendarListAdapter);

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                expandEventInfoPanel(true);
                return false;
            }
        });

        // The calendar stays disabled while events are being added and is re-enabled at the end of
        // setCalendarEvents.
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);
        calendarView.setEnabled(false);

        // This must come after _calendarListAdapter is created, because it calls UpdateEventPanel,
        // which writes into the adapter.
        setCalendarEvents();

        toolbar.setTitle(dateFormatForMonth.format(calendarView.getFirstDayOfCurrentMonth()));
        monthTextView.setText(dateFormatForMonth.format(calendarView.getFirstDayOfCurrentMonth()));
        calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {

                // A day tap refreshes the month label, lowers the panel so the calendar stays
                // visible, and lists that day's events.
                monthTextView.setText(dateFormatForMonth.format(calendarView.getFirstDayOfCurrentMonth()));
                expandEventInfoPanel(false);
                UpdateEventPanel(dateClicked);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // After a month scroll the list shows the events of the new month's first day
                // rather than keeping the previously chosen day.
                monthTextView.setText(dateFormatForMonth.format(calendarView.getFirstDayOfCurrentMonth()));
                expandEventInfoPanel(false);
                UpdateEventPanel(calendarView.getFirstDayOfCurrentMonth());
            }
        });
    }

    /**
     * Every event gets a white marker at its date's millisecond timestamp and carries the
     * CalendarEvent itself as data, which is what lets UpdateEventPanel recover it.
     */
    private void setCalendarEvents() {
        List<CalendarEvent> calendarEventsList = AppData.getCalendarEventsList();

        for (int i = 0; i < calendarEventsList.size(); i++) {
            CalendarEvent calendarEvent = calendarEventsList.get(i);
            Event event = new Event(Color.WHITE, calendarEvent.getDate().getTime(), calendarEvent);
            calendarView.addEvent(event);
        }
        UpdateEventPanel(new Date());
        calendarView.setEnabled(true);
        Log.d(AppData.LOGTOKEN(), "Received calendar events : " + calendarEventsList.size());
    }

    private void UpdateEventPanel(Date date) {
        dateView.setText(dateFormat.format(date));
        // Asks the calendar view for the events it holds on the day of the given date.
        List<Event> eventList = calendarView.getEvents(date);
        List<CalendarEvent> calendarEventList = new ArrayList<CalendarEvent>();

        for (int i = 0; i < eventList.size(); i++) {
            // Each event added in this class carries a CalendarEvent, so the cast holds; entries
            // with null data are skipped.
            CalendarEvent calendarEvent = (CalendarEvent) eventList.get(i).getData();
            if (calendarEvent != null) {
                calendarEventList.add(calendarEvent);
            }
        }

        // With no events that day, one placeholder entry with the "no events" title and
        // description is shown instead, so the list never renders empty.
        if (calendarEventList.size() == 0) {
            CalendarEvent event = new CalendarEvent();
            event.setTitle(getString(R.string.calendar_text_noEventsTitle));
            event.setDescription(getString(R.string.calendar_text_noEventsDescription));
            calendarEventList.add(event);
        }

        _calendarListAdapter.ChangeData(calendarEventList);
    }

    /**
     * true slides the event panel up over the calendar, false slides it back under it. Only a
     * change of state starts the 500 ms animation, so repeated touches don't restart it.
     */
    private void expandEventInfoPanel(boolean value) {
        if (expanded == value)
            return;
        expanded = value;
        // Lowering sets the panel's top margin to the calendar's height passed through
        // Utils.pixelsToDp, and raising sets it to 0.
        Utils.animatedSetTopMargin(eventPanel, 500, value ? 0 : Utils.pixelsToDp(calendarView.getHeight()));
    }
}
