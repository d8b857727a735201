/*
 * Gson target for favourite podcasts: the JSON "data" array as PodcastItemDTO items.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.PodcastItemDTO;

import java.util.List;

public class PodcastListResponse {
    private List<PodcastItemDTO> data;

    public List<PodcastItemDTO> getData() { return data; }
}
