/*
 * Table with one row per team plus a last blank row for adding a team. The columns are the team
 * name, one column per member up to the largest team, and a spare column for adding a member.
 * Edits go straight into parent.series. The column count follows maxMembers, which
 * computeMaxMembers recalculates after member changes; a header-row event then makes JTable
 * rebuild its columns.
 */
package results.ui;

import java.util.Locale;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import results.Competitor;
import results.Team;

final class TeamTable extends javax.swing.JTable {
	private static final long serialVersionUID = 1L;

	private SeriesDialog parent;

	private DefaultTableCellRenderer rteam;
	private DefaultTableCellRenderer rcompetitor;
	private CompetitorBox competitorbox;

	private static final int COLUMN_TEAM=0;

	private static final int COLUMN_COMPETITORS=1;

	/**
	 * Starts at 0, so only the name and spare columns show until computeMaxMembers runs.
	 */
	private int maxMembers;

	TeamTable(SeriesDialog parent) {
		this.parent=parent;
		setModel(new AbstractTableModel() {
			private static final long serialVersionUID = 1L;

			// one spare column for adding a member
			@Override public int getColumnCount() {
				return COLUMN_COMPETITORS+maxMembers+1;
			}

			@Override public int getRowCount() {
				return TeamTable.this.parent==null?1:TeamTable.this.parent.series.getNumTeams()+1;
			}

			@Override public boolean isCellEditable(int row,int column) {
				return true;
			}

			@Override public Class<?> getColumnClass(int column) {
				switch(column) {
				case COLUMN_TEAM:
					return String.class;
				default:
					return Competitor.class;
				}
			}

			@Override public Object getValueAt(int row,int column) {
				// The last row is the blank entry row and shows nothing.
				if (row<getRowCount()-1) {
					Team team=TeamTable.this.parent.series.getTeam(row);
					switch(column) {
					case COLUMN_TEAM:
						return team.getName();
					default:
						// The column is shifted to a member index; cells past the team's size are
						// empty.
						if ((column-=COLUMN_COMPETITORS)<team.size()) return team.elementAt(column);
					}
				}
				return null;
			}

			@Override public void setValueAt(Object value,int row,int column) {
				int rows=getRowCount();
				Team team;
				if (row<rows-1) {
					team=TeamTable.this.parent.series.getTeam(row);
				} else {
					// Null in the entry row creates nothing. Any other value first appends a new
					// team with a blank name and then applies the value, so a competitor chosen
					// there gives a nameless team with that member.
					if (value==null) return;
					TeamTable.this.parent.series.add(team=new Team(null,""));
				}
				switch(column) {
				case COLUMN_TEAM:
					if (value==null||value.equals("")) {
						// Clearing the name of an existing team removes it after confirmation,
						// using the team name as the dialog title. A team just added from the
						// entry row is removed at once, because rows was counted before the add.
						if (row<rows-1&&!TeamTable.this.parent.confirm("team.remove",team.getName())) break;
						TeamTable.this.parent.series.remove(team);
					} else team.setName((String)value);
					break;
				default:
					// For a team of 2 members, column 2 is member index 1 and is replaced; column
					// 3 is index 2 and is appended. Null in a member cell removes that member and
					// shifts later members left.
					if ((column-=COLUMN_COMPETITORS)<team.size()) {
						if (value==null) {
							team.removeElementAt(column);
							computeMaxMembers();
						} else team.setElementAt((Competitor)value,column);
					} else if (value!=null) {
						team.add((Competitor)value);
						computeMaxMembers();
					}
					break;
				}
			}

			@Override public String getColumnName(int column) {
				switch(column) {
				case COLUMN_TEAM:
					return TeamTable.this.parent.translator.lookup("team.nTeam");
				default:
					return TeamTable.this.parent.translator.lookup("team.nCompetitor");
				}
			}
		});
		setDefaultEditor(Competitor.class,new javax.swing.DefaultCellEditor(competitorbox=new CompetitorBox(this.parent.series)));
		setDefaultRenderer(String.class,rteam=new DefaultTableCellRenderer());
		setDefaultRenderer(Competitor.class,rcompetitor=new DefaultTableCellRenderer());
	}

	@Override public void setLocale(Locale locale) {
		super.setLocale(locale);
		if (parent==null) return;
		if (rteam!=null) rteam.setToolTipText(parent.translator.lookup("team.tTeam"));
		if (rcompetitor!=null) rcompetitor.setToolTipText(parent.translator.lookup("team.tCompetitor"));
		// A HEADER_ROW event makes JTable rebuild its columns from the model, so the translated
		// column names appear.
		tableChanged(new javax.swing.event.TableModelEvent(getModel(),javax.swing.event.TableModelEvent.HEADER_ROW));
	}

	void computeMaxMembers() {
		maxMembers=0;
		for(Team team : parent.series.getTeams()) {
			int members=team.size();
			if (members>maxMembers) maxMembers=members;
		}
		tableChanged(new javax.swing.event.TableModelEvent(getModel(),javax.swing.event.TableModelEvent.HEADER_ROW));
	}

	/**
	 * Refreshes the competitor choices from the series, then the column count.
	 */
	public void updateCompetitors() {
		if (competitorbox!=null) competitorbox.updateCompetitors(parent.series);
		computeMaxMembers();
	}
}
