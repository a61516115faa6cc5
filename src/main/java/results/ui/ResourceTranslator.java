/*
 * Holds one ResourceBundle, chosen by setLocale, and applies its strings to buttons, tabs and
 * option dialogs. setLocale must run before any instance method other than lookup, which returns
 * null while no bundle is loaded. In a label, an '&' marks the mnemonic character.
 */
package results.ui;

import java.util.Locale;

final class ResourceTranslator {
	private java.util.ResourceBundle bundle=null;

	protected final void setLocale(String bundleName,Locale locale) {
		bundle=java.util.ResourceBundle.getBundle(bundleName,locale);
	}

	protected final void translate(javax.swing.JButton button, String id) {
		String label=bundle.getString(id);
		// For example, "&Save" gives mnemonic 'S' and text "Save"; only the first '&' is handled.
		int amp=label.indexOf('&');
		if (amp>=0) {
			button.setMnemonic(label.charAt(amp+1));
			label=label.substring(0,amp)+label.substring(amp+1);
		} else button.setMnemonic(0);
		button.setText(label);
		// The tooltip key is the id prefixed with "t", so "aTeams" reads "taTeams".
		button.setToolTipText(bundle.getString("t"+id));
	}

	protected final void translate(javax.swing.JTabbedPane tabs, int index, String id) {
		tabs.setTitleAt(index,bundle.getString(id));
		tabs.setToolTipTextAt(index,bundle.getString("t"+id));
	}

	/**
	 * Static: it is given already translated text rather than a bundle key.
	 */
	protected static final void translate(javax.swing.JMenuItem item,String id) {
		int amp=id.indexOf('&');
		if (amp>=0) {
			item.setMnemonic(id.charAt(amp+1));
			id=id.substring(0,amp)+id.substring(amp+1);
		} else item.setMnemonic(0);
		item.setText(id);
	}

	protected final String lookup(String id) {
		return bundle==null?null:bundle.getString(id);
	}

	protected boolean confirm(javax.swing.JFrame parent,String id,String title) {
		// True only when the first option, "ok", is chosen; cancel or closing the dialog (-1)
		// gives false.
		return javax.swing.JOptionPane.showOptionDialog(parent,bundle.getString(id),title==null?parent.getTitle():title,javax.swing.JOptionPane.YES_NO_OPTION,javax.swing.JOptionPane.QUESTION_MESSAGE,null,new Object[]{bundle.getString("ok"),bundle.getString("cancel")},bundle.getString("cancel"))==0;
	}

	protected int yesnocancel(javax.swing.JFrame parent,String id,String title) {
		// Returns 0 for yes, 1 for no, 2 for cancel, or -1 if the dialog is closed.
		return javax.swing.JOptionPane.showOptionDialog(parent,bundle.getString(id),title==null?parent.getTitle():title,javax.swing.JOptionPane.YES_NO_OPTION,javax.swing.JOptionPane.QUESTION_MESSAGE,null,new Object[]{bundle.getString("yes"),bundle.getString("no"),bundle.getString("cancel")},bundle.getString("cancel"));
	}
}
