package results;

/**
 * A judge of a {@link Series}, who assigns points in the
 * {@link Contest contests} that have the judge.
 */
public final class Judge {
    Series series;
    String name;
    Country country;
    /**
     * Constructs a judge.
     *
     * @param name the {@link #name judge name}.
     * @param country the {@link #country judge's country}.
     */
    public Judge(String name,Country country) {
        this.name = name;
        this.country = country;
    }
    /**
     * Accessor.
     */
    public String getName() {
        return name;
    }
    /**
     * Modifies name.
     */
    public void setName(String name) {
        if(this.name.equals(name)) return;
        this.name = name;
        if(series != null) series.flagModified();
    }
    /**
     * Accessor.
     */
    public Country getCountry() {
        return country;
    }
    /**
     * Modifies country.  The contests' results are recomputed, since
     * the judge may become or stop being a home judge.
     */
    public void setCountry(Country country) {
        if(this.country == country) return;
        this.country = country;
        if(series != null) {
            series.flagModified();
            series.flagContestsModified();
        }
    }
    public String toString() {
        return name;
    }
}
