/*
 * Collects validation messages for a series in a read-only text area, one line per report. Each
 * report method loads a pattern from the "errors" resource bundle for the parent's locale, fills
 * in values from the mirror, judge, contest or competitor, and sets reported. The dialog is sized
 * with pack but not shown here.
 */
package results.ui;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JTextArea;

import results.Contest;
import results.ErrorReporter;
import results.Judge;
import results.Mirror;

final class ErrorDialog extends JDialog implements ErrorReporter
{
    private static final long serialVersionUID = 1L;

    private ResourceBundle bundle;
    /**
     * Shared by all report calls. Each call applies a new pattern to it, so the locale set once in
     * the constructor applies to every message.
     */
    private MessageFormat mf;
    private JTextArea area;
    /**
     * Starts false and becomes true on the first report of any kind; nothing here resets it.
     */
    public boolean reported = false;

    ErrorDialog(final SeriesDialog parent)
    {
        super(parent);
        final Locale locale = parent.getLocale();
        bundle = ResourceBundle.getBundle("errors", locale);
        mf = new MessageFormat(bundle.getString("title"));
        mf.setLocale(locale);
        // The title pattern receives the series name as its only argument.
        setTitle(mf.format(new Object[] { parent.series.getName() }));
        area = new JTextArea();
        area.setEditable(false);
        area.setColumns(60);
        area.setRows(15);
        getContentPane().add(SeriesDialog.createScroll(area));
        pack();
    }

    public void reportMissingNumber(final Mirror mirror)
    {
        mf.applyPattern(bundle.getString("mirror.number"));
        area.append(mf.format(new Object[] { mirror.getContest(),
                mirror.getCompetitor() }) + "\n");
        reported = true;
    }

    /**
     * old is the mirror that already holds the number, so both competitors appear in the message.
     */
    public void reportRepeatedNumber(final Mirror mirror, final Mirror old)
    {
        mf.applyPattern(bundle.getString("mirror.repeated"));
        area.append(mf.format(new Object[] { mirror.getContest(),
                mirror.getNumber(), mirror.getCompetitor(),
                old.getCompetitor() }) + "\n");
        reported = true;
    }

    public void reportMissingPoints(final Mirror mirror, final Judge judge)
    {
        mf.applyPattern(bundle.getString("mirror.points"));
        area.append(mf.format(new Object[] { mirror.getContest(),
                judge.getName(), mirror.getCompetitor() }) + "\n");
        reported = true;
    }

    public void reportFrequent(final int points, final Judge judge,
            final Contest contest)
    {
        mf.applyPattern(bundle.getString("mirror.frequent"));
        // Passing points as a Number lets MessageFormat format it with the locale set on mf.
        area.append(mf.format(new Object[] { contest, judge.getName(),
                new Integer(points) }) + "\n");
        reported = true;
    }

    public void reportInfrequent(final int points, final Judge judge,
            final Contest contest)
    {
        mf.applyPattern(bundle.getString("mirror.infrequent"));
        area.append(mf.format(new Object[] { contest, judge.getName(),
                new Integer(points) }) + "\n");
        reported = true;
    }

    public void reportMissingReason(final Mirror mirror)
    {
        mf.applyPattern(bundle.getString("mirror.penalty"));
        area.append(mf.format(new Object[] { mirror.getContest(),
                mirror.getCompetitor() }) + "\n");
        reported = true;
    }
}
