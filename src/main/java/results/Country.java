package results;

/**
 * A country, identified by its code and named in the current locale
 * of its {@link Countries list}.
 */
public final class Country {
    /**
     * The upper-case ISO 3166-1 alpha-2 code, as stored in the series file.
     */
    String code;
    /**
     * The name in the current locale, set by {@link Countries#setLocale}.
     */
    public String name;
    /**
     * Constructs a country.
     *
     * @param code the {@link #code country code}.
     * @param name the {@link #name country name}.
     */
    Country(String code,String name) {
        this.code = code;
        this.name = name;
    }
    public String toString() {
        return name;
    }
}
