/*
 * Keeps one tournament series in memory: its judges, competitors, teams and contests. It loads and
 * saves them in a line-based UTF-8 text file, and renders them as HTML pages. In the file, teams
 * and contests point to competitors and judges by their 0-based position in the series vectors, so
 * reading and writing must see those vectors in the same order. Every add, remove and rename sets
 * the modified flag, and only a successful read or write clears it. HTML generation builds a
 * folder next to the file, so the file must first be set by read or write.
 */
package results;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public final class Series {
    /**
     * Removed from the file name to form the series name in setName(File).
     */
    public static final String FILE_EXTENSION = ".pts";
    /**
     * Set by setName(File) after a read or after a successful write; generate() writes its folder
     * into this file's parent directory.
     */
    public File file;
    boolean national;
    String tournament;
    String name;
    /**
     * Only a label, written to the file and passed to the HTML headers; the file itself is always
     * read and written as UTF-8 whatever this holds.
     */
    String charset = "utf-8";
    Vector<Team> teams = new Vector<>();
    Vector<Competitor> competitors = new Vector<>();
    Vector<Judge> judges = new Vector<>();
    /**
     * Set by add, remove, setName and setLocale, and cleared at the end of a read or write that
     * succeeds.
     */
    private transient boolean modified = false;
    private Vector<Contest> contests = new Vector<>();
    public Countries countries;
    Locale locale;

    /**
     * Tournament starts as Constraints.CONTEST_TITLE, and name stays null until it is set or a
     * file is read or written.
     */
    public Series(Locale locale) {
        this.locale = locale;
        countries = new Countries(locale);
        tournament = Constraints.CONTEST_TITLE;
    }

    public String toString() {
        return tournament+" - "+name;
    }

    public void flagModified() {
        modified = true;
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Marks each contest as modified but leaves this series' own flag unchanged.
     */
    public void flagContestsModified() {
        for (Contest contest : contests) {
            contest.flagModified();
        }
    }

    /**
     * Compares by reference, so a distinct but equal Locale object also counts as a change, sets
     * modified and updates the country list.
     */
    public void setLocale(Locale locale) {
        if (this.locale != locale) {
            this.modified = true;
            this.locale = locale;
            this.countries.setLocale(locale);
        }
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; this.modified = true; }
    public String getTournament() { return tournament; }
    public int getNumJudges() { return judges.size(); }
    public Judge getJudge(int index) { return judges.elementAt(index); }
    /**
     * The getters return the series' own vectors, not copies.
     */
    public Collection<Judge> getJudges() { return judges; }
    public int getNumCompetitors() { return competitors.size(); }
    public Competitor getCompetitor(int index) { return competitors.elementAt(index); }
    public Collection<Competitor> getCompetitors() { return competitors; }
    public int getNumTeams() { return teams.size(); }
    public Team getTeam(int index) { return teams.elementAt(index); }
    public Collection<Team> getTeams() { return teams; }
    public int getNumContests() { return contests.size(); }
    public Contest getContest(int index) { return contests.elementAt(index); }
    public Collection<Contest> getContests() { return contests; }

    public boolean isNational() { return national; }

    /**
     * Flips the flag and returns the new value; each contest is flagged modified, but the series'
     * modified flag is not set here.
     */
    public boolean toggleNational() {
        flagContestsModified();
        return national = !national;
    }

    public Locale getLocale() { return locale; }

    /**
     * Strips from the last ".pts" onward, e.g. "spring.pts" gives "spring" and "a.pts.pts" gives
     * "a.pts"; a name without the extension is kept whole.
     */
    private void setName(File file) {
        this.file = file;
        this.name = file.getName();
        int index = this.name.lastIndexOf(FILE_EXTENSION);
        if (index>=0) this.name = this.name.substring(0, index);
    }

    /**
     * The name is set before parsing so that error messages start with it; try-with-resources
     * closes the stream even when parsing fails.
     */
    public void read(File file) throws FileNotFoundException, IOException {
        setName(file);
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            read(reader);
        }
    }

    /**
     * The file and name are updated only after write(Writer) returns without an exception; that
     * method also closes the stream.
     */
    public void write(File file) throws IOException {
        write(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
        setName(file);
    }

    /**
     * Parses, in order: the "national|international <language>" line, the tournament title, the
     * optional min/max/rect/charset lines, then the judges, competitors, teams and contests
     * sections. Each section ends at the first line that has no space, and that line must be the
     * next section's header. Any non-IO failure, including a NullPointerException at an early end
     * of file, is rethrown as an IOException of the form "name:lineNumber: cause: 'line'".
     */
    private void read(Reader reader) throws IOException {
        LineNumberReader in = new LineNumberReader(reader);
        String line = in.readLine();
        try {
            // A missing first line makes line null, so this throws; the catch below then reports
            // "(end of file)".
            int index = line.indexOf(' ');
            if (index>=0 && line.substring(0, index).equals("national"))
                this.national = true;
            else if (index>=0 && line.substring(0, index).equals("international"))
                this.national = false;
            else
                throw new Exception();
            // Only the text after the first space is used, as a language code with an empty
            // country.
            setLocale(new Locale(line.substring(index+1), ""));

            line = in.readLine();
            if (line==null)
                throw new Exception();
            this.tournament = line;

            // The min, max and rect lines can only be skipped in this order, and their values are
            // dropped; a stray line stays in place and fails the "judges" check.
            line = in.readLine();
            if (line.startsWith("min "))
                line = in.readLine();
            if (line.startsWith("max "))
                line = in.readLine();
            if (line.startsWith("rect "))
                line = in.readLine();
            if (line.startsWith("charset ")) {
                // 8 is the length of "charset ".
                this.charset = line.substring(8);
                line = in.readLine();
            }

            if (!line.equals("judges"))
                throw new Exception();
            // The field gets a new vector, so reading replaces any earlier data; add() sets
            // modified, which is cleared again at the end.
            this.judges = new Vector<Judge>();
            while (true) {
                line = in.readLine();
                index = line.indexOf(' ');
                if (index<0)
                    break;
                // The country code is always the first two characters; the name is everything
                // after the first space, e.g. "XX Some Name".
                Country country = countries.get(line.substring(0, 2));
                if (country==null)
                    throw new Exception("no such country");
                add(new Judge(line.substring(index+1), country));
            }

            if (!line.equals("competitors"))
                throw new Exception();
            this.competitors = new Vector<Competitor>();
            while (true) {
                line = in.readLine();
                index = line.indexOf(' ');
                if (index<0)
                    break;
                Country country = countries.get(line.substring(0, 2));
                if (country==null)
                    throw new Exception("no such country");
                add(new Competitor(line.substring(index+1), country));
            }

            if (!line.equals("teams"))
                throw new Exception();
            // Team line format: "<n> <i1> ... <in> <name>", with indices into the competitors
            // section, e.g. "2 0 3 Blue" joins competitors 0 and 3 as team "Blue".
            this.teams = new Vector<Team>();
            while (true) {
                line = in.readLine();
                index = line.indexOf(' ');
                if (index<0)
                    break;
                int n = Integer.parseInt(line.substring(0, index));
                // Created without a name, because the name comes after the member indices on the
                // line.
                Team team = new Team(this, null); // add later
                while (n-- > 0) {
                    int oldIndex = index;
                    // Moves index to the space after each member index, so after the loop it
                    // points at the space before the team name; with n = 0 the name starts after
                    // the first space.
                    index = line.indexOf(' ', index+1);
                    int i = Integer.parseInt(line.substring(oldIndex+1, index));
                    if (i<0 || i>=this.competitors.size())
                        throw new Exception("no competitor "+i);
                    Competitor competitor = this.competitors.elementAt(i);
                    if (team.competitors.contains(competitor))
                        throw new Exception("duplicate competitor "+i);
                    // A competitor may belong to at most one team across the whole file.
                    if (competitor.team!=null)
                        throw new Exception("duplicate team for competitor "+i);
                    competitor.team = team;
                    team.competitors.addElement(competitor);
                }
                team.name = line.substring(index+1);
                add(team);
            }

            if (!line.equals("contests"))
                throw new Exception();
            // Header format: "<mirrorCount> <judgeCount> <j1> ... <jk> <format>", then the contest
            // name on the next line, then one line per mirror. E.g. "2 3 0 1 2 png" means two
            // mirrors, judges 0, 1 and 2, and format "png".
            this.contests = new Vector<Contest>();
            while (true) {
                line = in.readLine();
                // The section ends at end of file or at a line with no space; after that, the
                // check further down allows nothing more.
                if (line==null)
                    break;
                index = line.indexOf(' ');
                if (index<0)
                    break;
                int n = Integer.parseInt(line.substring(0, index));
                int k = line.indexOf(' ', index+1);
                int numJudges = Integer.parseInt(line.substring(index+1, k));
                // This local vector shadows the field; this.judges is used below to look up
                // indices.
                Vector<Judge> judges = new Vector<Judge>(numJudges);
                int oldIndex = k;
                for (int judgeNo = numJudges; judgeNo-- > 0; ) {
                    k = line.indexOf(' ', oldIndex+1);
                    int i = Integer.parseInt(line.substring(oldIndex+1, k));
                    oldIndex = k;
                    if (i<0 || i>=this.judges.size())
                        throw new Exception("no judge "+i);
                    judges.addElement(this.judges.elementAt(i));
                }
                String format = line.substring(k+1);
                line = in.readLine();
                Contest contest = new Contest(line, judges);
                contest.setFormat(format);
                add(contest);
                // Mirror line format: "<competitor> <number> <penalty> [<reason>] <score1> ...
                // <scoreK> ", with "*" for a missing score. E.g. "4 17 0 8 * 9 " for three judges
                // gives competitor 4, mirror 17, no penalty, and scores 8, none, 9. The trailing
                // space is needed because each token is found by the space after it.
                while (n-- > 0) {
                    line = in.readLine();
                    index = line.indexOf(' ');
                    int i = Integer.parseInt(line.substring(0, index));
                    if (i<0 || i>=this.competitors.size())
                        throw new Exception("no competitor "+i);
                    Competitor competitor = this.competitors.elementAt(i);
                    k = line.indexOf(' ', index+1);
                    i = Integer.parseInt(line.substring(index+1, k));
                    Mirror mirror = new Mirror(competitor, contest, i);
                    oldIndex = k;
                    k = line.indexOf(' ', oldIndex+1);
                    mirror.penalty = Integer.parseInt(line.substring(oldIndex+1, k));
                    if (mirror.penalty!=0) {
                        k = line.indexOf(' ', k+1);
                        // The reason is the character just before the next space, e.g. "4 17 2 L 8
                        // ..." gives 'L'; only the last character of that token is kept.
                        mirror.penaltyReason = line.charAt(k-1);
                    }
                    // Scores given as "*" stay null.
                    Integer[] points = new Integer[judges.size()];
                    for (int judgeNo=0; judgeNo<judges.size(); judgeNo++) {
                        oldIndex = k;
                        k = line.indexOf(' ', k+1);
                        if (line.charAt(k-1)=='*')
                            continue;
                        i = Integer.parseInt(line.substring(oldIndex+1, k));
                        // A score out of range is reported on stderr, left null like "*", and
                        // loading goes on.
                        if (i<Constraints.MIN_POINTS || i>Constraints.MAX_POINTS)
                            System.err.println(name+":"+in.getLineNumber()+": score "+i+" out of range, ignoring");
                        else
                            points[judgeNo] = new Integer(i);
                    }
                    mirror.setPoints(points);
                    contest.add(mirror);
                }
            }

            // After the contests, any further line, even one without a space, makes the file
            // invalid.
            line = in.readLine();
            if (line != null)
                throw new Exception();
        }
        catch (IOException exception) { throw exception; }
        catch (Exception exception) {
            String cause = exception.toString();
            if (cause==null) cause = "unrecognized input";
            // Quotes the failing line in the message, or says the end of file was hit.
            if (line==null) line = "(end of file)";
            else line = "'"+line+"'";
            throw new IOException(name+":"+in.getLineNumber()+": "+cause+": "+line);
        }
        // Reached only on success, so a failed read leaves modified as the add() calls set it.
        modified = false;
    }

    /**
     * Writes the format that read() parses, always with a charset line and never with min, max or
     * rect. Judge and competitor indices are their current positions in the series vectors.
     */
    private void write(Writer writer) throws IOException {
        PrintWriter out = new PrintWriter(writer);
        out.print(national ? "national " : "international ");
        out.println(locale.getLanguage());
        out.println(tournament);
        out.println("charset "+charset);

        out.println("judges");
        for (Judge judge : judges)
            out.println(judge.country.code+" "+judge.name);

        out.println("competitors");
        for (Competitor competitor : competitors)
            out.println(competitor.country.code+" "+competitor.name);

        out.println("teams");
        for (Team team : teams) {
            out.print(team.size());
            for (Competitor competitor : team.competitors)
                out.print(" "+competitors.indexOf(competitor));
            out.print(' ');
            out.println(team.name);
        }

        out.println("contests");
        for (Contest contest : contests) {
            out.print(contest.mirrors.size());
            out.print(' ');
            out.print(contest.judges.size());
            for (Judge judge : contest.judges)
                out.print(" "+judges.indexOf(judge));
            out.print(' ');
            // A null format is written as an empty string.
            out.println(contest.getFormat()==null ? "" : contest.getFormat());
            out.println(contest.name);
            for (Mirror mirror : contest.mirrors) {
                out.print(competitors.indexOf(mirror.competitor)+" "+mirror.number
                        +" "+mirror.penalty);
                if (mirror.penalty!=0)
                    out.print(" "+mirror.penaltyReason);
                Integer[] points = mirror.getPoints();
                for (int i=0; i<points.length; i++)
                    out.print(points[i]==null ? " *" : " "+points[i]);
                // The final space is what lets read() find the end of the last score.
                out.println(' ');
            }
        }

        // PrintWriter does not throw on IO errors; checkError flushes and reports them, and
        // modified is cleared only if none occurred.
        out.close();
        if (out.checkError())
            throw new IOException("write error");
        modified = false;
    }

    /**
     * Each add sets the object's back-reference to this series and marks it modified; duplicates
     * are not checked.
     */
    public void add(Judge judge) { judge.series = this; judges.add(judge); modified = true; }
    public void add(Competitor competitor) {
        competitor.series = this;
        competitors.add(competitor);
        modified = true;
    }

    public void add(Team team) { team.series = this; teams.add(team); modified = true; }
    public void add(Contest contest) { contest.series = this; contests.add(contest); modified = true; }

    /**
     * Returns false and changes nothing if the judge isn't listed; otherwise also removes the
     * judge from every contest.
     */
    public boolean remove(Judge judge) {
        if (!judges.remove(judge))
            return false;
        for (Contest contest : contests)
            contest.remove(judge);
        modified = true;
        return true;
    }

    /**
     * Also removes the competitor from their team, if any, and from every contest.
     */
    public boolean remove(Competitor competitor) {
        if (!competitors.remove(competitor))
            return false;
        if (competitor.team!=null)
            competitor.team.remove(competitor);
        for (Contest contest : contests)
            contest.remove(competitor);
        modified = true;
        return true;
    }

    /**
     * Clears the removed team after taking it out of the list.
     */
    public boolean remove(Team team) {
        if (!teams.remove(team))
            return false;
        team.clear();
        modified = true;
        return true;
    }

    /**
     * Only the contest list changes; judges and competitors stay.
     */
    public boolean remove(Contest contest) {
        if (!contests.remove(contest))
            return false;
        modified = true;
        return true;
    }

    /**
     * Writes the pages into a folder named after the series, next to the series file. The index
     * page links the four summary pages, which are then generated; awards are cut at rank 5.
     */
    public void generate(ErrorReporter error) throws IOException {
        File dir = mkdir(file.getParentFile(), this.name);
        HTMLWriter index = new HTMLWriter(dir, "index.html", "..", locale);
        index.header(tournament, this.name, "series.index", charset);
        index.out.print("<h2>");
        index.link("mirrors.index", "mirrors.html", null, null);
        index.out.println("</h2>");
        index.out.print("<h2>");
        index.link("results.index", "results.html", null, null);
        index.out.println("</h2>");
        index.out.print("<h2>");
        index.link("teams.index", "teams.html", null, null);
        index.out.println("</h2>");
        index.out.print("<h2>");
        index.link("awards.index", "awards.html", null, null);
        index.out.println("</h2>");
        index.footer();
            generateMirrors(dir, error);
            generateResults(dir, error);
            generateAwards(dir,5);
        generateTeams(dir);
    }

    /**
     * The <ol> is opened only on the first contest, so a series with no contests produces no empty
     * list. Each contest writes its own mirror pages into a subfolder named after it.
     */
    public void generateMirrors(File dir, ErrorReporter error) throws IOException {
        HTMLWriter mirrors = new HTMLWriter(dir, "mirrors.html", "..", locale);
        mirrors.header(tournament, this.name, "mirrors.index", charset);
        boolean open = false;
        for (Contest contest : contests) {
            if (open==false) {
                open = true;
                mirrors.out.println("<ol>");
            }
            mirrors.out.print("<li>");
            mirrors.link(null, "mirrors.html", contest.name, null);
            mirrors.out.println("</li>");
            contest.generateMirrors(mkdir(dir, contest.name), charset, error);
        }
        if (open)
            mirrors.out.println("</ol>");
        mirrors.footer();
    }

    /**
     * The table has four fixed columns plus two per contest (rank with points, then image). Each
     * contest's own result pages are generated while the header row is built.
     */
    public void generateResults(File dir,  ErrorReporter error) throws IOException {
        HTMLWriter results = new HTMLWriter(dir, "results.html", "..", locale);
        results.header(tournament, this.name, "results.index", charset);

        results.out.println("<table class=\"results\" frame=\"hsides\" rules=\"groups\">");
        results.out.println("<colgroup align=\"right\" span=\"1\">");
        results.out.println("<colgroup align=\"left\" span=\"2\">");
        results.out.println("<colgroup align=\"right\" span=\"1\">");
        results.out.println("<colgroup align=\"right\" span=\""+(2*contests.size())+"\">");

        results.out.println("<thead><tr>");
        results.tag("th", "results.rank", "scope=\"col\"");
        results.tag("th", "results.name", "scope=\"col\"");
        results.tag("th", "results.team", "scope=\"col\"");
        results.tag("th", "results.total", "scope=\"col\"");
        for (Contest contest : contests) {
            results.out.print("<th scope=\"col\" colspan=\"2\">");
            results.link(null, "results.html", contest.name, null);
            results.out.println("</th>");
            contest.generateResults(mkdir(dir, contest.name), charset, error);
        }
        results.out.println("</tr></thead>\n<tbody>");

        // Tied totals share a rank and the next rank skips, e.g. totals 50, 50, 40 give ranks 1,
        // 1, 3.
        int ranked = 0, rank = 0, lastPoints = -1;
        for (Competitor competitor : getRanking()) {
            int points = getPoints(competitor);
            if (points!=lastPoints) {
                rank = ranked+1;
                lastPoints = points;
            }
            results.out.println("<tr>"
                  +"\n <td scope=\"row\" class=\"rank\">"+rank+"</td>"
                  +"\n <td>"+HTMLWriter.htmlencode(competitor.name)+"</td>"
                  +"\n <td>"+HTMLWriter.htmlencode(competitor.team==null ? competitor.country.name
                              : competitor.team.name+", "+competitor.country.name)+"</td>"
                  +"\n <td class=\"num\">"+points+"</td>");
            for (Contest contest : contests) {
                Mirror mirror = contest.getMirror(competitor);
                if (mirror==null)
                    results.out.println("<td class=\"mirrornumber\" colspan=\"2\"></td>");
                else {
                    // The link shows the rectified total and points to this mirror's anchor, "m"
                    // plus the mirror number, on the contest's results page.
                    results.out.print("<td class=\"mirrornumber\">"+mirror.rank+": ");
                    results.link(mirror.getTotalRectified(), "results.html",
                                 contest.name, "m"+mirror.number);
                    results.out.println("</td><td class=\"mirror\">");
                    if (contest.getFormat()!=null) {
                        results.out.print(' ');
                        results.img(contest.name, Integer.toString(mirror.number),
                                    contest.getFormat());
                    }
                    results.out.println("</td>");
                }
            }
            results.out.println("</tr>");
            ++ranked;
        }
        // Adds a placeholder row so the table body is never empty when there are no competitors.
        if (ranked==0)
            results.out.println("<tr><td></td></tr>");
        results.out.println("</tbody>\n</table>");

        results.footer();
    }

    /**
     * Lists each contest's awards up to maxRank, then the top totals over all contests.
     */
    public void generateAwards(File dir, int maxRank) throws IOException {
        HTMLWriter awards = new HTMLWriter(dir, "awards.html", "..", locale);
        awards.header(tournament, this.name, "awards.index", charset);
        awards.out.println("<h2>"+HTMLWriter.htmlencode(name)+"</h2>\n");
        for (Contest contest : contests) {
            awards.out.print("<h3>"+HTMLWriter.htmlencode(name+"/"+contest.name)+"</h3>\n");
            contest.generateAwards(awards, maxRank);
        }
        awards.tag("h3", "awards.total", null);
        int ranked = 0, rank = 0, lastPoints = -1;
        for (Competitor competitor : getRanking()) {
            // Incremented before rank is set, so ranks are counted as in generateResults. The loop
            // stops at the first competitor ranked past maxRank, so ties at the cut-off are all
            // listed.
            ++ranked;
            int points = getPoints(competitor);
            if (points!=lastPoints) {
                rank = ranked;
                lastPoints = points;
            }
            if (rank>maxRank)
                break;
            // Output looks like "3.Name; Team, Country(12+?+9=21)", with "?" for a contest the
            // competitor has no mirror in.
            awards.out.print("<p>"+rank+"."+HTMLWriter.htmlencode(competitor.name)
                        +"; "+HTMLWriter.htmlencode(competitor.team==null ?
                               competitor.country.name : competitor.team.name+", "+competitor.country.name)+"(");
            Enumeration<Contest> enumeratedContests = contests.elements();
            while (enumeratedContests.hasMoreElements()) {
                Contest contest = enumeratedContests.nextElement();
                Mirror mirror = contest.getMirror(competitor);
                if (mirror!=null)
                    awards.out.print(mirror.getTotalRectified());
                else
                    awards.out.print('?');
                if (enumeratedContests.hasMoreElements())
                    awards.out.print('+');
            }
            awards.out.println("="+points+")</p>");
        }
        awards.footer();
    }

    public void generateTeams(File dir) throws IOException {
        // Teams are scored only by their requiredSize best members, the size of the smallest team,
        // so a larger team gets nothing extra for its size. With no teams it stays
        // Integer.MAX_VALUE, and getTeamRanking then has no team to score.
        int requiredSize = Integer.MAX_VALUE;
        for (int n = teams.size(); n-- > 0; ) {
            int size = teams.elementAt(n).size();
            if (size<requiredSize)
                requiredSize = size;
        }

        // This local writer shadows the teams field; the ranking below still reads this.teams.
        HTMLWriter teams = new HTMLWriter(dir, "teams.html", "..", locale);
        teams.header(tournament, this.name, "teams.index", charset);

        teams.out.println("<table class=\"results\">");
        teams.out.println("<thead><tr>");
        teams.tag("th", "results.rank", "scope=\"col\"");
        teams.tag("th", "results.team", "scope=\"col\"");
        teams.tag("th", "results.total", "scope=\"col\"");
        Enumeration<Contest> enumeratedContests = this.contests.elements();
        while (enumeratedContests.hasMoreElements()) {
            Contest contest = enumeratedContests.nextElement();
            teams.out.print("<th scope=\"col\">");
            teams.link(null, "results.html", contest.name, null);
            teams.out.println("</th>");
        }
        teams.out.println("</tr></thead>\n<tbody>");

        int ranked = 0, rank = 0, lastPoints = -1;
        for (Object[] pair : getTeamRanking(requiredSize)) {
            Team team = (Team)pair[0];
            // points[0] is the team total, and points[1+n] is the total for contest n.
            int[] points = (int[])pair[1];
            if (points[0]!=lastPoints) {
                rank = ranked+1;
                lastPoints = points[0];
            }
            teams.out.print("<tr>\n<td class=\"rank\">"+rank+"</td>\n<td>");
            teams.html(team.name);
            teams.out.println("</td>\n<td class=\"score\">"+points[0]+"</td>");
            int contestNumber = 0;
            for (Contest contest : contests)
                teams.out.println("<td class=\"score\">"+points[1+(contestNumber++)]+"</td>");
            teams.out.println("</tr>");
            // Every member is listed with their own total, including members beyond requiredSize.
            for (Competitor competitor : team.competitors) {
                teams.out.print("<tr>\n<td></td>\n<td>&nbsp;&nbsp;");
                teams.html(competitor.name);
                teams.out.println("</td>\n<td class=\"score\">"+getPoints(competitor)+"</td>");
                for (Contest contest : contests) {
                    Mirror mirror = contest.getMirror(competitor);
                    if (mirror==null)
                        teams.out.println("<td></td>");
                    else {
                        teams.out.print("<td>"+mirror.rank+": ");
                        teams.link(mirror.getTotalRectified(), "results.html",
                                   contest.name, "m"+mirror.number);
                        if (contest.getFormat()!=null) {
                            teams.out.print(' ');
                            teams.img(contest.name, Integer.toString(mirror.number),
                                        contest.getFormat());
                        }
                        teams.out.println("</td>");
                    }
                }
                teams.out.println("</tr>");
            }
            ++ranked;
        }
        if (ranked==0)
            teams.out.println("<tr><td></td></tr>");
        teams.out.println("</tbody>\n</table>");

        teams.footer();
    }

    /**
     * Sorts a copy. Order is by higher total first. Ties are checked contest by contest from last
     * to first: a competitor with no mirror in that contest comes first, then the lower mirror
     * rank, then the higher rectified total. The last tie-breaker is the name, compared with a
     * Collator for the series locale. Totals are recomputed for every comparison.
     */
    public List<Competitor> getRanking() {
        ArrayList<Competitor> competitors = new ArrayList<>(this.competitors);
        final Collator collator = Collator.getInstance(locale);
        Collections.sort(competitors, new Comparator<Competitor>() {
            @Override
            public int compare(Competitor competitor1, Competitor competitor2) {
                int points1 = getPoints(competitor1), points2 = getPoints(competitor2);
                if (points1!=points2)
                    return points2-points1;
                for (int n = contests.size(); n-- > 0; ) {
                    Contest contest = contests.elementAt(n);
                    Mirror mirror1 = contest.getMirror(competitor1), mirror2 = contest.getMirror(competitor2);
                    if (mirror1==null && mirror2==null)
                        continue;
                    if (mirror1==null) return -1;
                    if (mirror2==null) return 1;
                    if (mirror1.rank!=mirror2.rank)
                        return mirror1.rank - mirror2.rank;
                    int mr1 = mirror1.getTotalRectified(), mr2 = mirror2.getTotalRectified();
                    if (mr1!=mr2)
                        return mr2-mr1;
                }
                return collator.compare(competitor1.name, competitor2.name);
            }
        });
        return competitors;
    }

    /**
     * Returns {team, points} pairs sorted by total, highest first. Each team is inserted after all
     * teams whose total is greater or equal, so tied teams keep their list order.
     */
    public Vector<Object[]> getTeamRanking(int requiredSize) {
        Vector<Object[]> teams = new Vector<Object[]>();
        for (Team team : this.teams) {
            int[] points = getPoints(team, requiredSize);
            int n = 0;
            while (n < teams.size() && points[0] <= (((int[])(teams.elementAt(n))[1]))[0])
                ++n;
            Object[] pair = new Object[]{ team, points };
            if (n==teams.size())
                teams.addElement(pair);
            else
                teams.insertElementAt(pair, n);
        }
        return teams;
    }

    /**
     * Adds the rectified totals of the competitor's mirrors across contests; 0 if the competitor
     * has none.
     */
    public int getPoints(Competitor competitor) {
        int points = 0;
        for (Contest contest : this.contests) {
            Mirror mirror = contest.getMirror(competitor);
            if (mirror!=null)
                points += mirror.getTotalRectified();
        }
        return points;
    }

    /**
     * Dla każdego konkursu podaje sumę punktów requiredSize najlepszych zawodników drużyny.
     * @return element 0 to suma łączna, element 1+n to suma w konkursie n
     */
    public int[] getPoints(Team team, int requiredSize) {
        // Index 0 holds the total, and index 1+n holds contest n.
        int[] points = new int[1+this.contests.size()];
        for (int n = this.contests.size(); n-->0; ) {
            Contest contest = this.contests.elementAt(n);
            // Holds the requiredSize highest scores for this contest, highest first. A member with
            // no mirror scores 0, and a score only enters if it beats a slot, which starts at 0.
            int[] ranking = new int[requiredSize];
            for (Competitor competitor : team.competitors) {
                Mirror mirror = contest.getMirror(competitor);
                int mirrorPoints = mirror==null ? 0 : mirror.getTotalRectified();
                for (int k=0; k<requiredSize; k++) {
                    // Inserts the score at the first smaller slot and shifts the rest down. E.g.
                    // with requiredSize 2 and scores 7, 9, 4: [7,0], then [9,7], and 4 is dropped,
                    // giving a contest sum of 16.
                    if (ranking[k] < mirrorPoints) {
                        for (int j=requiredSize; j-- > k+1; )
                            ranking[j] = ranking[j-1];
                        ranking[k] = mirrorPoints;
                        break;
                    }
                }
            }
            for (int k=requiredSize; k-- > 0; )
                points[1+n] += ranking[k];
            points[0] += points[1+n];
        }
        return points;
    }

    /**
     * Reuses an existing folder and creates at most one level. Throws if the path exists as a
     * non-folder or cannot be created.
     */
    public static File mkdir(File dir, String name) throws IOException {
        File subdir = new File(dir, name);
        if (!subdir.isDirectory() && !subdir.mkdir())
            throw new IOException("mkdir "+subdir);
        return subdir;
    }
}
