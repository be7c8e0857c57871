/*
 * Checks the event list screen. Opened from the main screen's notification action, it lists events
 * in date order, ending with a known title. Opened directly, it leaves out past events. events
 * builds the screen and returns its list adapter; event reads one row as a map with "date" and
 * "title" keys.
 */
package com.renmebex.ekadash_rudra.screens;

import static com.renmebex.ekadash_rudra.screens.Steps.app;
import static com.renmebex.ekadash_rudra.screens.Steps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renmebex.ekadash_rudra.MainActivity;
import com.renmebex.ekadash_rudra.R;
import com.renmebex.ekadash_rudra.event.EventListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Map;

import host.AppHost;
import unnamed.DateHelper;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    private static ListAdapter events(Intent intent) {
        EventListActivity screen = Robolectric.buildActivity(EventListActivity.class, intent).setup().get();
        return ((ListView) screen.findViewById(R.id.eventList)).getAdapter();
    }

    private static Map<?, ?> event(ListAdapter events, int position) {
        return (Map<?, ?>) events.getItem(position);
    }

    @Test
    public void notificationActionShowsEventsByDate() throws Exception {
        // Started with action "notification" and version "1", the main screen must go on to the
        // event list with the boolean extra notification set.
        MainActivity main = AppHost.startMain(new Intent(app(), MainActivity.class).putExtra("action", "notification").putExtra("version", "1"));
        Intent intent = started(main, EventListActivity.class);
        assertTrue(intent.getBooleanExtra("notification", false));
        ListAdapter events = events(intent);
        assertTrue(events.getCount() > 1);
        DateHelper dates = new DateHelper(app());
        // Each date is compared with the one above it and must not be earlier, so equal dates are
        // allowed.
        for (int i = 1; i < events.getCount(); i++) {
            Calendar before = dates.parseDate((String) event(events, i - 1).get("date"));
            assertFalse(dates.parseDate((String) event(events, i).get("date")).before(before));
        }
        assertEquals("Ekadash Rudra Path 2045", event(events, events.getCount() - 1).get("title"));
    }

    @Test
    public void pastEventsLeftOut() throws Exception {
        ListAdapter events = events(new Intent(app(), EventListActivity.class));
        DateHelper dates = new DateHelper(app());
        // Today goes through the same parseDate as the events, so an event dated today passes and
        // only earlier dates fail.
        Calendar today = dates.parseDate(dates.getTodayDate());
        for (int i = 0; i < events.getCount(); i++) {
            assertFalse(dates.parseDate((String) event(events, i).get("date")).before(today));
        }
    }
}
