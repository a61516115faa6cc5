/*
 * Offers a series' competitors in a combo box, sorted by name using a collator for the series'
 * locale, with a blank entry first. Selecting the blank entry reads back as null, so callers never
 * see the placeholder competitor.
 */
package results.ui;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComboBox;

import results.Competitor;
import results.Series;

public final class CompetitorBox extends JComboBox<Competitor>
{
    private static final long serialVersionUID = 1L;

    /**
     * Shared placeholder added as the first item; getSelectedItem recognises it by identity, not
     * by name.
     */
    private static final Competitor empty = new Competitor("", null);

    CompetitorBox(final Series series)
    {
        updateCompetitors(series);
    }

    void updateCompetitors(final Series series)
    {
        // Sorting works on this copy, so the order of the series' own list is left as it was.
        final List<Competitor> competitors = new ArrayList<>(
                series.getCompetitors());
        Collections.sort(competitors, new Comparator<Competitor>() {
                    final Collator collator =
                            Collator.getInstance(series.getLocale());

                    public int compare(final Competitor o1, final Competitor
                            o2)
                    {
                        return collator.compare(o1.getName(), o2.getName());
                    }
                });
        // Clearing before refilling lets the same box be refreshed after the competitors change;
        // the placeholder is added back first so index 0 stays the empty choice.
        removeAllItems();
        addItem(empty);
        for (final Competitor competitor: competitors)
            addItem(competitor);
    }

    @Override
    public Object getSelectedItem()
    {
        Object obj = super.getSelectedItem();
        if (obj == empty)
            obj = null;
        return obj;
    }
}
