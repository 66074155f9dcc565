/*
 * Supplies rows for a word suggestion dropdown from a list of DropdownItem, each row showing the
 * item's name and an icon. The showHistory flag, set at construction, picks the history icon or
 * the search icon for every row alike. Its filter does not narrow anything. Every query yields the
 * whole list, and publishing results only asks the view to redraw.
 */
package app.adapters;

import dordelin.alldict.iden.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import model.DropdownItem;

import java.util.List;

public class WordDropdownAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private List<DropdownItem> items;
    private boolean showHistory;

    public WordDropdownAdapter(Context context, List<DropdownItem> items, boolean history){
        this.context = context;
        this.items = items;
        this.showHistory = history;
    }

    @Override
    public Filter getFilter() {
        // Returns a new filter on each call; it keeps no state of its own and reads the adapter's
        // items.
        return new WordFilter();
    }

    // passes the whole list through unfiltered
    private class WordFilter extends Filter{
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults result = new FilterResults();
            // The query is ignored, so an empty or any other string gives the same result, with a
            // count equal to the list size.
            result.values = items;
            result.count = items.size();
            return result;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public DropdownItem getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids follow the row position, not the item.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Only a missing view is inflated; a reused one keeps its layout, and both child views
            // are looked up again below.
            view = LayoutInflater.from(context).inflate(R.layout.word_dropdown_item, viewGroup, false);
        }

        DropdownItem i = getItem(position);
        TextView title = view.findViewById(R.id.tvDropDownName);
        title.setText(i.getName());

        ImageView v = view.findViewById(R.id.ivIcon);

        if(showHistory){
            v.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_history_gray_24dp));
        }else{
            v.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_search_gray_24dp));
        }

        return view;
    }
}
