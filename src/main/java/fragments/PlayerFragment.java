/*
 * Builds one player page from its arguments: the "name" argument goes into the word view, and the
 * translations of the shared PlayerController queue item at index "id" go into the other view.
 */
package fragments;

import dordelin.alldict.iden.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import helper.PlayerController;
import model.QueueItem;

/**
 * One page of the player: the word at the queue index given as argument "id" and its
 * translations.
 */
public class PlayerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        TextView tvWord = view.findViewById(R.id.tvPlayerWord);
        TextView tvTranslation = view.findViewById(R.id.tvPlayerTranslation);

        // Arguments must be set. "id" must be a valid index into the current queue, so the queue
        // has to be loaded before pages are created.
        Bundle args = getArguments();
        tvWord.setText(args.getString("name"));

        QueueItem item = PlayerController.getInstance().getQueue().get(args.getInt("id"));
        tvTranslation.setText(item.getTranslation());
        return view;
    }
}
