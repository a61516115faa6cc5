/*
 * Keeps one contest of a series: its ordered judges, the mirrors that tie each competitor to a
 * start number and points, and a count of how often each start number is used. Every mutator ends
 * by calling flagModified, which marks the owning series and every mirror as changed. getRanking
 * sorts the mirrors by rectified total with several tie-breaks and stores each mirror's rank.
 * generateMirrors and generateResults write HTML pages from that ranking, and generateResults also
 * calls generateJurors to write the judges page.
 */
package results;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Holds the judges, mirrors and start-number counts of one contest; series must be set before
 * flagModified, addCompetitors or any generate method runs, as they dereference it without a
 * check.
 */
public final class Contest
{
  
  /**
   * number of leading judges whose points are compared first when breaking ties
   */
  private final static int numPrivilegedJurors = 1;
  
  /**
   * Owning series, read for its locale, name, national flag and competitor list, and told about
   * each change.
   */
  Series		series;
	
  /*
   * Mark the series and all mirrors of this contest as modified.
   */
  void flagModified()
  {
    // Called without a null check, so series must already be set; setName and setFormat guard
    // against a null series instead.
    series.flagModified();
    
    // Each mirror is told separately because a contest change can alter its shown ranking or
    // numbering.
    for (Enumeration<Mirror> i = mirrors.elements(); i.hasMoreElements();)
      i.nextElement().flagModifiedContest();
  }
	
  /*
   * Construct a new Contest.
   */
  public Contest(String n)
  {
    // Starts with an empty, modifiable judge list so judges can be added later.
    this(n, new Vector<Judge>());
  }

  /*
   * Construct a Contest with the given judges.
   */
  Contest(String n, Vector<Judge> j)
  {
    name = n;
    // The given vector is kept as the judge list, so later changes to it through either reference
    // are shared.
    judges = j;
    // A contest always starts with no mirrors, even when judges are supplied.
    mirrors = new Vector<Mirror>();
  }

  /**
   * Display name, also used as the page title in every generated file.
   */
  String		name;
  /**
   * Judge order matters: it fixes the column order on the results page and the j1, j2 anchors used
   * to link to the judges page.
   */
  Vector<Judge>	judges;
  /**
   * Ties competitors to this contest with a start number; number 0 means not yet assigned.
   */
  Vector<Mirror>	mirrors;
	
  /*
   * Textual representation of the object.
   */
  @Override
public String toString()
  {
    return name;
  }
	
  /*
   * The following methods return values from the object.
   */
	
  public String getName()
  {
    return name;
  }
   
  public void setName(String n)
  {
    // Leaving early on an equal name avoids marking the series modified without need; a null
    // current name would throw here.
    if (name.equals(n))
      return;

    name = n;
    // Only the series is flagged here, not the mirrors, unlike flagModified.
    if (series != null)
      series.flagModified();
  }

  /**
   * Maps a start number to how many mirrors currently carry it, so duplicates can be found; number
   * 0 is never counted.
   */
  private transient Hashtable<Integer, Integer>	numbers = new Hashtable<Integer, Integer>();
  
  /**
   * Suffix of the image file names of the mirrors.
   */
  private String format;
  
  public String getFormat()
  {
    return format;
  }
  
  public void setFormat(String f)
  {
    // An empty suffix is stored as null so that both mean no image, and generateResults then
    // writes the mirror cell empty.
    if (f != null && f.equals(""))
    {
      f = null;
    }
    
    // Reference check first catches both-null, which the equals test below cannot handle.
    if (format == f)
    {
      return;
    }
    
    if (format != null && f != null && format.equals(f))
    {
      return;
    }
    
    format = f;
    if (series != null)
    {
      series.flagModified();
    }
  }
  
  public int getNumMirrors()
  {
    return mirrors.size();
  }
	
  public Mirror getMirror(int i)
  {
    return mirrors.elementAt(i);
  }

  public Mirror getMirror(Competitor c)
  {
    for (Enumeration<Mirror> i = mirrors.elements(); i.hasMoreElements();)
    {
      Mirror m = i.nextElement();
      if (m.competitor == c)
        return m;
    }
    return null;
  }
  
