package results;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * A {@link Competitor} as seen within a {@link Contest}: the
 * competitor's number, penalty and the points assigned by the
 * contest's judges.
 */
public final class Mirror {
    Competitor competitor;
    Contest contest;
    private Hashtable<Judge,Points> pt = new Hashtable<Judge,Points>();
    int number;
    int penalty = 0;
    /**
     * Code of the reason for the {@link #penalty}, or 0 if none.
     */
    char penaltyReason = '\0';
    /**
     * Cached rounded average of the assigned points; 0 means the
     * cache is not valid.
     */
    private transient int points = 0;
    /**
     * Cached score.  Sum of the original points of all the {@link
     * Contest#judges contest's judges}.
     */
    private transient int total = 0;
    /**
     * Rounded average of the points of the judges not from the
     * competitor's country (all judges if the series is {@link
     * Series#national}).  Used by {@link #rectify}.
     */
    transient int ipoints = 0;
    /**
     * Sum of the points of the judges not from the competitor's
     * country (all judges if the series is {@link Series#national}).
     */
    private transient int itotal = 0;
    /**
     * Result of summing over {@link Points#rect}.
     */
    private transient int iitotal = 0;
    /**
     * Cached ranking data, cleared when the contest changes.
     */
    transient int rank = 0;
    /**
     * Cached ranking data, cleared when the contest changes.
     */
    transient boolean evengame = false;
    /**
     * Constructs a mirror.
     *
     * @param competitor the mirrored competitor.
     * @param contest the contest the mirror belongs to.
     * @param number the identification for the judges.
     */
    public Mirror(Competitor competitor,Contest contest,int number) {
        this.competitor = competitor;
        this.contest = contest;
        this.number = number;
    }
    /**
     * Accessor.
     *
     * @return the contest that this mirror belongs to.
     */
    public Contest getContest() {
        return contest;
    }
    /**
     * Accessor.
     *
     * @return the mirrored competitor.
     */
    public Competitor getCompetitor() {
        return competitor;
    }
    /**
     * Modifier.
     *
     * @param competitor the competitor that the mirror mirrors.
     */
    public void setCompetitor(Competitor competitor) {
        this.competitor = competitor;
        contest.series.flagModified();
    }
    /**
     * Convenience accessor.  Return type is <code>int</code>.
     *
     * @return the {@link #number competitor number}.
     */
    public int getNum() {
        return number;
    }
    /**
     * Accessor to the identification for the judges.
     *
     * @return the number, or <code>null</code> if the number is 0.
     */
    public Integer getNumber() {
        // Number 0 is the "no number" value and maps to null.
        return number != 0 ? new Integer(number) : null;
    }
    /**
     * Modifier.
     *
     * @param v the new number.
     * @see #getNumber
     */
    public void setNumber(Integer v) {
        // The old number is uncounted before the change and the new one is counted after it, so
        // the contest's tally stays in step. Zero is counted as well.
        contest.decNumbers(number);
        number = v == null ? 0 : v.intValue();
        contest.incNumbers(number);
        contest.series.flagModified();
    }
    /**
     * Accessor.  Value 0 means that no {@link #penalty} has been
     * awarded.
     *
     * @return the penalty, or <code>null</code> if none.
     */
    public Integer getPenalty() {
        return penalty != 0 ? new Integer(penalty) : null;
    }
    /**
     * Modifier.
     *
     * @param v the new penalty.
     * @see #getPenalty
     */
    public void setPenalty(Integer v) {
        penalty = v == null ? 0 : v.intValue();
        contest.series.flagModified();
    }
    /**
     * Accessor.  Value 0 means no reason and should not occur if {@link #penalty}
     * is non-zero.
     */
    public char getPenaltyReason() {
        return penaltyReason;
    }
    /**
     * Modifier.
     *
     * @param v the new reason for penalty or <code>null</code>.
     * @see #getPenalty
     */
    public void setPenaltyReason(Reason v) {
        penaltyReason = v == null ? 0 : v.code;
        contest.series.flagModified();
    }
    /**
     * Check for reference equality only.
     *
     * @param o competitor or mirror.
     * @return true if the identities are identical.
     */
    public boolean equals(Object o) {
        // Equality depends only on which competitor is mirrored, so mirrors of one competitor in
        // different contests are equal. A mirror also equals its own Competitor.
        return this == o ||
            (o instanceof Competitor) && (competitor == o) ||
            (o instanceof Mirror) && (competitor == ((Mirror)o).competitor)
        ;
    }

