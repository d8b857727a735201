/*
 * Gson target for the podcasts call: categories under the JSON key "categoria". A missing key
 * leaves the list null; the setter lets code replace it.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.PodcastCategoryDTO;

import java.util.List;

public class PodcastListItemsResponse {
    private List<PodcastCategoryDTO> categoria;

    public List<PodcastCategoryDTO> getCategoria() { return categoria; }
    public void setCategoria(List<PodcastCategoryDTO> categoria) { this.categoria = categoria; }
}