  /**
   * Returns 0 for null or 0, because 0 marks an unassigned number that is never stored in the
   * table.
   */
  public int getNumOccurrences(Integer num)
  {
    if (num == null || num.intValue() == 0)
      return 0;
  	
	Integer occurs = numbers.get(num);
    return occurs == null ? 0 : occurs.intValue();
  }

  /**
   * Must be paired with decNumbers on removal so each count matches the mirrors holding that
   * number.
   */
  final void incNumbers(int num)
  {
    if (num == 0)
      return;
	
    Integer key = new Integer(num);
	Integer occurs = numbers.get(key);
	// First use of a number stores 1; later uses add one, e.g. two mirrors with number 7 give 7 ->
	// 2.
	numbers.put(key, new Integer(occurs == null ? 1 : occurs.intValue()+1));
  }

  final void decNumbers(int num)
  {
    if (num == 0)
      return;

	Integer key = new Integer(num);
    // Assumes the number was counted by incNumbers first; the count may reach 0, and the entry is
    // kept.
    numbers.put(key, new Integer(numbers.get(key).intValue()-1));
  }

  public int getNumJudges()
  {
    return judges.size();
  }

  public Judge getJudge(int i)
  {
    return judges.elementAt(i);
  }

  /*
   * The following methods adjust the object state.
   */

  /*
   * Rearrange the judges.
   */
  public void swapJudges(int a, int b)
  {
    // Swapping judges changes the results columns and anchor numbers, hence the flag below.
    Judge c = judges.elementAt(a);
		
    judges.setElementAt(judges.elementAt(b), a);
    judges.setElementAt(c, b);
		
    flagModified();
  }

  public boolean hasJudge(Judge j)
  {
    return judges.contains(j);
  }
	
  /*
   * Add a competitor from the series, without assigning it a number yet.
   */
  public void add(Competitor c)
  {
    // Number 0 means unassigned, so incNumbers counts nothing for a fresh competitor.
    add(new Mirror(c, this, 0));
  }
	
  void add(Mirror mirror)
  {
    // Uses Mirror's equals; when it finds a match, nothing is added, counted or flagged.
    if (mirrors.contains(mirror))
      return;
    mirrors.addElement(mirror);
    incNumbers(mirror.number);
    flagModified();
  }
	
  public void add(Judge j)
  {
    // Judges are not checked for duplicates, unlike mirrors.
    judges.addElement(j);
    flagModified();
  }

  /*
   * Remove a judge from the contest.
   * Return true if successful.
   */
  public boolean remove(Judge j)
  {
    boolean ok = judges.remove(j);
    if (ok)
      flagModified();
    return ok;
  }

  /*
   * Remove a mirror from the contest.
   * Return true if successful.
   */
  public boolean remove(Mirror m)
  {
    // The number is uncounted only when the mirror was actually in the list, keeping the counts
    // consistent.
    if (!mirrors.remove(m))
      return false;
    decNumbers(m.number);
    flagModified();
    return true;
  }
	
  /*
   * Remove a competitor from the contest.
   * Return true if successful.
   */
  public boolean remove(Competitor c)
  {
    // getMirror returns null for a competitor not in the contest, and removing null then returns
    // false.
    return remove(getMirror(c));
  }
	
  /*
   * Remove all competitors from the contest.
   */
  public void removeCompetitors()
  {
    if (mirrors.isEmpty())
      return;
	
    // Fresh containers replace the old ones, so the number counts are reset together with the
    // mirrors.
    mirrors = new Vector<Mirror>();
    numbers = new Hashtable<Integer, Integer>();
    flagModified();
  }

  /*
   * Add all competitors from the series to the contest.
   */
  public void addCompetitors()
  {
    // Matching sizes are taken to mean all competitors are present already.
    int nc = series.getNumCompetitors();
    if (nc == mirrors.size())
      return;
		
    // Walks the series from last to first; add(Competitor) creates a new Mirror each time, and
    // add(Mirror) drops it when Mirror's equals matches one already held.
    while (nc-- > 0)
      add(series.getCompetitor(nc));
  }
	
