/*
 * A window that edits one Series in four tabs (competitors, teams, judges, contests) and has a
 * File menu. Every open window is kept in the static dialogs list, and closing the last one exits
 * the program. Menu actions are dispatched by each item's position in the File menu, so the
 * MENU_FILE_* constants must match the order in createMenuBar. setLocale retranslates tabs, menu,
 * title, file filter and tables, and sets the series locale as well. It first runs from the
 * constructor, once tabs and tables exist. The contests tab shows the contest table beside a
 * mirror table that is kept in the extra slot tables[TABS_COUNT].
 */
package results.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

import results.Contest;
import results.Series;

final class SeriesDialog extends javax.swing.JFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * Every open window; close calls System.exit once this becomes empty.
	 */
	static Vector<SeriesDialog> dialogs=new Vector<SeriesDialog>();

	/**
	 * Shared by all windows; each constructor replaces it with a new chooser that starts in the
	 * working directory.
	 */
	private static javax.swing.JFileChooser filechooser;

	/**
	 * Description shown for the series file filter, set from the ".pts" key in setLocale.
	 */
	private String description;

	/**
	 * The "menu" bundle for the current locale, read by translate(JMenuItem,String).
	 */
	private java.util.ResourceBundle menu;

	/**
	 * Error dialog from the last HTML export, disposed before the next export and when the window
	 * closes.
	 */
	private ErrorDialog reporter;

	private FileFilter seriesfilter=new FileFilter() {
		@Override public boolean accept(File pathname) {
			return pathname.isDirectory()||pathname.getName().endsWith(Series.FILE_EXTENSION);
		}
		@Override public String getDescription() {
			return description;
		}
	};

	ResourceTranslator translator=new ResourceTranslator();

	Series series;

	private javax.swing.JTabbedPane tabs;

	/**
	 * One table per tab plus the mirror table at index TABS_COUNT, hence length TABS_COUNT+1.
	 */
	private javax.swing.JTable tables[];

	private static final int TABS_COMPETITORS=0;

	private static final int TABS_TEAMS=1;

	private static final int TABS_JUDGES=2;

	private static final int TABS_CONTESTS=3;

	private static final int TABS_COUNT=4;

	private static final int MENU_FILE=0;

	private static final int MENU_FILE_NEW=0;

	private static final int MENU_FILE_OPEN=1;

	private static final int MENU_FILE_REVERT=2;

	private static final int MENU_FILE_SAVE=3;

	private static final int MENU_FILE_SAVEAS=4;

	/**
	 * Indices 5 and 9 are taken by separators, which count as menu components.
	 */
	private static final int MENU_FILE_LANG=6;

	private static final int MENU_FILE_NATIONAL=7;

	private static final int MENU_FILE_HTML=8;

	private static final int MENU_FILE_CLOSE=10;

	private static final int MENU_FILE_EXIT=11;

	private static final boolean enableLNF=false;

	private static final int MENU_LNF=1;

	SeriesDialog(Series series) {
		this.series=series;

		dialogs.add(this);

		setJMenuBar(createMenuBar());

		// Closing is left to processWindowEvent, so the user can be asked to save first.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

		filechooser=new javax.swing.JFileChooser(System.getProperty("user.dir"));
		filechooser.resetChoosableFileFilters();
		filechooser.addChoosableFileFilter(seriesfilter);
		filechooser.setFileSelectionMode(javax.swing.JFileChooser.FILES_ONLY);

		tabs=new javax.swing.JTabbedPane() {
			private static final long serialVersionUID = 1L;
			@Override protected void fireStateChanged() {
				super.fireStateChanged();
				// Does nothing until the window is shown, as during construction, when addTab
				// fires while the tables are not all created. After that, any edit in progress is
				// committed and the newly selected tab is refreshed from changes made in other
				// tabs.
				if (!SeriesDialog.this.isVisible()) return;
				stopEditing();
				switch(getSelectedIndex()) {
				case TABS_COMPETITORS:
					((CompetitorTable)tables[TABS_COMPETITORS]).updateTeams();
					break;
				case TABS_TEAMS:
					((TeamTable)tables[TABS_TEAMS]).updateCompetitors();
					break;
				case TABS_CONTESTS:
					// The contests tab refreshes the mirror table.
					tables[TABS_COUNT].tableChanged(null);
					break;
				}
			}
		};
		getContentPane().add(tabs);

		tables=new javax.swing.JTable[TABS_COUNT+1];
		tabs.addTab("",null,createScroll(tables[TABS_COMPETITORS]=new CompetitorTable(this)));
		tabs.addTab("",null,createScroll(tables[TABS_TEAMS]=new TeamTable(this)));
		tabs.addTab("",null,createScroll(tables[TABS_JUDGES]=new JudgeTable(this)));
		tables[TABS_CONTESTS]=new ContestTable(this);
		tables[TABS_COUNT]=new MirrorTable(this,(ContestTable)tables[TABS_CONTESTS]);
		tables[TABS_CONTESTS].getSelectionModel().addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			@Override public void valueChanged(javax.swing.event.ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) return;
				// Commits an edit in progress on the mirror table before it reloads for the newly
				// selected contest.
				if (tables[TABS_COUNT].isEditing()&&tables[TABS_COUNT].getCellEditor().stopCellEditing()) tables[TABS_COUNT].editingStopped(null);
				tables[TABS_COUNT].tableChanged(null);
			}
		});
		javax.swing.JSplitPane split=new javax.swing.JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT,createScroll(tables[TABS_CONTESTS]),createScroll(tables[TABS_COUNT]));
		tabs.addTab("",null,split);

		// Must come after the tabs and tables exist, because setLocale titles the tabs and updates
		// every table.
		setLocale(series.getLocale());

		// The split opens wide enough to show the whole contest table.
		split.setDividerLocation(tables[TABS_CONTESTS].getPreferredSize().width);

		pack();
		setVisible(true);
	}

	public static javax.swing.JScrollPane createScroll(javax.swing.JComponent component) {
		return new javax.swing.JScrollPane(component);
	}

	private javax.swing.JMenuBar createMenuBar() {
	    javax.swing.JMenu menu;
	    javax.swing.JMenuBar menubar=new javax.swing.JMenuBar();
	    MenuListener listener=new MenuListener();

	    // File
	    menubar.add(menu=new javax.swing.JMenu());
	    // The add order fixes the indices: new, open, revert, save, save as, separator, language,
	    // national, html, separator, close, exit. Texts stay empty until setLocale fills them.
	    menu.add(new javax.swing.JMenuItem()).addActionListener(listener);
	    menu.add(new javax.swing.JMenuItem()).addActionListener(listener);
	    menu.add(new javax.swing.JMenuItem()).addActionListener(listener);
	    menu.add(new javax.swing.JMenuItem()).addActionListener(listener);
	    menu.add(new javax.swing.JMenuItem()).addActionListener(listener);
	    menu.add(new javax.swing.JSeparator());
		// The language submenu uses its own listener, not MenuListener, and setLocale rebuilds it.
		menu.add(createLocaleMenu(getLocale()));
	    menu.add(new javax.swing.JCheckBoxMenuItem(null,series.isNational())).addActionListener(listener);
	    menu.add(new javax.swing.JMenuItem()).addActionListener(listener);
	    menu.add(new javax.swing.JSeparator());
	    menu.add(new javax.swing.JMenuItem()).addActionListener(listener);
	    menu.add(new javax.swing.JMenuItem()).addActionListener(listener);

	    return menubar;
	  }

	private javax.swing.JMenu createLocaleMenu(Locale thisLocale) {
	    javax.swing.JMenu menuLocale=new javax.swing.JMenu();
	    // Keys of the "lang" bundle are language codes and its values are display names. The item
	    // whose code matches the current language starts checked, and the action command carries
	    // the code that the listener turns into a Locale.
	    java.util.ResourceBundle langNames=java.util.ResourceBundle.getBundle("lang",thisLocale);
	    ActionListener listener=new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				setLocale(new Locale(e.getActionCommand(),"",""));
			}
	    };
	    for (Enumeration<String> e=langNames.getKeys();e.hasMoreElements();) {
	        String langCode=e.nextElement();
	        menuLocale.add(new javax.swing.JRadioButtonMenuItem(langNames.getString(langCode),langCode.equals(thisLocale.getLanguage())))
	        	.setActionCommand(langCode);
	        menuLocale.getItem(menuLocale.getItemCount()-1).addActionListener(listener);
	    }
		return menuLocale;
	}

	@Override public void setLocale(Locale locale) {
		super.setLocale(locale);
		// Returns while series or translator is still null, as when setLocale is called before
		// this class's fields are set.
		if (series==null||translator==null) return;
		series.setLocale(locale);
		translator.setLocale("main",locale);
		translator.translate(tabs,TABS_COMPETITORS,"aCompetitors");
		translator.translate(tabs,TABS_TEAMS,"aTeams");
		translator.translate(tabs,TABS_JUDGES,"aJudges");
		translator.translate(tabs,TABS_CONTESTS,"aContests");
	    menu=java.util.ResourceBundle.getBundle("menu",locale);
	    javax.swing.JMenu menus=getJMenuBar().getMenu(MENU_FILE);

	    translate(menus,"file");

		translate(menus.getItem(MENU_FILE_NEW),"file.new");
		translate(menus.getItem(MENU_FILE_OPEN),"file.open");
		translate(menus.getItem(MENU_FILE_REVERT),"file.revert");
		translate(menus.getItem(MENU_FILE_SAVE),"file.save");
		translate(menus.getItem(MENU_FILE_SAVEAS),"file.saveas");
		// The submenu is removed and added again at the same index, so its names and check mark
		// follow the new locale.
		menus.remove(MENU_FILE_LANG);
		translate((javax.swing.JMenu)menus.add(createLocaleMenu(locale),MENU_FILE_LANG),"file.lang");
		translate(menus.getItem(MENU_FILE_NATIONAL),"file.national");
		translate(menus.getItem(MENU_FILE_HTML),"file.html");
		translate(menus.getItem(MENU_FILE_CLOSE),"file.close");
		translate(menus.getItem(MENU_FILE_EXIT),"file.exit");

		String name=series.getName();
		// A series without a name is titled with the translated "nameless" text.
		if (name==null) name=translator.lookup("nameless");
		setTitle(series.getTournament()+" - "+name);
		description=translator.lookup(".pts");

		filechooser.setLocale(locale);

		// Every slot, including the mirror table, gets the new locale.
		for(int i=tables.length;i-->0;) tables[i].setLocale(locale);
		synchronized(getTreeLock()) {
			// Lays out the window again for the new texts, while holding the AWT tree lock.
			validateTree();
			validate();
		}
	}

	@Override protected void processWindowEvent(java.awt.event.WindowEvent e) {
		super.processWindowEvent(e);
		// Default handling runs first; then a close request asks about saving through close(true).
		if (e.getID()==java.awt.event.WindowEvent.WINDOW_CLOSING) close(true);
	}

	/** Clean up and close window. */
	void closeNoExit() {
		if (reporter!=null) {
			reporter.setVisible(false);
			reporter.dispose();
			reporter=null;
		}
		setVisible(false);
		dialogs.remove(this);
		dispose();
	}

	public void close(boolean confirm) {
		// With confirm false the save question is skipped; exit uses this after every window has
		// already confirmed.
		if (confirm&&!confirmsave()) return;
		closeNoExit();
		// Closing the last window ends the program.
		if (dialogs.isEmpty()) System.exit(0);
	}

	void translate(javax.swing.JMenuItem item,String id) {
		ResourceTranslator.translate(item,menu.getString(id));
	}

	public boolean confirmsave() {
		// Asks only when the series is modified. Yes saves to the current file (prompting if it
		// has none) and refuses to close if saving fails, then falls through to no. Cancel or
		// dismissing the dialog refuses.
		if (series.isModified()) switch(translator.yesnocancel(this,"close",null)) {
			case javax.swing.JOptionPane.YES_OPTION:
				if (!save(series.file)) return false;
			case javax.swing.JOptionPane.NO_OPTION:
				break;
			default:
				return false;
		}
		return true;
	}

	public boolean save(File file) {
		if (file==null) {
			// A null file means prompt; cancelling the chooser returns false.
			if (filechooser.showSaveDialog(this)!=javax.swing.JFileChooser.APPROVE_OPTION) return false;
			file=filechooser.getSelectedFile();
		}
		try {
			// A new file whose name does not contain Series.FILE_EXTENSION anywhere gets it
			// appended: "cup" becomes "cup" plus the extension. Existing files keep the chosen
			// name.
			if (!file.exists()&&file.getName().lastIndexOf(Series.FILE_EXTENSION)==-1) file=new File(file.getPath()+Series.FILE_EXTENSION);
			series.write(file);
			setTitle(series.getTournament()+" - "+series.getName());
		} catch(Exception e) {
			// Shows the error and returns false, so confirmsave keeps the window open.
			javax.swing.JOptionPane.showMessageDialog(this,e,file.getName(),javax.swing.JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	protected boolean confirm(String id,String title) {
		return translator.confirm(this,id,title);
	}

	protected int yesnocancel(String id,String title) {
		return translator.yesnocancel(this,id,title);
	}

	protected void warn(String id,String title) {
		javax.swing.JOptionPane.showMessageDialog(this,translator.lookup(id),title==null?getTitle():title,javax.swing.JOptionPane.ERROR_MESSAGE);
	}

	public void add(Contest contest) {
		series.add(contest);
		// The mirror table is refreshed whenever the contest list changes.
		tables[TABS_COUNT].tableChanged(null);
	}

	public void remove(Contest contest) {
		series.remove(contest);
		tables[TABS_COUNT].tableChanged(null);
	}

	protected void warn(String id,String title,Object values[]) {
		// The locale is set before the pattern is applied, so values are formatted for this
		// window's locale.
		MessageFormat format=new MessageFormat("");
		format.setLocale(getLocale());
		format.applyPattern(translator.lookup(id));
		javax.swing.JOptionPane.showMessageDialog(this,format.format(values),title==null?getTitle():title,javax.swing.JOptionPane.ERROR_MESSAGE);
	}

	private final void stopEditing() {
		for(int i=tables.length;i-->0;) if (tables[i]!=null) {
			if (tables[i].isEditing()&&tables[i].getCellEditor().stopCellEditing()) tables[i].editingStopped(null);
		}
	}

	private final void tablesChanged() {
		for(int i=tables.length;i-->0;) if (tables[i]!=null) tables[i].tableChanged(null);
	}

	final boolean generateHTML() {
		boolean result=false;
		// The previous export's error dialog is discarded, and a new one collects this run's
		// problems.
		if (reporter!=null) {
			reporter.setVisible(false);
			reporter.dispose();
		}
		try {
			series.generate(reporter=new ErrorDialog(this));
			// True only when generation ends without an IOException and nothing was reported. The
			// reporter is assigned before generate runs, so it is not null below.
			result=!reporter.reported;
		} catch(IOException e) {
			javax.swing.JOptionPane.showMessageDialog(this,e,series.toString(),javax.swing.JOptionPane.ERROR_MESSAGE);
		}
		if (reporter.reported) reporter.setVisible(true);
		return result;
	}

	private void setSeries(Series series) {
		this.series=series;
		// Tables are refreshed for the new series before setLocale retitles them. The national
		// check box is set directly because it is not rebuilt.
		tablesChanged();
		setLocale(series.getLocale());
		((javax.swing.JCheckBoxMenuItem)getJMenuBar().getMenu(MENU_FILE).getItem(MENU_FILE_NATIONAL)).setState(series.isNational());
	}

	private class MenuListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			javax.swing.JMenuItem source=(javax.swing.JMenuItem)evt.getSource();
			// The index within the File popup is compared with MENU_FILE_*; language items never
			// reach this listener.
			int item=((javax.swing.JPopupMenu)(source.getParent())).getComponentIndex(source);
			stopEditing();

			switch(item) {
			case MENU_FILE_NEW:
				// Opens an empty series in a new window with the same locale.
				new SeriesDialog(new Series(series.getLocale()));
				break;
			case MENU_FILE_REVERT:
				// Rereads the series file into a fresh Series. With no file yet, control falls
				// through to the open case.
				if (series.file!=null) try {
					Series old=new Series(series.getLocale());
					old.read(series.file);
					setSeries(old);
					break;
				} catch(Exception e) {
					javax.swing.JOptionPane.showMessageDialog(SeriesDialog.this,e,series.file.getName(),javax.swing.JOptionPane.ERROR_MESSAGE);
					break;
				}
			case MENU_FILE_OPEN:
				if (filechooser.showOpenDialog(SeriesDialog.this)!=javax.swing.JFileChooser.APPROVE_OPTION) break;
			    File file=filechooser.getSelectedFile().getAbsoluteFile();
			    SeriesDialog dialog=null;
				// If the chosen file is already open in a window, that window asks to save first.
				// Refusal cancels the open; otherwise that window is reused instead of creating a
				// new one.
				for(SeriesDialog fileDialog : dialogs) {
					if (fileDialog.series.file==null||!fileDialog.series.file.getAbsoluteFile().equals(file)) continue;
					if (fileDialog.confirmsave()) dialog=fileDialog; else return;
					break;
				}
				try {
					Series opened=new Series(getLocale());
					opened.read(file);
					if (dialog!=null) {
						dialog.setSeries(opened);
						dialog.requestFocus();
					} else new SeriesDialog(opened);
				} catch(Exception e) {
					javax.swing.JOptionPane.showMessageDialog(SeriesDialog.this,e,filechooser.getSelectedFile().getName(),javax.swing.JOptionPane.ERROR_MESSAGE);
				}
				break;
			case MENU_FILE_SAVE:
				save(series.file);
				break;
			case MENU_FILE_SAVEAS:
				save(null);
				break;
			case MENU_FILE_CLOSE:
				close(true);
				break;
			case MENU_FILE_NATIONAL:
				((javax.swing.JCheckBoxMenuItem)source).setState(series.toggleNational());
				break;
			case MENU_FILE_HTML:
				// Export needs the series to have a file, so an unsaved series only gets a
				// warning.
				if (series.file==null) {
					warn("export.nameless",null);
					break;
				}
				generateHTML();
				break;
			case MENU_FILE_EXIT:
				// Every window is asked first, and any refusal cancels the exit. Then each window
				// closes without asking, and the last close calls System.exit.
				for(SeriesDialog seriesDialog : dialogs) if (!seriesDialog.confirmsave()) return;
				while(!dialogs.isEmpty()) dialogs.elementAt(0).close(false);
				break;
			}
		}
	}
}
