/*
 * Produces sample calendar data: FindAll builds twelve CalendarEvent objects dated one day apart
 * starting from now and hands them to the callback before returning. Save and Find have empty
 * bodies. The class and the interface it implements are both marked deprecated.
 */
package com.renlefen.scolopi.dao;

import android.text.format.DateUtils;

import com.renlefen.scolopi.model.CalendarEvent;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;

@Deprecated
public class CalendarEventDAO implements IBaseDAO<CalendarEvent> {

    @Override
    public void Save(CalendarEvent calendarEvent, RequestCallback callback) throws Exception {

    }

    @Override
    public void Find(RequestParams params, RequestCallback callback) throws Exception {

    }

    @Override
    public void FindAll(RequestParams params, RequestCallback callback) throws Exception {

        ArrayList<CalendarEvent> list = new ArrayList<>();

        for(int i=0;i<12;i++){
            CalendarEvent calendarEvent = new CalendarEvent();
            // i=0 gives now+1 ms, i=11 gives now+11 days+1 ms. DAY_IN_MILLIS is a long, so the
            // product can't overflow.
            calendarEvent.setDate(new Date(System.currentTimeMillis() + ((DateUtils.DAY_IN_MILLIS * i) + 1)));
            // Numbers run from 1 to 12 because the loop index starts at 0; for example i=0 gives
            // "Evento para el dia 1".
            calendarEvent.setTitle("Evento para el dia " + (i+1));
            // Each description starts with its number and a newline, followed by the same fixed
            // placeholder text for all twelve events.
            String description = "Descripcion " + (i+1) + "\n";
            description += "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Etiam cursus volutpat lorem in tincidunt. Sed eleifend felis ac gravida blandit. Quisque ullamcorper orci vel elit facilisis, ut hendrerit eros suscipit. Donec viverra semper lorem, id efficitur erat lacinia sit amet. Suspendisse volutpat commodo molestie. Pellentesque habitant morbi tristique senectus et netus et malesuada fames ac turpis egestas. Mauris dignissim bibendum pulvinar. Sed vel elementum libero. Quisque pretium, nisi eu cursus tincidunt, dui leo convallis lorem, sit amet ultricies odio velit vel tellus.\n\n"+
                "Praesent imperdiet sem sit amet tortor ullamcorper, ut ullamcorper nulla interdum. Nam et felis convallis, lobortis sapien a, iaculis lorem. Curabitur non tempus mauris. Curabitur odio ligula, commodo sed magna eu, pellentesque dignissim nisi. Lorem ipsum dolor sit amet, consectetur adipiscing elit. Aliquam eget velit ac velit mollis fermentum vel eu risus. Mauris dictum auctor mauris, nec scelerisque lectus sagittis sed. Nullam lacinia blandit dui sit amet pulvinar. Integer id magna massa. Sed lacus quam, mollis vel ante nec, facilisis luctus sem. Aliquam vitae ipsum dui. Curabitur posuere erat sed accumsan accumsan. Aenean varius dapibus leo, at ullamcorper mi posuere tempus. Etiam elementum odio vitae arcu viverra consequat. Duis vel leo ultrices, semper magna a, porta augue.";
            calendarEvent.setDescription(description);
            list.add(calendarEvent);
        }

        // Reports status 200 with the list as responseObject and a null exception; the call
        // happens inside FindAll, so callers get results synchronously.
        callback.done(200, list, null);

        return;
    }
}