  /*
   * Randomly assign numbers to competitors.
   */
  public void shuffleMirrors(int first)
  {
    // A local array shadows the field; this.mirrors is used where the list itself is meant.
    Mirror[] mirrors = new Mirror[this.mirrors.size()];
    this.mirrors.copyInto(mirrors);

    // After the shuffle each number from first to first+size-1 is used exactly once, so the counts
    // are set to 1 directly.
    numbers.clear();
    int i;
    for (i = 0; i < mirrors.length; i++)
      numbers.put(new Integer(first+i),new Integer(1));
		
    /* shuffle */
    Random r = new Random();
    // Each step picks n in [0, i), lowers i, swaps positions i and n, and numbers the mirror now
    // at i as first+i; with 3 mirrors and first 1, the mirror placed at index 2 gets 3, then index
    // 1 gets 2, and index 0 is swapped with itself and gets 1.
    for (i = mirrors.length; i > 0; )
    {
      int n = Math.abs(r.nextInt()) % i--;
      Mirror m = mirrors[i];
      (mirrors[i] = mirrors[n]).number = first + i;
      mirrors[n] = m;
    }

    // Writes the shuffled order back so the list order matches the new numbers.
    for (i = mirrors.length; i-- > 0; )
      this.mirrors.setElementAt(mirrors[i], i);
    flagModified();
  }

  public void sortMirrors(ErrorReporter errors)
  {
    // Reorders the list in place with MirrorSorter, which receives the error reporter.
    Collections.sort(mirrors, new MirrorSorter(errors));
    flagModified();
  }

  /*
   * Flag the points of a judge which occur suspiciously often.
   */
  public boolean[] getFrequentPoints(Judge judge)
  {
    // Missing points count as 0, and index i of the result refers to mirrors position i.
    int[] points = new int[mirrors.size()];
    for (int i = points.length; i-- > 0; )
    {
      Integer p = mirrors.elementAt(i).getPoints(judge);
      points[i] = p == null ? 0 : p.intValue();
    }
    // Deciding which values count as frequent is left to Constraints.
    return Constraints.getFrequent(points);
  }

  public boolean[] getInfrequentPoints(Judge judge)
  {
    int[] points = new int[mirrors.size()];
    for (int i = points.length; i-- > 0; )
    {
      Integer p = mirrors.elementAt(i).getPoints(judge);
      points[i] = p == null ? 0 : p.intValue();
    }
    return Constraints.getInfrequent(points);
  }

  /**
   * Scans from the end and stops at the first mirror with points from the judge.
   */
  public boolean hasPoints(Judge j)
  {
    for (int i = mirrors.size(); i-- > 0; )
    {
      if (mirrors.elementAt(i).getPoints(j) != null)
        return true;
    }
    return false;
  }

  /**
   * Rectify the points of every mirror.
   */
  public void rectify()
  {
    for (Iterator<Mirror> i = mirrors.iterator(); i.hasNext(); )
    {
      i.next().rectify();
    }
  }

	
  /*
   * Generate the HTML list of mirrors.
   */
  public void generateMirrors(File directory, String media, ErrorReporter errors) throws IOException
  {
    // All pages are written with the series locale and a relative root two levels up.
    HTMLWriter out = new HTMLWriter(directory, "mirrors.html", "../..", series.locale);
    out.header(series.name, name, "mirrors.index", media);
    
    boolean header = false;
    
    // A TreeSet with MirrorSorter gives the list order; mirrors that the sorter calls equal keep
    // just one entry.
    TreeSet<Mirror> sorted = new TreeSet<Mirror>(new MirrorSorter(errors));
    sorted.addAll(mirrors);
    
    for (Iterator<Mirror> i = sorted.iterator(); i.hasNext(); )
    {
      Mirror m = i.next();
      
      // Unnumbered mirrors are reported and skipped, so they never appear on the page.
      if (m.number == 0)
      {
        errors.reportMissingNumber(m);
        continue;
      }
      
      // The table is opened only when the first numbered mirror is found, so a contest without
      // numbers gets no empty table.
      if (!header)
      {
        header = true;
        out.out.println("<table class=\"mirror\">\n");
      }
      
      out.out.println("<tr>");
      out.out.print("<td class=\"num\" scope=\"row\">");
      out.out.print(m.number);
      out.out.println("</td>");
      
      out.out.print("<td>");
      out.html(m.competitor.name);
      out.out.println("</td>");
      
      out.out.print("<td>");
      out.html(m.competitor.country.name);
      out.out.println("</td>");
      
      out.out.print("<td>");
      // Team cell is left empty for a competitor without a team.
      if (m.competitor.team != null)
        out.html(m.competitor.team.name);
      out.out.println("</td>");
      out.out.println("</tr>");
    }
    
    if (header)
      out.out.println("</table>\n");
    
    out.footer();
  }

