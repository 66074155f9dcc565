/*
 * Lets the user edit a word's translations as rows of text fields, each bound to a QueueItem in
 * the list passed in, with a remove button per row. Each row holder owns one EntryWatcher, and
 * onBindViewHolder points it at the row's item, so typing writes straight into that item. addRow
 * appends an empty item and removing a row deletes its item from the list. getItems returns that
 * same list object with all edits applied.
 */
package adapters;

import dordelin.alldict.iden.R;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import model.ColorProvider;
import model.QueueItem;
import app.player.AppHelper;

import java.util.List;

/**
 * Adapter for the translations of a word being edited. Edits go straight into the QueueItems of
 * the list given to the constructor; a removed row leaves that list.
 */
public class EditWordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw list whose elements are read back as QueueItem in onBindViewHolder, so only QueueItems
     * may be put in it.
     */
    private List entries;
    private ColorProvider colorProvider;
    /**
     * Language of every row added by addRow, and whose name is shown as each field's hint.
     */
    private int langId;
    private Context context;

    public EditWordAdapter(List entries, ColorProvider colorProvider, int langId, Context context) {
        this.entries = entries;
        this.colorProvider = colorProvider;
        this.langId = langId;
        this.context = context;
    }

    /**
     * Appends an empty item in the adapter's language; notifyDataSetChanged rebinds every row, so
     * the new row shows up at the end.
     */
    public void addRow() {
        entries.add(new QueueItem("", langId));
        notifyDataSetChanged();
    }

    public List getItems() {
        return entries;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.edit_word_item, parent, false);
        return new EntryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates EntryHolder.
        final EntryHolder e = (EntryHolder) holder;
        // the watcher must know its item before setText triggers it
        e.watcher.setItem((QueueItem) entries.get(position));
        // setText fires onTextChanged, which writes the same text back into the item just set on
        // the watcher.
        e.text.setText(((QueueItem) entries.get(position)).getText());
        e.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition reads the holder's position at click time, not the position
                // captured at bind time, since earlier removals shift rows.
                entries.remove(e.getAdapterPosition());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * The watcher is attached once, when the holder is created, so rebinding a recycled holder
     * never stacks a second listener on the field.
     */
    class EntryHolder extends RecyclerView.ViewHolder {
        private EditText text;
        private Button removeButton;
        private EntryWatcher watcher;

        public EntryHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.etEntry);
            removeButton = itemView.findViewById(R.id.btnRemoveEntry);
            watcher = new EntryWatcher();
            text.addTextChangedListener(watcher);

            removeButton.setTextColor(colorProvider.getIconColor());
            // The hint shows the adapter language's name in a fixed light grey.
            text.setHintTextColor(Color.parseColor("#DFDFDF"));
            text.setHint(AppHelper.getLangName(context, langId));
        }
    }

    /**
     * Copies each change of a row's text into the QueueItem the row was last bound to.
     */
    private class EntryWatcher implements TextWatcher {
        /**
         * Null until the holder's first bind, then replaced on each rebind.
         */
        private QueueItem item;

        public void setItem(QueueItem item) {
            this.item = item;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Each change copies the field's whole current text into the item, not just the
            // changed part.
            item.setText(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
