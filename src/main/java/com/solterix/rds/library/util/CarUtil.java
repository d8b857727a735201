/*
 * Reports whether the device is in car UI mode, answering false when the UI mode service is
 * unavailable.
 */
package com.solterix.rds.library.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

public class CarUtil {

    public static boolean isCarUiMode(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR;
    }
}
