/*
 * Shows the logged-in user's name, surname, e-mail, city and gender in five input views, set up
 * through initInput and then disabled in startUp. With no current user the fields are left
 * unfilled and still disabled. The logout button tells the data manager to log out, opens the home
 * page and closes this page.
 */
package com.solterix.rds.discoradio.profile;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import com.solterix.rds.discoradio.DiscoradioApplication;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.common.ui.DCRInputView;
import com.solterix.rds.discoradio.common.ui.DCRPageActivity;
import com.solterix.rds.library.model.UserDTO;

/**
 * Profile page: the logged-in user's data in read-only fields, and the logout button.
 */
public class DCRProfileActivity extends DCRPageActivity {

	//ui
	private DCRInputView profileNameInputView;
	private DCRInputView profileSurnameInputView;
	private DCRInputView profileEmailInputView;
	private DCRInputView profileCityInputView;
	private DCRInputView profileGenderInputView;
	private Button logoutButton;


	/* =================== INIT ================ */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dcr_profile);
	}


	/* =================== LOOKUP UI ================ */

	@Override
	protected void lookupUI() {
		super.lookupUI();

		// Each field is set up only while still null; initInput finds the view and calls initUI
		// with the given hint and input type.
		if (profileNameInputView==null) profileNameInputView = initInput(R.id.profileNameInputView, R.string.profile_name_hint, InputType.TYPE_CLASS_TEXT);
		if (profileSurnameInputView==null) profileSurnameInputView = initInput(R.id.profileSurnameInputView, R.string.profile_surname_hint, InputType.TYPE_CLASS_TEXT);
		// The e-mail field reuses the login page's hint string.
		if (profileEmailInputView==null) profileEmailInputView = initInput(R.id.profileEmailInputView, R.string.login_email_hint, InputType.TYPE_CLASS_TEXT);
		if (profileCityInputView==null) profileCityInputView = initInput(R.id.profileCityInputView, R.string.profile_city_hint, InputType.TYPE_CLASS_TEXT);
		// TYPE_NULL is what turns this field into the gender spinner, as initInput notes; its
		// value is set with setGenderValue in startUp rather than setValue.
		if (profileGenderInputView==null) profileGenderInputView = initInput(R.id.profileGenderInputView, R.string.register_gender_hint, InputType.TYPE_NULL);
		if (logoutButton==null) logoutButton = (Button) findViewById(R.id.logoutButton);

		logoutButton.setOnClickListener(logoutButtonListener);

		DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_BOLD, 16.0f, logoutButton);
	}

	/**
	 * InputType.TYPE_NULL makes the field the gender spinner.
	 */
	private DCRInputView initInput(int viewId, int hintResId, int inputType) {

		DCRInputView inputView = (DCRInputView) findViewById(viewId);
		// The last initUI argument is false here, while the login page passes true for its fields.
		inputView.initUI(getString(hintResId), inputType, false);
		return inputView;
	}


	/* =================== LIFE CYCLE ================ */

	@Override
	protected void startUp() {
		super.startUp();

		UserDTO user = getDataManager().getCurrentUser();
		// Values are filled only when someone is logged in; the fields are disabled below either
		// way.
		if (user!=null) {

			profileNameInputView.setValue(user.getName());
			profileSurnameInputView.setValue(user.getSurname());
			profileEmailInputView.setValue(user.getEmail());
			profileCityInputView.setValue(user.getCity());
			profileGenderInputView.setGenderValue(user.getGender());
		}

		// Disabling comes after filling and runs on every startUp, so the page stays read-only.
		profileNameInputView.setAsEnabled(false);
		profileSurnameInputView.setAsEnabled(false);
		profileEmailInputView.setAsEnabled(false);
		profileCityInputView.setAsEnabled(false);
		profileGenderInputView.setAsEnabled(false);
	}


	/* =================== LISTENERS ================ */

	private View.OnClickListener logoutButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Logout comes before navigation, and finish removes this page so back from home does
			// not return to the profile.
			getDataManager().logout();
			goToHome();
			finish();
		}
	};

}
