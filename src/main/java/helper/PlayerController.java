package helper;

import android.content.Context;

import database.DatabaseHelper;
import model.QueueItem;
import model.SpinnerItem;
import model.WordMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton holding the player's queue (the words of one list), the current position
 * in it and what to play of each item (ALL, WORD or TRANSLATION).
 */
public class PlayerController {

    private static PlayerController instance;

    private List<QueueItem> queue = new ArrayList<QueueItem>();
    private int position = 0;
    private SpinnerItem.Option order = SpinnerItem.Option.ALL;

    public static PlayerController getInstance() {
        if (instance == null) {
            instance = new PlayerController();
        }
        return instance;
    }

    /**
     * Fills the queue with the list's words in the given order and starts at the first one.
     */
    public void load(Context context, WordMap list, SpinnerItem orderItem) {
        queue = DatabaseHelper.getInstance(context).getQueueItems(list, "", orderItem, new SpinnerItem("", SpinnerItem.Option.ALL, false, false));
        position = 0;
    }

    public List<QueueItem> getQueue() {
        return queue;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Moves to the next item; after the last one it starts again at the first.
     */
    public void next() {
        position++;
        if (position >= queue.size()) {
            position = 0;
        }
    }

    /**
     * Moves to the previous item; before the first one it goes to the last.
     */
    public void previous() {
        position--;
        if (position < 0) {
            position = Math.max(queue.size() - 1, 0);
        }
    }

    public void setOrder(SpinnerItem.Option order) {
        this.order = order;
    }

    public SpinnerItem.Option getOrder() {
        return order;
    }
}
