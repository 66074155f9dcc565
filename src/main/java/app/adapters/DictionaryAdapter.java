/*
 * Lists dictionaries by name and sends a tap on a row to the store page of that dictionary's app,
 * through a market: URI built from the item's code.
 */
package app.adapters;

import dordelin.alldict.iden.R;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import model.DictionaryItem;

import java.util.List;

/**
 * Shows one row per dictionary with its name. A tap opens the dictionary's store page.
 */
public class DictionaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<DictionaryItem> dictionaries;
    private final Context context;

    /**
     * The list is kept, not copied, so changes made to it show once the owner notifies the
     * adapter.
     */
    public DictionaryAdapter(List dictionaries, Context context) {
        this.dictionaries = dictionaries;
        this.context = context;
    }

    /**
     * Every dictionary is its own app named after its code, for example dordelin.alldict.iden.
     */
    private void openStore(DictionaryItem item) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The code is appended as it stands, so it must be the last segment of the app id.
        intent.setData(Uri.parse("market://details?id=dordelin.alldict." + item.getCode()));
        try {
            // With no app that handles market: URIs, startActivity throws
            // ActivityNotFoundException. That is only logged, so the tap then does nothing.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DictionaryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent
                .getContext())
                .inflate(R.layout.list_dict_item,
                        parent, false);
        return new DictionaryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final DictionaryItem item = dictionaries.get(position);
        ((DictionaryHolder) holder).dictName.setText(item.getName());
        // The listener is replaced on every bind, so a recycled row opens the item it now shows,
        // not the one it first showed.
        holder.itemView.setOnClickListener((view) -> openStore(item));
    }

    @Override
    public int getItemCount() {
        return dictionaries.size();
    }

    static class DictionaryHolder extends RecyclerView.ViewHolder {
        private final TextView dictName;

        public DictionaryHolder(View itemView) {
            super(itemView);

            dictName = itemView.findViewById(R.id.tvDictName);
        }
    }
}
