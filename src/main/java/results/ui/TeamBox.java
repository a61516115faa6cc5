/*
 * Combo box of the series teams, sorted by name with a collator for the series locale and headed
 * by a blank entry. getSelectedItem turns the blank into null, so "no team" reads as null.
 * updateTeams rebuilds the list.
 */
package results.ui;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import results.Series;
import results.Team;

public final class TeamBox extends javax.swing.JComboBox<Team> {
	private static final long serialVersionUID = 1L;

	/**
	 * Shared placeholder, recognized by identity in getSelectedItem.
	 */
	private static final Team empty=new Team(null,"");

	TeamBox(Series series) {
		addTeams(series);
	}

	void updateTeams(final Series series) {
		removeAllItems();
		addTeams(series);
	}

	void addTeams(final Series series) {
		List<Team> teams=new ArrayList<Team>(series.getTeams());
		Collections.sort(teams,new Comparator<Team>() {
			final Collator collator=Collator.getInstance(series.getLocale());
			@Override public int compare(Team team1, Team team2) {
				return collator.compare(team1.getName(),team2.getName());
			}
		});
		addItem(empty);
		for(Team team : teams) addItem(team);
	}

	public Object getSelectedItem() {
		Object value=super.getSelectedItem();
		return value==empty?null:value;
	}
}
