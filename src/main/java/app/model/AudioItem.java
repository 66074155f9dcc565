package app.model;

/**
 * Audio of one text in one language (its code, such as "en"); data is null until it is fetched or
 * found in the cache.
 */
public class AudioItem {
    private String text;
    private String lang;
    private byte[] data;

    public AudioItem(String text, String lang) {
        this.text = text;
        this.lang = lang;
    }

    public String getText() {
        return text;
    }

    public String getLang() {
        return lang;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
