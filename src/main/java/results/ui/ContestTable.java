/*
 * Edits a series' contests as a two-column table of name and format, with one extra blank row at
 * the end for adding. Additions and removals go through the parent dialog rather than straight to
 * the series. Clearing an existing name removes the contest after confirmation. The cell renderers
 * carry localized tooltips and are attached to the columns again each time the columns are
 * rebuilt.
 */
package results.ui;

import java.util.Locale;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import results.Contest;

final class ContestTable extends JTable
{
    private static final long serialVersionUID = 1L;

    private SeriesDialog parent;
    private DefaultTableCellRenderer rcontest, rformat;

    private static final int COLUMN_CONTEST = 0;
    private static final int COLUMN_FORMAT = 1;

    ContestTable(final SeriesDialog parent)
    {
        this.parent = parent;
        setModel(new AbstractTableModel() {
            private static final long serialVersionUID = 1L;

            public int getColumnCount() { return 2; }
            // The row count is the number of contests plus one trailing blank row; with no parent,
            // only the blank row exists.
            public int getRowCount()
            {
                if (ContestTable.this.parent == null)
                    return 1;
                return ContestTable.this.parent.series.getNumContests() + 1;
            }
            public boolean isCellEditable(int row, int col) { return true; }
            public Class<?> getColumnClass(int col) { return String.class; }
            public Object getValueAt(int row, int col)
            {
                if (row < getRowCount() - 1)
                    switch (col)
                    {
                        case COLUMN_CONTEST:
                            return ContestTable.this.parent.series
                                    .getContest(row).getName();
                        case COLUMN_FORMAT:
                            return ContestTable.this.parent.series
                                    .getContest(row).getFormat();
                    }
                return null;
            }
            public void setValueAt(final Object value, final int row, final int col)
            {
                // contest stays null unless the blank row gets a non-empty value, so only that
                // path reaches the add at the end.
                Contest contest = null;
                if (row < getRowCount() - 1)
                {
                    final Contest old = ContestTable.this.parent.series
                            .getContest(row);
                    switch (col)
                    {
                        case COLUMN_CONTEST:
                            // Removal needs the parent's confirmation, given the contest's name;
                            // if it is refused, the name is left as it was.
                            if (value == null || "".equals(value))
                            {
                                if (ContestTable.this.parent.confirm
                                        ("contest.remove", old.getName()))
                                    ContestTable.this.parent.remove(old);
                            }
                            else
                                old.setName((String)(value));
                            break;
                        case COLUMN_FORMAT:
                            // The format is stored first. The contest is then removed if the value
                            // is null, or if both format and name are now empty. Example: an
                            // unnamed contest whose format is set to "" is removed, while one
                            // named "A" keeps its empty format.
                            old.setFormat((String)(value));
                            if (value == null || ("".equals(value) &&
                                    "".equals(old.getName())))
                                ContestTable.this.parent.remove(old);
                            break;
                    }
                }
                else
                if (value != null && !"".equals(value))
                    switch (col)
                    {
                        // On the blank row, a name creates a contest with that name; a format
                        // creates an unnamed contest with that format.
                        case COLUMN_CONTEST:
                            contest = new Contest((String)(value));
                            break;
                        case COLUMN_FORMAT:
                            contest = new Contest("");
                            contest.setFormat((String)(value));
                            break;
                    }
                if (contest != null)
                    ContestTable.this.parent.add(contest);
            }
            public String getColumnName(int col)
            {
                switch (col)
                {
                    case COLUMN_CONTEST:
                        return ContestTable.this.parent.translator.lookup
                                ("contest.nContest");
                    case COLUMN_FORMAT:
                        return ContestTable.this.parent.translator.lookup
                                ("contest.nFormat");
                }
                return null;
            }
        });
        rcontest = new DefaultTableCellRenderer();
        rformat = new DefaultTableCellRenderer();
    }

    /**
     * Returns the contest at the selection anchor. The blank row and an empty selection, where the
     * anchor is -1, both give null.
     */
    public Contest getSelected()
    {
        if (parent == null)
            return null;
        final int row = getSelectionModel().getAnchorSelectionIndex();
        return (row >= 0 && row < parent.series.getNumContests()) ?
                parent.series.getContest(row) : null;
    }

    @Override
    public void setLocale(final Locale locale)
    {
        super.setLocale(locale);
        if (parent == null)
            return;
        if (rcontest != null)
            rcontest.setToolTipText(parent.translator.lookup
                    ("contest.tContest"));
        if (rformat != null)
            rformat.setToolTipText(parent.translator.lookup
                    ("contest.tFormat"));
        // The header-row event also runs the tableChanged override below, which attaches the
        // renderers again after the columns are rebuilt.
        tableChanged(new TableModelEvent(getModel(), TableModelEvent.HEADER_ROW));
    }

    @Override
    public void tableChanged(final TableModelEvent event)
    {
        super.tableChanged(event);
        // A null or header-row event makes JTable rebuild its columns from the model, which drops
        // per-column renderers, so they are set again here. The null checks cover the event that
        // setModel fires in the constructor, before the renderers exist.
        if ((event == null || event.getFirstRow() == TableModelEvent.HEADER_ROW) &&
                rcontest != null && rformat != null)
        {
            getColumnModel().getColumn(COLUMN_CONTEST).setCellRenderer(rcontest);
            getColumnModel().getColumn(COLUMN_FORMAT).setCellRenderer(rformat);
        }
    }
}