  public void generateResults(File directory, String media, ErrorReporter errors)
      throws IOException
  {
    HTMLWriter out = new HTMLWriter(directory, "results.html", "../..", series.locale);
    
    // Number of judges fixes the width of the judge column group and the span of the legend rows.
    int numJudges = judges.size();
    
    out.header(series.name, name, "results.index", media);
    out.out.println("<table class=\"results\" frame=\"hsides\" rules=\"groups\">");
    out.out.println("<colgroup align=\"right\" span=\"3\">");
    out.out.println("<colgroup align=\"left\" span=\"2\">");
    out.out.println("<colgroup align=\"right\" span=\"" + numJudges + "\">");
    out.out.println("<colgroup align=\"right\" span=\"3\">");
    out.out.println("<thead><tr>");
    out.tag("th", "results.rank", "scope=\"col\"");
    out.tag("th", "results.mirror", "scope=\"col\" colspan=\"2\"");
    out.tag("th", "results.name", "scope=\"col\"");
    out.tag("th", "results.team", "scope=\"col\"");
    for (int j = 1; j <= numJudges; j++)
    {
      out.out.println("<th scope=\"col\">" +
        "<a href=\"#j" + j + "\">" + j + "</a></th>");
    }
    out.tag("th", "results.total", "scope=\"col\"");
    out.tag("th", "results.penalty", "scope=\"col\"");
    out.tag("th", "results.final", "scope=\"col\"");
    out.out.println("</tr></thead>");
    
    // A first pass over the ranking collects which legends and penalty reasons are needed, since
    // the tfoot is written before the tbody.
    boolean data = false;
    boolean ptYellow = false;
    boolean ptRect = false;
    boolean ptGrey = false;
    // ReasonSorter decides the order, so each reason is listed once in that order.
    TreeSet<Reason> reasonList = new TreeSet<Reason>(new ReasonSorter());
    Reasons reasons = new Reasons(series.locale);
    for (Mirror m : getRanking())
    {
      for (Judge j: judges)
      {
        Points points = m.getPts(j);
        if (points == null || points.orig == null)
        {
          errors.reportMissingPoints(m, j);
          continue;
        }
        
        /*
         * Check for extreme rectifications (almost dropping a judge's point).
         */
        int orig = points.orig.intValue();
        // Compares the original point with the value from the mirror's rectify(); a gap of 4 or
        // more in either direction counts as extreme, e.g. orig 9 against 5 is yellow, against 6
        // it is not.
        int rect = m.rectify();
        int rectified = points.rect.intValue();
        
        // The same-nation test ranks above the rectified test, so a point that is both is shown
        // only as national.
        if (orig - rect < 4 && rect - orig < 4)
        {
          /*
           * Check for a mirror for a judge from the same nation.
           */
          if (!series.national && j.country == m.competitor.country)
            ptGrey = true;
          /*
           * Check whether the point was rectified.
           */
          else if (orig != rectified)
            ptRect = true;
        }
        else
        {
          ptYellow = true;
        }
      }
      // Only penalised mirrors need a reason; the reason code is looked up as a string in Reasons.
      if (m.penalty != 0)
      {
        Reason reason = reasons.get(
    		String.valueOf(m.penaltyReason));
        if (reason == null)
          errors.reportMissingReason(m);
        else
          reasonList.add(reason);
      }
    }
    
    // The footer is written only when at least one legend row or reason exists.
    if (ptYellow || ptGrey || ptRect || reasonList.size() > 0)
    {
      out.out.println("<tfoot>");
      if (ptYellow)
      {
        out.out.println("<tr>\n<th scope=\"row\" class=\"points-yellow\"></th>");
        out.tag("td", "results.yellow.d", "colspan=\"" + (6 + numJudges) + "\"");
        out.out.println("</tr>");
      }
      if (ptGrey)
      {
        out.out.println("<tr>\n<th scope=\"row\" class=\"points-grey\"></th>");
        out.tag("td", "results.grey.d", "colspan=\"" + (6 + numJudges) + "\"");
        out.out.println("</tr>");
      }
      if (ptRect)
      {
        out.out.println("<tr>\n<th scope=\"row\" class=\"points-rect\"></th>");
        out.tag("td", "results.rect.d", "colspan=\"" + (6 + numJudges) + "\"");
        out.out.println("</tr>");
      }

      for (Reason reason : reasonList)
      {
    	  out.out.print("<tr><th scope=\"row\">"
    	    + reason.code + "</th>\n<td colspan=\"" + (6 + numJudges) + "\">");
    	  out.html(reason.toString());
    	  out.out.println("</td></tr>");
      }
      out.out.println("</tfoot>");
    }


    out.out.println("<tbody>");
    // Each mirror takes two rows: this one shows rectified points and totals, and the next one
    // shows original points beneath them.
    for (Mirror m: getRanking())
    {
      data = true;
      // The m<number> id is the target of the links written by generateJurors.
      out.out.print("<tr class=\"rect\" id=\"m" + m.number + "\">"
        + "\n <td scope=\"row\" class=\"rank\" rowspan=\"2\">"
        + m.rank + "</td>"
        + "\n <td class=\"mirrornumber\" rowspan=\"2\">"
        + m.number + "</td>"
        + "\n <td class=\"mirror\" rowspan=\"2\">");
      // An image named after the start number is shown only when a format suffix is set.
      if (format != null)
        out.img("", Integer.toString(m.number), format);
      out.out.print("</td>\n <td>");
      out.html(m.competitor.name);
      out.out.print("</td>\n <td>");
      // Team and country share one cell, the team first when there is one.
      out.html(m.competitor.team == null ?
          m.competitor.country.name :
          m.competitor.team.name + ", " + m.competitor.country.name);
      out.out.println("</td>");
      
      for (Judge j: judges)
      {
          Points pts = m.getPts(j);
          if (pts == null || pts.orig == null)
          {
            out.out.println(" <td class=\"points-none\">-</td>");
            continue;
          }
        
          /*
           * Check for extreme rectifications (almost dropping a point).
           */
          int orig = pts.orig.intValue();
          // Same classification as the first pass, so the cell classes agree with the legends
          // chosen above.
          int rect = m.rectify();
          int rectified = pts.rect.intValue();
          String classpts;
          
          if (orig - rect < 4 && rect - orig < 4)
          {
            /*
             * Check for a mirror for a judge from the same nation.
             */
            if (!series.national && j.country == m.competitor.country)
              classpts = "points-nat";
            /*
             * Check whether the point was rectified.
             */
            else if (orig != rectified)
              classpts = "points-rect";
            else
              classpts = "points-norm";
          }
          else
          {
            classpts = "points-yellow";
          }
          out.out.print(" <td class=\"" + classpts + "\">");
          out.out.print(pts.rect);
          out.out.println("</td>");
      }
        
      // Penalty cell shows the amount and its reason code, or a dash when there is no penalty.
      out.out.println(" <td class=\"num\">"
        + m.getTotalRectifiedNoPenalty() + "</td>"
        + "\n <td class=\"num\">"
        + ((m.penalty != 0) ? ("" + m.penalty + " (" + m.penaltyReason + ")"): "-") 
        + "</td>"
        + "\n <td class=\"num\">"
        + m.getTotalRectified() + "</td>"
        + "\n</tr>");
      
      // The two empty cells fill the name and team columns; rank, number and image span both rows.
      out.out.print("<tr class=\"orig\">\n <td></td>\n <td></td>\n");
  	  
      for (Judge j: judges)
      {
          Points pts = m.getPts(j);
          if (pts == null || pts.orig == null)
          {
            out.out.println(" <td class=\"points-none\"></td>");
            continue;
          }
        
          /*
           * Check for extreme rectifications (almost dropping a point).
           */
          int orig = pts.orig.intValue();
          int rect = m.rectify();
          int rectified = pts.rect.intValue();
          String classpts;
          
          if (orig - rect < 4 && rect - orig < 4)
          {
            /*
             * Check for a mirror for a judge from the same nation.
             */
            if (!series.national && j.country == m.competitor.country)
              classpts = "points-nat";
            /*
             * Check whether the point was rectified.
             */
            else if (orig != rectified)
              classpts = "points-rect";
            else
              classpts = "points-norm";
          }
          else
          {
            classpts = "points-yellow";
          }
          out.out.print(" <td class=\"" + classpts + "\">");
          // An original point is printed only where it differs from the rectified one, so
          // unchanged points show once.
          if (orig != rectified)
        	  out.out.print(orig);
          out.out.println("</td>");
      }
      out.out.println(" <td class=\"num\">" + m.getTotalNoPenalty() + "</td>\n" +
                      " <td class=\"num\"></td>\n" +
                      " <td class=\"num\"></td>\n" +
                      "</tr>");
    }
    // A placeholder row keeps the tbody non-empty when the contest has no mirrors.
    if (!data)
    {
      out.out.println("<tr><td></td></tr>");
    }
    out.out.println("</tbody>\n</table>\n");

    // The judge list goes into the same page before its footer, and the separate judges page is
    // written after.
    generateJudges(out);
    out.footer();
    
    generateJurors(directory, media, errors);
  }

