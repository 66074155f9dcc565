package database;

import dordelin.alldict.iden.R;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import items.Item;
import model.QueueItem;
import model.SpinnerItem;
import model.WordMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved words in the SQLite file "user_data": the table lists holds the word lists, the table
 * words holds the words (word_id 0) and their translations (word_id the id of their word).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "user_data";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;

    private Context context;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // BackupManager zips and restores the one file, so no write-ahead log beside it
        setWriteAheadLoggingEnabled(false);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null)
            instance = new DatabaseHelper(context.getApplicationContext());

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE lists (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, color TEXT, image TEXT)");
        db.execSQL("CREATE TABLE words (id INTEGER PRIMARY KEY AUTOINCREMENT, word_id INTEGER, list_id INTEGER, "
                + "text TEXT, lang_id INTEGER, transcription TEXT, date_added INTEGER)");

        ContentValues values = new ContentValues();
        values.put("name", context.getString(R.string.default_list));
        values.put("color", "#1976D2");
        values.put("image", "");
        db.insert("lists", null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Opens the file again after close(), such as after a restore replaced it.
     */
    public void open() {
        getWritableDatabase();
    }

    public WordMap getWordMap() {
        return (WordMap) getWordMaps().get(0);
    }

    public List getWordMaps() {
        List wordMaps = new ArrayList();
        Cursor c = getWritableDatabase().rawQuery("SELECT id, name, color, image FROM lists ORDER BY id", null);
        while (c.moveToNext()) {
            wordMaps.add(new WordMap(c.getInt(0), c.getString(1), c.getString(2), c.getString(3)));
        }
        c.close();
        return wordMaps;
    }

    /**
     * The words of the list with their translations, sorted by the order item's option. A non-empty
     * text keeps the words whose text (WORD), one of whose translations (TRANSLATION) or either
     * (ALL) contains it.
     */
    public List getQueueItems(WordMap list, String text, SpinnerItem order, SpinnerItem type) {
        String sql = "SELECT id FROM words WHERE word_id = 0 AND list_id = ?";
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(list.getId()));

        if (text != null && text.length() > 0) {
            String pattern = "%" + text + "%";
            String inTranslation = "id IN (SELECT word_id FROM words WHERE word_id > 0 AND text LIKE ?)";
            switch (type.getOption()) {
                case WORD:
                    sql += " AND text LIKE ?";
                    args.add(pattern);
                    break;
                case TRANSLATION:
                    sql += " AND " + inTranslation;
                    args.add(pattern);
                    break;
                default:
                    sql += " AND (text LIKE ? OR " + inTranslation + ")";
                    args.add(pattern);
                    args.add(pattern);
                    break;
            }
        }

        switch (order.getOption()) {
            case NAME_DOWN:
                sql += " ORDER BY text COLLATE NOCASE DESC";
                break;
            case DATE_UP:
                sql += " ORDER BY date_added, id";
                break;
            case DATE_DOWN:
                sql += " ORDER BY date_added DESC, id DESC";
                break;
            case RANDOM:
                sql += " ORDER BY RANDOM()";
                break;
            default:
                sql += " ORDER BY text COLLATE NOCASE";
                break;
        }

        List items = new ArrayList();
        Cursor c = getWritableDatabase().rawQuery(sql, args.toArray(new String[0]));
        while (c.moveToNext()) {
            items.add(getQueueItem(c.getInt(0)));
        }
        c.close();
        return items;
    }

    /**
     * The row with its translations, or null when there is none.
     */
    public QueueItem getQueueItem(int wordId) {
        SQLiteDatabase db = getWritableDatabase();
        QueueItem item = null;
        Cursor c = db.rawQuery("SELECT id, text, lang_id, transcription FROM words WHERE id = ?",
                new String[]{String.valueOf(wordId)});
        if (c.moveToFirst()) {
            item = readItem(c);
        }
        c.close();

        if (item != null) {
            c = db.rawQuery("SELECT id, text, lang_id, transcription FROM words WHERE word_id = ? ORDER BY id",
                    new String[]{String.valueOf(wordId)});
            while (c.moveToNext()) {
                item.getEntries().add(readItem(c));
            }
            c.close();
        }
        return item;
    }

    private QueueItem readItem(Cursor c) {
        QueueItem item = new QueueItem(c.getInt(0), c.getString(1), c.getInt(2), null);
        item.setTranscription(c.getString(3));
        return item;
    }

    public void updateQueueItem(QueueItem item) {
        ContentValues values = new ContentValues();
        values.put("text", item.getText());
        values.put("transcription", item.getTranscription());
        getWritableDatabase().update("words", values, "id = ?", new String[]{String.valueOf(item.getId())});
    }

    /**
     * Inserts a word (wordId 0) or a translation of the word wordId into the list; returns the new
     * row's id.
     */
    public int insertItem(QueueItem item, int wordId, int listId) {
        ContentValues values = new ContentValues();
        values.put("word_id", wordId);
        values.put("list_id", listId);
        values.put("text", item.getText());
        values.put("lang_id", item.getLangId());
        values.put("transcription", item.getTranscription());
        values.put("date_added", System.currentTimeMillis());
        return (int) getWritableDatabase().insert("words", null, values);
    }

    /**
     * Deletes the row; a word goes with its translations.
     */
    public void deleteItem(QueueItem item) {
        String id = String.valueOf(item.getId());
        getWritableDatabase().delete("words", "id = ? OR word_id = ?", new String[]{id, id});
    }

    /**
     * Item 0 is the word and its list; of the other items, the translations, only the checked are
     * saved.
     */
    public void saveFavorites(List items) {
        Item first = (Item) items.get(0);
        int listId = first.getWordMap().getId();
        int wordId = insertItem(first.getWord(), 0, listId);
        for (int i = 1; i < items.size(); i++) {
            QueueItem q = (QueueItem) items.get(i);
            if (q.isChecked()) {
                insertItem(q, wordId, listId);
            }
        }
    }
}
