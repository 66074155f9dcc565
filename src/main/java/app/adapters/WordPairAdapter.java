/*
 * Lets the user enter word pairs in a RecyclerView, with each row holding two EditText fields, a
 * running number and a close button. The pairs list is the live model. Text watchers attached once
 * per holder write each edit straight into the pair at the position set on bind, and getPairs
 * returns that same list. The direction value decides which language index goes in the first
 * field, both for blank pairs from addEmptyPairs and for the field hints. Removing a row edits the
 * list and rebinds every row through notifyDataSetChanged.
 */
package app.adapters;

import dordelin.alldict.iden.R;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import model.ColorProvider;
import model.QueueItem;
import model.WordPair;
import app.player.AppHelper;

import java.util.List;

public class WordPairAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<WordPair> pairs;
    /**
     * 0 means language 0 is typed first and language 1 second; any other value swaps the two.
     */
    private int direction;
    private ColorProvider colorProvider;
    private Context context;

    public WordPairAdapter(List<WordPair> pairs, ColorProvider colorProvider, Context context, int dir) {
        this.pairs = pairs;
        this.colorProvider = colorProvider;
        this.context = context;
        this.direction = dir;
    }

    /**
     * Appends three blank pairs on each call, so two calls on an empty list give six rows.
     */
    public void addEmptyPairs(){
        QueueItem a;
        QueueItem b;

        // direction 0 puts language 0 in the first field, otherwise language 1 comes first
        for(int i = 0; i < 3; i++){
            if (direction == 0){
                a = new QueueItem("", 0);
                b = new QueueItem("", 1);

                pairs.add(new WordPair(a, b));
            }else{
                a = new QueueItem("", 1);
                b = new QueueItem("", 0);

                pairs.add(new WordPair(a, b));
            }
        }

        // A full refresh redraws every row, including their counters.
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, which already holds all typed text because the watchers
     * write into it on each change.
     */
    public List<WordPair> getPairs(){
        return this.pairs;
    }

    @Override
    public WordPairHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent
                        .getContext())
                        .inflate(R.layout.new_word_item,
                                parent, false);
        return new WordPairHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        bindPair((WordPairHolder) holder, position);
    }

    public void bindPair(WordPairHolder holder, final int position){
        WordPair pair = pairs.get(position);

        // watchers must know the position before setText triggers them
        holder.firstWatcher.setPosition(position);
        holder.secondWatcher.setPosition(position);

        // These setText calls fire the watchers, which write the same text back into this pair.
        holder.firstWord.setText(pair.getFirst().getText());
        holder.secondWord.setText(pair.getSecond().getText());
        // Numbering starts at one, so position 0 shows "1.".
        holder.counter.setText((position + 1) + ".");
        // The listener keeps this bind's position; notifyDataSetChanged after the removal rebinds
        // all rows, so the following rows get new positions, numbers and listeners.
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pairs.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return pairs.size();
    }

    /**
     * An inner class, because it reads colorProvider, direction and context from the adapter.
     */
    class WordPairHolder extends RecyclerView.ViewHolder{
        private ImageButton closeButton;
        private TextView counter;
        private EditText firstWord;
        private EditText secondWord;
        private FirstWordWatcher firstWatcher;
        private SecondWordWatcher secondWatcher;

        public WordPairHolder (View itemView) {
            super(itemView);

            this.firstWord = itemView.findViewById(R.id.etWord1);
            this.secondWord = itemView.findViewById(R.id.etWord2);
            this.closeButton = itemView.findViewById(R.id.btnClose);
            this.counter = itemView.findViewById(R.id.tvCounter);
            this.firstWatcher = new FirstWordWatcher();
            this.secondWatcher = new SecondWordWatcher();

            // Watchers are added once per holder, not per bind; bindPair only moves their
            // position, so a reused row does not collect extra listeners.
            this.firstWord.addTextChangedListener(firstWatcher);
            this.secondWord.addTextChangedListener(secondWatcher);

            // The close icon tint comes from the ColorProvider given at construction.
            closeButton.setColorFilter(colorProvider.getIconColor());
            // Both hints use the same fixed color parsed from a hex string.
            firstWord.setHintTextColor(Color.parseColor("#DFDFDF"));
            secondWord.setHintTextColor(Color.parseColor("#DFDFDF"));

            // Hints follow the same language order that addEmptyPairs uses for each direction.
            if(direction == 0){
                firstWord.setHint(AppHelper.getLangName(context, 0));
                secondWord.setHint(AppHelper.getLangName(context,1));
            }else{
                firstWord.setHint(AppHelper.getLangName(context, 1));
                secondWord.setHint(AppHelper.getLangName(context, 0));
            }
        }
    }

    /**
     * Remembers the row it belongs to and stores every change of the first field into that pair's
     * first QueueItem.
     */
    private class FirstWordWatcher implements TextWatcher{
        private int position;

        public void setPosition(int p){
            this.position = p;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Looks up the pair at the last bound position on every change, so that position must
            // be set before any text is set.
            WordPair pair = pairs.get(position);
            pair.getFirst().setText(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
    
    /**
     * Works like FirstWordWatcher but writes into the pair's second QueueItem.
     */
    private class SecondWordWatcher implements TextWatcher{
        private int position;

        public void setPosition(int p){
            this.position = p;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            WordPair pair = pairs.get(position);
            pair.getSecond().setText(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
