/*
 * Passes each new Firebase registration token to the base service first, then stores it through
 * DiscoradioDataManager for the rest of the app.
 */
package com.solterix.rds.discoradio.common.firebase;

import com.solterix.rds.discoradio.common.datamanager.DiscoradioDataManager;
import com.solterix.rds.library.radio.firebase.RDSFirebaseInstanceIdService;

public class DiscoradioFirebaseInstanceIdService extends RDSFirebaseInstanceIdService {
    @Override
    protected void registerToken(String s) {
        super.registerToken(s);

        DiscoradioDataManager.getInstance(this).setDeviceToken(s);
    }
}
