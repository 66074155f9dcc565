package model;

/**
 * A word list: its id, name, colour (a "#RRGGBB" string) and image name.
 */
public class WordMap {
    private int id;
    private String name;
    private String color;
    private String image;

    public WordMap(int id, String name, String color, String image) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public String getImage() {
        return image;
    }
}
