package com.solterix.rds.discoradio.events;

import android.os.Bundle;

import com.solterix.rds.discoradio.R;
import com.solterix.rds.discoradio.common.ui.DCRPageActivity;

/**
 * Games and events page: the on-air bar and the page container only.
 */
public class DCREventsActivity extends DCRPageActivity {

	/* =================== INIT ================ */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dcr_events);
	}

}
