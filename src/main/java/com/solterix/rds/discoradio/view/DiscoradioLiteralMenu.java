/*
 * Specialises the base slide menu with this app's background, foreground and info-button images,
 * its item list and its item font. The base class calls initialize, getItems, getItemFontSize and
 * getItemFontType; this subclass only supplies values. The integer constants are the ids given to
 * each MenuItemDTO, so other code can tell an item apart by its id.
 */
package com.solterix.rds.discoradio.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.solterix.rds.discoradio.DiscoradioApplication;
import com.solterix.rds.discoradio.R;
import com.solterix.rds.library.model.MenuItemDTO;
import com.solterix.rds.library.view.SlideMenuView;

import java.util.ArrayList;
import java.util.List;

public class DiscoradioLiteralMenu extends SlideMenuView {

    /**
     * Each value is distinct, so one id names exactly one menu entry.
     */
    public static final int MENU_PROFILE = 1;
    public static final int MENU_PODCAST = 2;
    public static final int MENU_MESSAGGI = 3;
    public static final int MENU_BRANI = 4;
    public static final int MENU_SVEGLIA = 5;
    public static final int MENU_MUSICLAB = 6;
    
    public DiscoradioLiteralMenu(Context context) {
        super(context);
    }

    public DiscoradioLiteralMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoradioLiteralMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initialize() {
        // Base setup runs first. After it, the inherited image views and info button get this
        // app's drawables, and the menu starts collapsed.
        super.initialize();

        literalMenuMainBkgImageView.setImageResource(R.drawable.menu_bkg);
        literalMenuNestedImageView.setImageResource(R.drawable.menu_frg);
        infoImageButton.setImageResource(R.drawable.selector_info_btn);

        collapse(false);
    }

    @Override
    protected List<MenuItemDTO> getItems() {
        // Builds a fresh list on each call with four entries in this order: profile, podcast,
        // messages, music lab. All four share the same text and bar colours and differ only in id,
        // title string and selector drawable.
        List<MenuItemDTO> items = new ArrayList<>();

        items.add(new MenuItemDTO(MENU_PROFILE,
                getContext().getString(R.string.menu_profile_title),
                R.color.menu_item_color,
                R.color.grigio_barra_menu_item,
                R.drawable.selector_profile_btn));

        items.add(new MenuItemDTO(MENU_PODCAST,
                getContext().getString(R.string.menu_podcast_title),
                R.color.menu_item_color,
                R.color.grigio_barra_menu_item,
                R.drawable.selector_podcast_btn));

        items.add(new MenuItemDTO(MENU_MESSAGGI,
                getContext().getString(R.string.menu_messages_title),
                R.color.menu_item_color,
                R.color.grigio_barra_menu_item,
                R.drawable.selector_messages_btn));

        items.add(new MenuItemDTO(MENU_MUSICLAB,
                getContext().getString(R.string.menu_musiclab_title),
                R.color.menu_item_color,
                R.color.grigio_barra_menu_item,
                R.drawable.selector_musiclab_btn));

        return items;
    }
    
    @Override
    protected float getItemFontSize() {
        // The size is read from an integer resource and widened to float, so a resource value of
        // 14 is returned as 14.0f.
        return getResources().getInteger(R.integer.font_medium_extra_small);
    }

    @Override
    protected Typeface getItemFontType() {
        // Items use the application's Lato Regular typeface, obtained from DiscoradioApplication
        // rather than from a resource.
        return DiscoradioApplication.getTextFont(DiscoradioApplication.FontStyle.LATO_REGULAR);
    }
}
