/*
 * Holds a suggestion's name and language id, plus an optional row id and transcription. toString
 * returns the name, so text-based adapters show the word.
 */
package model;

/**
 * A suggested word and its language id.
 */
public class DropdownItem {
    private int id;
    private String name;
    private int langId;
    /**
     * Defaults to "" for the two-argument constructor. The four-argument constructor stores
     * whatever it is given, including null.
     */
    private String transcription = "";

    public DropdownItem(String name, int langId) {
        this.name = name;
        this.langId = langId;
    }

    public DropdownItem(int id, String name, int langId, String transcription) {
        this(name, langId);
        this.id = id;
        this.transcription = transcription;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getLangId() {
        return langId;
    }

    public String getTranscription() {
        return transcription;
    }

    @Override
    public String toString() {
        return name;
    }
}
