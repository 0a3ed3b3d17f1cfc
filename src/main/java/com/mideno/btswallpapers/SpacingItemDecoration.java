/*
 * Adds the same pixel inset on all four sides of every grid item.
 */
package com.mideno.btswallpapers;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * An even gap of the given size in dp around each item of a grid.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(Context context, float dp) {
        // dp becomes pixels by multiplying by the density and rounding: 4 dp at density 2.0 gives
        // 8 px at the edges. Neighbours get both insets, so they sit 16 px apart.
        spacing = Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
