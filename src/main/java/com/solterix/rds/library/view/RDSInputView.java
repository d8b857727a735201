/*
 * initUI chooses the mode: any type other than TYPE_NULL shows the edit text with that type and
 * hides the spinner; TYPE_NULL hides the edit text and builds the three-entry gender list that
 * setGenderValue later searches by key. Subclasses must assign the views and the three labels
 * before initUI, since each step skips a null view and setupGenderSpinner reads the labels when it
 * runs. getValue and setValue touch only the edit text, so in gender mode the choice comes from
 * genderSpinner.
 */
package com.solterix.rds.library.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solterix.rds.library.adapter.SpinnerAdapter;
import com.solterix.rds.library.model.PairDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Labelled form field with a mandatory mark. Initialised with InputType.TYPE_NULL it is a gender
 * choice (none, female, male = keys "", "F", "M") in genderSpinner instead of a text field.
 * Subclasses inflate their layout and fill the view fields themselves.
 */
public abstract class RDSInputView extends RelativeLayout {

    protected RelativeLayout inputContainer;
    protected EditText inputEditText;
    protected TextView inputMandatoryTextView;
    protected TextView inputHintTextView;
    protected Spinner genderSpinner;
    protected String genderNoneText;
    protected String genderFemaleText;
    protected String genderMaleText;
    protected Class genderAdapterClass;
    protected String hint;
    /**
     * The list order matches spinner positions, so entry i is spinner item i.
     */
    protected List<PairDTO> genderPairList;

    public RDSInputView(Context context) {
        super(context);
    }

    public RDSInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RDSInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initUI(String hint, int inputType, boolean isMandatory) {
        this.hint = hint;
        // A null hint shows as empty text.
        if (inputHintTextView != null) inputHintTextView.setText(hint != null ? hint : "");
        if (inputMandatoryTextView != null) inputMandatoryTextView.setVisibility(isMandatory ? VISIBLE : GONE);
        if (inputType == InputType.TYPE_NULL) {
            if (inputEditText != null) inputEditText.setVisibility(GONE);
            setupGenderSpinner();
        } else {
            if (inputEditText != null) {
                inputEditText.setInputType(inputType);
                inputEditText.setVisibility(VISIBLE);
            }
            if (genderSpinner != null) genderSpinner.setVisibility(GONE);
        }
    }

    protected void setupGenderSpinner() {
        if (genderSpinner == null) return;
        genderPairList = new ArrayList<>();
        // The empty key means no choice and sits at position 0, the fallback of setGenderValue.
        genderPairList.add(new PairDTO("", genderNoneText));
        genderPairList.add(new PairDTO("F", genderFemaleText));
        genderPairList.add(new PairDTO("M", genderMaleText));
        genderSpinner.setAdapter(createGenderAdapter());
        genderSpinner.setVisibility(VISIBLE);
    }

    public void setAsEnabled(boolean enabled) {
        if (inputEditText != null) inputEditText.setEnabled(enabled);
        if (genderSpinner != null) genderSpinner.setEnabled(enabled);
    }

    protected abstract SpinnerAdapter createGenderAdapter();

    public String getValue() {
        // Returns "" when there is no edit text.
        return (inputEditText != null) ? inputEditText.getText().toString() : "";
    }

    public void setValue(String value) {
        if (inputEditText != null) inputEditText.setText(value != null ? value : "");
    }

    public void setGenderValue(String gender) {
        if (genderSpinner == null || genderPairList == null) return;
        for (int i = 0; i < genderPairList.size(); i++) {
            // Keys match case-insensitively: "f" selects position 1, and null matches the empty
            // key at 0.
            if (genderPairList.get(i).getKey().equalsIgnoreCase(gender != null ? gender : "")) {
                genderSpinner.setSelection(i);
                return;
            }
        }
        // Unknown values such as "X" fall back to the no-choice entry.
        genderSpinner.setSelection(0);
    }
}