    /**
     * Modifier: sets the points assigned by the given judge.
     *
     * @param judge the judge which must be registered in the {@link
     * Contest#judges judge list} of the {@link #contest corresponding
     * contest}.
     * @param p the points assigned, or <code>null</code> to signify that
     * the judge has not assigned points.
     * @exception IllegalArgumentException if the judge is not
     * registered in the contest's judge list.
     */
    public void setPoints(Judge judge,Integer p) {
        // This replaces any earlier entry for the judge. A null p still stores an entry, which
        // hasPoints counts as present.
        if(!contest.judges.contains(judge)) {
            throw new IllegalArgumentException();
        }
        pt.put(judge,new Points(judge,p));
        flagModified();
    }
    /**
     * Set assigned points.
     *
     * @param v values in the order of {@link #contest}.{@link Contest#judges judges}.
     * @exception IllegalArgumentException if array size does not match number
     * of the contest judges.
     */
    void setPoints(Integer[] v) {
        int i = contest.judges.size();
        // A size mismatch throws before any entry changes. v[i] belongs to judges.elementAt(i).
        if(i != v.length) throw new IllegalArgumentException();
        while(i-->0) {
            Judge judge = contest.judges.elementAt(i);
            pt.put(judge,new Points(judge,v[i]));
        }
        flagModified();
    }

    /**
     * Accessor.  Convenience accessor.
     *
     * @return {@link #getTotalNoPenalty} minus {@link #penalty}.
     */
    public int getTotal() {
        computePoints();
        // Penalty is subtracted on every call and is never cached, so setPenalty needs no cache
        // reset.
        return total-penalty;
    }
    /**
     * Accessor.  Convenience accessor.
     *
     * @return sum of {@link #getPoints} above.
     */
    public int getTotalNoPenalty() {
        computePoints();
        return total;
    }
    /**
     * Convenience accessor.
     *
     * @return {@link #getTotalRectifiedNoPenalty} minus {@link #penalty}.
     */
    public int getTotalRectified() {
        // A zero iitotal is read as "not computed", so a rectified sum of 0 reruns rectify on
        // every call.
        if(iitotal == 0) rectify();
        return iitotal-penalty;
    }
    /**
     * Accessor.  Convenience accessor.
     *
     * @return sum of the rectified points.
     */
    public int getTotalRectifiedNoPenalty() {
        if(iitotal == 0) rectify();
        return iitotal;
    }
    /**
     * Called when the points have changed; clears the cached values.
     */
    private void flagModified() {
        contest.flagModified();
        // Rectified points are kept here. Only the sums and averages are dropped.
        ipoints = points = iitotal = itotal = total = 0;
    }
    /**
     * Called (internally) when the contest
     * has changed.
     */
    void flagModifiedContest() {
        // This also clears every rectified value, so the next rectify starts again from the
        // original points.
        ipoints = points = iitotal = itotal = total = rank = 0;
        evengame = false;
        for(Iterator<Points> i = pt.values().iterator(); i.hasNext();) {
            i.next().rect = null;
        }
    }

