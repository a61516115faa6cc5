/*
 * Edits a series' judges as a two-column table of country and name, read from the parent dialog's
 * series, with a trailing blank row for new entries. Any edit on the blank row first creates a
 * judge with the country box's current choice and adds it to the series, then applies the value.
 * Clearing a name removes the judge, asking for confirmation only on existing rows. The country
 * editor is a CountryBox that setLocale refreshes.
 */
package results.ui;

import java.util.Locale;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import results.Country;
import results.Judge;

final class JudgeTable extends JTable
{
    private static final long serialVersionUID = 1L;

    private SeriesDialog parent;
    private CountryBox countrybox;
    private DefaultTableCellRenderer rcountry, rjudge;

    private static final int COLUMN_COUNTRY = 0;
    private static final int COLUMN_JUDGE = 1;

    JudgeTable(final SeriesDialog parent)
    {
        this.parent = parent;
        setModel(new AbstractTableModel() {
            private static final long serialVersionUID = 1L;

            public int getColumnCount() { return 2; }
            public int getRowCount()
            {
                // The row count is the number of judges plus one trailing blank row; with no
                // parent, only the blank row exists.
                return JudgeTable.this.parent == null ? 1 :
                        JudgeTable.this.parent.series.getNumJudges() + 1;
            }
            public boolean isCellEditable(int row, int col) { return true; }
            public Class<?> getColumnClass(int col)
            {
                switch (col)
                {
                    case COLUMN_COUNTRY: return Country.class;
                    case COLUMN_JUDGE: return String.class;
                }
                return null;
            }
            public Object getValueAt(int row, int col)
            {
                // The blank last row reads as null in both columns.
                if (row < getRowCount() - 1)
                {
                    final Judge judge = JudgeTable.this.parent.series
                            .getJudge(row);
                    switch (col)
                    {
                        case COLUMN_COUNTRY: return judge.getCountry();
                        case COLUMN_JUDGE: return judge.getName();
                    }
                }
                return null;
            }
            public void setValueAt(final Object value, final int row,
                    final int col)
            {
                Judge judge;
                // Example: with 2 judges, rows 0 and 1 are existing entries and lastrow is 2.
                final int lastrow = getRowCount() - 1;
                if (row < lastrow)
                    judge = JudgeTable.this.parent.series.getJudge(row);
                else
                {
                    // Any edit on the blank row adds a judge before the value is applied. A null
                    // country then leaves the default country in place.
                    judge = new Judge("", countrybox.getDefault());
                    JudgeTable.this.parent.series.add(judge);
                }
                switch (col)
                {
                    case COLUMN_COUNTRY:
                        if (value != null)
                            judge.setCountry((Country)(value));
                        break;
                    case COLUMN_JUDGE:
                        // An empty name deletes. On an existing row the parent must confirm, and a
                        // refusal keeps the judge. A judge just added from the blank row is
                        // removed at once, so that row stays blank.
                        if (value == null || value.equals(""))
                        {
                            if (row < lastrow)
                            {
                                if (!JudgeTable.this.parent.confirm
                                        ("judge.remove", judge.getName()))
                                    break;
                            }
                            JudgeTable.this.parent.series.remove(judge);
                        }
                        else
                            judge.setName((String)(value));
                        break;
                }
            }
            public String getColumnName(int col)
            {
                switch (col)
                {
                    case COLUMN_COUNTRY:
                        return JudgeTable.this.parent.translator.lookup
                                ("judge.nCountry");
                    case COLUMN_JUDGE:
                        return JudgeTable.this.parent.translator.lookup
                                ("judge.nJudge");
                }
                return null;
            }
        });
        // The country editor is built after the model, from the same countries that setLocale
        // reloads.
        countrybox = new CountryBox(this.parent.series.countries);
        setDefaultEditor(Country.class, new DefaultCellEditor(countrybox));
        // The renderers are kept in fields so setLocale can set their localized tooltips.
        setDefaultRenderer(Country.class, rcountry = new DefaultTableCellRenderer());
        setDefaultRenderer(String.class, rjudge = new DefaultTableCellRenderer());
    }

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
                    ("judge.tCountry"));
        if (rjudge != null)
            rjudge.setToolTipText(parent.translator.lookup
                    ("judge.tJudge"));
        // JTable treats a null event as a full structure change, so the columns are rebuilt and
        // the column names are looked up again from the translator.
        tableChanged(null);
    }
}
