/*
 * Robolectric tests for the helper classes: FileUtilities renaming, checking and deleting a real
 * temporary tree, DialogHelper hiding unset parts of its alert, DateHelper's lenient parsing, and
 * the chapter and book list adapters' rows. Each test builds its own helper objects and reads the
 * resulting views or files back.
 */
package com.renmebex.ekadash_rudra.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.renmebex.ekadash_rudra.HelpActivity;
import com.renmebex.ekadash_rudra.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import unnamed.BookInfo;
import unnamed.ChapterAdapter;
import unnamed.ChapterInfo;
import unnamed.ChapterListAdapter;
import unnamed.DateHelper;
import unnamed.DialogHelper;
import unnamed.FileUtilities;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit creates a new test instance for each test method, so every test gets a freshly set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();

    @Test
    public void fileUtilitiesRenameCheckAndDeleteTrees() throws Exception {
        FileUtilities files = new FileUtilities();
        File root = folder.newFolder("album");
        File sub = new File(root, "part");
        assertTrue(sub.mkdir());
        assertTrue(new File(root, "a.b.mp3").createNewFile());
        assertTrue(new File(sub, "c.mp3").createNewFile());
        assertTrue(new File(sub, "notes.txt").createNewFile());

        // Only the last extension changes, so "a.b.mp3" becomes "a.b.sof"; the subfolder is walked
        // too, and "notes.txt" does not match ".mp3" and stays as it is.
        assertTrue(files.changeExtensionRecursive(root, ".mp3", ".sof"));
        assertTrue(new File(root, "a.b.sof").exists());
        assertTrue(new File(sub, "c.sof").exists());
        assertTrue(new File(sub, "notes.txt").exists());
        // A root that does not exist makes the rename report false rather than throw.
        assertFalse(files.changeExtensionRecursive(new File(root, "missing"), ".mp3", ".sof"));

        // "c" is found after its rename to ".sof", while "notes" is not, although "notes.txt" is
        // in the same folder.
        assertTrue(files.hasAudioFile("c", sub));
        assertFalse(files.hasAudioFile("notes", sub));

        files.deleteRecursive(root);
        assertFalse(root.exists());
    }

    @Test
    public void alertDialogHidesWhatItIsNotGiven() {
        Dialog dialog = new Dialog(activity);
        // A null title and a null label for the middle button leave their views, and the
        // separator, hidden; "Not now" goes to the third button, whose click closes the dialog.
        new DialogHelper(activity).showAlertDialog(null, "Message", "Yes", null, "Not now", null, null, null, dialog);

        assertEquals(View.GONE, dialog.findViewById(R.id.alertTitle).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.separator).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.secondButton).getVisibility());
        assertEquals("Yes", ((TextView) dialog.findViewById(R.id.firstButton)).getText().toString());
        dialog.findViewById(R.id.thirdButton).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void parseDateIsLenient() throws Exception {
        // Day, month and year: February has 28 days in this year, so day 31 rolls 3 days into
        // March and comes back as March 3.
        Calendar date = new DateHelper(activity).parseDate("31/02/2026");
        assertEquals(Calendar.MARCH, date.get(Calendar.MONTH));
        assertEquals(3, date.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void chapterRowsAreColouredByStatus() {
        // The arguments follow ChapterInfo's order of id, title, sequence, duration, file name,
        // status, path and length; status 0 is not downloaded and 1 is downloaded.
        ChapterInfo missing = new ChapterInfo(1, "Missing", 1, "00:04", "track1", 0, null, 0);
        ChapterInfo stored = new ChapterInfo(2, "Stored", 2, "00:04", "track2", 1, "/x", 10);
        ChapterAdapter adapter = new ChapterAdapter(activity, R.layout.list_item_chapter,
                new ArrayList<ChapterInfo>(Arrays.asList(missing, stored)));

        View row = adapter.getView(0, null, null);
        // The adapter prefixes the duration with "Total Duration : ".
        assertEquals("Total Duration : 00:04", ((TextView) row.findViewById(R.id.txtDuration)).getText().toString());
        assertEquals(Color.DKGRAY, ((TextView) row.findViewById(R.id.txtPrincipalDetails)).getCurrentTextColor());
        row = adapter.getView(1, null, null);
        assertEquals(Color.rgb(68, 68, 68), ((TextView) row.findViewById(R.id.txtPrincipalDetails)).getCurrentTextColor());
    }

    @Test
    public void bookRowsShowOptionalPartsOnlyWhenGiven() {
        // Empty strings for the last three fields leave the subtitle and raga label hidden.
        BookInfo plain = new BookInfo("Title", "Author", "Publisher", "", "", "");
        BookInfo full = new BookInfo("Title", "Author", "Publisher", "Narrator", "Bhairavi", "Cover");
        ChapterListAdapter adapter = new ChapterListAdapter(activity, R.layout.list_item_book_info,
                new ArrayList<BookInfo>(Arrays.asList(plain, full)));

        View row = adapter.getView(0, null, null);
        assertEquals(View.GONE, row.findViewById(R.id.chapter_subtitle).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.raga_label).getVisibility());
        row = adapter.getView(1, null, null);
        // The subtitle joins the fourth and sixth fields with one space, and each row is tagged
        // with its BookInfo.
        assertEquals("Narrator Cover", ((TextView) row.findViewById(R.id.chapter_subtitle)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.chapter_raga).getVisibility());
        assertEquals(full, row.getTag());
    }
}
