package dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;

import model.Phrase;

/**
 * Shows one example phrase above its translation, both as HTML so the keyword stays highlighted.
 */
public class PhraseInfoDialog extends DialogFragment {

    /**
     * Kept in the arguments, so the dialog still has the phrase when it is recreated.
     */
    public void setPhrase(Phrase phrase) {
        Bundle args = new Bundle();
        args.putString("source", phrase.getSource());
        args.putString("target", phrase.getTarget());
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String html = getArguments().getString("source") + "<br><br>" + getArguments().getString("target");
        return new AlertDialog.Builder(getActivity())
                .setMessage(Html.fromHtml(html))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
