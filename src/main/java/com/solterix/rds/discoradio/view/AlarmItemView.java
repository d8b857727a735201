/*
 * Shows one alarm as a list row: it inflates alarm_item_view into itself, and updateUi binds an
 * AlarmDTO to the time label, the on/off toggle and either the weekday row or a single date label.
 * Touches go to a GestureFilter whose callbacks turn a left swipe into a delete request and a
 * single tap into an item click. The toggle flips the alarm's enabled flag. All three are
 * forwarded to the AlarmItemViewListener set through setAlarmItemViewListener. updateUi must run
 * before the toggle is pressed, because the toggle handler dereferences the bound alarmDTO.
 */
package com.solterix.rds.discoradio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.solterix.rds.discoradio.DiscoradioApplication;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.library.model.AlarmDTO;
import com.solterix.rds.library.util.GestureFilter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmItemView extends RelativeLayout implements GestureFilter.SimpleGestureListener {

    /**
     * Created in create; updateUi recreates it only if it is null.
     */
    private GestureFilter detector;
    /**
     * The alarm last passed to updateUi; the toggle handler mutates this same object, and it is
     * the object handed to every listener callback.
     */
    private AlarmDTO alarmDTO;
    private ToggleButton alarmItemActivateDeactivateToggleButton;
    private TextView alarmItemValueTextView;
    private TextView alarmItemRepTextView;
    private TextView alarmItemMondTextView;
    private TextView alarmItemTueTextView;
    private TextView alarmItemWedTextView;
    private TextView alarmItemThurTextView;
    private TextView alarmItemFriTextView;
    private TextView alarmItemSatTextView;
    private TextView alarmItemSundTextView;
    private View alarmitemTopLine;
    private RelativeLayout alarmItemTextViewRepContainer;
    /**
     * May be null; every callback checks it before use.
     */
    private AlarmItemViewListener alarmItemViewListener;
    private ImageButton alarmItemRemoveImageButton;

    /**
     * Formats the full weekday name, a two-digit day and an abbreviated month in the default
     * locale, e.g. "Monday, 05 Mar".
     */
    private static final DateFormat COMPLETE_DATE_FORMAT = new SimpleDateFormat("EEEE, dd MMM");

    public AlarmItemView(Context context) {
        super(context);
        create(context);
    }

    public AlarmItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        create(context);
    }

    public AlarmItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        create(context);
    }

    /**
     * All three constructors end here. Inflating with this view as root attaches the layout's
     * children to it, so the findViewById calls below resolve against them. The repeat container
     * starts visible, and updateUi may hide it later.
     */
    private void create(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.alarm_item_view, this);

        alarmItemActivateDeactivateToggleButton =   view.findViewById(R.id.alarmItemActivateDeactivateToggleButton);
        alarmItemValueTextView =                    view.findViewById(R.id.alarmItemValueTextView);
        alarmItemRepTextView =                      view.findViewById(R.id.alarmItemRepTextView);
        alarmItemMondTextView =                     view.findViewById(R.id.alarmItemMondTextView);
        alarmItemTueTextView =                      view.findViewById(R.id.alarmItemTueTextView);
        alarmItemWedTextView =                      view.findViewById(R.id.alarmItemWedTextView);
        alarmItemThurTextView =                     view.findViewById(R.id.alarmItemThurTextView);
        alarmItemFriTextView =                      view.findViewById(R.id.alarmItemFriTextView);
        alarmItemSatTextView =                      view.findViewById(R.id.alarmItemSatTextView);
        alarmItemSundTextView =                     view.findViewById(R.id.alarmItemSundTextView);
        alarmitemTopLine =                          view.findViewById(R.id.alarmitemTopLine);
        alarmItemTextViewRepContainer =             view.findViewById(R.id.alarmItemTextViewRepContainer);
        alarmItemTextViewRepContainer.setVisibility(View.VISIBLE);

        detector =  new GestureFilter(getContext(), this);

        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.LATO_REGULAR,    getResources().getInteger(R.integer.font_large),         alarmItemValueTextView);
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.QUESTRIAL_REGULAR,   getResources().getInteger(R.integer.font_medium_small),   alarmItemRepTextView);
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.LATO_REGULAR,  getResources().getInteger(R.integer.font_medium_small),    alarmItemMondTextView);
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.LATO_REGULAR,  getResources().getInteger(R.integer.font_medium_small),    alarmItemTueTextView);
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.LATO_REGULAR,  getResources().getInteger(R.integer.font_medium_small),    alarmItemWedTextView);
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.LATO_REGULAR,  getResources().getInteger(R.integer.font_medium_small),    alarmItemThurTextView);
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.LATO_REGULAR,  getResources().getInteger(R.integer.font_medium_small),    alarmItemFriTextView);
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.LATO_REGULAR,  getResources().getInteger(R.integer.font_medium_small),    alarmItemSatTextView);
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.LATO_REGULAR,  getResources().getInteger(R.integer.font_medium_small),    alarmItemSundTextView);

        alarmItemActivateDeactivateToggleButton.setOnClickListener(onEneableDisableClick);

        // Registering a click listener makes the row clickable, so it keeps receiving the whole
        // touch stream that the touch listener installed in updateUi feeds to the gesture
        // detector.
        setOnClickListener(onItemViewClickListener);
    }

    /**
     * The ToggleButton has already changed its own checked state. This handler flips the flag on
     * the bound alarm, then calls setChecked so the button matches the model, and only then
     * notifies the listener with the changed alarm.
     */
    View.OnClickListener onEneableDisableClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            alarmDTO.setAlarmEnable(!alarmDTO.isAlarmEnable());
            alarmItemActivateDeactivateToggleButton.setChecked(alarmDTO.isAlarmEnable());
            if (alarmItemViewListener!=null) {
                alarmItemViewListener.onAlarmItemViewActivationClick(alarmDTO);
            }
        }
    };

    /**
     * Can be called again to rebind a reused row; each call replaces the touch listener and resets
     * every label whose state depends on the alarm.
     */
    public void updateUi(final AlarmDTO alarmDTO) {
        if (detector == null) {
            detector =  new GestureFilter(getContext(), this);
        }

        // Returning false lets the view's normal touch handling continue after the detector has
        // seen the event, so clicks still reach the row.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return false;
            }
        });

        this.alarmDTO = alarmDTO;

        // Single-digit values get a leading zero: hour 7 and minute 5 give "07:05", while hour 14
        // and minute 30 give "14:30".
        alarmItemValueTextView.setText(String.valueOf((alarmDTO.getHourToRing()>9)?alarmDTO.getHourToRing():("0"+alarmDTO.getHourToRing()))+":"+
                                        String.valueOf((alarmDTO.getMinToRing()>9)?alarmDTO.getMinToRing():("0"+alarmDTO.getMinToRing())));

        if (alarmDTO.isAlarmEnable()) {
            alarmItemActivateDeactivateToggleButton.setChecked(true);
        }
        else {
            alarmItemActivateDeactivateToggleButton.setChecked(false);
        }

        // With no repeat-day array, the weekday row is hidden and checkIfForToday shows a single
        // date instead.
        if (alarmDTO.getRepDay()!=null) {
            alarmItemTextViewRepContainer.setVisibility(View.VISIBLE);
            setTextViewColor(alarmDTO.getRepDay());
        }
        else {
            alarmItemTextViewRepContainer.setVisibility(View.GONE);
            checkIfForToday();
        }
    }

    /**
     * Indexes 0 to 6 map to the Monday to Sunday labels, so the array needs at least seven
     * elements. Set days take R.color.arancione and the rest take R.color.Bianco. If no day is
     * set, the row falls back to the single-date display, as with a null array. Example: only
     * index 2 true highlights Wednesday alone, sets setRep, and hides the date label.
     */
    private void setTextViewColor(boolean[] repDay) {

        if (repDay!=null) {
            boolean setRep = false;

            if (repDay[0]) {
                alarmItemMondTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.arancione));
                setRep = true;
            }
            else {
                alarmItemMondTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.Bianco));
            }

            if (repDay[1]) {
                alarmItemTueTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.arancione));
                setRep = true;
            }
            else {
                alarmItemTueTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.Bianco));
            }

            if (repDay[2]) {
                alarmItemWedTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.arancione));
                setRep = true;
            }
            else {
                alarmItemWedTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.Bianco));
            }

            if (repDay[3]) {
                alarmItemThurTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.arancione));
                setRep = true;
            }
            else {
                alarmItemThurTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.Bianco));
            }

            if (repDay[4]) {
                alarmItemFriTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.arancione));
                setRep = true;
            }
            else {
                alarmItemFriTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.Bianco));
            }

            if (repDay[5]) {
                alarmItemSatTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.arancione));
                setRep = true;
            }
            else {
                alarmItemSatTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.Bianco));
            }

            if (repDay[6]) {
                alarmItemSundTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.arancione));
                setRep = true;
            }
            else {
                alarmItemSundTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.Bianco));
            }

            if (!setRep) {
                alarmItemTextViewRepContainer.setVisibility(View.GONE);
                checkIfForToday();
            }
            else {
                // The label must be hidden here because a reused row may have had it made visible
                // by checkIfForToday.
                alarmItemRepTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks the date the label shows. A stored start date wins and is the only text lowercased.
     * Otherwise the code builds today at the alarm's hour and minute with seconds and milliseconds
     * zeroed and compares it with now.
     */
    private void checkIfForToday() {

        if (alarmDTO!=null) {
            alarmItemRepTextView.setVisibility(View.VISIBLE);
            if (alarmDTO.getStartDate()!=null) {
                alarmItemRepTextView.setText(COMPLETE_DATE_FORMAT.format(alarmDTO.getStartDate()).toLowerCase());
            }
            else {
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, alarmDTO.getHourToRing());
                c.set(Calendar.MINUTE, alarmDTO.getMinToRing());
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);

                // If the alarm time has already passed today, it rings tomorrow
                if (c.getTimeInMillis() <= System.currentTimeMillis()) {
                    c.add(Calendar.DATE, 1);
                    alarmItemRepTextView.setText(COMPLETE_DATE_FORMAT.format(c.getTime()));
                }
                else {
                    alarmItemRepTextView.setText(COMPLETE_DATE_FORMAT.format(new Date()));
                }
            }
        }
    }

    public void setAlarmItemViewListener(AlarmItemViewListener alarmItemViewListener) {
        this.alarmItemViewListener = alarmItemViewListener;
    }

    OnClickListener onItemViewClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            
        }
    };

    /**
     * Implemented by the owner of the row; each callback receives the alarm bound by updateUi.
     */
    public interface AlarmItemViewListener {
        void onAlarmItemViewClick(final AlarmDTO alarmDTO);
        void onAlarmItemViewActivationClick(final AlarmDTO alarmDTO);
        void onAlarmItemDeleteClick(final AlarmDTO alarmDTO);
    }

    public void enableDisableTopLine(boolean enable) {
        // GONE also removes the line's space from the layout, not just its drawing.
        alarmitemTopLine.setVisibility((enable)?View.VISIBLE:View.GONE);
    }

    /**
     * Only a left swipe is acted on; other directions are ignored.
     */
    @Override
    public void onSwipe(int direction) {
        if (direction == GestureFilter.SWIPE_LEFT) {
            if (alarmItemViewListener!=null) {
                alarmItemViewListener.onAlarmItemDeleteClick(alarmDTO);
            }
        }
    }

    @Override
    public void onDoubleTap() {

    }

    @Override
    public void onSingleTap(float x, float y) {
        if (alarmItemViewListener!=null) {
            alarmItemViewListener.onAlarmItemViewClick(alarmDTO);
        }
    }

}
