/*
 * Configures the library SpinnerAdapter with this app's fixed spinner background, item layout and
 * view ids, and fills the inherited font, text size and text colour fields. The first constructor
 * uses GILROY_MEDIUM at size 17; the second takes both from the caller. The setters adjust colour,
 * gravity and left padding after construction.
 */
package com.solterix.rds.discoradio.view;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import com.solterix.rds.discoradio.DiscoradioApplication;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.library.adapter.SpinnerAdapter;
import com.solterix.rds.library.model.PairDTO;
import com.solterix.rds.library.util.LayoutUtil;

import java.util.List;

public class DCRSpinnerAdapter extends SpinnerAdapter {
    /**
     * Shared by both constructors, so every instance uses the same drawable, layout and view ids.
     */
    private static int p_bkgResId =         R.drawable.dcr_spinner_bkg;
    private static int p_itemResId =        R.layout.dcr_spinner_item;
    private static int p_layoutResId =      R.id.spinnerLayout;
    private static int p_textViewResId =    R.id.spinnerText;

    public DCRSpinnerAdapter(Context ctx, int layoutResId, List<PairDTO> list) {
        super(ctx, layoutResId, list, p_layoutResId, p_itemResId, p_textViewResId, p_bkgResId, -1);
            itemTypeface = DiscoradioApplication.getTextFont(DiscoradioApplication.FontStyle.GILROY_MEDIUM);
            itemTextSize = 17;
            // Holds the resolved colour value returned by ContextCompat.getColor, not the resource
            // id.
            viewTextColorId = ContextCompat.getColor(ctx, R.color.Nero);
    }

    public DCRSpinnerAdapter(Context ctx, int layoutResId, List<PairDTO> list, int itemTextSize, Typeface typeface) {
        super(ctx, layoutResId, list, p_layoutResId, p_itemResId, p_textViewResId, p_bkgResId, -1);
        itemTypeface = typeface;
        this.itemTextSize = itemTextSize;
        viewTextColorId = ContextCompat.getColor(ctx, R.color.Nero);
    }

    /**
     * Takes a colour resource id and stores its resolved value, like the constructors do.
     */
    public void setViewTextColor(int colorId) {
        viewTextColorId = ContextCompat.getColor(getContext(), colorId);
    }

    public void setViewTextGravity(int gravity) {
        viewTextAlignment = gravity;
    }

    public void setViewTextPaddingLeft(int paddingLeft) {
        // The argument is taken in sp and stored after conversion through LayoutUtil.spToPx.
        viewTextPaddingLeft = LayoutUtil.spToPx(paddingLeft, getContext());
    }

}
