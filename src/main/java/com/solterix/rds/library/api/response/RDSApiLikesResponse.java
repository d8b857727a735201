/*
 * Likes and dislikes of one user as two string lists, parsed by Gson.
 */
package com.solterix.rds.library.api.response;

import java.util.List;

public class RDSApiLikesResponse {
    private List<String> likes;
    private List<String> dislikes;

    public List<String> getLikes() { return likes; }
    public List<String> getDislikes() { return dislikes; }
}
