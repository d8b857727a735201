/*
 * Carries one favourite's title; nothing here sets it.
 */
package com.solterix.rds.library.model;

public class FavouriteDTO {
    private String title;

    public String getTitle() { return title; }
}
