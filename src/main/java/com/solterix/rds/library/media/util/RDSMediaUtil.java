package com.solterix.rds.library.media.util;

import com.solterix.rds.library.media.player.RDSJSI3MetadataDTO;
import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.util.GsonUtil;

public class RDSMediaUtil {

    private static final String JSI3_KEY = "JSI3";

    /**
     * Parses the JSON of the "JSI3" entry; null when the entry is absent or is not valid JSON.
     */
    public static RDSJSI3MetadataDTO getJSI3Metadata(RDSRadioMetadata metadata) {
        return (metadata != null) ? GsonUtil.fromJson(metadata.get(JSI3_KEY), RDSJSI3MetadataDTO.class) : null;
    }
}
