package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The books' store: each book's chapters as its album information file lists them, with their
 * download status, the user's bookmarks and the file's highlights. Chapter ids come from the
 * album information file and are unique across books.
 */
public class BookLookup extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "books.db";
    private static final int DATABASE_VERSION = 1;
    private static final String CHAPTER_COLUMNS = "id, title, sequence, duration, file_name, status, path, length";

    public BookLookup(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS books (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS chapters (id INTEGER PRIMARY KEY, book_id INTEGER NOT NULL, title TEXT, sequence INTEGER, "
                + "duration TEXT, file_name TEXT, status INTEGER NOT NULL DEFAULT 0, path TEXT, length INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS bookmarks (id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER NOT NULL, "
                + "chapter_id INTEGER NOT NULL, name TEXT, position INTEGER, date TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS highlights (book_id INTEGER NOT NULL, chapter_id INTEGER NOT NULL, title TEXT, "
                + "author TEXT, start INTEGER, stop INTEGER, UNIQUE (chapter_id, start))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * True when the book is stored with at least one chapter.
     */
    public boolean hasBook(String bookName) {
        return getAllChapters(bookName) != null;
    }

    /**
     * The book's chapters ordered by sequence, or null when it has none.
     */
    public ChapterInfo[] getAllChapters(String bookName) {
        return queryChapters("SELECT " + CHAPTER_COLUMNS + " FROM chapters WHERE book_id = "
                + "(SELECT id FROM books WHERE name = ?) ORDER BY sequence", bookName);
    }

    /**
     * The book's chapters with the given status (0 not downloaded, 1 downloaded), or null when
     * there are none.
     */
    public ChapterInfo[] getChaptersByStatus(String bookName, int status) {
        return queryChapters("SELECT " + CHAPTER_COLUMNS + " FROM chapters WHERE book_id = "
                + "(SELECT id FROM books WHERE name = ?) AND status = ? ORDER BY sequence", bookName, String.valueOf(status));
    }

    private ChapterInfo[] queryChapters(String sql, String... args) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            if (cursor.getCount() == 0) {
                return null;
            }
            ChapterInfo[] chapters = new ChapterInfo[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                chapters[i] = new ChapterInfo(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3),
                        cursor.getString(4), cursor.getInt(5), cursor.getString(6), cursor.getInt(7));
            }
            return chapters;
        } finally {
            cursor.close();
        }
    }

    /**
     * 1 when the chapter's track is downloaded, 0 when it is not or the chapter is unknown.
     */
    public int getChapterStatus(int chapterId) {
        return intQuery("SELECT status FROM chapters WHERE id = ?", 0, String.valueOf(chapterId));
    }

    public int getBookId(String bookName) {
        return intQuery("SELECT id FROM books WHERE name = ?", -1, bookName);
    }

    public String getBookName(int bookId) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT name FROM books WHERE id = ?", new String[] { String.valueOf(bookId) });
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The chapter's position in getAllChapters of its book, or -1.
     */
    public int getChapterIndex(int chapterId, int bookId) {
        ChapterInfo[] chapters = getAllChapters(getBookName(bookId));
        for (int i = 0; chapters != null && i < chapters.length; i++) {
            if (chapters[i].getChapterId() == chapterId) {
                return i;
            }
        }
        return -1;
    }

    private int intQuery(String sql, int absent, String... args) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : absent;
        } finally {
            cursor.close();
        }
    }

    /**
     * Removes the book with its chapters, bookmarks and highlights.
     */
    public void deleteBookData(String bookName) {
        int bookId = getBookId(bookName);
        String[] args = { String.valueOf(bookId) };
        SQLiteDatabase db = getWritableDatabase();
        db.delete("chapters", "book_id = ?", args);
        db.delete("bookmarks", "book_id = ?", args);
        db.delete("highlights", "book_id = ?", args);
        db.delete("books", "id = ?", args);
    }

    /**
     * The book's id, adding the book when it is not stored yet.
     */
    public int addBook(String bookName) {
        int bookId = getBookId(bookName);
        if (bookId == -1) {
            ContentValues values = new ContentValues();
            values.put("name", bookName);
            bookId = (int) getWritableDatabase().insert("books", null, values);
        }
        return bookId;
    }

    /**
     * Stores a chapter of the album information file. A chapter already stored keeps its status
     * and path; a new one starts as not downloaded.
     */
    public void saveChapter(int bookId, ChapterInfo chapter) {
        ContentValues values = new ContentValues();
        values.put("id", chapter.getChapterId());
        values.put("book_id", bookId);
        values.put("title", chapter.getTitle());
        values.put("sequence", chapter.getSequence());
        values.put("duration", chapter.getDuration());
        values.put("file_name", chapter.getFileName());
        values.put("length", chapter.getLength());
        SQLiteDatabase db = getWritableDatabase();
        if (db.update("chapters", values, "id = ?", new String[] { String.valueOf(chapter.getChapterId()) }) == 0) {
            values.put("status", 0);
            db.insert("chapters", null, values);
        }
    }

    /**
     * Marks the chapter downloaded, its track being the file at path.
     */
    public void setChapterDownloaded(int chapterId, String path) {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        values.put("path", path);
        getWritableDatabase().update("chapters", values, "id = ?", new String[] { String.valueOf(chapterId) });
    }

    /**
     * Stores a highlight of the album information file; one with the same chapter and start
     * replaces it.
     */
    public void addHighlight(int bookId, int chapterId, String title, String author, int startMs, int stopMs) {
        ContentValues values = new ContentValues();
        values.put("book_id", bookId);
        values.put("chapter_id", chapterId);
        values.put("title", title);
        values.put("author", author);
        values.put("start", startMs);
        values.put("stop", stopMs);
        getWritableDatabase().insertWithOnConflict("highlights", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The highlights of one book, or of every book for "ALL", by book, chapter sequence and start.
     */
    public List<PartInfo> getHighlights(String bookName) {
        List<PartInfo> highlights = new ArrayList<PartInfo>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT h.chapter_id, h.book_id, h.title, h.start, c.title, h.author, h.stop "
                + "FROM highlights h JOIN chapters c ON c.id = h.chapter_id JOIN books b ON b.id = h.book_id "
                + "WHERE ? = 'ALL' OR b.name = ? ORDER BY h.book_id, c.sequence, h.start", new String[] { bookName, bookName });
        try {
            while (cursor.moveToNext()) {
                int start = cursor.getInt(3);
                int stop = cursor.getInt(6);
                highlights.add(new PartInfo(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), start, cursor.getString(4),
                        cursor.getString(5), formatTime(start) + " - " + formatTime(stop), stop));
            }
        } finally {
            cursor.close();
        }
        return highlights;
    }

    private static String formatTime(int ms) {
        return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    /**
     * Adds a bookmark at positionMs in the chapter; returns its row id, or -1 when the book is not
     * stored.
     */
    public long addBookmark(String bookName, int chapterId, String name, int positionMs, String date) {
        int bookId = getBookId(bookName);
        if (bookId == -1) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("book_id", bookId);
        values.put("chapter_id", chapterId);
        values.put("name", name);
        values.put("position", positionMs);
        values.put("date", date);
        return getWritableDatabase().insert("bookmarks", null, values);
    }

    /**
     * Every bookmark, by book, chapter sequence and position.
     */
    public List<TrackEntry> getBookmarks() {
        List<TrackEntry> bookmarks = new ArrayList<TrackEntry>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT m.chapter_id, m.book_id, c.title, m.name, m.date, m.position "
                + "FROM bookmarks m JOIN chapters c ON c.id = m.chapter_id ORDER BY m.book_id, c.sequence, m.position", null);
        try {
            while (cursor.moveToNext()) {
                bookmarks.add(new TrackEntry(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getInt(5)));
            }
        } finally {
            cursor.close();
        }
        return bookmarks;
    }
}
