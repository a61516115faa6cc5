package results;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * {@linkplain Country} list in a given {@linkplain Locale}.  Serves as
 * a factory for countries.
 */
public final class Countries {
    /**
     * Countries hashed by their country code.
     */
    private Hashtable<String,Country> countries = new Hashtable<String,Country>();
    /**
     * The current locale of {@link Country#name names}.
     */
    private Locale locale;
    /**
     * Constructs the list of countries in the current locale.
     */
    public Countries() {
            this(Locale.getDefault());
    }
    /**
     * Constructs the list of countries in the given locale.
     *
     * @param locale locale to use for country names.
     */
    public Countries(Locale locale) {
        this.locale = locale;
        // Each key of the countries bundle is a country code and its value is the name, so one
        // Country exists per key of the bundle for this locale.
        ResourceBundle b = ResourceBundle.getBundle("countries",locale);
        for(Enumeration<String> e = b.getKeys(); e.hasMoreElements(); ) {
            String s = e.nextElement();
            countries.put(s,new Country(s,b.getString(s)));
        }
    }

    /**
     * Sets the {@linkplain #getLocale locale} for the {@linkplain
     * Country#name country names}.
     *
     * @param locale the locale to set.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
        // Names are replaced in place, so Country objects handed out earlier keep their identity
        // and show the new names. Countries missing from the new bundle keep their old names.
        ResourceBundle b = ResourceBundle.getBundle("countries",locale);
        for(Enumeration<String> e = b.getKeys(); e.hasMoreElements(); ) {
            String s = e.nextElement();
            get(s).name = b.getString(s);
        }
    }

    /**
     * Gets the {@linkplain #setLocale locale} for the {@linkplain
     * Country#name country names}.
     *
     * @return the locale.
     */
    public Locale getLocale() {
            return locale;
    }

    /**
     * Returns the {@linkplain Country country} associated with the
     * specified country code.
     *
     * @param key the country code.
     * @return the country if {@code key} is a known country
     * code, {@code null} otherwise.
     */
    public Country get(String key) {
            return countries.get(key);
    }
    /**
     * Returns an enumeration of all country codes.
     *
     * @return an enumeration of the country code keys.
     */
    public Enumeration<String> keys() {
            // This enumerates the live table, not a copy.
            return countries.keys();
    }
    /**
     * Returns a collection of the countries.
     *
     * @return the collection of the countries in the current locale
     * of country names.
     */
    public Collection<Country> values() {
            // This is a view backed by the table, so renames made by setLocale show through it.
            return countries.values();
    }
}
