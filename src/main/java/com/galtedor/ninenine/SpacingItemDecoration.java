/*
 * Gives every list item a bottom offset of twelve times DiscoveryLayout.dpToPx(1) pixels, so the
 * space grows with screen density.
 */
package com.galtedor.ninenine;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galtedor.ninenine.helper.DiscoveryLayout;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private static final int spacing = DiscoveryLayout.dpToPx(1);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacing * 12;
    }
}
