/*
 * Combo box of Reason values: a blank Reason.empty entry first, then the reasons sorted by their
 * text using the current locale's collator. setLocale reloads the Reasons and rebuilds the list.
 */
package results.ui;

import java.text.Collator;
import java.util.Locale;
import java.util.TreeMap;

import results.Reason;
import results.Reasons;

public final class ReasonBox extends javax.swing.JComboBox<Reason> {
	private static final long serialVersionUID = 1L;

	private Locale locale;

	/**
	 * The locale field is assigned inside this initializer, so both fields start on the default
	 * locale.
	 */
	private Reasons reasons=new Reasons(locale=Locale.getDefault());

	private Reason reason;

	public ReasonBox() {
		addReasons();
	}

	public void updateReasons() {
		removeAllItems();
		addReasons();
	}

	private void addReasons() {
		TreeMap<String,Reason> keys=new TreeMap<String,Reason>(Collator.getInstance(locale));
		for(Reason reason : reasons.values()) keys.put(reason.toString(),reason);
		addItem(Reason.empty);
		for(Reason reason : keys.values()) addItem(reason);
	}

	@Override public void setLocale(Locale locale) {
		super.setLocale(locale);
		// Returns while reasons is still null, as when setLocale is called before field
		// initializers have run.
		if (reasons==null) return;
		reasons.setLocale(this.locale=locale);
		updateReasons();
	}

	@Override public Object getSelectedItem() {
		Reason reason=(Reason)super.getSelectedItem();
		// With no selection, it falls back to the last selection remembered here, or else to item
		// 0, the blank entry.
		return reason==null?this.reason==null?getItemAt(0):this.reason:(this.reason=reason);
	}

	public Reason getDefault() {
		Reason reason=(Reason)getSelectedItem();
		// If the blank entry is selected, this returns item 1, the first reason in sorted order,
		// or null if the list holds no reasons.
		return reason==Reason.empty?getItemAt(1):reason;
	}

	public Reason getReason(char c) {
		return c=='\0'?null:reasons.get(String.valueOf(c));
	}
}