  /**
   * Lists judges in column order, numbered from 1 with anchors j1, j2 that match the results
   * header links.
   */
  private void generateJudges(HTMLWriter out) throws UnsupportedEncodingException
  {
	  out.out.print("<h3>");
	  out.link("results.judges", "judges.html", null, null);
	  out.out.println("</h3>\n");

	  out.out.println("<table class=\"judges\">\n<tbody>");
	  int judge = 0;
	  for (Judge j : judges)
	  {
		  ++judge;
		  out.out.println("<tr id=\"j" + judge + "\">");
		  out.out.print(" <td scope=\"row\">");
		  out.link(judge, "judges.html", null, "j" + judge);
		  out.out.print("</td>\n <td>");
		  out.html(j.name);
		  out.out.print("</td>\n <td>");
		  out.html(j.country.name);
		  out.out.println("</td>\n</tr>");
	  }
	  // Placeholder row when there are no judges.
	  if (judge == 0)
	  {
		  out.out.println("<tr><td></td></tr>");
	  }
	  out.out.println("</tbody>\n</table>\n");
  }

  /**
   * Write the names of all mirrors up to the given rank.
   */
  public void generateAwards(HTMLWriter out, int rank)
  {
    // getRanking returns mirrors in rank order, so the loop can stop at the first rank past the
    // limit; shared ranks at the limit are all included.
    for (final Mirror m: getRanking())
    {
        if (m.rank > rank)
            break;
        out.out.println("<p>" + m.rank + "." +
            HTMLWriter.htmlencode(m.competitor.name) + ";" +
            HTMLWriter.htmlencode(m.competitor.team == null ?
                    m.competitor.country.name :
                    m.competitor.team.name + ", " + m.competitor.country.name)
            + "("+m.getTotalRectified()+")</p>");
    }
  }

  
  /*
   * Generate list of judges.
   */
  public void generateJurors(File directory, String media, ErrorReporter errors)
  throws IOException, UnsupportedEncodingException
  {
    HTMLWriter out = new HTMLWriter(directory, "judges.html", "../..", series.locale);
    out.header(series.name, name, "judges.index", media);
    
    // Per judge, the table maps each original point to the mirrors that received it, in mirror
    // list order.
    Hashtable<Judge, Hashtable<Integer, Vector<Mirror>>> judgeTables =
    		new Hashtable<Judge, Hashtable<Integer, Vector<Mirror>>>();
    // Per judge, the first value counts points 4 or more away from computeRectified and the second
    // sums all such distances.
    Hashtable<Judge, int[]> judgeStats =
        new Hashtable<Judge, int[]>();
    // Distinct original points over all judges, kept in descending order; they become the columns.
    Vector<Integer>          points = new Vector<Integer>();
    
    for (final Judge j : judges)
    {
      Hashtable<Integer, Vector<Mirror>> pointTable =
          new Hashtable<Integer, Vector<Mirror>>();
      int delta = 0;
	  int rect = 0;
      for (final Mirror m : mirrors)
      {
        Points pts = m.getPts(j);
        if (pts == null || pts.orig == null)
          continue;

        // Uses computeRectified here, while generateResults uses rectify(), so the two pages may
        // measure distance differently.
        int r = m.computeRectified();
        int d = Math.abs(pts.orig.intValue() - r);

        if (d >= 4)
          ++delta;

        rect += d;
        
        // Inserts before the first smaller value: with [9, 7], an 8 goes to index 1, giving [9, 8,
        // 7]; a value below all of them is appended.
        if (!points.contains(pts.orig))
        {
          int i;
          for (i = 0; i < points.size(); i++)
          {
            if (points.elementAt(i).intValue() < pts.orig.intValue())
            {
              points.insertElementAt(pts.orig, i);
              break;
            }
          }
          if (i == points.size())
            points.addElement(pts.orig);
        }
          
        Vector<Mirror> mirrorList = pointTable.get(pts.orig);
        if (mirrorList == null)
        {
          // The list is created on the first mirror with this point and reused afterwards.
          pointTable.put(pts.orig, mirrorList = new Vector<Mirror>());
        }
        mirrorList.addElement(m);
      }
      
      judgeTables.put(j, pointTable);
      judgeStats.put(j, new int[] { delta, rect });
    }
    
    out.out.println("<table frame=\"hsides\" rules=\"groups\">");
    out.out.println("<colgroup align=\"left\" span=\"3\">");
    out.out.println("<colgroup align=\"left\" span=\"" + points.size() + "\">");
    out.out.println("<thead>\n<tr>\n <th></th>\n <th></th>\n <th></th>");
    for (Integer point : points)
    {
      out.out.println(" <th scope=\"col\">" + point + "</th>");
    }
    out.out.println("</tr>\n<tr>");
    out.tag("th", "judges.name", "scope=\"col\" rowspan=\"2\"");
    out.tag("th", "judges.yellow1", "scope=\"col\"");
    out.tag("th", "judges.total1", "scope=\"col\"");
    // One sub-heading per point column; the loop variable itself is not used.
    for (final Integer i : points)
      out.tag("th", "judges.mirror1", "scope=\"col\"");
    out.out.println("</tr>\n<tr>");
    out.tag("th", "judges.yellow2", "scope=\"col\"");
    out.tag("th", "judges.total2", "scope=\"col\"");
    for (final Integer i : points)
      out.tag("th", "judges.mirror2", "scope=\"col\"");
    out.out.println("</tr>\n</thead>\n<tbody>");
    
    // Name and stats cells span two rows only when the second row is written, that is when any
    // points exist.
    final String rowspan = points.size() > 0 ? " rowspan=\"2\"" : "";
    
    int j = 0;
    for (Judge judge : judges)
    {
      Hashtable<Integer, Vector<Mirror>> pointTable = judgeTables.get(judge);
      int[] stats = judgeStats.get(judge);
      // Judge rows get anchors j1, j2, and so on in judge order, matching the links from the
      // results page.
      out.out.print("<tr id=\"j" + ++j + "\">\n <td scope=\"row\"" + rowspan + ">");
      out.html(judge.name);
      out.out.println("</td>\n <td class=\"num\"" + rowspan + ">"
        + stats[0] + "</td>\n <td class=\"num\"" + rowspan + ">"
        + stats[1] + "</td>");
      
        for (final Integer point : points)
        {
          Vector<Mirror> mirrorList = pointTable.get(point);
          if (mirrorList != null)
          {
            out.out.print(" <td>");
            for (Enumeration<Mirror> k = mirrorList.elements(); k.hasMoreElements();)
            {
              Mirror m = k.nextElement();
              // Ranks are shown as set by the last getRanking call, in generateResults.
              out.out.print(m.rank);
              if (k.hasMoreElements())
                out.out.print(",");
            }
            out.out.print("</td>");
          }
          else 
            out.out.println(" <td></td>");
        }
        
      out.out.println("</tr>");
      
      // The second row repeats the same cells as links to each mirror's row on the results page.
      if (points.size() > 0)
      {
    	/* Second row */
    	out.out.println("<tr>");
        for (final Integer point : points)
        {
          Vector<Mirror> mirrorList = pointTable.get(point);
          if (mirrorList != null)
          {
            out.out.print(" <td>");
            for (Enumeration<Mirror> k = mirrorList.elements(); k.hasMoreElements();)
            {
              Mirror m = k.nextElement();
              out.link(m.number, "results.html", null, "m" + m.number);
              if (k.hasMoreElements())
                out.out.print(",");
            }
            out.out.println("</td>");
          }
          else 
            out.out.println(" <td></td>");
        }
          
      out.out.println("</tr>");
      }

      // Index i in these arrays is the position in mirrors, as built in getFrequentPoints, and is
      // passed on to the reporter.
      boolean[] b = getFrequentPoints(judge);
      for (int i = 0; i < b.length; i++)
      {
        if (b[i])
          errors.reportFrequent(i, judge, this);
      }
      
      b = getInfrequentPoints(judge);
      for (int i = 0; i < b.length; i++)
      {
        if (b[i])
          errors.reportInfrequent(i, judge, this);
      }
    }
    
    // Placeholder row when there are no judges.
    if (j == 0)
    {
      out.out.println("<tr><td></td></tr>");
    }
    out.out.println("</tbody>\n</table>");
    
    out.footer();
  }

