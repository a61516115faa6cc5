package results;

/**
 * A reason for a {@linkplain Mirror#getPenalty penalty}, identified by
 * its single-character code and named in the current locale of its
 * {@link Reasons list}.
 */
public final class Reason {
    /**
     * The blank reason, with code {@code '\0'}.
     */
    public static final Reason empty = new Reason('\0',"");
    /**
     * The code, as stored in the series file.
     */
    char code;
    /**
     * The text in the current locale.
     */
    String name;
    /**
     * Constructs a reason.
     *
     * @param code the {@link #code reason code}.
     * @param name the {@link #name reason text}.
     */
    Reason(char code,String name) {
        this.code = code;
        this.name = name;
    }
    public String toString() {
        return name;
    }
}
