/*
 * Exercises the results model without a window. Most tests read the CUP text into a Series through
 * a temporary file, then check writing, parse errors, contest and series rankings, team totals,
 * HTML export and the sorting of entries. Because read uses the English locale, country and reason
 * names come out in English, and the series takes its name, cup, from the file name. One test
 * builds a small series in memory instead, to check how missing points are rectified.
 */
package results;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CUP is also opened by the window tests. Each entry line holds the competitor's index, the entry
 * number, the penalty, a reason code where one is given (D for Xena in First), and then one point
 * value per judge of the contest.
 */
public class SeriesTest {
    /**
     * Five judges, three competitors, two teams, two contests; written as
     * {@link Series#write} writes it.  In "First" the home judge Ala (PL) of
     * Xena (PL) is neutralised, Cas and Dan are rectified threefold and Bep
     * and Eve twofold; Xena has a penalty.
     */
    public static final String CUP = "international en\nCup\ncharset utf-8\n"
            + "judges\nPL Ala\nNL Bep\nDE Cas\nCZ Dan\nFR Eve\n"
            + "competitors\nPL Xena\nNL Yvo\nDE Zoe\n"
            + "teams\n2 0 1 Duo\n1 2 Solo\n"
            + "contests\n2 5 0 1 2 3 4 .jpg\nFirst\n"
            + "0 2 2 D 30 28 21 29 22 \n"
            + "1 1 0 25 25 25 25 25 \n"
            + "1 3 1 2 3 \nSecond\n"
            + "2 1 0 26 27 28 \n";

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * TemporaryFolder.newFile throws if the name already exists, so a test may call this only
     * once.
     */
    Series read(String text) throws IOException {
        File file = folder.newFile("cup.pts");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        Series series = new Series(Locale.ENGLISH);
        series.read(file);
        return series;
    }

    /**
     * Writing to a new file must reproduce CUP byte for byte, and that file must become the
     * series' file.
     */
    @Test public void readsAndWritesBackUnchanged() throws IOException {
        Series series = read(CUP);
        assertEquals("cup", series.getName());
        assertEquals(5, series.getNumJudges());
        assertEquals("Duo", series.getCompetitor(1).getTeam().getName());
        File copy = new File(folder.getRoot(), "copy.pts");
        series.write(copy);
        assertEquals(CUP, new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        assertEquals(copy, series.file);

        // Flagging the series first shows that the failing write below leaves the flag set and the
        // file unchanged; on Linux every write to /dev/full fails for lack of space.
        series.flagModified();
        try {
            series.write(new File("/dev/full"));
            fail();
        } catch(IOException e) {
            assertTrue(series.isModified());
            assertEquals(copy, series.file);
        }
    }

    /**
     * The eighth line of CUP is the judge line CZ Dan. With the unknown code XX, the message must
     * start with the series name and that line number and end with the quoted line.
     */
    @Test public void refusesMalformedFileNamingTheLine() {
        try {
            read(CUP.replace("CZ Dan", "XX Dan"));
            fail();
        } catch(IOException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("cup:8: "));
            assertTrue(e.getMessage(), e.getMessage().endsWith("'XX Dan'"));
        }
    }

    /**
     * Xena's raw points 30+28+21+29+22 make 130. Her rectified points 25+27+25+25+23 make 125, and
     * her penalty of 2 brings that to 123, second behind Yvo's 125. Ala's 30 becomes 25, the mean
     * of the other judges' 100 points.
     */
    @Test public void ranksContestByRectifiedPoints() throws IOException {
        Contest first = read(CUP).getContest(0);
        List<Mirror> ranking = first.getRanking();
        assertEquals("Yvo", ranking.get(0).getCompetitor().getName());
        Mirror xena = ranking.get(1);
        assertEquals("Xena", xena.getCompetitor().getName());
        assertEquals(130, xena.getTotalNoPenalty());
        assertEquals(123, xena.getTotalRectified());
        assertArrayEquals(new Integer[] { 25, 27, 25, 25, 23 }, xena.getRectified());
        assertEquals(2, xena.rank);
    }

    /**
     * Zoe scores only in Second: 26+27+28 = 81. With the argument 1, Duo's row holds 125, then 125
     * for First and 0 for Second, so Xena's 123 is not added to Yvo's 125.
     */
    @Test public void totalsCompetitorsAndTeams() throws IOException {
        Series series = read(CUP);
        List<String> names = new ArrayList<>();
        for (Competitor competitor : series.getRanking())
            names.add(competitor.getName()+" "+series.getPoints(competitor));
        assertEquals(Arrays.asList("Yvo 125", "Xena 123", "Zoe 81"), names);
        List<Object[]> teams = series.getTeamRanking(1);
        assertEquals("Duo", ((Team)teams.get(0)[0]).getName());
        assertArrayEquals(new int[] { 125, 125, 0 }, (int[])teams.get(0)[1]);
        assertArrayEquals(new int[] { 81, 0, 81 }, (int[])teams.get(1)[1]);
    }

