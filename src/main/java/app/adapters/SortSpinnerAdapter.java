/*
 * Renders sort options for a Spinner from a list of SpinnerItem, using one layout for both the
 * closed spinner and its drop-down rows. getView and getDropDownView both go through
 * getSpinnerView. That method reuses views through a tag holder, sets the title and shows an arrow
 * rotated by sort direction. In the drop-down, the row at selectedPosition is drawn bold in the
 * theme's primary color. Other rows get the saved default text colors and a gray icon. Callers
 * update that index with setSelectedPosition.
 */
package app.adapters;

import dordelin.alldict.iden.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import model.SpinnerItem;
import app.player.ColorUtils;

import java.util.List;

public class SortSpinnerAdapter extends ArrayAdapter {
    private List<SpinnerItem> items;
    private int selectedPosition = 0;
    private int primaryColor;

    public SortSpinnerAdapter( @NonNull Context context, List<SpinnerItem> list, int selectedPosition) {
        super(context, R.layout.sort_spinner_item, list);

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // Resolves colorPrimary from the context's theme with references followed, so
        // typedValue.data holds the color value itself.
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        this.primaryColor = typedValue.data;

        this.items     = list;
        this.selectedPosition = selectedPosition;
    }

    /**
     * Only stores the index; nothing here triggers a redraw, so the highlight moves the next time
     * drop-down rows are fetched.
     */
    public void setSelectedPosition(int position){
        this.selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return getSpinnerView(position, convertView, parent, false);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return getSpinnerView(position, convertView, parent, true);
    }

    private View getSpinnerView(int position, View convertView,@NonNull ViewGroup parent, boolean dropDownMode) {
        SpinnerHolder holder;

        // Views are recycled with their holder stored in the tag. The gray icon filter is applied
        // when the view is first inflated, and again when a drop-down row is not the current one.
        if (convertView == null) {
            convertView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.sort_spinner_item, parent, false);

            holder = new SpinnerHolder();
            holder.label = convertView.findViewById(R.id.tvSpinnerText);
            holder.icon = convertView.findViewById(R.id.ivSpinnerImage);
            // Saved before any highlighting, because setTextColor with a single color replaces the
            // label's color state list and unselected rows need the original back.
            holder.textColors = holder.label.getTextColors();
            holder.icon.setColorFilter(ColorUtils.getColor(getContext(), R.color.theme_text_gray_dark), android.graphics.PorterDuff.Mode.SRC_ATOP);

            convertView.setTag(holder);
        } else {
            holder = (SpinnerHolder) convertView.getTag();
        }

        SpinnerItem i = this.items.get(position);
        holder.label.setText(i.getTitle());

        // the arrow shows the sort direction
        if (i.hasDirection()){
            holder.icon.setVisibility(View.VISIBLE);

            // Positive rotation turns clockwise, so ascending points the arrow one way at 90
            // degrees and descending the opposite way at -90.
            if (i.isAscending())
                holder.icon.setRotation(90);
            else
                holder.icon.setRotation(-90);
        }else{
            holder.icon.setVisibility(View.GONE);
        }

        // The closed spinner view skips this block, so its colors and typeface stay as the view
        // already has them.
        if (dropDownMode){
            if (position == this.selectedPosition){
                holder.label.setTextColor(this.primaryColor);
                // The single-argument setColorFilter tints with SRC_ATOP, the same mode used for
                // the gray filter.
                holder.icon.setColorFilter(this.primaryColor);
                holder.label.setTypeface(null, Typeface.BOLD);
            }else{
                holder.label.setTextColor(holder.textColors);
                holder.icon.setColorFilter(ColorUtils.getColor(getContext(), R.color.theme_text_gray_dark), android.graphics.PorterDuff.Mode.SRC_ATOP);
                holder.label.setTypeface(null, Typeface.NORMAL);
            }
        }

        return convertView;
    }

    /**
     * Cached in the row's tag so reused rows skip the findViewById lookups; textColors is the
     * label's state list as inflated.
     */
    static class SpinnerHolder {
        public TextView label;
        public ImageView icon;
        public ColorStateList textColors;
    }
}
