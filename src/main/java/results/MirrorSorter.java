package results;

import java.util.Comparator;

/**
 * Orders mirrors by number, reporting missing or repeated numbers.
 */
final class MirrorSorter implements Comparator<Mirror> {
	/**
	 * Receives the number errors, may be {@code null}.
	 */
    private ErrorReporter reporter;

    public MirrorSorter(ErrorReporter e) {
		this.reporter = e;
    }

    /**
     * Imposes an order on competitors by their numbers.
     *
     * @param o1 offender.
     * @param o2 another offender.
     * @return {@link Mirror#getNum}({@code o1}) - {@link Mirror#getNum}({@code o2}).
     */
    public int compare(Mirror o1,Mirror o2) {
	int i1 = o1.number;
	int i2 = o2.number;
	// Equal numbers give 0, so sorting keeps both mirrors. A sort may compare one pair more than
	// once and report it each time.
	int ret = i1-i2;

	// Three cases: a) pointer equality b) null number c) repeated number.
	// a) means "OK", b) and c) are reported.
	if(ret == 0 && o1 != o2 && reporter != null) {
            // A zero shared by two mirrors is reported as missing for o1 only, never as repeated.
            if(o1.number == 0) {
		reporter.reportMissingNumber(o1);
            } else {
		reporter.reportRepeatedNumber(o1,o2);
            }
	}
	return ret;
    }
}
