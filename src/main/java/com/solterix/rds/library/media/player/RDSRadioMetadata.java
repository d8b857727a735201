package com.solterix.rds.library.media.player;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The text frames of one ID3 tag of the stream: TXXX frames by description, other text frames by frame id.
 */
public class RDSRadioMetadata implements Serializable {

    private final HashMap<String, String> values = new HashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }

    public Map<String, String> getValues() {
        return values;
    }
}