  /**
   * Returns a sorted copy and writes each mirror's rank; the comparator also sets evengame on
   * mirrors that had to be ordered by name.
   */
  List<Mirror> getRanking()
  {
    List<Mirror> ranking = new ArrayList<Mirror>(mirrors);
    final Collator collator = Collator.getInstance(series.locale);
    Collections.sort(ranking, new Comparator<Mirror>() {
        public int compare(Mirror m1, Mirror m2)
        {
            int t1 = m1.getTotalRectified();
            int t2 = m2.getTotalRectified();
            if (t1 != t2)
                return t2 - t1;
            
            // Only the first numPrivilegedJurors entries of the points array are compared, and
            // only when both mirrors have those points.
            if (judges.size() > 0)
            {
              Integer[] pts_m1 = m1.getPoints();
              Integer[] pts_m2 = m2.getPoints();
              for (int p = 0; p < numPrivilegedJurors; ++p)
              {
                if (pts_m1[p] != null && pts_m2[p] != null)
                {
                  // Scales the point by the points array length and subtracts the penalty, e.g. 8
                  // with 5 entries and penalty 2 gives 38.
                  int penalized1 = pts_m1[p].intValue() * pts_m1.length - m1.penalty;
                  int penalized2 = pts_m2[p].intValue() * pts_m2.length - m2.penalty;
                  if (penalized1 != penalized2)
                    return penalized2 - penalized1;
                }
              }
            }

            /*
             * Check if the one got more high points.
             */
            PointJudges[] ph_m1 = m1.getHistogram();
            PointJudges[] ph_m2 = m2.getHistogram();
            // Compares histogram entries in turn: a higher point value wins, and at equal value
            // the entry with more judges wins.
            for (int p = 0; p < ph_m1.length && p < ph_m2.length; ++p)
            {
                int hp1 = ph_m1[p].points;
                int hp2 = ph_m2[p].points;
                
                if (hp1 != hp2)
                    return hp2 - hp1;

                int nj1 = ph_m1[p].getNumJudges();
                int nj2 = ph_m2[p].getNumJudges();
                if (nj1 != nj2)
                    return nj2 - nj1;
            }

            /*
             * Still tied? Sort by name.
             */
            int cmp = collator.compare(m1.competitor.name, m2.competitor.name);
            // The later mirror by name is marked as even with the one before it, so both share a
            // rank below.
            if (cmp < 0)
                m2.evengame = true;
            else if (cmp > 0)
                m1.evengame = true;
            return cmp;
        }
      });

    /*
     * Run through the list and determine mirror ranks.
     */
    int rank = 0;
    int num = 0;
    
    for (Mirror m : ranking)
    {
        // A mirror that is not even takes its 1-based position as rank, and an even one keeps the
        // previous rank: totals 50, 50 and 40, with the second one even, give ranks 1, 1, 3.
        if (!m.evengame)
            rank = num+1;
        m.rank = rank;
        ++num;
    }
    return ranking;
  }
}
