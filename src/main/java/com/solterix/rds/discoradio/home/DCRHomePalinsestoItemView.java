package com.solterix.rds.discoradio.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.discoradio.R;
import com.solterix.rds.library.model.PalinsestoDTO;
import com.solterix.rds.library.view.RDSCircleImageView;

/**
 * Schedule slot card: host image, name and "from/to" hours as normalizePalinsesto sets them.
 */
public class DCRHomePalinsestoItemView extends RelativeLayout {

    public interface DCRHomePalinsestoItemListener {
        void onPalinsestoItemTap(PalinsestoDTO palinsesto, DCRHomePalinsestoItemView view);
    }

    private RDSCircleImageView homePalinsestoItemImageView;
    private TextView homePalinsestoItemNameTextView;
    private TextView homePalinsestoItemTimeTextView;

    public DCRHomePalinsestoItemView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dcr_home_palinsesto_item_view, this, true);
        homePalinsestoItemImageView = (RDSCircleImageView) view.findViewById(R.id.homePalinsestoItemImageView);
        homePalinsestoItemNameTextView = (TextView) view.findViewById(R.id.homePalinsestoItemNameTextView);
        homePalinsestoItemTimeTextView = (TextView) view.findViewById(R.id.homePalinsestoItemTimeTextView);
    }

    public void updateWithItem(PalinsestoDTO item) {
        if (item.getImageSmall() != null && item.getImageSmall().length() > 0) {
            homePalinsestoItemImageView.loadImage(item.getImageSmall());
        } else {
            homePalinsestoItemImageView.setImageResource(R.drawable.dcr_placeholder1);
        }
        homePalinsestoItemNameTextView.setText(item.getNomecompleto());
        homePalinsestoItemTimeTextView.setText(item.getDalle() + "/" + item.getAlle());
    }
}
