/*
 * Tests DiscoveryLayout by its output: card positions in dp for a 3 x 4 grid, and how many cells
 * the constructor needs. A fixed clear rectangle and 200 randomised runs check that each card
 * stays inside the canvas, fills its own cell and avoids the rectangle.
 */
package com.galtedor.ninenine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.galtedor.ninenine.helper.DiscoveryLayout;
import com.galtedor.ninenine.model.Discovery;
import com.galtedor.ninenine.model.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryLayoutTest {

    private static List<Discovery> people(int count) {
        List<Discovery> people = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            User user = new User("p" + i);
            // Even indexes get an about text and odd ones none, so both card sizes appear.
            user.setAbout(i % 2 == 0 ? "about " + i : null);
            Discovery discovery = new Discovery();
            discovery.setUser(user);
            people.add(discovery);
        }
        return people;
    }

    @Test
    public void cardsStayInTheCanvasInDistinctCellsOffTheClearRect() {
        // The bubble's rectangle in px, as MainActivity reports it; cards may not cover it.
        DiscoveryLayout.setClearRect(400, 700, 200, 100);
        // The clear rect is set in px but positions come back in dp, so its corners are converted
        // with pxToDp before comparing.
        float left = DiscoveryLayout.pxToDp(400), top = DiscoveryLayout.pxToDp(700);
        float right = left + DiscoveryLayout.pxToDp(200), bottom = top + DiscoveryLayout.pxToDp(100);
        List<Discovery> people = people(12);
        for (int run = 0; run < 200; run++) {
            List<Pair<Float, Float>> positions = new DiscoveryLayout(3, 4, people).computePositions();
            // 9 to 11 of the 12 people get a place, and the loop pairs position i with person i.
            assertTrue(positions.size() >= 9 && positions.size() <= 11);
            Set<Integer> cells = new HashSet<>();
            for (int i = 0; i < positions.size(); i++) {
                float x = positions.get(i).first, y = positions.get(i).second;
                float w = people.get(i).getUser().getAbout() != null ? 170 : 135;
                float h = people.get(i).getUser().getAbout() != null ? 185 : 135;
                // 990 x 1760 dp is three columns of 330 and four rows of 440, the same cell size
                // used below.
                assertTrue(x >= 0 && y >= 0 && x + w <= 990 && y + h <= 1760);
                // A card fits in one cell when its top-left and bottom-right corners map to the
                // same cell. The 0.5 trim keeps an edge exactly on a border inside its cell: x 160
                // plus width 170 ends at 330, and 329.5 / 330 is still column 0.
                int cell = (int) (y / 440) * 3 + (int) (x / 330);
                assertEquals(cell, (int) ((y + h - 0.5f) / 440) * 3 + (int) ((x + w - 0.5f) / 330));
                assertTrue("cell " + cell + " used twice", cells.add(cell));
                // Rectangles overlap only when they overlap on both axes; cards whose edges just
                // touch the bubble pass.
                assertFalse("covers the bubble at " + x + "," + y,
                        x < right && x + w > left && y < bottom && y + h > top);
            }
        }
    }

    @Test
    public void fewerThanFiveCellsThrowFiveDoNot() {
        DiscoveryLayout.setClearRect(0, 0, 0, 0);
        // Four cells throw even for three people; a 1 x 5 grid has five cells and places all
        // three, and zero people give no positions.
        assertThrows(IndexOutOfBoundsException.class, () -> new DiscoveryLayout(2, 2, people(3)));
        assertEquals(3, new DiscoveryLayout(1, 5, people(3)).computePositions().size());
        assertTrue(new DiscoveryLayout(1, 5, people(0)).computePositions().isEmpty());
    }
}
