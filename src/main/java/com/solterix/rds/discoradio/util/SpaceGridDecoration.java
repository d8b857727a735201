/*
 * Adds spacing around the items of a grid RecyclerView: for each child, RecyclerView calls
 * getItemOffsets, which fills outRect with insets based on the child's layout position and the
 * column count given at construction. With two columns the left and right insets alternate so that
 * the outer edges and the inner gap come out equal. Every item gets top spacing and no bottom
 * spacing.
 */
package com.solterix.rds.discoradio.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceGridDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private int numColumn;
    private boolean withHeader;

    public SpaceGridDecoration(int space, int numColumn, boolean withHeader) {
        this.space = space;
        this.numColumn = numColumn;
        this.withHeader = withHeader;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // With two columns the inner gap is split between the neighbouring items
        if (numColumn == 2) {
            // Example with space 16: position 0 gets left 16 and right 8, and position 1 gets left
            // 8 and right 16, so the edges are 16 and the gap is 8+8=16. Integer division makes an
            // odd space lose a pixel in the gap (15 gives 7+7=14).
            if (evenNumber(parent.getChildLayoutPosition(view))) {
                outRect.left = space;
                outRect.right = space / 2;
            }
            else {
                outRect.left = space / 2;
                outRect.right = space;
            }
        }
        else {
            outRect.left = space;
            outRect.right = space;
        }

        int position = parent.getChildLayoutPosition(view);
        // Positions 0 to numColumn-1 form the first row.
        if (position <= (numColumn - 1)) {
            outRect.top = space;
            outRect.bottom = 0;
        }
        else
        if ((position == numColumn) && withHeader) {
            outRect.top = space;
            outRect.bottom = 0;
        }
        else {
            outRect.top = space;
            outRect.bottom = 0;
        }
    }

    private boolean evenNumber(int n) {
        return ((n % 2) == 0);
    }
}