    /**
     * Check for nonempty array.
     *
     * @return true if at least one of the contest's judges has a {@link Points} entry.
     */
    public boolean hasPoints() {
	// This is true even for an entry whose points are null.
	int v = contest.judges.size();
        while(v-->0) if(pt.get(contest.judges.elementAt(v)) != null) return true;
        return false;
    }
    /**
     * @return the list of unrectified points, in the same order as {@link Contest#judges}.
     */
    public Integer[] getPoints() {
        int v = contest.judges.size();
        Integer[] n = new Integer[v];
        while(v-- >0) {
            Points pt1 = pt.get(contest.judges.elementAt(v));
            // A judge with no entry or no points gives null at its index.
            n[v] = pt1 == null ? null : pt1.orig;
        }
        return n;
    }
    /**
     * Accessor.
     *
     * @return the unrectified points of the given judge.
     */
    public Integer getPoints(Judge judge) {
        Points p = getPts(judge);
        return p == null ? null : p.orig;
    }
    /**
     * Convenience method to obtain internal {@link Points} object.
     *
     * @param judge the judge.
     * @return the points object.
     */
    Points getPts(Judge judge) {
        if(!contest.judges.contains(judge)) {
            throw new IllegalArgumentException();
        }
        return pt.get(judge);
    }
    /**
     * @return the list of rectified points.
     * @see #getPoints
     */
    public Integer[] getRectified() {
        int v = contest.judges.size();
        Integer[] n = new Integer[v];
        while(v-->0) {
            Points pt1 = pt.get(contest.judges.elementAt(v));
            n[v] = pt1 == null ? null : pt1.rect;
        }
        return n;
    }
    /**
     * Accessor.
     *
     * @return the judges grouped by the points they assigned, highest points first.
     */
    public PointJudges[] getHistogram() {
        // The TreeMap sorts ascending and the array is filled from the end, so the highest points
        // come first. Example: points 7, 9, 7 give [9 with one judge, 7 with two judges].
        TreeMap<Integer,PointJudges> h = new TreeMap<Integer,PointJudges>();
        for(int i = contest.judges.size(); i-->0;) {
            Judge judge = contest.judges.elementAt(i);
            Points pt1 = pt.get(judge);
            if(pt1 == null || pt1.orig == null) continue;
            Integer p = pt1.orig;
            PointJudges j = h.get(p);
            if(j == null) {
                j = new PointJudges(p.intValue());
                h.put(p,j);
            }
            j.add(judge);
        }
        int n = h.size();
        PointJudges[] ret = new PointJudges[n];
        for(Iterator<PointJudges> i = h.values().iterator(); i.hasNext();) {
            ret[--n] = i.next();
        }
        return ret;
    }
    /**
     * Computes {@link #total} and {@link #itotal}, and {@link #points}
     * and {@link #ipoints} as their averages rounded to the nearest
     * integer.
     */
    private void computePoints() {
        // An average of 0 also looks like an empty cache, so a mirror without points is recomputed
        // on every call. This pass also resets iitotal.
        if(points != 0) return;
        int ndiff = 0;
        int nsum = 0;
        iitotal = itotal = total = 0;
        for(Iterator<Judge> i = contest.judges.iterator(); i.hasNext();) {
            Judge judge = i.next();
            Points pt1 = pt.get(judge);
            if(pt1 == null || pt1.orig == null) continue;
            int v = pt1.orig.intValue();
            total += v;
            nsum++;
            // Countries are compared by reference.
            if(contest.series.national || judge.country != competitor.country) {
                itotal += v;
                ndiff++;
            }
        }
        // Adding half the count rounds halves upward for non-negative sums. Example: total 17 over
        // 2 judges gives (17+1)/2 = 9.
        points = nsum > 0 ? (total+(nsum/2))/nsum : 0;
        ipoints = ndiff > 0 ? (itotal+(ndiff/2))/ndiff : 0;
    }
    /**
     * Computes {@link #iitotal} and {@link #itotal} from {@link Points#rect}.
     * Missing rectified points are initialized from the original points.
     *
     * @return average of the rectified points counted in {@link #itotal},
     * rounded to the nearest integer.
     */
    int computeRectified() {
        int ndiff = 0;
        iitotal = itotal = 0;
        for(Iterator<Judge> i = contest.judges.iterator(); i.hasNext();) {
            Judge judge = i.next();
            Points pt1 = pt.get(judge);
            if(pt1 == null) continue;
            if(pt1.rect == null) {
                // As a side effect this fills rect from orig. A judge with neither is left out of
                // both sums.
                if((pt1.rect = pt1.orig) == null) continue;
            }
            iitotal += pt1.rect.intValue();
            if(contest.series.national || judge.country != competitor.country) {
                itotal += pt1.rect.intValue();
                ndiff++;
            }
        }
        return ndiff > 0 ? (itotal+(ndiff/2))/ndiff : 0;
    }
    /**
     * Rectifies the points: home judges first (unless national),
     * then triple and double rectification.
     *
     * @return average of the rectified points after {@link Points#rectify2}.
     */
    public int rectify() {
        // b starts as the average of the judges not from the competitor's country.
        computePoints();
        int b = ipoints;
        // adjust home judges first if required
        if(!contest.series.national) {
            for(Iterator<Judge> i = contest.judges.iterator(); i.hasNext();) {
                Judge judge = i.next();
                if(judge.country != competitor.country) continue;
                if(pt.get(judge) == null) pt.put(judge,new Points(judge,null));
                // A home judge's points are replaced by the others' average, even when that judge
                // gave none.
                pt.get(judge).rectify0(b);
            }
            // The later passes must use an average that includes the replaced home points.
            b = computeRectified();
        }
        for(Iterator<Judge> i = contest.judges.iterator(); i.hasNext();) {
            Judge judge = i.next();
            Points pt1 = pt.get(judge);
            if(pt1 == null) {
                // A judge without an entry gets an empty one, which computeRectified skips. The
                // double pass then sets its rectified points to b.
                pt.put(judge,new Points(judge,null));
                continue;
            }
            // triple rectification
            pt1.rectify3(b);
        }
        // The double pass uses the average taken after the triple pass.
        b = computeRectified();
        for(Iterator<Judge> i = contest.judges.iterator(); i.hasNext();) {
            Judge judge = i.next();
            Points pt1 = pt.get(judge);
            if(pt1 == null) { // already initialized by rectify3 loop
                pt.put(judge,new Points(judge,null));
                continue;
            }
            // double rectification
            pt1.rectify2(b);
        }
        // This final pass also sets iitotal, which getTotalRectified returns.
        return computeRectified();
    }
}
