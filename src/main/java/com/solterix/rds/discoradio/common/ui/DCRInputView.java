/*
 * Input field widget in the app's look: it inflates its own layout into the library RDSInputView,
 * fills the inherited view and gender-text fields from it, and applies the app's fonts and
 * colours. Each constructor ends in initView, so those fields are set before any caller uses the
 * view. initUI and setAsEnabled then restyle the hint label, and createGenderAdapter builds the
 * spinner adapter for the gender choice.
 */
package com.solterix.rds.discoradio.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solterix.rds.discoradio.DiscoradioApplication;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.view.DCRSpinnerAdapter;
import com.solterix.rds.library.adapter.SpinnerAdapter;
import com.solterix.rds.library.view.RDSInputView;

public class DCRInputView extends RDSInputView
{
    public DCRInputView(Context context)
    {
        super(context);
        this.initView(context);
    }

    public DCRInputView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.initView(context);
    }

    public DCRInputView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    /**
     * Public and called by every constructor; calling it again would inflate the layout a second
     * time into this view.
     */
    public void initView(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the returned view is this view itself and the lookups below
        // search its newly inflated children.
        View v = inflater.inflate(R.layout.dcrinput_view, this, true);
        this.inputContainer = (RelativeLayout)v.findViewById(R.id.inputContainer);
        this.inputEditText = (EditText)v.findViewById(R.id.inputEditText);
        this.inputMandatoryTextView = (TextView)v.findViewById(R.id.inputMandatoryTextView);
        this.inputHintTextView = (TextView)v.findViewById(R.id.inputHintTextView);
        this.genderSpinner = (Spinner)v.findViewById(R.id.genderSpinner);
        // Gender labels come from string resources, so they follow the device language.
        this.genderNoneText = this.getResources().getString(R.string.register_gender_hint);
        this.genderFemaleText = this.getResources().getString(R.string.register_gender_female);
        this.genderMaleText = this.getResources().getString(R.string.register_gender_male);
        this.genderAdapterClass = DCRSpinnerAdapter.class;

        // The edit text gets a larger size than the hint and mandatory labels.
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_MEDIUM, 17.0f, inputEditText);
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_LIGHT, 14.0f, inputHintTextView);
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_BOLD, 14.0f, inputMandatoryTextView);
    }

    @Override
    public void initUI(String hintString, int inputType, boolean isMandatory)
    {
        super.initUI(hintString, inputType, isMandatory);
        // Fonts are reapplied after super.initUI, so they are the last styling written to the hint
        // and edit text.
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_LIGHT, 14.0f, inputHintTextView);
        DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_MEDIUM, 17.0f, inputEditText);
    }

    @Override
    public void setAsEnabled(boolean enabled)
    {
        super.setAsEnabled(enabled);
        String descr = "";
        // Enabled shows the hint upper-cased in black, disabled shows it as written in grey; a
        // hint of "Email" becomes "EMAIL" when enabled, and a null hint yields an empty label.
        if (enabled)
        {
            this.inputHintTextView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.Nero));
            descr = (this.hint != null) ? this.hint.toUpperCase() : "";
            this.inputHintTextView.setText(descr);
        }
        else
        {
            this.inputHintTextView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.grigio_text));
            descr = (this.hint != null) ? this.hint : "";
            this.inputHintTextView.setText(descr);
        }
    }

    @Override
    protected SpinnerAdapter createGenderAdapter()
    {
        // Built from the inherited genderPairList with the platform's simple_spinner_item layout.
        DCRSpinnerAdapter ret = new DCRSpinnerAdapter(this.getContext(), android.R.layout.simple_spinner_item, this.genderPairList);
        ret.setViewTextColor(R.color.Nero);
        ret.setViewTextGravity(Gravity.LEFT);
        // Left-aligned black text with a left padding value of 10.
        ret.setViewTextPaddingLeft(10);
        return ret;
    }
}
