/*
 * Drives a contest's entry table in a window opened on CUP. The columns hold competitor, number,
 * penalty and reason, then one column per judge of the contest, and a blank last row takes new
 * entries. Cells are set through the table model on the event thread. A refused value opens a
 * message that is answered with OK, and right-clicking a header gives the number and judge
 * commands.
 */
package results.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import results.Contest;
import results.Mirror;
import results.SeriesTest;

public class MirrorTableTest extends WindowTest {
    /**
     * The one-element array carries the renderer's background out of the lambda that runs on the
     * event thread.
     */
    static Color background(MirrorTable table, int row, int column) throws Exception {
        Color[] color = new Color[1];
        edt(() -> color[0] = table.prepareRenderer(table.getCellRenderer(row, column), row, column).getBackground());
        return color[0];
    }

    static String judges(Contest contest) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < contest.getNumJudges(); i++)
            names.append(contest.getJudge(i).getName()).append(' ');
        return names.toString().trim();
    }

    @Test public void entriesOfAContest() throws Exception {
        SeriesDialog dialog = open(SeriesTest.CUP);
        Contest first = dialog.series.getContest(0);
        MirrorTable table = selectContest(dialog, 0);
        set(table, dialog.series.getCompetitor(2), 2, 0);
        assertEquals(3, first.getNumMirrors());
        int[] height = new int[1];
        edt(() -> height[0] = table.getHeight());
        // Three entries plus the blank row make four rows.
        assertEquals(4 * table.getRowHeight(), height[0]);
        Mirror zoe = first.getMirror(2);

        set(table, 1, 2, 1);
        // Number 1 is already Yvo's, so Zoe's number cell shows red.
        assertEquals(Color.red, background(table, 2, 1));
        set(table, null, 2, 1);
        assertNull(zoe.getNumber());

        set(table, 3, 2, 2);
        assertEquals(Integer.valueOf(3), zoe.getPenalty());
        assertEquals('D', zoe.getPenaltyReason());
        // A penalty of -1 is refused after a message, so the penalty stays 3.
        answering(press("OK"), () -> table.getModel().setValueAt(-1, 2, 2));
        assertEquals(Integer.valueOf(3), zoe.getPenalty());

        set(table, 25, 2, 4);
        assertEquals(Integer.valueOf(25), zoe.getPoints(first.getJudge(0)));
        assertEquals(Color.red, background(table, 2, 4));
        // 31 points are refused too, so the second judge's points stay empty.
        answering(press("OK"), () -> table.getModel().setValueAt(31, 2, 5));
        assertNull(zoe.getPoints(first.getJudge(1)));

        // Drawing gives the three entries the numbers 1 to 3 in some order, and sorting then puts
        // the entries in that order.
        popup(table, 1);
        answering(press("Draw"), () -> item(dialog, "Random numbers...").doClick());
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3)), new HashSet<>(Arrays.asList(
                first.getMirror(0).getNum(), first.getMirror(1).getNum(), first.getMirror(2).getNum())));
        popup(table, 1);
        click(dialog, "Sort by number");
        for (int i = 0; i < 3; i++)
            assertEquals(i+1, first.getMirror(i).getNum());
    }

    /**
     * Second's judges are Bep, Cas and Dan in columns 4 to 6. Adding Ala places her in column 7,
     * and each move swaps a judge with its neighbour.
     */
    @Test public void judgesOfAContest() throws Exception {
        SeriesDialog dialog = open(SeriesTest.CUP);
        Contest second = dialog.series.getContest(1);
        MirrorTable table = selectContest(dialog, 1);
        popup(table, 4);
        click(dialog, "Ala");
        assertEquals("Bep Cas Dan Ala", judges(second));
        popup(table, 7);
        click(dialog, "Move left");
        assertEquals("Bep Cas Ala Dan", judges(second));
        popup(table, 4);
        click(dialog, "Move right");
        assertEquals("Cas Bep Ala Dan", judges(second));
        popup(table, 4);
        // Removing a judge asks for confirmation first.
        answering(press("OK"), () -> item(dialog, "Remove judge").doClick());
        assertEquals("Bep Ala Dan", judges(second));
    }
}
