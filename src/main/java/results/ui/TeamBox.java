package results.ui;

import java.text.Collator;
import java.util.Comparator;
import java.util.TreeSet;

import results.Series;
import results.Team;

public final class TeamBox extends javax.swing.JComboBox<Team> {
	private static final long serialVersionUID = 1L;

	private static final Team empty=new Team(null,"");

	TeamBox(Series series) {
		addTeams(series);
	}

	void updateTeams(final Series series) {
		removeAllItems();
		addTeams(series);
	}

	void addTeams(final Series series) {
		TreeSet<Team> keys=new TreeSet<Team>(new Comparator<Team>() {
			final Collator collator=Collator.getInstance(series.getLocale());
			@Override public int compare(Team arg0, Team arg1) {
				return collator.compare(arg0.getName(),arg1.getName());
			}
		});
		for(Team team : series.getTeams()) keys.add(team);
		addItem(empty);
		for(Team team : keys) addItem(team);
	}

	public Object getSelectedItem() {
		Object value=super.getSelectedItem();
		return value==empty?null:value;
	}
}
