package model;

/**
 * An example phrase (source) and its translation (target), both as HTML.
 */
public class Phrase {
    private String source;
    private String target;

    public Phrase(String source, String target) {
        this.source = source;
        this.target = target;
    }

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }
}
