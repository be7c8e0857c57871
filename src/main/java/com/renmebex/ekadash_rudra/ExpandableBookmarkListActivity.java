/*
 * Loads every bookmark from BookLookup into an expandable list, grouping them by book name and
 * chapter title in the order the groups first appear. groupNames keeps that order, since the
 * HashMap has none, and childMap holds each group's entries for ChapterExpandableAdapter. A tap on
 * a child opens the player through MusicPlayerActivity.playAndOpen with that entry's chapter.
 */
package com.renmebex.ekadash_rudra;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.renmebex.ekadash_rudra.musicplayer.MusicPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppHelper;
import unnamed.BookLookup;
import unnamed.ChapterExpandableAdapter;
import unnamed.TrackEntry;

/**
 * The bookmarks added on the player screen, grouped under their chapter. Tapping one plays its
 * chapter from the bookmark's position.
 */
public class ExpandableBookmarkListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expandable_list);
        new AppHelper().setupToolbar(this, R.id.list_toolbar);
        getSupportActionBar().setTitle(R.string.player_bookmarks_title);

        final BookLookup bookLookup = new BookLookup(this);
        List<String> groupNames = new ArrayList<String>();
        HashMap<String, List<TrackEntry>> childMap = new HashMap<String, List<TrackEntry>>();
        for (TrackEntry entry : bookLookup.getBookmarks()) {
            // The key joins book and title, as in "Book: Title", so chapters with the same title
            // in one book share a group.
            String group = bookLookup.getBookName(entry.getBookId()) + ": " + entry.getTitle();
            if (!childMap.containsKey(group)) {
                groupNames.add(group);
                childMap.put(group, new ArrayList<TrackEntry>());
            }
            childMap.get(group).add(entry);
        }

        ExpandableListView listView = (ExpandableListView) findViewById(R.id.expandable_list);
        TextView emptyView = (TextView) findViewById(R.id.empty_list_text);
        emptyView.setText(R.string.player_bookmarks_empty);
        // The list shows the empty text when there are no bookmarks.
        listView.setEmptyView(emptyView);
        listView.setAdapter(new ChapterExpandableAdapter(this, groupNames, childMap));
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The entry comes from the tapped row's tag, not from childMap by position.
                TrackEntry entry = (TrackEntry) v.getTag();
                MusicPlayerActivity.playAndOpen(ExpandableBookmarkListActivity.this,
                        bookLookup.getBookName(entry.getBookId()), entry.getTitle(), entry.getLength(), 0,
                        bookLookup.getChapterIndex(entry.getChapterNumber(), entry.getBookId()),
                        "ExpandableBookmarkListActivity");
                // Returning true marks the click as handled.
                return true;
            }
        });
    }
}
