/*
 * Runs the start screen, wiring three parts in onCreate. A look-up field draws its suggestions
 * from ItemStore in the current language. A list shows the default list's saved words from
 * DatabaseHelper in the spinner's order. A set of word-pair rows saves new words into that list.
 * The word last shown is kept in chosenWord, and the hear, favourites and examples buttons act on
 * it and do nothing until a word has been shown. The default list is loaded once and passed to
 * other screens by listIntent; loadWords runs again after saving pairs and on every resume.
 */
package dordelin.alldict.com.base.ui.activity;

import dordelin.alldict.iden.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SortSpinnerAdapter;
import app.adapters.WordDropdownAdapter;
import app.adapters.WordPairAdapter;
import app.model.AudioItem;
import app.player.AppHelper;
import app.player.AppSettings;
import app.player.RateDialog;
import app.player.TtsPlayer;
import database.DatabaseHelper;
import database.ItemStore;
import items.Item;
import model.ColorProvider;
import model.DropdownItem;
import model.QueueItem;
import model.SpinnerItem;
import model.WordMap;
import model.WordPair;

import java.util.ArrayList;
import java.util.List;

/**
 * The start screen: looks a word up in the bundled dictionary, lists the saved words of the
 * default list in the chosen order and adds own word pairs to that list.
 */
public class MainActivity extends AppCompatActivity {
    private AutoCompleteTextView searchField;
    private Button languageButton;
    private TextView translationsView;
    private Spinner orderSpinner;
    private SortSpinnerAdapter orderAdapter;
    private RecyclerView wordsView;
    private RecyclerView pairsView;

