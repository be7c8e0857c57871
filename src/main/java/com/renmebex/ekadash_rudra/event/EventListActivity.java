/*
 * Lists upcoming events from a raw XML resource in a two-line list of title and date. onCreate
 * picks the title from the notification extra and fills the list from loadEvents. loadEvents pulls
 * each event element, keeps those dated today or later, and sorts them by parsed date. Each row
 * map also holds a Calendar under "when", used only for sorting; the adapter shows just the title
 * and date.
 */
package com.renmebex.ekadash_rudra.event;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Xml;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.renmebex.ekadash_rudra.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppHelper;
import unnamed.DateHelper;

/**
 * The events that ship with the app (res/raw/events.xml, dates dd/MM/yyyy), from today on and by
 * date. The "notification" extra is set when MainActivity opens it for a notification action.
 */
public class EventListActivity extends AppCompatActivity {

    ListView eventList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);
        // A launch from a notification gets a different title; the flag defaults to false.
        setTitle(getIntent().getBooleanExtra("notification", false) ? R.string.events_new_title : R.string.events_title);
        new AppHelper().setupToolbar(this, R.id.toolbar);

        eventList = (ListView) findViewById(R.id.eventList);
        // The empty view shows when no events remain, including when the file can't be read.
        eventList.setEmptyView(findViewById(R.id.txtNoEvents));
        eventList.setAdapter(new SimpleAdapter(this, loadEvents(), android.R.layout.simple_list_item_2,
                new String[] { "title", "date" }, new int[] { android.R.id.text1, android.R.id.text2 }));
    }

    List<Map<String, Object>> loadEvents() {
        List<Map<String, Object>> events = new ArrayList<Map<String, Object>>();
        DateHelper dateHelper = new DateHelper(this);
        try {
            // Today is parsed back through the same DateHelper, so both sides of the comparison
            // come from parseDate.
            Calendar today = dateHelper.parseDate(dateHelper.getTodayDate());
            InputStream in = getResources().openRawResource(R.raw.events);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && parser.getName().equals("event")) {
                    String date = parser.getAttributeValue(null, "date");
                    Calendar when = dateHelper.parseDate(date);
                    // Events dated today are kept, since only dates strictly before today are
                    // skipped.
                    if (!when.before(today)) {
                        Map<String, Object> event = new HashMap<String, Object>();
                        event.put("title", parser.getAttributeValue(null, "title"));
                        event.put("date", date);
                        // The Calendar is stored for the sort below; SimpleAdapter never shows it
                        // because "when" is not among its from keys.
                        event.put("when", when);
                        events.add(event);
                    }
                }
            }
            in.close();
        } catch (Exception e) {
            // On any parse or read failure the error is logged, and the events collected so far
            // are still sorted and returned.
            Log.d("EventListActivity", "events file unreadable: " + e);
        }
        Collections.sort(events, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                // Sorting by Calendar rather than by the day-first string keeps months in order;
                // string order would put the first of a later month before the last of an earlier
                // one.
                return ((Calendar) a.get("when")).compareTo((Calendar) b.get("when"));
            }
        });
        return events;
    }
}
