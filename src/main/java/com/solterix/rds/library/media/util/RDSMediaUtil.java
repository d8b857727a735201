package com.solterix.rds.library.media.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solterix.rds.library.media.player.RDSJSI3MetadataDTO;
import com.solterix.rds.library.media.player.RDSRadioMetadata;

public class RDSMediaUtil {

    private static final String JSI3_KEY = "JSI3";

    /**
     * Parses the JSON of the "JSI3" entry; null when the entry is absent or is not valid JSON.
     */
    public static RDSJSI3MetadataDTO getJSI3Metadata(RDSRadioMetadata metadata) {
        if (metadata == null || metadata.get(JSI3_KEY) == null) {
            return null;
        }
        try {
            return new Gson().fromJson(metadata.get(JSI3_KEY), RDSJSI3MetadataDTO.class);
        } catch (JsonParseException e) {
            Log.w("RDSMediaUtil", "JSI3 not parsable: " + e.getMessage());
            return null;
        }
    }
}
