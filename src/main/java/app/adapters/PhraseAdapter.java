/*
 * Shows a list of phrases in a RecyclerView, with one row per Phrase showing its source and target
 * rendered from HTML. bindPhrase fills each row and wires two actions. Tapping the row copies the
 * source as plain text through AppHelper. The info button hands the phrase to the hosting
 * PhraseActivity, so the context must be that activity.
 */
package app.adapters;

import dordelin.alldict.com.base.ui.activity.PhraseActivity;
import dordelin.alldict.iden.R;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import model.Phrase;
import app.player.AppHelper;

import java.util.List;

public class PhraseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Held as passed in; getItemCount and bindPhrase read it on each call.
     */
    private final List<Phrase> phrases;
    private final Context context;

    public PhraseAdapter(List<Phrase> p, Context context){
        this.phrases = p;
        this.context = context;
    }

    /**
     * Copies only the phrase itself; its translation is not copied.
     */
    private void copyPhrase(Phrase phrase, View view){
        AppHelper h = AppHelper.getInstance(context);
        // fromHtml followed by toString drops the markup, so a source of <b>go</b> is copied as
        // go.
        h.copyToClipboard(HtmlCompat.fromHtml(phrase.getSource(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString());
    }

    /**
     * Casts the adapter's context to PhraseActivity, so the adapter must be built with that
     * activity as its context, or a tap throws a ClassCastException.
     */
    private void openPhrase(Phrase phrase, View view){
        ((PhraseActivity) context).showPhraseInfo(phrase);
    }

    public void bindPhrase(PhraseHolder holder, final int position){
        final Phrase p = this.phrases.get(position);

        // From API 24 the framework Html.fromHtml accepts mode flags, while older versions go
        // through HtmlCompat with the same legacy flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            holder.phraseName.setText(Html.fromHtml(p.getSource(), Html.FROM_HTML_MODE_LEGACY));
            holder.phraseTranslation.setText(Html.fromHtml(p.getTarget(), Html.FROM_HTML_MODE_LEGACY));
        }else{
            holder.phraseName.setText(HtmlCompat.fromHtml(p.getSource(), HtmlCompat.FROM_HTML_MODE_LEGACY));
            holder.phraseTranslation.setText(HtmlCompat.fromHtml(p.getTarget(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        }

        // Listeners are replaced on every bind, so a recycled holder always acts on the phrase at
        // its current position.
        holder.itemView.setOnClickListener((view) -> copyPhrase(p, view));
        holder.infoButton.setOnClickListener((view) -> openPhrase(p, view));
    }

    @Override
    public PhraseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent
                .getContext())
                .inflate(R.layout.list_phrase_item,
                        parent, false);
        return new PhraseHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.phrases.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates PhraseHolder instances.
        bindPhrase((PhraseHolder) holder, position);
    }


    static class PhraseHolder extends RecyclerView.ViewHolder{
        private final TextView phraseName;
        private final TextView phraseTranslation;
        private final ImageButton infoButton;

        public PhraseHolder (View itemView){
            super(itemView);

            phraseName = itemView.findViewById(R.id.tvPhraseName);
            phraseTranslation = itemView.findViewById(R.id.tvPhraseTrans);
            // The button found under this id is the one bindPhrase wires to open the phrase
            // details.
            infoButton = itemView.findViewById(R.id.btnAddPhraseToFav);
        }
    }
}
