/*
 * Fixed menu entry built in one constructor call and only read afterwards.
 */
package com.solterix.rds.library.model;

public class MenuItemDTO {
    private int id;
    private String title;
    private int colorResId;
    private int color2ResId;
    private int iconResId;

    /**
     * All five values are fixed here and no setters follow, so changing an item means building a
     * new one.
     */
    public MenuItemDTO(int id, String title, int colorResId, int color2ResId, int iconResId) {
        this.id = id;
        this.title = title;
        this.colorResId = colorResId;
        this.color2ResId = color2ResId;
        this.iconResId = iconResId;
    }

    public int getId() { return id; }
    public String getTitle() { return title; }
    public int getColorResId() { return colorResId; }
    public int getColor2ResId() { return color2ResId; }
    public int getIconResId() { return iconResId; }
}
