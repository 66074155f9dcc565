/*
 * Edits one word, its transcription and its translation entries, themed by the colour of the
 * category passed in. onCreate requires intent extras, builds the WordMap and loads the word by
 * id. It applies the category theme before inflating the layout, then gives the word's entries to
 * an EditWordAdapter whose rows the floating button extends. Saving compares the adapter's rows
 * with a fresh database copy to update, insert and delete entries, then finishes with RESULT_OK.
 */
package dordelin.alldict.com.base.ui.activity;

import dordelin.alldict.iden.R;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.EditWordAdapter;
import database.DatabaseHelper;
import model.ColorProvider;
import model.QueueItem;
import model.WordMap;
import app.player.AppHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class EditWordActivity extends AppCompatActivity {

    private QueueItem word;
    private WordMap category;
    private EditText wordInput;
    private EditText transcriptionInput;
    private EditWordAdapter adapter;

    /**
     * With resolveRefs true, data holds the final colour int of the attribute in the current
     * theme, which is the category theme set in onCreate.
     */
    private int resolveThemeColor(int attr) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int id = extras.getInt("id");
            String name = extras.getString("name");
            String color = extras.getString("color");
            String image = extras.getString("image");

            int wordId = extras.getInt("wordId");

            category = new WordMap(id, name, color, image);

            word = DatabaseHelper.getInstance(this).getQueueItem(wordId);

        }else {
            // Without extras there is no category or word id, so the screen closes; the return
            // keeps the rest of onCreate from touching unset fields.
            finish();
            return;
        }

        ColorProvider colorProvider = ColorProvider.of(category.getColor());

        // Must precede setContentView so the inflated views and the attributes resolved below use
        // the category theme.
        setTheme(colorProvider.getThemeRes());

        // The window bar colour setters exist only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setNavigationBarColor(resolveThemeColor(R.attr.colorPrimary));
            this.getWindow().setStatusBarColor(resolveThemeColor(R.attr.colorPrimaryDark));
        }

        setContentView(R.layout.activity_edit_word);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        wordInput = findViewById(R.id.etWord);
        transcriptionInput = findViewById(R.id.etTranscription);
        TextView langName = findViewById(R.id.tvLangName);
        RecyclerView recyclerView = findViewById(R.id.lvEditWords);

        wordInput.setHintTextColor(Color.parseColor("#DFDFDF"));

        wordInput.setText(word.getText());
        wordInput.setHint(AppHelper.getLangName(this, word.getLangId()));
        // Puts the cursor at the end of the existing text.
        wordInput.setSelection(word.getText().length());

        transcriptionInput.setText(word.getTranscription());

        langName.setText(AppHelper.getLangName(this, word.getLangId()));
        langName.setTextColor(colorProvider.getPrimaryColor());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        CardView header = findViewById(R.id.cardHeader);
        header.setCardBackgroundColor(colorProvider.getPrimaryColor());

        FloatingActionButton fabAdd = findViewById(R.id.fab);

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.addRow();
            }
        });

        // Rows are the word's entries, in the language flipped from the word's.
        adapter = new EditWordAdapter(word.getEntries(), colorProvider, AppHelper.flip(word.getLangId()), this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_edit_word, menu);
        return true;
    }

    /**
     * True at the first entry with non-empty text; an empty list gives false.
     */
    private boolean hasAnyText(List items){
        for (int i = 0; i < items.size(); i++) {
            QueueItem q = (QueueItem) items.get(i);
            if (q.getText().length() > 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == android.R.id.home) {
            this.finish();
            return true;
        }

        if(id == R.id.action_save_word){

            word.setText(wordInput.getText().toString());
            word.setTranscription(transcriptionInput.getText().toString());

            // Empty word text ends the save silently, while the menu tap is still consumed.
            if(word.getText().length() > 0){
                List entries = adapter.getItems();
                DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
                // Fresh database copy: its entry list starts with every stored entry and shrinks
                // as kept entries are matched, leaving only those to delete.
                QueueItem itemFromDb = databaseHelper.getQueueItem(word.getId());
                List dbEntries = itemFromDb.getEntries();

                // At least one non-empty entry is required; otherwise nothing, not even the word,
                // is written and the screen stays open.
                boolean hasAnyText = this.hasAnyText(entries);

                if(hasAnyText){
                    databaseHelper.updateQueueItem(word);
                    for (int i = 0; i < entries.size(); i++) {
                        QueueItem q = (QueueItem) entries.get(i);
                        // A positive id marks a stored entry; one cleared to empty text is neither
                        // updated nor removed from dbEntries, so it is deleted below. Example:
                        // stored ids 3 and 5, rows id 3 "a", id 5 "" and a new row "b" with id 0
                        // give update 3, insert "b", delete 5.
                        if (q.getId() > 0) {
                            if (q.getText().length() > 0) {
                                DatabaseHelper.getInstance(this).updateQueueItem(q);
                            }
                            for (int j = 0; j < dbEntries.size(); j++) {
                                QueueItem d = (QueueItem) dbEntries.get(j);
                                if (d.getId() == q.getId() && q.getText().length() > 0) {
                                    dbEntries.remove(j);
                                    break;
                                }
                            }
                        } else {
                            // New rows are inserted under this word and category only when they
                            // have text; blank new rows are dropped.
                            if (q.getText().length() > 0) {
                                DatabaseHelper.getInstance(this).insertItem(q, word.getId(), category.getId());
                            }
                        }
                    }
                    // Whatever stayed unmatched, including entries removed from the adapter, is
                    // deleted.
                    for (int i = 0; i < dbEntries.size(); i++) {
                        QueueItem q = (QueueItem) dbEntries.get(i);
                        DatabaseHelper.getInstance(this).deleteItem(q);
                    }

                    // RESULT_OK tells the caller that the word was saved.
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
