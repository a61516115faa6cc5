package results;

import java.util.Comparator;

/**
 * Sort {@linkplain Reason penalty reasons} by code.
 */
final class ReasonSorter implements Comparator<Reason> {
    /**
     * Imposes a preference on reasons.
     *
     * @param o1 offender.
     * @param o2 another offender.
     * @return {@link Reason#code} (<code>o1</code>) - {@link Reason#code} (<code>o2</code>).
     */
    public int compare(Reason o1,Reason o2) {
        // Subtracting two chars cannot overflow an int, so codes sort ascending.
        return o1.code-o2.code;
    }
}
