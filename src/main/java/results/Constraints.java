package results;

/**
 * A special class of constraints that establish global parameters.
 *
 */

public final class Constraints {

  // Simple name constraints:
  public static final String CONTEST_TITLE = "ContestName";
  public static final int MAX_POINTS = 30;
  public static final int MIN_POINTS = 20;

  // Counts how many entries fall on each score within the allowed range.
  public static int[] histogram(int[] points) {
    // A score indexes its own slot. Scores outside 20..30 are dropped, so slots 0..19 stay zero.
    int[] hist = new int[MAX_POINTS+1];
    for (int idx = points.length; idx-- > 0;)
      if ( (points[idx] >= MIN_POINTS) && (points[idx] <= MAX_POINTS) )
        hist[points[idx]] += 1;
    return hist;
  }

  public static boolean[] getFrequent(int[] points) {
    int[] hist = histogram(points);
    boolean[] frequent = new boolean[MAX_POINTS+1];
    // Apply the desired rule for each score level under consideration.
    // The thresholds depend on the total number of entries.
    frequent[30] = hist[30]>1;
    frequent[29] = hist[29]>1;
    frequent[28] = hist[28]>1;
    // Small fields use "more than one" at every level from 20 to 30. Larger fields leave levels
    // below 25 false.
    if ( points.length <= 11 ) {
      for (int idx = MAX_POINTS+1; idx-- > MIN_POINTS; )
        frequent[idx] = hist[idx]>1;
    } else if ( points.length <= 20 ) {
      frequent[27] = hist[27]>1;
      frequent[26] = hist[26]>2;
      frequent[25] = hist[25]>3;
    } else if ( points.length <= 30 ) {
      frequent[27] = hist[27]>2;
      frequent[26] = hist[26]>3;
      frequent[25] = hist[25]>4;
    } else if ( points.length <= 50 ) {
      frequent[27] = hist[27]>2;
      frequent[26] = hist[26]>3;
      frequent[25] = hist[25]>4;
    } else {
      frequent[27] = hist[27]>5;
      frequent[26] = hist[26]>6;
      frequent[25] = hist[25]>7;
    }
    return frequent;
  }

  /**
   * Only the top min(points.length, 11) levels are checked, from 30 downward. For example, 3
   * entries check 30, 29 and 28, and empty input marks nothing.
   */
  public static boolean[] getInfrequent(int[] points) {
    int[] hist = histogram(points);
    boolean[] infrequent = new boolean[MAX_POINTS+1];
    // Apply the desired rule for each score level under consideration.
    for (int idx = MAX_POINTS+1, rem = points.length;
          (idx-- > MIN_POINTS) && (0 < rem--) ; )
        infrequent[idx] = hist[idx]<1;
    return infrequent;
  }
}
