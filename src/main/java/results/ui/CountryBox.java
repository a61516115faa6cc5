/*
 * Lists a Countries collection in a combo box, sorted by country name using a collator for that
 * collection's locale. It also remembers the last real selection, so there is a default country to
 * report even when nothing is selected.
 */
package results.ui;

import java.text.Collator;
import java.util.TreeMap;

import javax.swing.JComboBox;

import results.Countries;
import results.Country;

public final class CountryBox extends JComboBox<Country>
{
    private static final long serialVersionUID = 1L;

    private Countries countries;
    /**
     * The last non-null selection, used as the fallback in getSelectedItem.
     */
    private Country country;

    public CountryBox(final Countries countries)
    {
        updateCountries(countries);
    }

    public void updateCountries(final Countries countries)
    {
        this.countries = countries;
        final TreeMap<String, Country> sorted;
        // Keyed by name, so countries whose names the collator treats as equal collapse to the
        // last one added.
        sorted = new TreeMap<>(Collator.getInstance(
                countries.getLocale()));
        for (final Country country: countries.values())
            sorted.put(country.name, country);
        removeAllItems();
        for (final Country country: sorted.values())
            addItem(country);
    }

    @Override
    public Object getSelectedItem()
    {
        Country obj = (Country)(super.getSelectedItem());
        // With nothing selected, it returns the remembered country, or the first item if none has
        // been picked yet.
        if (obj == null)
            obj = country == null ? getItemAt(0) : country;
        else
            country = obj;
        return obj;
    }

    /**
     * Used by the tables as the country for newly created rows.
     */
    public Country getDefault()
    {
        return (Country)(getSelectedItem());
    }
}
