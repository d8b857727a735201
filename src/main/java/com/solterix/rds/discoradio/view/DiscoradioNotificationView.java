/*
 * Supplies the layout, text font and pixel height of an in-app notification view whose display
 * logic is in RDSNotificationView. initView runs the base setup first. It then sets the inherited
 * height field and binds the sender image and message text from notification_layout.
 */
package com.solterix.rds.discoradio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.rds.discoradio.DiscoradioApplication;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.library.radio.view.RDSNotificationView;

public class DiscoradioNotificationView extends RDSNotificationView {

    /**
     * Expressed in scaled pixels, so the resulting height follows both screen density and the
     * user's font scale.
     */
    static final float NOTIFICATION_HEIGHT_SP = 90;
    
    public DiscoradioNotificationView(Context context) {
        super(context);
    }

    public DiscoradioNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoradioNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        // calcola altezza notifica in pixel in base alla scale factor
        notificationHeight = (int) (NOTIFICATION_HEIGHT_SP * (getContext().getResources().getDisplayMetrics().scaledDensity));

        // notificationHeight has just been derived as 90 times scaledDensity and truncated. With a
        // scaledDensity of 2.625 that gives 236.25, stored as 236 pixels.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.notification_layout, this, true);
        senderImageView = (ImageView) v.findViewById(R.id.senderImageView);
        messageTextView = (TextView) v.findViewById(R.id.messageTextView);

        // Message text uses bold Open Sans at the font_big_small size.
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.OPEN_SANS_BOLD, context.getResources().getInteger(R.integer.font_big_small), messageTextView);
    }
}
