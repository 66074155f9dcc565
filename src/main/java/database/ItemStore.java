package database;

import android.content.Context;

import app.player.AppHelper;
import items.Item;
import model.DropdownItem;
import model.QueueItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The dictionary shipped with the app (assets/dictionary.txt): one entry a line, its id, language
 * id, word, transcription and translations, separated by tabs; the translations by "|".
 */
public class ItemStore {

    private static ItemStore instance;

    private List<String[]> entries = new ArrayList<>();

    private ItemStore(Context context) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open("dictionary.txt"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0 && !line.startsWith("#")) {
                    entries.add(line.split("\t", -1));
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized ItemStore getInstance(Context context) {
        if (instance == null)
            instance = new ItemStore(context.getApplicationContext());

        return instance;
    }

    /**
     * Appends the translations of item 0's word, as QueueItems in the other language.
     */
    public void fill(List items) {
        QueueItem word = ((Item) items.get(0)).getWord();
        for (String[] entry : entries) {
            if (Integer.parseInt(entry[1]) == word.getLangId() && entry[2].equalsIgnoreCase(word.getText())) {
                for (String translation : entry[4].split("\\|")) {
                    items.add(new QueueItem(translation, AppHelper.flip(word.getLangId())));
                }
                return;
            }
        }
    }

    /**
     * The words of the language that start with the prefix.
     */
    public List getSuggestions(String prefix, int langId) {
        List suggestions = new ArrayList();
        String start = prefix.toLowerCase();
        for (String[] entry : entries) {
            if (Integer.parseInt(entry[1]) == langId && entry[2].toLowerCase().startsWith(start)) {
                suggestions.add(new DropdownItem(Integer.parseInt(entry[0]), entry[2], langId, entry[3]));
            }
        }
        return suggestions;
    }
}
