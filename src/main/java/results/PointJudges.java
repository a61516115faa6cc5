/*
 * Collects the judges who gave one points value, used to build a histogram; compareTo orders
 * groups by ascending points, and subtraction stays within range for ordinary scores.
 */
package results;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Utility class used by {@link Mirror#getHistogram}.
 */
final class PointJudges implements Comparable<PointJudges> {
    int points;
    private Vector<Judge> judges = new Vector<Judge>();
    PointJudges(int points) {
            this.points = points;
    }
    void add(Judge judge) {
            judges.add(judge);
    }
    int getNumJudges() {
            return judges.size();
    }
    Enumeration<Judge> getJudges() {
            return judges.elements();
    }
    public int compareTo(PointJudges o) {
            return points-o.points;
    }
}
