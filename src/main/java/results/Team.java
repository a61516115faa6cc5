package results;

import java.util.Iterator;
import java.util.Vector;

/**
 * A named group of {@link Competitor competitors} within a {@link Series}.
 * A competitor can be part of at most one team, recorded in its
 * {@code team} field.
 */
public final class Team {
    Series series;
    String name;
    Vector<Competitor> competitors;
    /**
     * The vector is used as given. The competitors' team fields are not set here.
     */
    Team(Series series,String name,Vector<Competitor> competitors) {
        this.series = series;
        this.name = name;
        this.competitors = competitors;
    }
    /**
     * Constructs a team.
     *
     * @param series the {@link #series parent}.
     * @param name the {@link #name team name}.
     */
    public Team(Series series,String name) {
        this(series,name,new Vector<Competitor>());
    }
    /**
     * Adds competitor into the team.  Only allowed if the competitor
     * currently is not part of a team -- per definition, a competitor
     * can only be part of one team.
     *
     * @param competitor the competitor to add.
     */
    public void add(Competitor competitor) {
        // A competitor already in any team, this one included, is silently ignored. This also
        // keeps the vector free of duplicates.
        if(competitor.team != null) {
            return;
        }
        competitors.addElement(competitor);
        competitor.team = this;
        if(series != null) series.flagModified();
    }
    /**
     * Removes competitor at the selected index.
     *
     * @param index index to remove.
     */
    public void removeElementAt(int index) {
        // The competitor must be read before removal so its team link can be cleared.
        Competitor c = competitors.elementAt(index);
        competitors.removeElementAt(index);
        c.team = null;
        if(series != null) series.flagModified();
    }
    public void setElementAt(Competitor competitor,int index) {
        // The incoming competitor must be teamless. Otherwise nothing changes, even when it
        // already belongs to this team.
        if(competitor.team != null) {
            return;
        }
        Competitor oldcompetitor = competitors.elementAt(index);
        if(competitor == oldcompetitor) return;
        oldcompetitor.team = null;
        competitor.team = this;
        competitors.setElementAt(competitor,index);
        if(series != null) series.flagModified();
    }
    /**
     * Removes competitor from the team.
     *
     * @return true or false depending on whether the removal was
     * successful.
     */
    public boolean remove(Competitor competitor) {
        if(competitors.remove(competitor) == false) {
            return false;
        }
        // The team link is cleared only when the vector actually held the competitor.
        competitor.team = null;
        if(series != null) series.flagModified();
        return true;
    }
    public int size() {
        return competitors.size();
    }
    /**
     * Returns the competitor at index position <code>n</code>.
     *
     * @param n the index in the competitors vector.
     * @return the competitor at position <code>n</code>.
     */
    public Competitor elementAt(int n) {
        return competitors.elementAt(n);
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
        // The current name must not be null. An unchanged name leaves the series unflagged.
        if(this.name.equals(name)) return;
        this.name = name;
        if(series != null) series.flagModified();
    }
    public String toString() {
        return name;
    }
    /**
     * Removes all competitors from the team.
     * @see #remove(Competitor)
     */
    public void clear() {
        // Clears every back-reference before emptying the vector, so no competitor stays linked to
        // this team.
        for(Iterator<Competitor> i = competitors.iterator(); i.hasNext();) {
            i.next().team = null;
        }
        competitors.clear();
        if(series != null) series.flagModified();
    }
}
