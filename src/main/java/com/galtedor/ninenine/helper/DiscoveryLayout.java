/*
 * Places discovery cards at random points in a grid over a 990 by 1760 canvas while keeping them
 * out of a clear rectangle. The constructor fixes the cell size and a shuffled cell order.
 * computePositions walks that order, tries up to ten random points per cell, and returns one
 * position for each discovery it places. The clear rectangle is static, so setClearRect affects
 * every instance and should be called before computePositions.
 */
package com.galtedor.ninenine.helper;

import android.content.res.Resources;
import android.util.Pair;

import com.galtedor.ninenine.model.Discovery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import timber.log.Timber;

public class DiscoveryLayout {

    /**
     * In dp and already padded by setClearRect; until it is called all four are zero, which makes
     * the rectangle empty.
     */
    private static float clearLeft;
    private static float clearTop;
    private static float clearWidth;
    private static float clearHeight;

    private float unitWidth;
    private float unitHeight;
    private int gridColumns;
    private int gridRows;

    private List<Discovery> discoveries;
    private List<Integer> shuffledOrder;

    public DiscoveryLayout(int gridColumns, int gridRows, List<Discovery> discoveries) {
        this.gridColumns = gridColumns;
        this.gridRows = gridRows;
        // Example: 3 columns by 4 rows gives cells of 330 by 440.
        unitWidth = 990f / gridColumns;
        unitHeight = 1760f / gridRows;
        Timber.e("unitWidth : %s", unitWidth);
        Timber.e("unitHeight : %s", unitHeight);
        this.discoveries = discoveries;
        shuffledOrder = buildIndexOrder();
    }

    public static float pxToDp(int px) {
        return  px / Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel for positive values; 10 dp at
     * density 2.625 gives 26.25 + 0.5, so 26.
     */
    public static int dpToPx(int dp) {
        return  (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return  (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Inputs are px and converted to dp, then padded by 15 on each side, with a further 125 added
     * to the height. Example at density 3: px 300, 600, 300, 150 gives left 85, top 185, width
     * 130, height 205.
     */
    public static void setClearRect(int clearLeft, int clearTop, int clearWidth, int clearHeight) {
        DiscoveryLayout.clearLeft = pxToDp(clearLeft) - 15;
        DiscoveryLayout.clearTop = pxToDp(clearTop) - 15;
        DiscoveryLayout.clearWidth = pxToDp(clearWidth) + 30;
        DiscoveryLayout.clearHeight = pxToDp(clearHeight) + 125 + 30;
    }

    /**
     * Comparisons are strict, so a point exactly on an edge counts as outside.
     */
    private boolean isInsideClearRect(float x, float y) {
        return x > clearLeft && x < clearLeft + clearWidth
                && y > clearTop && y < clearTop + clearHeight;
    }

    /**
     * Only the four corners of the card are tested against the rectangle.
     */
    private boolean overlapsClearRect(float left, float top, float width, float height) {
        float right = left + width;
        float bottom = top + height;
        return isInsideClearRect(left, top)
                || isInsideClearRect(left, bottom)
                || isInsideClearRect(right, top)
                || isInsideClearRect(right, bottom);
    }

    /**
     * Example for a 3 by 3 grid: delimiter1 = 18/5 = 3 and delimiter2 = 27/5 = 5, so group1 =
     * {1,2}, group2 = {3,4} and group3 = {5,6,7,8}. Cell 0 is never used. The result lists group2
     * shuffled, then one cell from group1, one from group3, and finally the remaining cells mixed
     * together.
     */
    private List<Integer> buildIndexOrder() {
        List<Integer> order = new ArrayList<>();

        List<Integer> group1 = new ArrayList<>();
        List<Integer> group2 = new ArrayList<>();
        List<Integer> group3 = new ArrayList<>();

        int delimiter1 = (gridColumns * gridRows) * 2 / 5;
        int delimiter2 = (gridColumns * gridRows) * 3 / 5;
        for (int i = 0; i < gridColumns * gridRows; i++) {
            if (i == 0) {
                continue;
            }
            if (i < delimiter1) {
                group1.add(i);
            } else if (i < delimiter2) {
                group2.add(i);
            } else {
                group3.add(i);
            }
        }

        Collections.shuffle(group1);
        Collections.shuffle(group2);
        Collections.shuffle(group3);

        // middle group first, then one cell each from the first and last groups
        order.addAll(group2);
        // Needs at least one cell in group1 and one in group3, as in the 3 by 3 example.
        order.add(group1.remove(0));
        order.add(group3.remove(0));

        group1.addAll(group3);
        Collections.shuffle(group1);
        order.addAll(group1);

        return order;
    }

    /**
     * Each placed discovery takes the next usable cell in shuffledOrder. count both indexes
     * discoveries and counts placed positions, so the pair at index k belongs to
     * discoveries.get(k).
     */
    public List<Pair<Float, Float>> computePositions() {
        List<Pair<Float, Float>> pairs = new ArrayList<>();
        int count = 0;
        if (discoveries.isEmpty()) {
            return pairs;
        }

        for (int i : shuffledOrder) {
            int row = i / gridColumns;
            int column = i % gridColumns;

            float x;
            float y;
            float width;
            float height;
            Pair<Float, Float> pair;
            int limit = 10;

            do {
                limit--;

                float availableWidth;
                float availableHeight;

                // Cards for users with an about text are 170 by 185, and the rest are 135 by 135.
                // The random offset ranges over the cell size minus the card size, so the card
                // stays inside its cell.
                if (discoveries.get(count).getUser().getAbout() != null) {
                    availableWidth = unitWidth - 170;
                    availableHeight = unitHeight - 185;
                    width = 170;
                    height = 185;
                } else {
                    availableWidth = unitWidth - 135;
                    availableHeight = unitHeight - 135;
                    width = 135;
                    height = 135;
                }

                float randomRatio = new Random().nextFloat();
                // x and y share one random ratio. Example: a 330 by 440 cell with a 135 card gives
                // ranges of 195 and 305, so ratio 0.5 at column 1, row 2 yields x = 97.5 + 330 =
                // 427.5 and y = 152.5 + 880 = 1032.5.
                x = availableWidth * randomRatio + column * unitWidth;
                y = availableHeight * randomRatio + row * unitHeight;

                pair = new Pair<>(x, y);
            } while (overlapsClearRect(x, y, width, height) && limit > 0);

            // If every try overlaps, the cell is dropped. If cells run out first, fewer positions
            // than discoveries are returned.
            if (overlapsClearRect(x, y, width, height)) {
                continue;
            }

            count++;
            pairs.add(pair);

            // Stops once every discovery has a position, leaving the remaining cells unused.
            if (count == discoveries.size()) {
                break;
            }
        }

        return pairs;
    }

}
