/*
 * Binds PairDTO values into spinner rows through one shared routine, bindItem, which serves both
 * the closed row and the drop-down list. Each styling field is applied only when set; a zero or
 * null value leaves the row layout's own look.
 */
package com.solterix.rds.library.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solterix.rds.library.model.PairDTO;

import java.util.List;

/**
 * Spinner adapter over key/value pairs: every row inflates itemResId and shows the pair value in
 * textViewResId with the configured typeface, size (sp), colour, gravity and left padding (px).
 * The closed spinner row also gets bkgResId on its layoutResId container.
 */
public class SpinnerAdapter extends ArrayAdapter<PairDTO> {

    protected int layoutResId;
    protected int itemResId;
    protected int textViewResId;
    protected int bkgResId;

    protected Typeface itemTypeface;
    protected int itemTextSize;
    protected int viewTextColorId;
    protected int viewTextAlignment;
    protected int viewTextPaddingLeft;

    /**
     * The drop-down rows inflate itemResId too; dropDownItemResId is not used.
     */
    public SpinnerAdapter(Context context, int resource, List<PairDTO> list, int layoutResId, int itemResId,
                          int textViewResId, int bkgResId, int dropDownItemResId) {
        // resource goes to ArrayAdapter, but getView and getDropDownView build their rows from
        // itemResId.
        super(context, resource, list);
        this.layoutResId = layoutResId;
        this.itemResId = itemResId;
        this.textViewResId = textViewResId;
        this.bkgResId = bkgResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = bindItem(position, convertView, parent);
        View container = view.findViewById(layoutResId);
        // A zero or negative bkgResId, or a row without layoutResId, leaves the background as
        // inflated.
        if (container != null && bkgResId > 0) container.setBackgroundResource(bkgResId);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindItem(position, convertView, parent);
    }

    private View bindItem(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, so it is expected to come from the same itemResId
        // layout.
        View view = (convertView != null) ? convertView : LayoutInflater.from(getContext()).inflate(itemResId, parent, false);
        TextView textView = (TextView) view.findViewById(textViewResId);
        if (textView != null) {
            PairDTO pair = getItem(position);
            // A null pair or value still writes an empty string, so a recycled row never keeps an
            // old label.
            textView.setText((pair != null && pair.getValue() != null) ? pair.getValue() : "");
            if (itemTypeface != null) textView.setTypeface(itemTypeface);
            // Size is taken in sp; zero keeps the layout's size.
            if (itemTextSize > 0) textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemTextSize);
            if (viewTextColorId != 0) textView.setTextColor(viewTextColorId);
            if (viewTextAlignment != 0) textView.setGravity(viewTextAlignment);
            // Left padding is always set, even to 0, replacing the layout's left padding; the
            // other three sides stay.
            textView.setPadding(viewTextPaddingLeft, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
        }
        return view;
    }
}