    /**
     * Giving Xena number 1 repeats Yvo's number, and clearing Cas's points for Yvo leaves a gap,
     * so both must be reported. Xena's penalty already has reason D, so no missing reason is
     * expected for her. The pages go into a folder named after the series.
     */
    @Test public void exportsPagesAndReportsErrors() throws IOException {
        Series series = read(CUP);
        Contest first = series.getContest(0);
        first.getMirror(0).setNumber(1);
        first.getMirror(1).setPoints(first.getJudge(2), null);
        final List<String> reports = new ArrayList<>();
        series.generate(new ErrorReporter() {
            public void reportMissingNumber(Mirror m) { reports.add("number "+m.getCompetitor()); }
            public void reportRepeatedNumber(Mirror m1, Mirror m2) { reports.add("repeated "+m1.getNum()); }
            public void reportMissingPoints(Mirror m, Judge j) { reports.add("points "+j+" "+m.getCompetitor()); }
            public void reportFrequent(int p, Judge j, Contest c) {}
            public void reportInfrequent(int p, Judge j, Contest c) {}
            public void reportMissingReason(Mirror m) { reports.add("reason "+m.getCompetitor()); }
        });
        assertTrue(reports.toString(), reports.contains("repeated 1"));
        assertTrue(reports.toString(), reports.contains("points Cas Yvo"));
        assertTrue(reports.toString(), !reports.contains("reason Xena"));
        File dir = new File(folder.getRoot(), "cup");
        for (String page : new String[] { "index", "mirrors", "results", "teams", "awards",
                "First/mirrors", "First/results", "First/judges", "Second/judges" })
            assertTrue(page, new File(dir, page+".html").isFile());
        String results = new String(Files.readAllBytes(new File(dir, "First/results.html").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(results.contains("<td class=\"num\">2 (D)</td>"));
        assertTrue(results.contains("Damaged entry"));
    }

    /**
     * With ISO-8859-2 declared, Zoe's new name must be escaped as &lt;, &gt; and &amp;, while ë
     * and Ł stay as characters. The page is decoded in that charset, so the check passes only if
     * the file is written in it.
     */
    @Test public void awardsPageEscapesNamesInTheDeclaredCharset() throws IOException {
        read(CUP.replace("utf-8", "iso-8859-2").replace("Zoe", "Zo\u00eb <\u0141ucja> & Co"))
                .generateAwards(folder.getRoot(), 5);
        String awards = new String(Files.readAllBytes(new File(folder.getRoot(), "awards.html").toPath()),
                "ISO-8859-2");
        assertTrue(awards, awards.contains("<p>1.Zo\u00eb &lt;\u0141ucja&gt; &amp; Co;Solo, Germany(81)</p>"));
        assertTrue(awards, awards.contains("<p>3.Zo\u00eb &lt;\u0141ucja&gt; &amp; Co; Solo, Germany("));
    }

    /**
     * A is the only judge from X's country and gives nothing. B gives 25 and C gives 27, so the
     * expected 78 is 25+27 plus their mean, 26, in A's place.
     */
    @Test public void rectifiesEntryWhoseHomeJudgeHasNotScored() {
        Series series = new Series(Locale.ENGLISH);
        Judge a = new Judge("A", series.countries.get("PL"));
        Judge b = new Judge("B", series.countries.get("NL"));
        Judge c = new Judge("C", series.countries.get("NL"));
        Competitor x = new Competitor("X", series.countries.get("PL"));
        Contest contest = new Contest("Spring");
        series.add(a); series.add(b); series.add(c); series.add(x); series.add(contest);
        contest.add(a); contest.add(b); contest.add(c);
        contest.add(x);
        Mirror mirror = contest.getMirror(x);
        mirror.setPoints(b, 25);
        mirror.setPoints(c, 27);
        // as read from "0 0 0 * 25 27 ": A's missing points become the average 26
        assertEquals(78, mirror.getTotalRectified());
    }

    /**
     * Zoe joins First and Yvo loses his number. After sorting, Yvo and Zoe keep their relative
     * order ahead of Xena, who has number 2.
     */
    @Test public void sortsEntriesByNumberKeepingEqualNumbersInOrder() throws IOException {
        Series series = read(CUP);
        Contest first = series.getContest(0);
        first.add(series.getCompetitor(2));
        first.getMirror(1).setNumber(null);
        first.sortMirrors(null);
        assertEquals(3, first.getNumMirrors());
        assertEquals("Yvo", first.getMirror(0).getCompetitor().getName());
        assertEquals("Zoe", first.getMirror(1).getCompetitor().getName());
        assertEquals("Xena", first.getMirror(2).getCompetitor().getName());
    }

    /**
     * Members are indented under their team. The anchor m2 matches both Xena's number and her rank
     * in First, since each is 2.
     */
    @Test public void teamPageIndentsMembersAndLinksTheirRows() throws IOException {
        read(CUP).generateTeams(folder.getRoot());
        String teams = new String(Files.readAllBytes(new File(folder.getRoot(), "teams.html").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(teams, teams.contains("<td>&nbsp;&nbsp;Xena"));
        assertTrue(teams, teams.contains("<a href=\"First/results.html#m2\">123</a>"));
    }
}
