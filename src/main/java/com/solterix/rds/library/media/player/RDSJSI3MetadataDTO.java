package com.solterix.rds.library.media.player;

public class RDSJSI3MetadataDTO {

    private String metadataType;
    private String guid;

    public String getMetadataType() {
        return metadataType;
    }

    public String getGuid() {
        return guid;
    }
}
