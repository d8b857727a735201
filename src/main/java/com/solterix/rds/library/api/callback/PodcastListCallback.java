/*
 * Same split as for favourite songs, here for the favourite podcasts list.
 */
package com.solterix.rds.library.api.callback;

import com.solterix.rds.library.api.response.PodcastListResponse;

public interface PodcastListCallback {
    void onSuccess(PodcastListResponse response);
    void onFailure(String msg);
    void onUnauthorized(String msg);
}