    /**
     * The dropdown adapter holds this very list; refreshSuggestions changes its contents in place
     * rather than replacing it, so the adapter keeps seeing the current suggestions.
     */
    private List suggestions = new ArrayList();
    private WordDropdownAdapter dropdownAdapter;
    private WordPairAdapter pairAdapter;
    /**
     * Built by PlayerActivity.buildOrderItems, so both screens offer the same orders; the stored
     * spinner setting is an index into this list.
     */
    private List orderItems;
    /**
     * The lists row with the lowest id, since getWordMap returns the first row ordered by id.
     */
    private WordMap wordMap;
    /**
     * Null until showWord runs; the hear, favourites and examples buttons check this.
     */
    private DropdownItem chosenWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbarMain);
        setSupportActionBar(toolbar);

        wordMap = DatabaseHelper.getInstance(this).getWordMap();

        // look-up: the adapter's filter passes its list through, so the list is refreshed here,
        // but not while a chosen suggestion is written back, as the click still reads the list
        searchField = findViewById(R.id.etSearch);
        dropdownAdapter = new WordDropdownAdapter(this, suggestions, false);
        searchField.setAdapter(dropdownAdapter);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!searchField.isPerformingCompletion()) {
                    refreshSuggestions();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchField.setOnItemClickListener((parent, view, position, id) -> showWord(dropdownAdapter.getItem(position)));
        // The Enter action trims the text and ignores it when empty, and it returns true in every
        // case, so the action is always consumed.
        searchField.setOnEditorActionListener((view, actionId, event) -> {
            String text = view.getText().toString().trim();
            if (text.length() > 0) {
                showWord(findWord(text));
            }
            return true;
        });

        languageButton = findViewById(R.id.btnLanguage);
        languageButton.setOnClickListener(view -> {
            // After the language flips, both the button label and the suggestions for the text
            // already typed are redone for the new language.
            AppHelper.getInstance(this).toggleLanguage();
            showLanguage();
            refreshSuggestions();
        });
        showLanguage();

        // Setting the text fires the watcher above, so pasted text gets suggestions too.
        findViewById(R.id.btnPaste).setOnClickListener(view -> searchField.setText(AppHelper.getInstance(this).getClipboardText()));

        translationsView = findViewById(R.id.tvTranslations);
        findViewById(R.id.btnHear).setOnClickListener(view -> hearWord());
        findViewById(R.id.btnAddFav).setOnClickListener(view -> addToFavorites());
        findViewById(R.id.btnExamples).setOnClickListener(view -> openExamples());

        // saved words of the default list
        wordsView = findViewById(R.id.rvWords);
        wordsView.setLayoutManager(new LinearLayoutManager(this));
        orderItems = PlayerActivity.buildOrderItems(this);
        // One stored index drives both the spinner's selection and the adapter's highlighted row.
        int lastOrder = AppSettings.getInstance(this).getLastSpinnerWords();
        orderSpinner = findViewById(R.id.spWordsOrder);
        orderAdapter = new SortSpinnerAdapter(this, orderItems, lastOrder);
        orderSpinner.setAdapter(orderAdapter);
        orderSpinner.setSelection(lastOrder);
        orderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the new index for the next start, moves the highlight, then reloads the
                // words in that order.
                AppSettings.getInstance(MainActivity.this).setLastSpinnerWords(position);
                orderAdapter.setSelectedPosition(position);
                loadWords();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Opens PlayerActivity for the default list, passed as extras by listIntent.
        findViewById(R.id.btnPlayList).setOnClickListener(view -> startActivity(listIntent(PlayerActivity.class)));

        // own word pairs
        pairsView = findViewById(R.id.rvPairs);
        pairsView.setLayoutManager(new LinearLayoutManager(this));
        buildPairs();
        findViewById(R.id.btnSwapPairs).setOnClickListener(view -> {
            AppSettings settings = AppSettings.getInstance(this);
            // The direction flips and the pair rows are rebuilt with a new adapter, so any unsaved
            // text in them is dropped.
            settings.setNewWordDirection(AppHelper.flip(settings.getNewWordDirection()));
            buildPairs();
        });
        // Adds more empty rows to the current adapter without touching those already filled in.
        findViewById(R.id.btnAddPairs).setOnClickListener(view -> pairAdapter.addEmptyPairs());
        findViewById(R.id.btnSavePairs).setOnClickListener(view -> savePairs());

        AppSettings.getInstance(this).showNativeLangDialog("#1976D2");
        new RateDialog(this);
    }

    /**
     * Reloads the saved words, also when EditWordActivity or PlayerActivity returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadWords();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        } else if (id == R.id.action_more_dict) {
            startActivity(new Intent(this, MoreDictActivity.class));
            return true;
        } else if (id == R.id.action_remove_ads) {
            startActivity(new Intent(this, BillingActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showLanguage() {
        int langId = AppHelper.getInstance(this).loadLangId();
        // With langId for language A, the label reads "A → B", where B is the language given by
        // AppHelper.flip.
        languageButton.setText(AppHelper.getLangName(this, langId) + " → " + AppHelper.getLangName(this, AppHelper.flip(langId)));
    }

    private void refreshSuggestions() {
        String text = searchField.getText().toString().trim();
        // Cleared first, so an empty or all-space field leaves the dropdown empty.
        suggestions.clear();
        if (text.length() > 0) {
            suggestions.addAll(ItemStore.getInstance(this).getSuggestions(text, AppHelper.getInstance(this).loadLangId()));
        }
        dropdownAdapter.notifyDataSetChanged();
    }

    /**
     * The bundled dictionary's entry for the typed text, as its suggestion would give it, or a
     * word of its own when the dictionary lacks it.
     */
    private DropdownItem findWord(String text) {
        int langId = AppHelper.getInstance(this).loadLangId();
        // getSuggestions matches by prefix, so this loop keeps only an exact, case-insensitive
        // match. Typing "cat" may suggest "cat" and "catch" and returns "cat"; typing "ca" matches
        // none, so a new item is built from the text and language.
        for (Object o : ItemStore.getInstance(this).getSuggestions(text, langId)) {
            if (((DropdownItem) o).getName().equalsIgnoreCase(text)) {
                return (DropdownItem) o;
            }
        }
        return new DropdownItem(text, langId);
    }

    /**
     * Shows the word and its translations from the bundled dictionary.
     */
    private void showWord(DropdownItem word) {
        chosenWord = word;
        List items = new ArrayList();
        // The word becomes item 0 with the suggestion's id, text, language and transcription, as
        // ItemStore.fill expects.
        QueueItem q = new QueueItem(word.getId(), word.getName(), word.getLangId(), null);
        q.setTranscription(word.getTranscription());
        items.add(new Item(q, wordMap));
        // fill appends the translations after item 0 only when the dictionary has an entry for the
        // word, so a list still of size 1 means nothing was found.
        ItemStore.getInstance(this).fill(items);

        StringBuilder sb = new StringBuilder(word.getName());
        if (items.size() == 1) {
            sb.append("\n").append(getString(R.string.nothing_found));
        }
        for (int i = 1; i < items.size(); i++) {
            sb.append("\n").append(((QueueItem) items.get(i)).getText());
        }
        translationsView.setText(sb.toString());
    }

    private void hearWord() {
        if (chosenWord != null) {
            // AudioItem takes a language code, so the word's numeric language id is converted with
            // codeForIndex.
            TtsPlayer.getInstance(this).play(new AudioItem(chosenWord.getName(), AppHelper.codeForIndex(chosenWord.getLangId())));
        }
    }

    private void addToFavorites() {
        if (chosenWord != null) {
            Intent intent = new Intent(this, AddFavActivity.class);
            // The word's fields travel as separate extras.
            intent.putExtra("id", chosenWord.getId());
            intent.putExtra("name", chosenWord.getName());
            intent.putExtra("langId", chosenWord.getLangId());
            intent.putExtra("transcription", chosenWord.getTranscription());
            startActivity(intent);
        }
    }

    private void openExamples() {
        if (chosenWord != null) {
            Intent intent = new Intent(this, PhraseActivity.class);
            intent.putExtra("name", chosenWord.getName());
            intent.putExtra("langId", chosenWord.getLangId());
            startActivity(intent);
        }
    }

    /**
     * An intent carrying the default list: id, name, color and image.
     */
    private Intent listIntent(Class activity) {
        Intent intent = new Intent(this, activity);
        intent.putExtra("id", wordMap.getId());
        intent.putExtra("name", wordMap.getName());
        intent.putExtra("color", wordMap.getColor());
        intent.putExtra("image", wordMap.getImage());
        return intent;
    }

    private void loadWords() {
        // The spinner's position indexes orderItems, the same list the spinner adapter shows.
        SpinnerItem order = (SpinnerItem) orderItems.get(orderSpinner.getSelectedItemPosition());
        // With empty text getQueueItems applies no filter, so the ALL search type has no effect
        // and every word of the list is returned.
        List words = DatabaseHelper.getInstance(this).getQueueItems(wordMap, "", order, new SpinnerItem("", SpinnerItem.Option.ALL, false, false));
        // A new adapter is set on each load instead of updating the old one.
        wordsView.setAdapter(new WordsAdapter(words));
    }

    private void buildPairs() {
        // Starts from an empty list, takes row colours from the default list's colour and the
        // direction from settings, then adds the first empty rows.
        pairAdapter = new WordPairAdapter(new ArrayList(), ColorProvider.of(wordMap.getColor()), this, AppSettings.getInstance(this).getNewWordDirection());
        pairAdapter.addEmptyPairs();
        pairsView.setAdapter(pairAdapter);
    }

    /**
     * Saves each pair whose both texts are filled: the first as a word of the default list, the
     * second as its translation.
     */
    private void savePairs() {
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        int saved = 0;
        for (WordPair pair : pairAdapter.getPairs()) {
            // Pairs where either side is empty or only spaces are skipped and not saved.
            if (pair.getFirst().getText().trim().length() > 0 && pair.getSecond().getText().trim().length() > 0) {
                // The word is stored with word id 0, and the row id it gets back becomes the
                // translation's word id, which links the two.
                int newId = db.insertItem(pair.getFirst(), 0, wordMap.getId());
                db.insertItem(pair.getSecond(), newId, wordMap.getId());
                saved++;
            }
        }
        // When nothing was saved there is no message, and the rows stay as typed.
        if (saved > 0) {
            AppHelper.getInstance(this).showToast(getString(R.string.added));
            buildPairs();
            loadWords();
        }
    }

    /**
     * Rows of the saved words: the word and its translations; a tap opens EditWordActivity.
     */
    private class WordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List words;

        WordsAdapter(List words) {
            this.words = words;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The built-in two-line layout supplies the text1 and text2 views used in
            // onBindViewHolder.
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Final so the click listener below can capture the row's item.
            final QueueItem q = (QueueItem) words.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(q.getText());
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(q.getTranslation());
            holder.itemView.setOnClickListener(view -> {
                // EditWordActivity receives the list extras plus the word's row id.
                Intent intent = listIntent(EditWordActivity.class);
                intent.putExtra("wordId", q.getId());
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return words.size();
        }
    }
}
