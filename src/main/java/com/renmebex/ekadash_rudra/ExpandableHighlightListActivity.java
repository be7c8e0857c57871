/*
 * Builds an expandable list of the highlights that BookLookup.getHighlights returns, either for
 * one book or for "ALL". Each group is labelled with the book name and the part's path. onCreate
 * collects the groups in first-seen order into groupNames and their parts into childMap, then
 * hands both to PartExpandableAdapter. A tap on a child reads the PartInfo from the row view and
 * passes it to MusicPlayerActivity.playAndOpen, which starts playback and opens the player.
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
import unnamed.PartExpandableAdapter;
import unnamed.PartInfo;

/**
 * The highlights of the stored albums (segments of a chapter that the album information file
 * lists), grouped under their chapter. Extra selectedBookName names one book, "ALL" (the default)
 * every book. Tapping one plays its segment.
 */
public class ExpandableHighlightListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expandable_list);
        new AppHelper().setupToolbar(this, R.id.list_toolbar);
        getSupportActionBar().setTitle(R.string.player_highlights_title);

        String selectedBookName = getIntent().getStringExtra("selectedBookName");
        final BookLookup bookLookup = new BookLookup(this);
        List<String> groupNames = new ArrayList<String>();
        HashMap<String, List<PartInfo>> childMap = new HashMap<String, List<PartInfo>>();
        // A missing extra falls back to "ALL", so opening this screen without selectedBookName
        // lists the highlights of every book.
        for (PartInfo part : bookLookup.getHighlights(selectedBookName == null ? "ALL" : selectedBookName)) {
            String group = bookLookup.getBookName(part.getBookId()) + ": " + part.getPath();
            // groupNames keeps the order in which groups first appear, because the HashMap has no
            // order of its own. For example, parts with paths A, B, A give groups A then B, with
            // two children under A.
            if (!childMap.containsKey(group)) {
                groupNames.add(group);
                childMap.put(group, new ArrayList<PartInfo>());
            }
            childMap.get(group).add(part);
        }

        ExpandableListView listView = (ExpandableListView) findViewById(R.id.expandable_list);
        TextView emptyView = (TextView) findViewById(R.id.empty_list_text);
        emptyView.setText(R.string.player_highlights_empty);
        listView.setEmptyView(emptyView);
        listView.setAdapter(new PartExpandableAdapter(this, groupNames, childMap));
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The PartInfo comes from the tapped row's tag, not from childMap by position, so
                // each child view must carry one.
                PartInfo part = (PartInfo) v.getTag();
                // The part's sequence and duration become the segment's start and stop points, and
                // this screen's name goes along as the callingActivity extra.
                MusicPlayerActivity.playAndOpen(ExpandableHighlightListActivity.this,
                        bookLookup.getBookName(part.getBookId()), part.getPath(), part.getSequence(), part.getDuration(),
                        bookLookup.getChapterIndex(part.getPartId(), part.getBookId()),
                        "ExpandableHighlightListActivity");
                // Returning true marks the click as handled.
                return true;
            }
        });
    }
}
