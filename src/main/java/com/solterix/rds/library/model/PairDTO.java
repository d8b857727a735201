/*
 * Key and value strings, both set once by the constructor; either may be null.
 */
package com.solterix.rds.library.model;

public class PairDTO {
    private String key;
    private String value;

    public PairDTO(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() { return key; }
    public String getValue() { return value; }
}
