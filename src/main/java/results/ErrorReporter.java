package results;

/**
 * Consistency check error reporting.
 */
public interface ErrorReporter {
	/**
	 * Reports that a participant has been given zero number.
	 *
	 * @param competitor has number zero
	 */
    void reportMissingNumber(Mirror competitor);
	/**
	 * Reports that two participants share the same number.
	 *
	 * @param competitor1 one of the mixed up competitors
	 * @param competitor2 another of the mixed up competitors
	 */
    void reportRepeatedNumber(Mirror competitor1,Mirror competitor2);
	/**
	 * Reports that a judge has not assigned points to a participant.
	 *
	 * @param competitor the participant
	 * @param judge the offender
	 */
    void reportMissingPoints(Mirror competitor, Judge judge);
	/**
	 * Reports frequently assigned points of a judge.
	 *
	 * @param points the points
	 * @param judge the offender
	 * @param contest the contest concerned.
	 */
    void reportFrequent(int points, Judge judge, Contest contest);
	/**
	 * Reports infrequently assigned points of a judge (in the sense
	 * of {@linkplain #reportFrequent frequent points}).
	 *
	 * @param points like in {@link #reportFrequent}
	 * @param judge the offender
	 * @param contest the contest concerned.
	 */
    void reportInfrequent(int points, Judge judge, Contest contest);
	/**
	 * Reports that a penalty reason is missing though {@linkplain
	 * Mirror#getPenalty penalty} is present.
	 *
	 * @param competitor the participant
	 */
    void reportMissingReason(Mirror competitor);
}
