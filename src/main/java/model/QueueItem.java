/*
 * Holds one word's id, text, language id, transcription and two flags. entries holds further
 * QueueItems: getTranslation joins their texts, and getAudioItem turns this item's text and
 * language into an AudioItem.
 */
package model;

import app.model.AudioItem;
import app.player.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved word or one of its translations. The entries of a word are its translations, which are
 * QueueItems in the other language.
 */
public class QueueItem {
    private int id;
    private String text;
    private int langId;
    private String transcription = "";
    private boolean favorite;
    private boolean checked;
    /**
     * Raw list. getTranslation casts each element to QueueItem, so any other element type throws
     * ClassCastException there.
     */
    private List entries;

    public QueueItem(int id, String text, int langId, List entries) {
        this.id = id;
        this.text = text;
        this.langId = langId;
        // A null list becomes an empty one, so getTranslation then returns "".
        this.entries = entries != null ? entries : new ArrayList();
    }

    public QueueItem(String text, int langId) {
        // Gives id 0 and no entries.
        this(0, text, langId, null);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getLangId() {
        return langId;
    }

    public String getTranscription() {
        return transcription;
    }

    public void setTranscription(String transcription) {
        // Null is stored as "", so getTranscription never returns null.
        this.transcription = transcription != null ? transcription : "";
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List getEntries() {
        return entries;
    }

    /**
     * The translations on one line, separated by commas.
     */
    public String getTranslation() {
        StringBuilder sb = new StringBuilder();
        for (Object o : entries) {
            // The separator goes only before the second and later entries. Entries "cat" and
            // "kitten" give "cat, kitten", and a single entry gives no comma.
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(((QueueItem) o).getText());
        }
        return sb.toString();
    }

    public AudioItem getAudioItem() {
        // The language id is passed through AppHelper.codeForIndex before it goes into the
        // AudioItem.
        return new AudioItem(text, AppHelper.codeForIndex(langId));
    }
}
