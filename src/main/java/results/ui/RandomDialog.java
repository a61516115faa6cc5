package results.ui;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Modal dialog asking for the first mirror number. It is shown and closed within its constructor.
 */
public final class RandomDialog extends JDialog implements ActionListener, DocumentListener {
	private static final long serialVersionUID = 1L;

	// interface to caller
	public Integer value;

	// parsed input, null if invalid
	private Integer textvalue = new Integer (1);
	private JTextField text;
	private JButton ok;
	private JButton cancel;

	public RandomDialog (SeriesDialog parent, String name) {
		// Modal without an owner frame, so setVisible(true) blocks until dispose.
		super ((Frame) null, name, true);
		// closing the window disposes the dialog
		setDefaultCloseOperation (JDialog.DISPOSE_ON_CLOSE);
		Container here = getContentPane();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constrain = new GridBagConstraints();
		constrain.fill = GridBagConstraints.BOTH;
		here.setLayout (layout);

		// contruct label
		JLabel label = new JLabel (parent.translator.lookup ("mirror.random.first"));
		// next to last in row
		constrain.gridwidth = GridBagConstraints.RELATIVE;
		layout.setConstraints (label, constrain);
		here.add (label);

		// construct input field
		constrain.gridwidth = GridBagConstraints.REMAINDER;
		// last component in row
		layout.setConstraints (text = new JTextField (textvalue.toString(), 3), constrain);
		here.add (text);
		text.setHorizontalAlignment (SwingConstants.RIGHT);
		text.getDocument().addDocumentListener (this);

		// construct control buttons
		constrain.gridwidth = GridBagConstraints.RELATIVE;
		// next to last in row
		layout.setConstraints (ok = new JButton (parent.translator.lookup ("mirror.random.ok")),
			constrain);
		here.add (ok);
		// Enter presses OK, but only while it is enabled.
		getRootPane().setDefaultButton (ok);
		ok.addActionListener (this);
		
		constrain.gridwidth = GridBagConstraints.REMAINDER;
		// last component in row
		layout.setConstraints (cancel = new JButton (parent.translator.lookup ("cancel")),
			constrain);
		here.add (cancel);
		cancel.addActionListener (this);
		
		pack();
		// modal: returns when the dialog is closed
		setVisible (true);
	}

	// from java.awt.event.ActionListener
	public void actionPerformed (ActionEvent e) {
		// Cancel leaves value null.
		if (e.getSource() == ok)
			value = textvalue;
		setVisible (false);
		// release all resources
		dispose();
	}

	// from interface javax.swing.event.DocumentListener
	public void changedUpdate (DocumentEvent e) {
		updateValue();
	}
	// from interface javax.swing.event.DocumentListener
	public void insertUpdate (DocumentEvent e) {
		updateValue();
	}
	// from interface javax.swing.event.DocumentListener
	public void removeUpdate (DocumentEvent e) {
		updateValue();
	}

	private void updateValue () {
		try {
			// Empty, non-numeric and below-1 input all give null, which disables OK.
			int v = Integer.parseInt (text.getText());
			textvalue = v < 1 ? null : new Integer (v);
		} catch (NumberFormatException ex) {
			textvalue = null;
		}
		ok.setEnabled (textvalue != null);
	}
}
