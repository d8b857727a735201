package com.solterix.rds.discoradio.home;

import android.content.Context;
import android.widget.RelativeLayout;

import com.solterix.rds.library.model.PalinsestoDTO;

/**
 * Schedule slot card. No screen builds one; the home screen only implements its listener.
 */
public class DCRHomePalinsestoItemView extends RelativeLayout {

    public interface DCRHomePalinsestoItemListener {
        void onPalinsestoItemTap(PalinsestoDTO palinsesto, DCRHomePalinsestoItemView view);
    }

    public DCRHomePalinsestoItemView(Context context) {
        super(context);
    }
}
