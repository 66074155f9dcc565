/*
 * Renders sort options for a Spinner, with the closed spinner built from the white item layout and
 * the drop-down rows from the regular sort item layout. getView and getDropDownView both go
 * through getSpinnerView. That method caches views in a tag holder, sets the title and rotates the
 * direction arrow. In the drop-down, the row at selectedPosition is bold in the theme's primary
 * color. Other rows restore the saved text colors and clear any icon tint rather than applying a
 * gray one.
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

import java.util.List;

public class WhiteSortSpinnerAdapter extends ArrayAdapter {
    private List<SpinnerItem> items;
    private int selectedPosition = 0;
    private int primaryColor;

    public WhiteSortSpinnerAdapter( @NonNull Context context, List<SpinnerItem> list, int selectedPosition) {
        // getView and getDropDownView are overridden, so rows are inflated in getSpinnerView
        // rather than by ArrayAdapter from this resource.
        super(context, R.layout.sort_spinner_wihte_item, list);

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        // With references resolved, data holds the final colorPrimary value.
        this.primaryColor = typedValue.data;

        this.items     = list;
        this.selectedPosition = selectedPosition;
    }

    /**
     * Stores the index for the next drop-down bind and does not refresh rows already on screen.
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

        // The layout is chosen only at inflation, so a reused view keeps the layout it was first
        // built with.
        if (convertView == null) {
            // the closed spinner uses the white layout, the drop-down list the regular one
            convertView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(dropDownMode ? R.layout.sort_spinner_item : R.layout.sort_spinner_wihte_item, parent, false);

            holder = new SpinnerHolder();
            holder.label = convertView.findViewById(R.id.tvSpinnerText);
            holder.icon = convertView.findViewById(R.id.ivSpinnerImage);
            // Kept so unselected drop-down rows can return to the inflated text colors after
            // setTextColor has replaced them.
            holder.textColors = holder.label.getTextColors();

            convertView.setTag(holder);
        } else {
            holder = (SpinnerHolder) convertView.getTag();
        }

        SpinnerItem i = this.items.get(position);
        holder.label.setText(i.getTitle());

        if (i.hasDirection()){
            holder.icon.setVisibility(View.VISIBLE);

            // Positive rotation is clockwise: 90 for ascending, -90 for descending.
            if (i.isAscending())
                holder.icon.setRotation(90);
            else
                holder.icon.setRotation(-90);
        }else{
            holder.icon.setVisibility(View.GONE);
        }

        if (dropDownMode){
            if (position == this.selectedPosition){
                holder.label.setTextColor(this.primaryColor);
                holder.icon.setColorFilter(this.primaryColor);
                holder.label.setTypeface(null, Typeface.BOLD);
            }else{
                holder.label.setTextColor(holder.textColors);
                // Removes the primary tint left from when this row was selected, so the icon draws
                // in its own colors.
                holder.icon.clearColorFilter();
                holder.label.setTypeface(null, Typeface.NORMAL);
            }
        }

        return convertView;
    }

    static class SpinnerHolder {
        public TextView label;
        public ImageView icon;
        public ColorStateList textColors;
    }
}
