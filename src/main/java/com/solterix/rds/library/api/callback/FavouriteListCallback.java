/*
 * Result of a favourite-songs request, with HTTP 401 failures split out into onUnauthorized.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.FavouritesListResponse;

public interface FavouriteListCallback {
    void onSuccess(FavouritesListResponse response);
    void onFailure(String msg);
    void onUnauthorized(String msg);
}
