package model;

/**
 * A language-pair dictionary: its display name and its code in the store address.
 */
public class DictionaryItem {
    private String name;
    private String code;

    public DictionaryItem(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
