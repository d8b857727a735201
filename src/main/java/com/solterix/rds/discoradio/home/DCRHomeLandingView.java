/*
 * Full-window view that inflates two city buttons and reports the chosen stream id to one listener
 * set through setListener. Both buttons share one click listener, which maps the Milano button's
 * id to "milano" and any other id to "torino". Until setListener is called, taps on the buttons do
 * nothing.
 */
package com.solterix.rds.discoradio.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solterix.rds.discoradio.DiscoradioApplication;
import com.solterix.rds.discoradio.R;

/**
 * Overlay over the whole window that asks for the city stream: "milano" or "torino".
 */
public class DCRHomeLandingView extends RelativeLayout {

    /**
     * Callback for the city choice; the stream id is always one of the two literal strings the
     * shared click listener passes.
     */
    public interface DCRHomeLandingListener {
        void onLandingStream(String streamId);
    }

    /**
     * Null until setListener runs; clicks are dropped while it is null.
     */
    private DCRHomeLandingListener listener;

    public DCRHomeLandingView(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dcr_home_landing_view, this, true);
        Button landingMilanoButton = (Button) view.findViewById(R.id.landingMilanoButton);
        Button landingTorinoButton = (Button) view.findViewById(R.id.landingTorinoButton);
        landingMilanoButton.setOnClickListener(streamButtonListener);
        landingTorinoButton.setOnClickListener(streamButtonListener);

        // Title text is set larger (18) than the two button labels (16), all in the bold face.
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_BOLD, 18, view.findViewById(R.id.landingTitleTextView));
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_BOLD, 16, landingMilanoButton);
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_BOLD, 16, landingTorinoButton);

        // Taps outside the buttons must not reach the home screen below.
        setClickable(true);
    }

    public void setListener(DCRHomeLandingListener listener) {
        this.listener = listener;
    }

    /**
     * Shared by both buttons: the id check picks "milano" for the Milano button and "torino"
     * otherwise, so another button given this listener would also report "torino".
     */
    private View.OnClickListener streamButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onLandingStream(v.getId() == R.id.landingMilanoButton ? "milano" : "torino");
            }
        }
    };
}
