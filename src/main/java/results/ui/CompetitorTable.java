/*
 * Edits a series' competitors as a three-column table of country, name and team, read from and
 * written to the series held by the parent dialog. The model shows one extra blank row after the
 * last competitor. A non-null edit on that row creates a competitor, using the country box's
 * current choice, and adds it to the series. Clearing a name removes the competitor, with
 * confirmation for existing rows. Countries and teams are edited through combo boxes, and
 * setLocale refreshes the country list, tooltips and column headers.
 */
package results.ui;

import java.util.Locale;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import results.Competitor;
import results.Country;
import results.Team;

final class CompetitorTable extends JTable
{
    private static final long serialVersionUID = 1L;

    /**
     * Gives access to the series being edited, to the translator and to the confirmation prompt;
     * all model methods go through it.
     */
    private SeriesDialog parent;
    private CountryBox countrybox;
    private DefaultTableCellRenderer rcountry, rcompetitor, rteam;
    private TeamBox teambox;

    private static final int COLUMN_COUNTRY = 0;
    private static final int COLUMN_COMPETITOR = 1;
    private static final int COLUMN_TEAM = 2;

    CompetitorTable(final SeriesDialog parent)
    {
        this.parent = parent;
        setModel(new AbstractTableModel() {
            private static final long serialVersionUID = 1L;

            public int getColumnCount() { return 3; }
            public int getRowCount()
            {
                // The row count is the number of competitors plus one trailing blank row; with no
                // parent, only that blank row exists.
                if (CompetitorTable.this.parent == null)
                    return 1;
                return CompetitorTable.this.parent.series.getNumCompetitors()
                        + 1;
            }
            public boolean isCellEditable(int row, int col) { return true; }
            public Class<?> getColumnClass(int col)
            {
                switch (col)
                {
                    case COLUMN_COUNTRY: return Country.class;
                    case COLUMN_COMPETITOR: return String.class;
                    case COLUMN_TEAM: return Team.class;
                }
                return null;
            }
            public Object getValueAt(int row, int col)
            {
                // The blank last row reads as null in every column.
                if (row < getRowCount() - 1)
                {
                    final Competitor competitor;
                    competitor = CompetitorTable.this.parent.series
                            .getCompetitor(row);
                    switch (col)
                    {
                        case COLUMN_COUNTRY:
                            return competitor.getCountry();
                        case COLUMN_COMPETITOR:
                            return competitor.getName();
                        case COLUMN_TEAM:
                            return competitor.getTeam();
                    }
                }
                return null;
            }
            public void setValueAt(final Object value, final int row,
                    final int col)
            {
                Competitor competitor;
                // Example: with 3 competitors, rows 0 to 2 are existing entries and lastrow is 3,
                // the blank row.
                final int lastrow = getRowCount() - 1;
                if (row < lastrow)
                    competitor = CompetitorTable.this.parent.series
                            .getCompetitor(row);
                else
                {
                    // A null value on the blank row returns before any competitor is created.
                    if (value == null)
                        return;
                    // A new competitor starts with an empty name and the country box's current or
                    // first country; the edited column's value is then applied below.
                    competitor = new Competitor("", countrybox.getDefault());
                    CompetitorTable.this.parent.series.add(competitor);
                }
                switch (col)
                {
                    case COLUMN_COUNTRY:
                        if (value != null)
                            competitor.setCountry((Country)(value));
                        break;
                    case COLUMN_COMPETITOR:
                        // An empty name deletes. On an existing row the parent must confirm, given
                        // the old name, and a refusal leaves the competitor untouched. A
                        // competitor just created from the blank row is removed at once, so that
                        // row stays blank.
                        if (value == null || value.equals(""))
                        {
                            if (row < lastrow)
                            {
                                if (!CompetitorTable.this.parent.confirm(
                                        "competitor.remove",
                                        competitor.getName()))
                                    break;
                            }
                            CompetitorTable.this.parent.series.remove
                                    (competitor);
                        }
                        else
                            competitor.setName((String)(value));
                        break;
                    case COLUMN_TEAM:
                        // Team membership is kept on both sides. The competitor leaves its old
                        // team's list, joins the new team's list, then records the new team, which
                        // may be null to clear it.
                        final Team old = competitor.getTeam();
                        if (old != null)
                            old.remove(competitor);
                        if (value != null)
                            ((Team)(value)).add(competitor);
                        competitor.setTeam((Team)(value));
                        break;
                }
            }
            public String getColumnName(int col)
            {
                switch (col)
                {
                    case COLUMN_COUNTRY:
                        return CompetitorTable.this.parent.translator.lookup
                                ("competitor.nCountry");
                    case COLUMN_COMPETITOR:
                        return CompetitorTable.this.parent.translator.lookup
                                ("competitor.nCompetitor");
                    case COLUMN_TEAM:
                        return CompetitorTable.this.parent.translator.lookup
                                ("competitor.nTeam");
                }
                return null;
            }
        });
        // Editors and renderers are installed after the model. The renderers are kept in fields so
        // setLocale can give them tooltips.
        countrybox = new CountryBox(this.parent.series.countries);
        setDefaultEditor(Country.class, new DefaultCellEditor(countrybox));
        teambox = new TeamBox(this.parent.series);
        setDefaultEditor(Team.class, new DefaultCellEditor(teambox));
        setDefaultRenderer(Country.class, rcountry = new DefaultTableCellRenderer());
        setDefaultRenderer(String.class, rcompetitor = new DefaultTableCellRenderer());
        setDefaultRenderer(Team.class, rteam = new DefaultTableCellRenderer());
    }

    @Override
    public void setLocale(final Locale locale)
    {
        super.setLocale(locale);
        // The country list is rebuilt so its sort order follows the countries' locale.
        if (countrybox != null)
            countrybox.updateCountries(parent.series.countries);
        if (parent == null)
            return;
        if (rcountry != null)
            rcountry.setToolTipText(parent.translator.lookup
                    ("competitor.tCountry"));
        if (rcompetitor != null)
            rcompetitor.setToolTipText(parent.translator.lookup
                    ("competitor.tCompetitor"));
        if (rteam != null)
            rteam.setToolTipText(parent.translator.lookup
                    ("competitor.tTeam"));
        // A header-row event makes the table rebuild its columns, so the names are looked up again
        // from the translator.
        tableChanged(new TableModelEvent(getModel(), TableModelEvent.HEADER_ROW));
    }

    /**
     * Reloads the team editor's choices from the series; call it after the series' teams change.
     */
    public void updateTeams()
    {
        teambox.updateTeams(parent.series);
    }
}
