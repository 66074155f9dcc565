/*
 * Backs the add-to-favourites list: row 0 is a header bound to the Item at index 0 of the shared
 * list, and every later row is a check box bound to a QueueItem. The header's widgets pass each
 * edit (word text, chosen list, check-all, new entry) to AddFavActivity instead of writing the
 * model themselves. Entry check boxes write their QueueItem's checked flag directly. The word
 * lists are read once in the constructor, and the spinner's names are built from them in the same
 * order, so a spinner position is also an index into wordMaps.
 */
package adapters;

import dordelin.alldict.iden.R;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import database.DatabaseHelper;
import dordelin.alldict.com.base.ui.activity.AddFavActivity;
import items.Item;
import model.QueueItem;
import model.WordMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the add-to-favourites screen. Row 0 is the Item (the word's text, its list, a box
 * that checks all translations and a field to add an own entry); the other rows are the
 * translations, each with a check box.
 */
public class AddFavAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ENTRY = 1;

    /**
     * Raw list shared with the activity; index 0 must hold an Item and every other index a
     * QueueItem, as the casts in setText and onBindViewHolder require.
     */
    private ArrayList items;
    private AddFavActivity activity;
    /**
     * Read once here, ordered by id as getWordMaps returns them; the spinner and the selection
     * lookup both index into this same snapshot.
     */
    private List wordMaps;

    public AddFavAdapter(ArrayList items, AddFavActivity activity) {
        this.items = items;
        this.activity = activity;
        this.wordMaps = DatabaseHelper.getInstance(activity).getWordMaps();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Writes only into the model; the header shows the new text on its next bind, for example
     * after refresh().
     */
    public void setText(String t) {
        ((Item) items.get(0)).getWord().setText(t);
    }

    public void setLanguage(WordMap wordMap) {
        ((Item) items.get(0)).setWordMap(wordMap);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; this must agree with the position checks in
        // onBindViewHolder.
        return position == 0 ? TYPE_HEADER : TYPE_ENTRY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.add_fav_header, parent, false));
        }
        return new EntryHolder(inflater.inflate(R.layout.add_fav_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            HeaderHolder h = (HeaderHolder) holder;
            Item item = (Item) items.get(0);
            // Calling setText would fire the watcher, which hands the text back to the activity,
            // and would move the cursor. Skipping it when the text already matches leaves typing
            // in the field undisturbed.
            if (!h.word.getText().toString().equals(item.getWord().getText())) {
                h.word.setText(item.getWord().getText());
            }
            // Looks up the spinner position of the Item's list by id. Because names were added in
            // wordMaps order, index i is that position. With no match, the selection stays as it
            // was.
            for (int i = 0; i < wordMaps.size(); i++) {
                if (((WordMap) wordMaps.get(i)).getId() == item.getWordMap().getId()) {
                    h.list.setSelection(i);
                }
            }
        } else {
            EntryHolder e = (EntryHolder) holder;
            final QueueItem q = (QueueItem) items.get(position);
            // A recycled holder still carries the listener for the QueueItem it showed before.
            // Without clearing it, setChecked below would write this row's state into that old
            // item.
            e.check.setOnCheckedChangeListener(null);
            e.check.setText(q.getText());
            e.check.setChecked(q.isChecked());
            e.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    q.setChecked(b);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The header's listeners are set once; they hand every change to the activity.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {
        private EditText word;
        private Spinner list;

        public HeaderHolder(View itemView) {
            super(itemView);
            word = itemView.findViewById(R.id.etFavWord);
            list = itemView.findViewById(R.id.spFavList);
            CheckBox all = itemView.findViewById(R.id.cbFavAll);
            final EditText entry = itemView.findViewById(R.id.etFavEntry);
            Button add = itemView.findViewById(R.id.btnFavAdd);

            // Built in wordMaps order, so spinner position i and wordMaps.get(i) name the same
            // list.
            ArrayList names = new ArrayList();
            for (Object o : wordMaps) {
                names.add(((WordMap) o).getName());
            }
            ArrayAdapter spinnerAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, names);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            list.setAdapter(spinnerAdapter);
            list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    activity.setAdapterLanguage((WordMap) wordMaps.get(i));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            word.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    activity.setAdapterText(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    activity.setAllChecked(b);
                }
            });

            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty field is ignored; otherwise the text goes to the activity and the
                    // field is cleared for the next entry.
                    if (entry.getText().length() > 0) {
                        activity.addEntry(entry.getText().toString());
                        entry.setText("");
                    }
                }
            });
        }
    }

    class EntryHolder extends RecyclerView.ViewHolder {
        private CheckBox check;

        public EntryHolder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.cbFavEntry);
        }
    }
}
