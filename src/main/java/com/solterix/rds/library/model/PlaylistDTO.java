/*
 * Wraps the item list that updateCurrentPlayList passes to the listener.
 */
package com.solterix.rds.library.model;

import java.util.List;

public class PlaylistDTO {
    private List<PlaylistItemDTO> list;

    public List<PlaylistItemDTO> getList() { return list; }
}
