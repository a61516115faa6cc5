package results;

/**
 * A competitor of a {@link Series}, who may be part of a {@link Team}
 * and is {@linkplain Mirror mirrored} in the contests.
 */
public final class Competitor {
    Series series;
    String name;
    Country country;
    Team team;
    /**
     * Constructs a competitor.
     *
     * @param name the {@link #name competitor name}.
     * @param country the {@link #country competitor's country}.
     */
    public Competitor(String name,Country country) {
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
     * the judges from that country become home judges.
     */
    public void setCountry(Country country) {
        if(this.country == country) return;
        this.country = country;
        if(series != null) {
            series.flagModified();
            series.flagContestsModified();
        }
    }
    /**
     * Accessor.
     *
     * @return the team, or {@code null} if none.
     */
    public Team getTeam() {
        return team;
    }
    /**
     * Modifies team.
     */
    public void setTeam(Team team) {
        this.team = team;
        if(series != null) series.flagModified();
    }
    public String toString() {
        return name;
    }
}
