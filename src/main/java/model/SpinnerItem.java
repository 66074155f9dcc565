package model;

/**
 * One choice of an order or type spinner. descending says the order runs downward, direction
 * that the choice shows a direction arrow.
 */
public class SpinnerItem {

    public enum Option {ALL, WORD, TRANSLATION, NAME_UP, NAME_DOWN, DATE_UP, DATE_DOWN, RANDOM}

    private String title;
    private Option option;
    private boolean descending;
    private boolean direction;

    public SpinnerItem(String title, Option option, boolean descending, boolean direction) {
        this.title = title;
        this.option = option;
        this.descending = descending;
        this.direction = direction;
    }

    public String getTitle() {
        return title;
    }

    public Option getOption() {
        return option;
    }

    public boolean hasDirection() {
        return direction;
    }

    public boolean isAscending() {
        return !descending;
    }

    @Override
    public String toString() {
        return title;
    }
}
