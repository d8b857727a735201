/*
 * Loads the message list from the API each time the page starts and rebuilds a vertical list of
 * message rows from it, flagging rows whose user id matches the logged-in user. The send button
 * posts the trimmed text with the current user's id and name, then on success clears the field and
 * reloads the whole list. lookupUI keeps the views and wires the button; startUp triggers the
 * load. Load and send failures only show a short toast.
 */
package com.solterix.rds.discoradio.message;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solterix.rds.discoradio.DiscoradioApplication;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.common.ui.DCRPageActivity;
import com.solterix.rds.discoradio.view.DiscoradioMessageItemView;
import com.solterix.rds.library.api.callback.RDSApiCallback;
import com.solterix.rds.library.model.MessageDTO;
import com.solterix.rds.library.model.UserDTO;

import java.util.List;

/**
 * Listener messages page: one DiscoradioMessageItemView row per message, and a field to send a new one.
 */
public class DCRMessagesActivity extends DCRPageActivity {

	//ui
	private LinearLayout messagesListView;
	private EditText messageEditText;
	private Button sendMessageButton;


	/* =================== INIT ================ */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dcr_messages);
	}


	/* =================== LOOKUP UI ================ */

	@Override
	protected void lookupUI() {
		super.lookupUI();

		// Views are looked up only while still null, so repeated lookupUI calls reuse them; the
		// click listener and fonts are applied again on each call.
		if (messagesListView==null) messagesListView = (LinearLayout) findViewById(R.id.messagesListView);
		if (messageEditText==null) messageEditText = (EditText) findViewById(R.id.messageEditText);
		if (sendMessageButton==null) sendMessageButton = (Button) findViewById(R.id.sendMessageButton);

		sendMessageButton.setOnClickListener(sendMessageButtonListener);

		DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_MEDIUM, 16.0f, messageEditText);
		DiscoradioApplication.setTextFont(DiscoradioApplication.FontStyle.GILROY_BOLD, 16.0f, sendMessageButton);
	}


	/* =================== LIFE CYCLE ================ */

	@Override
	protected void startUp() {
		super.startUp();

		// No list is kept between loads; each startUp fetches the messages anew.
		loadMessages();
	}


	/* =================== DATA ================ */

	private void loadMessages() {

		getDataManager().getApi().callGetMessages(new RDSApiCallback<List<MessageDTO>>() {
			@Override
			public void onSuccess(List<MessageDTO> messages) {
				updateMessagesUI(messages);
			}

			@Override
			public void onFailure(String msg) {
				Toast.makeText(DCRMessagesActivity.this, getString(R.string.messages_load_error), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Null when nobody is logged in, so no message counts as the user's own.
	 */
	private String getCurrentUserId() {

		UserDTO user = getDataManager().getCurrentUser();
		// String.valueOf turns the numeric id into text, the form updateMessagesUI compares with
		// message.getUserId() through equals.
		return (user!=null) ? String.valueOf(user.getRds_user_id()) : null;
	}


	/* =================== UI UPDATE ================ */

	private void updateMessagesUI(List<MessageDTO> messages) {

		// Rows are cleared before the null check, so a null list leaves the page empty rather than
		// showing the old messages.
		messagesListView.removeAllViews();
		if (messages==null) return;

		String userId = getCurrentUserId();
		for (MessageDTO message : messages) {

			DiscoradioMessageItemView itemView = new DiscoradioMessageItemView(this);
			// A row counts as the user's own only when someone is logged in and the ids are equal
			// as strings; with nobody logged in every row is bound as someone else's.
			itemView.bind(message, userId!=null && userId.equals(message.getUserId()));
			messagesListView.addView(itemView);
		}
	}


	/* =================== LISTENERS ================ */

	private View.OnClickListener sendMessageButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Trimming first makes whitespace-only input count as empty and get the toast; the
			// trimmed text is also what is sent.
			String text = messageEditText.getText().toString().trim();
			if (text.length()==0) {

				Toast.makeText(DCRMessagesActivity.this, getString(R.string.messages_empty_text), Toast.LENGTH_SHORT).show();
				return;
			}

			String userId = getCurrentUserId();
			// With nobody logged in, both id and name are sent as empty strings rather than null.
			String userName = (userId!=null) ? getDataManager().getCurrentUser().getName() : "";
			getDataManager().getApi().callSendMessage(userId!=null ? userId : "", userName, text, new RDSApiCallback<MessageDTO>() {
				@Override
				public void onSuccess(MessageDTO message) {
					// The field is cleared only on success, so a failed send keeps the text for
					// another try; the reload then brings the new message in from the server's
					// list.
					messageEditText.setText("");
					loadMessages();
				}

				@Override
				public void onFailure(String msg) {
					Toast.makeText(DCRMessagesActivity.this, getString(R.string.messages_send_error), Toast.LENGTH_SHORT).show();
				}
			});
		}
	};

}
