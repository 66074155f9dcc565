package items;

import model.QueueItem;
import model.WordMap;

/**
 * Row 0 of the add-to-favourites list: the word and the list it is saved in.
 */
public class Item {
    private QueueItem word;
    private WordMap wordMap;

    public Item(QueueItem word, WordMap wordMap) {
        this.word = word;
        this.wordMap = wordMap;
    }

    public QueueItem getWord() {
        return word;
    }

    public WordMap getWordMap() {
        return wordMap;
    }

    public void setWordMap(WordMap wordMap) {
        this.wordMap = wordMap;
    }
}
