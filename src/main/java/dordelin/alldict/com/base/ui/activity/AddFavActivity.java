/*
 * Lets the user pick translations of one word to save as favorites. onCreate rebuilds the word
 * from intent extras and calls loadFavorites. loadFavorites puts a header Item at index 0 of the
 * shared items list and lets ItemStore fill the rest. When ItemStore adds nothing, a background
 * thread fetches translations through DictionaryClient and hands the list to the adapter on the UI
 * thread. Because index 0 is the header, every loop over entries starts at 1, and the add action
 * saves only when at least one entry is checked.
 */
package dordelin.alldict.com.base.ui.activity;

import dordelin.alldict.iden.R;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.AddFavAdapter;
import database.DatabaseHelper;
import database.ItemStore;
import items.Item;
import model.QueueItem;
import model.WordMap;
import network.DictionaryClient;
import app.player.AppHelper;

import java.util.ArrayList;

public class AddFavActivity extends AppCompatActivity{
    private RecyclerView recyclerView;
    private AddFavAdapter adapter;
    /**
     * Raw list with the header Item at index 0 followed by QueueItem entries; the adapter shares
     * it, so edits here show after adapter.refresh().
     */
    private ArrayList items;
    private QueueItem word;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fav);

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            int id = extras.getInt("id");
            String name = extras.getString("name");
            int langId = extras.getInt("langId");
            String transcription = extras.getString("transcription");

            // The word is rebuilt from extras and marked favorite; its translations are collected
            // separately in items rather than on the word.
            word = new QueueItem(id, name, langId, null);
            word.setTranscription(transcription);
            word.setFavorite(true);
        }

        Toolbar toolbar = findViewById(R.id.toolbar_add_fav);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        recyclerView = findViewById(R.id.lvAddFav);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        loadFavorites();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_add_fav, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.action_add_fav) {
            boolean hasChecked = false;
            // Starts at 1 to skip the header; one checked entry is enough, so the scan stops at
            // the first hit.
            for(int i=1; i < items.size(); i++){
                QueueItem q = (QueueItem)items.get(i);
                if(q.isChecked()){
                    hasChecked = true;
                    break;
                }
            }
            // With nothing checked the tap is consumed, but nothing is saved and the screen stays
            // open.
            if(hasChecked){
                DatabaseHelper.getInstance(this).saveFavorites(items);
                AppHelper.getInstance(this).showToast(getString(R.string.added));
                finish();
            }
            return true;
        }

        if (id == android.R.id.home) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadFavorites(){

        WordMap category = DatabaseHelper.getInstance(this).getWordMap();

        items = new ArrayList();

        items.add(new Item(word, category));
        ItemStore.getInstance(this).fill(items);

        // Anything beyond the header means ItemStore supplied entries, so no network fetch is
        // needed.
        if(items.size() > 1){

            adapter = new AddFavAdapter(items, this);
            recyclerView.setAdapter(adapter);

        }else{
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Source code comes from the word's language and target code from the
                        // flipped language.
                        String resultString = DictionaryClient.fetch(word.getText(), AppHelper.codeForIndex(word.getLangId()),
                                AppHelper.codeForIndex(AppHelper.flip(word.getLangId())));
                        // Responses of five characters or fewer are ignored, leaving only the
                        // header.
                        if(resultString.length() > 5){
                            // Text after the delimiter lists one translation per line:
                            // "cat\n\n###dict\nkatze\nmieze" gives parts[1] "katze\nmieze" and two
                            // entries; without the delimiter the whole response becomes one entry.
                            final String[] parts = resultString.split("\n\n###dict\n");
                            if(parts.length > 1){
                                String[] t = parts[1].split("\n");
                                for(String s : t){
                                    QueueItem item = new QueueItem(s, AppHelper.flip(word.getLangId()));
                                    items.add(item);
                                }
                            }else{
                                QueueItem item = new QueueItem(resultString, AppHelper.flip(word.getLangId()));
                                items.add(item);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs even after a failed fetch, so the list always gets an adapter showing
                    // at least the header.
                    AddFavActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            adapter = new AddFavAdapter(items, AddFavActivity.this);
                            recyclerView.setAdapter(adapter);
                        }
                    });
                }
            }).start();
        }
    }

    public void addEntry(String text){

        // Needs at least one entry to borrow its language; new text goes to index 1, right below
        // the header, so the newest entry appears first.
        if(items.size() > 1){
            QueueItem first = (QueueItem)items.get(1);
            QueueItem add = new QueueItem(text, first.getLangId());
            items.add(1, add);
            adapter.refresh();
        }
    }

    public void setAllChecked(boolean b){

        // Index 0 is skipped because the header is an Item, not a QueueItem, so the cast would not
        // apply to it.
        for(int i=1; i < items.size(); i++){
            QueueItem item = (QueueItem)items.get(i);
            item.setChecked(b);
        }
        adapter.refresh();
    }

    public void setAdapterText(String t){
        adapter.setText(t);

    }

    public void setAdapterLanguage(WordMap category){
        adapter.setLanguage(category);
    }
}
