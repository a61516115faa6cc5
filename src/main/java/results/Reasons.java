package results;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TreeMap;

/**
 * {@linkplain Reason Reasons} for a competitor
 * to receive {@linkplain Mirror#getPenalty penalty}.  Serves as a
 * factory for penalty reasons.
 *
 *  The data structure is a {@link TreeMap} containing {@link
 *  Reason} objects, keyed with the single-character penalty
 *  reason codes.
 */
public final class Reasons {
    /**
     * Competitor penalty reasons.  Retrieved from the resource bundle
     * in the current language.
     */
    private TreeMap<String,Reason> reasons;
    /**
     * Constructs the reason list from the contents of the resource
     * bundle in the given locale.
     *
     * @param l the locale.
     */
    public Reasons(Locale l) {
            setLocale(l);
    }
    /**
     * Sets the locale of the {@linkplain Reason#name reasons} in the {@link #reasons reason list},
     * making it reflect the contents of the resource bundle.
     *
     * @param l the locale.
     */
    public void setLocale(Locale l) {
            // A new map is built, so Reason objects from the previous locale are not updated, and
            // codes missing from the new bundle disappear.
            reasons = new TreeMap<String,Reason>();
            ResourceBundle b = ResourceBundle.getBundle("penalty",l);
            for(Enumeration<String> e = b.getKeys(); e.hasMoreElements(); ) {
                    String key =e.nextElement();
                    // only single-character keys are penalty reason codes
                    if(key.length() == 1) {
                            // The code is the key's only character, so the map's string order
                            // matches code order.
                            reasons.put(key,new Reason(key.charAt(0),b.getString(key)));
                    }
            }
    }
    /**
     * Returns the {@linkplain Reason reason} corresponding to the code.
     * Returns {@code null} if the key is not associated with a reason.
     *
     * @param key the single-character reason code.
     * @return the reason.
     */
    public Reason get(String key) {
            return reasons.get(key);
    }
    /**
     * Returns a collection of penalty reasons.
     *
     * @return the collection of the reasons.
     */
    public Collection<Reason> values() {
            // This is a view of the current map. A view taken before setLocale still shows the old
            // reasons.
            return reasons.values();
    }
}
