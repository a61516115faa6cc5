/*
 * Edits the four tables of SeriesDialog through their models. Typing a name into the blank last
 * row adds a competitor, team, judge or contest, and later cells rename or reassign it. An empty
 * name deletes the row after a message answered with OK. Each test then checks the series objects,
 * including what a deletion also removes from teams and contests.
 */
package results.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.JTable;

import org.junit.Test;

import results.Competitor;
import results.Series;
import results.SeriesTest;
import results.Team;

public class TablesTest extends WindowTest {
    @Test public void competitorsTab() throws Exception {
        SeriesDialog dialog = open(null);
        Series series = dialog.series;
        series.add(new Team(series, "Club"));
        JTable table = find(dialog, CompetitorTable.class, null);
        set(table, "Anna", 0, 1);
        // One competitor plus the blank row.
        assertEquals(2, table.getRowCount());
        Competitor anna = series.getCompetitor(0);
        assertEquals("Anna", anna.getName());
        set(table, "Anna Nowak", 0, 1);
        set(table, series.countries.get("PL"), 0, 0);
        set(table, series.getTeam(0), 0, 2);
        // Column 0 holds the country, 1 the name and 2 the team. Choosing the team also makes Anna
        // its first member.
        assertEquals("Anna Nowak", anna.getName());
        assertEquals("Poland", anna.getCountry().toString());
        assertSame(anna, series.getTeam(0).elementAt(0));
        assertTrue(series.isModified());

        // Deleting Anna also removes her from the team.
        answering(press("OK"), () -> table.getModel().setValueAt("", 0, 1));
        assertEquals(0, series.getNumCompetitors());
        assertEquals(0, series.getTeam(0).size());
    }

    @Test public void teamsTab() throws Exception {
        SeriesDialog dialog = open(SeriesTest.CUP);
        Series series = dialog.series;
        Competitor yvo = series.getCompetitor(1), zoe = series.getCompetitor(2);
        JTable table = find(dialog, TeamTable.class, null);
        set(table, null, 1, 1);
        set(table, "Trio", 2, 0);
        set(table, zoe, 2, 1);
        // Clearing Solo's member cell took Zoe out of Solo. The blank third row then became Trio,
        // with Zoe as its member.
        Team trio = series.getTeam(2);
        assertEquals("Trio", trio.getName());
        assertSame(trio, zoe.getTeam());
        set(table, "Three", 2, 0);
        set(table, null, 0, 2);
        set(table, yvo, 2, 1);
        // Clearing Duo's second member removes Yvo from Duo. Putting Yvo in Trio's first member
        // cell replaces Zoe, who is left with no team.
        assertEquals("Three", trio.getName());
        assertSame(yvo, trio.elementAt(0));
        assertNull(zoe.getTeam());
        assertEquals(1, series.getTeam(0).size());

        answering(press("OK"), () -> table.getModel().setValueAt("", 1, 0));
        // Deleting Solo moves Three up to index 1.
        assertEquals(2, series.getNumTeams());
        assertEquals("Three", series.getTeam(1).getName());
    }

    @Test public void judgesTab() throws Exception {
        SeriesDialog dialog = open(SeriesTest.CUP);
        Series series = dialog.series;
        JTable table = find(dialog, JudgeTable.class, null);
        set(table, "Fay", 5, 1);
        set(table, "Faye", 5, 1);
        set(table, series.countries.get("NL"), 5, 0);
        assertEquals("Faye", series.getJudge(5).getName());
        assertEquals("Netherlands", series.getJudge(5).getCountry().toString());

        answering(press("OK"), () -> table.getModel().setValueAt("", 2, 1));
        // Deleting Cas leaves five judges, moves Dan up, and removes Cas from Second, which keeps
        // two of its three judges.
        assertEquals(5, series.getNumJudges());
        assertEquals("Dan", series.getJudge(2).getName());
        assertEquals(2, series.getContest(1).getNumJudges());
    }

    @Test public void contestsTab() throws Exception {
        SeriesDialog dialog = open(SeriesTest.CUP);
        Series series = dialog.series;
        JTable table = find(dialog, ContestTable.class, null);
        set(table, "Third", 2, 0);
        set(table, "Last", 2, 0);
        set(table, ".png .gif", 2, 1);
        // Column 1 holds the contest's format text.
        assertEquals("Last", series.getContest(2).getName());
        assertEquals(".png .gif", series.getContest(2).getFormat());

        answering(press("OK"), () -> table.getModel().setValueAt("", 0, 0));
        // Deleting First leaves Second at index 0.
        assertEquals(2, series.getNumContests());
        assertEquals("Second", series.getContest(0).getName());
    }
}
