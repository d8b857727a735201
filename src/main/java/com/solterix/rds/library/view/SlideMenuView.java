/*
 * Builds its view tree in code from the constructor. A full-size menu container holds two
 * stretched images and a vertically centred column of item rows, and an info button sits on the
 * view itself above the container. collapsed is the single state flag: the button toggles between
 * expand and collapse, which slide the container sideways by its own width and set its visibility.
 * Subclasses supply the items and the font through abstract getters that buildItems calls during
 * construction.
 */
package com.solterix.rds.library.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solterix.rds.library.model.MenuItemDTO;

import java.util.List;

/**
 * Menu panel over a background and a foreground image, one row per item (icon and title, a line in
 * the item's second colour below). The info button slides the panel in and out.
 */
public abstract class SlideMenuView extends RelativeLayout {

    private static final long ANIMATION_SPEED = 250;

    protected RelativeLayout menuContainer;
    protected ImageView literalMenuMainBkgImageView;
    protected ImageView literalMenuNestedImageView;
    protected LinearLayout itemsContainer;
    protected ImageButton infoImageButton;
    /**
     * Starts false while the container is visible, matching the expanded state.
     */
    protected boolean collapsed;

    public SlideMenuView(Context context) {
        super(context);
        // Runs from the superclass constructor, so the abstract getters are called before the
        // subclass's own fields are initialised and cannot rely on them.
        initialize();
    }

    public SlideMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SlideMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    protected void initialize() {
        Context context = getContext();
        menuContainer = new RelativeLayout(context);
        addView(menuContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        literalMenuMainBkgImageView = new ImageView(context);
        literalMenuMainBkgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        menuContainer.addView(literalMenuMainBkgImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        literalMenuNestedImageView = new ImageView(context);
        literalMenuNestedImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Added after the background image, so it draws on top of it.
        menuContainer.addView(literalMenuNestedImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        itemsContainer = new LinearLayout(context);
        itemsContainer.setOrientation(LinearLayout.VERTICAL);
        LayoutParams itemsLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        itemsLP.addRule(CENTER_VERTICAL);
        // itemsContainer must exist before buildItems, which adds rows into it.
        menuContainer.addView(itemsContainer, itemsLP);
        buildItems();

        // Added to the root after menuContainer, so it draws on top and stays visible while the
        // container is gone, leaving a way to expand again.
        infoImageButton = new ImageButton(context);
        infoImageButton.setBackground(null);
        LayoutParams infoLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        infoLP.addRule(ALIGN_PARENT_TOP);
        infoLP.addRule(ALIGN_PARENT_RIGHT);
        addView(infoImageButton, infoLP);
        infoImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the flag, not on visibility, so a tap during a collapse slide
                // reverses it.
                if (collapsed) expand(true);
                else collapse(true);
            }
        });
    }

    private void buildItems() {
        Context context = getContext();
        // 12 dp in pixels for the display density, e.g. 36 px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        List<MenuItemDTO> items = getItems();
        // A null list leaves the column empty, as an empty list does.
        if (items == null) return;
        for (MenuItemDTO item : items) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.setTag(item.getId());

            ImageView icon = new ImageView(context);
            // With a zero icon id the empty icon view is still added, so every title starts after
            // an icon view.
            if (item.getIconResId() != 0) icon.setImageResource(item.getIconResId());
            row.addView(icon);

            TextView title = new TextView(context);
            title.setText(item.getTitle());
            title.setPadding(padding, 0, 0, 0);
            // setTextSize(float) takes the value in scaled pixels.
            title.setTextSize(getItemFontSize());
            if (getItemFontType() != null) title.setTypeface(getItemFontType());
            // Uses a colour state list, so a selector resource can change the title colour with
            // the view's state.
            if (item.getColorResId() != 0) title.setTextColor(ContextCompat.getColorStateList(context, item.getColorResId()));
            row.addView(title);
            itemsContainer.addView(row);

            View line = new View(context);
            if (item.getColor2ResId() != 0) line.setBackgroundColor(ContextCompat.getColor(context, item.getColor2ResId()));
            // A 1 px divider follows every row, the last one included; its colour is left unset
            // when the second colour id is zero.
            itemsContainer.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    protected abstract List<MenuItemDTO> getItems();

    protected abstract float getItemFontSize();

    protected abstract Typeface getItemFontType();

    public boolean isCollapsed() {
        return collapsed;
    }

    public void collapse(boolean animated) {
        // The flag is set first so the end listener can tell whether an expand arrived during the
        // slide.
        collapsed = true;
        // Only a visible container is animated; a hidden one simply stays hidden.
        if (animated && menuContainer.getVisibility() == VISIBLE) {
            // Slides from its place to one full width to the left.
            Animation slide = slideAnimation(0f, -1f);
            slide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // If expand ran before the slide ended, collapsed is false and the container
                    // stays visible.
                    if (collapsed) menuContainer.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            menuContainer.startAnimation(slide);
        } else {
            menuContainer.setVisibility(GONE);
        }
    }

    public void expand(boolean animated) {
        collapsed = false;
        // Made visible before animating, since a GONE view draws nothing and its slide would not
        // show.
        menuContainer.setVisibility(VISIBLE);
        if (animated) {
            menuContainer.startAnimation(slideAnimation(-1f, 0f));
        }
    }

    private Animation slideAnimation(float fromX, float toX) {
        // X fractions are of the container's own width, so -1 is one full width to the left; Y
        // stays fixed.
        TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        slide.setDuration(ANIMATION_SPEED);
        return slide;
    }
}
