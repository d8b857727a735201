/*
 * Gson target for favourite songs: the JSON "data" array as FavouriteDTO items.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.FavouriteDTO;

import java.util.List;

public class FavouritesListResponse {
    private List<FavouriteDTO> data;

    public List<FavouriteDTO> getData() { return data; }
}
