package model;

/**
 * A new word and its translation, typed by the user.
 */
public class WordPair {
    private QueueItem first;
    private QueueItem second;

    public WordPair(QueueItem first, QueueItem second) {
        this.first = first;
        this.second = second;
    }

    public QueueItem getFirst() {
        return first;
    }

    public QueueItem getSecond() {
        return second;
    }
}
