/*
 * Login page that checks that both fields are filled, passes the credentials to the data manager,
 * and on success opens the profile page and closes itself. The e-mail is trimmed before sending
 * while the password is sent as typed; empty fields and failed logins only show a toast. lookupUI
 * sets up the two input views once and attaches the button listener.
 */
package com.solterix.rds.discoradio.profile;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.solterix.rds.discoradio.DiscoradioApplication;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.common.ui.DCRInputView;
import com.solterix.rds.discoradio.common.ui.DCRPageActivity;
import com.solterix.rds.library.api.callback.RDSApiCallback;
import com.solterix.rds.library.model.UserDTO;

/**
 * Login page: e-mail and password fields. A successful login opens the profile page in its place.
 */
public class DCRLoginActivity extends DCRPageActivity {

	//ui
	private DCRInputView loginEmailInputView;
	private DCRInputView loginPasswordInputView;
	private Button loginButton;


	/* =================== INIT ================ */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dcr_login);
	}


	/* =================== LOOKUP UI ================ */

	@Override
	protected void lookupUI() {
		super.lookupUI();

		if (loginEmailInputView==null) {

			loginEmailInputView = (DCRInputView) findViewById(R.id.loginEmailInputView);
			// The e-mail variation of the text class gives a keyboard suited to addresses.
			loginEmailInputView.initUI(getString(R.string.login_email_hint), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, true);
		}
		if (loginPasswordInputView==null) {

			loginPasswordInputView = (DCRInputView) findViewById(R.id.loginPasswordInputView);
			// The password variation makes the field mask what is typed.
			loginPasswordInputView.initUI(getString(R.string.login_password_hint), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, true);
		}
		if (loginButton==null) loginButton = (Button) findViewById(R.id.loginButton);

		loginButton.setOnClickListener(loginButtonListener);

		DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_BOLD, 16.0f, loginButton);
	}


	/* =================== ACTIONS ================ */

	private boolean isFilled(DCRInputView inputView) {

		// Whitespace-only values count as empty, e.g. "  " trims to length 0.
		return inputView.getValue().trim().length()>0;
	}

	private void showMessage(int resId) {

		Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
	}


	/* =================== LISTENERS ================ */

	private View.OnClickListener loginButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (!isFilled(loginEmailInputView) || !isFilled(loginPasswordInputView)) {

				showMessage(R.string.login_mandatory_fields);
				return;
			}

			// The e-mail is trimmed but the password is not, so leading or trailing spaces stay
			// part of the password.
			getDataManager().login(loginEmailInputView.getValue().trim(), loginPasswordInputView.getValue(), new RDSApiCallback<UserDTO>() {
				@Override
				public void onSuccess(UserDTO user) {
					// finish after opening the profile removes the login page from the back stack,
					// so back from the profile does not return here.
					goToPage(DCRProfileActivity.class);
					finish();
				}

				@Override
				public void onFailure(String msg) {
					showMessage(R.string.login_error);
				}
			});
		}
	};

}
