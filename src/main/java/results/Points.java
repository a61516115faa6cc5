package results;

/**
 * Helper class to lump competitor points together with the judge.
 */
final class Points {
    Judge judge;
    /**
     * The points as assigned by the judge.
     */
    Integer orig;
    /**
     * Null until rectification fills it. Mirror.flagModifiedContest resets it to null.
     */
    Integer rect;
    Points(Judge judge,Integer orig) {
        this.judge = judge;
        this.orig = orig;
        rect = null;
    }
    void rectify0(int b) {
        rect = new Integer(b);
    }
    /**
     * @param b average of the judges.
     */
    void rectify3(int b) {
        if(rect == null) {
            if((rect = orig) == null) {
                rect = new Integer(b);
                return;
            }
        }
        int diff = rect.intValue()-b;
        // Differences from -3 to 3 are kept. Example: b 7 keeps 10 and 4 and sets 11 to 7.
        if(diff < -3 || diff > 3) {
            rect = new Integer(b);
        }
    }
    /**
     * @param b average after the triple rectification.
     */
    void rectify2(int b) {
        if(rect == null) {
            if((rect = orig) == null) {
                rect = new Integer(b);
                return;
            }
        }
        int diff = rect.intValue()-b;
        // Example: b 7 turns 10 into 9 and 3 into 5.
        if(diff < -2) {
            rect = new Integer(b-2);
        } else if(diff > 2) {
            rect = new Integer(b+2);
        }
    }
}
