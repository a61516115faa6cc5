package results.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.DefaultCellEditor;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import results.Competitor;
import results.Constraints;
import results.Contest;
import results.Judge;
import results.Mirror;
import results.Reason;

// shared details of model displayed in frame/dialog
final class MirrorTable extends JTable {
	/**
	 * The table shows one row per mirror of the selected contest plus a trailing empty row for
	 * adding a competitor. Columns are competitor, mirror, penalty, reason and one column per
	 * judge.
	 */
	private static final long serialVersionUID = 1L;

	// ideally this is the only class to communicate with the outside
	private SeriesDialog parent;
	// source of data: selected contest
	private ContestTable contestTable;

	// renderers for cell values
	private DefaultTableCellRenderer rcompetitor;
	private DefaultTableCellRenderer rmirror;
	private DefaultTableCellRenderer rpenalty;
	private DefaultTableCellRenderer rreason;
	private DefaultTableCellRenderer rjudge;

	// judge popup menu
	private JPopupMenu judgepopup;
	private JMenuItem judge_higher;
	private JMenuItem judge_lower;
	private JMenu judge_add;
	private JMenuItem judge_remove;
	/**
	 * Shared by the fixed judge items and by the items rebuilt in the add submenu on every popup.
	 */
	private JudgeListener jl = new JudgeListener();

	// competitor popup menu
	private JPopupMenu competitorpopup;
	private JMenuItem competitor_clear;
	private JMenuItem competitor_add;

	// mirror popup menu
	private JPopupMenu mirrorpopup;
	private JMenuItem mirror_clear;
	private JMenuItem mirror_random;
	private JMenuItem mirror_sort;

	// detect popup menus
	private MouseAdapter headerlistener;
	/**
	 * Model column of the header last clicked for a popup. The judge actions read it later, when a
	 * menu item fires.
	 */
	private int headercolumn = -1;

	// combobox renderer & editor
	private ReasonBox reasonbox;
	private CompetitorBox competitorbox;

	// frequently used scores per judge:
	// * it is used to highlight "frequent" points in this judge's column
	// * an entry is computed on demand
	// * it is cleared when competitors or points change
	private Hashtable <Judge, boolean []> frequent = new Hashtable <Judge, boolean []> ();

	// column indices
	private static final int COLUMN_COMPETITOR = 0;
	private static final int COLUMN_MIRROR = 1;
	private static final int COLUMN_PENALTY = 2;
	private static final int COLUMN_REASON = 3;
	private static final int COLUMN_JUDGE = 4;


	// constructor loads fresh data and construct all submenu's & renderer's
	MirrorTable (SeriesDialog parent, ContestTable contestTable) {
		// parent & src are not yet known in constructor of super-class
		this.parent = parent;
		this.contestTable = contestTable;
		setModel (new AbstractTableModel () {
			private static final long serialVersionUID = 1L;
			
			// aantal judges
			public int getColumnCount () {
				// With no contest or no judges one placeholder judge column remains, so 3 judges
				// give 7 columns and 0 judges give 5.
				Contest src = MirrorTable.this.contestTable.getSelected();
				int columns = src == null ? 0 : src.getNumJudges();
				return COLUMN_JUDGE + (columns == 0 ? 1 : columns);
			}
			
			// aantal mirrors
			public int getRowCount () {
				// The extra last row is the entry row for a new competitor. With no contest it is
				// the only row.
				Contest src = MirrorTable.this.contestTable.getSelected();
				return src == null ? 1 : src.getNumMirrors() + 1;
			}
			
			// competitor column always editable, other columns only on mirror rows
			public boolean isCellEditable (int row, int column) {
				Contest src = MirrorTable.this.contestTable.getSelected();
				int columns = src == null ? 0 : src.getNumJudges();
				// The placeholder judge column is not editable, and on the entry row only the
				// competitor can be entered.
				return src != null && (column == COLUMN_COMPETITOR ||
					row < getRowCount() - 1 && column < COLUMN_JUDGE + columns);
			}
			
			// competitor and reason columns use comboboxes, the rest are numbers
			public Class<?> getColumnClass (int column) {
				switch (column) {
					case COLUMN_COMPETITOR: return Competitor.class;
					case COLUMN_REASON: return Reason.class;
					default: return Integer.class;
				}
			}
			
			// afhankelijk van de plek in de tabel
			public Object getValueAt (int row, int column) {
				// Every cell of the entry row is empty.
				if (row < getRowCount() - 1) {
					Contest src = MirrorTable.this.contestTable.getSelected();
					Mirror m = src.getMirror (row);
					switch (column) {
						case COLUMN_COMPETITOR:
							return m.getCompetitor();
						case COLUMN_MIRROR:
							return m.getNumber();
						case COLUMN_PENALTY:
							return m.getPenalty();
						case COLUMN_REASON:
							// A reason is shown only while there is a penalty.
							return m.getPenalty() == null ? null :
								reasonbox.getReason (m.getPenaltyReason());
						default:
							return src == null || src.getNumJudges() <= column - COLUMN_JUDGE ?
								null : m.getPoints (src.getJudge (column - COLUMN_JUDGE));
					}
				}
				return null;
			}
			
			// edits the mirror of the row, or adds a competitor on the last row
			public void setValueAt (Object obj, int row, int column) {
				Contest src = MirrorTable.this.contestTable.getSelected();
				int rowCount = getRowCount();
				if (src == null)
					;
				else if (row < rowCount - 1) {
					Mirror mirror = src.getMirror (row);
					switch (column) {
						// on zero Competitor: remove
						case COLUMN_COMPETITOR:
							if (obj == null) {  // nieuwe null-waarde?
								// A null competitor means removal, which needs confirmation and
								// deletes the row.
								if (parent.confirm ("mirror.competitor.remove",
										mirror.getCompetitor().toString())) {
									src.remove (mirror);
									tableChanged (new TableModelEvent (this, row, row, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
								}
							} else
								if (obj != mirror.getCompetitor() &&
										src.getMirror ((Competitor) obj) == null)
									// is het niet hetzelfde, al gebruikt of aangemeld?
									if ((mirror.getNumber() == null && mirror.getPenalty() == null &&
											!mirror.hasPoints()) || 	// mag de competitor wisselen?
										parent.confirm ("mirror.competitor.change",
											mirror.getCompetitor().toString()))
											// destructive change requires consent
										mirror.setCompetitor ((Competitor) obj);
							break;
							
						// mirror number must be non-negative
						case COLUMN_MIRROR:
							// Null counts as 0 when compared with the current number. A change
							// needs confirmation once penalty or points exist.
							if ((obj == null ? 0 : ((Integer) obj).intValue()) !=
								mirror.getNum() &&
								((mirror.getPenalty() == null && !mirror.hasPoints()) ||
													// destructive change requires consent
								parent.confirm ("mirror.mirror", mirror.getCompetitor().toString()))) {
								// A negative number is refused with a warning, and the mirror
								// keeps its old number.
								if (obj != null && ((Integer) obj).intValue() < 0)
									parent.warn ("mirror.mirror.positive",
										mirror.getCompetitor().toString());
								else {
									// Read before the change because the old partner may stop
									// being a duplicate. The whole column is repainted so both old
									// and new duplicates update their highlight.
									boolean wasShared = src.getNumOccurrences (mirror.getNumber()) > 1;
									mirror.setNumber ((Integer) obj);
									if (wasShared || src.getNumOccurrences ((Integer) obj) > 1)
										// redraw affects the column?
										tableChanged (new TableModelEvent (this, 0, rowCount, COLUMN_MIRROR));
								}
							}
							break;
							
						// on zero Penalty: remove
						case COLUMN_PENALTY:
							if (obj != null) {
								// A negative penalty is refused and leaves both penalty and reason
								// unchanged.
								if (((Integer) obj).intValue() < 0) {
									parent.warn ("mirror.penalty.positive",
										mirror.getCompetitor().toString());
									break;
								}
								// new penalty without a reason gets the default reason
								if (mirror.getPenaltyReason() == '\0')
									mirror.setPenaltyReason (reasonbox.getDefault());
							}
							// Null clears the penalty. The reason cell is repainted because it is
							// shown only with a penalty.
							mirror.setPenalty ((Integer) obj);
							tableChanged (new TableModelEvent (this, row, row, COLUMN_REASON));
							break;
							
						case COLUMN_REASON:
							if (obj != null) {
								// A reason without a penalty implies a penalty of 1. Clearing the
								// reason clears the penalty.
								mirror.setPenaltyReason ((Reason) obj);
								if (mirror.getPenalty() == null)
									mirror.setPenalty (new Integer (1));
							} else
								mirror.setPenalty (null);
							tableChanged (new TableModelEvent (this, row, row, COLUMN_PENALTY));
							break;
							
						default: {	// points
							// Edits on the placeholder column are ignored.
							if (src.getNumJudges() == 0)
								break;
							Judge judge = src.getJudge (column - COLUMN_JUDGE);
							// die krijgt een puntje erop
							if (obj == null) {
								mirror.setPoints (judge, null);
								// The judge's frequency cache is dropped and the whole column
								// repainted, since other rows' highlight may change too.
								frequent.remove (judge);
								tableChanged (new TableModelEvent (this, 0, rowCount, column));
							}
							
							else if (((Integer) obj).intValue() < Constraints.MIN_POINTS ||
								((Integer) obj).intValue() > Constraints.MAX_POINTS)
								parent.warn ("mirror.points", mirror.getCompetitor().toString(),
									new Object [] { new Integer (Constraints.MIN_POINTS), new Integer (Constraints.MAX_POINTS) });

							else {
								mirror.setPoints (judge, (Integer) obj);
								// score changed, not tempting by default
								frequent.remove (judge);
								tableChanged (new TableModelEvent (this, 0, rowCount, column));
								// table changed: all rendering statistics are wrong
							}
						}
					}
				} else {
					// only add a new non-null value
					if (column == COLUMN_COMPETITOR && obj != null) {
						// Entry row: only a non-null competitor adds a mirror.
						src.add ((Competitor) obj);
						tableChanged (new TableModelEvent (this, row + 1, row + 1,
							TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
					}
				}
			}
			
			// translated table header
			public String getColumnName (int column) {
				switch (column) {
					// competitor column name
					case COLUMN_COMPETITOR:
						return parent.translator.lookup ("mirror.nCompetitor");
					// mirror column name
					case COLUMN_MIRROR:
						return parent.translator.lookup ("mirror.nMirror");
					// penalty column name
					case COLUMN_PENALTY:
						return parent.translator.lookup ("mirror.nPenalty");
					// reason column name
					case COLUMN_REASON:
						return parent.translator.lookup ("mirror.nReason");
					default:
						// judge in result in contest selected
						Contest src = MirrorTable.this.contestTable.getSelected();
						// The placeholder column gets the translated generic judge title.
						return src == null || src.getNumJudges() == 0 ?
							// no judges is always prototype: translated
							parent.translator.lookup ("mirror.nJudge") :
							// otherwise the name of the judge
							src.getJudge (column - COLUMN_JUDGE).getName();
				}
			}
		});

		// single popup menu for clearing, add all competitors from series
		CompetitorListener cl = new CompetitorListener();
		// Items start without text. setLocale gives them their labels.
		competitorpopup = new JPopupMenu ();
		competitorpopup.add (competitor_clear = new JMenuItem ());
		competitorpopup.add (competitor_add = new JMenuItem ());
		competitor_clear.addActionListener (cl);
		competitor_add.addActionListener (cl);

		// popup menu for clearing, randomizing or sorting mirrors
		MirrorListener ml = new MirrorListener ();
		mirrorpopup = new JPopupMenu ();
		mirrorpopup.add (mirror_clear = new JMenuItem()).addActionListener (ml);
		mirrorpopup.add (mirror_random = new JMenuItem()).addActionListener (ml);
		mirrorpopup.add (mirror_sort = new JMenuItem()).addActionListener (ml);

		// popup menu for moving the judge's column around, or adding/removing judges
		judgepopup = new JPopupMenu ();
		judgepopup.add (judge_higher = new JMenuItem()).addActionListener (jl);
		judgepopup.add (judge_lower = new JMenuItem()).addActionListener (jl);
		// a separator here
		judgepopup.add (new JPopupMenu.Separator());
		// A submenu, filled anew each time the judge popup opens.
		judgepopup.add (judge_add = new JMenu());
		judgepopup.add (judge_remove = new JMenuItem()).addActionListener (jl);

		// popup comes from column name cell of competitors or mirrors or points
		headerlistener = new MouseAdapter () {
			private final void popup (MouseEvent e) {
				// Kept for the listeners, which act on this column after the menu closes.
				headercolumn = getColumnModel().getColumnIndexAtX (e.getX());
				Contest src = MirrorTable.this.contestTable.getSelected();
				// No popup without a contest, and no mirror popup when there are no mirrors.
				if (src != null)
					if (headercolumn == COLUMN_COMPETITOR)
						competitorpopup.show (e.getComponent(), e.getX(), e.getY());
					else if (headercolumn == COLUMN_MIRROR && src.getNumMirrors() > 0)
						mirrorpopup.show (e.getComponent(), e.getX(), e.getY());
					// points column popup must enable or disable buttons
					else if (headercolumn >= COLUMN_JUDGE) {
						// With 0 judges, moving and removing are disabled. With 3 judges in
						// columns 4 to 6, column 4 cannot move higher and 6 cannot move lower.
						int judges = src.getNumJudges();
						// last judge column cannot move lower
						judge_lower.setEnabled (headercolumn < COLUMN_JUDGE + judges - 1);
						// first judge column cannot move higher
						judge_higher.setEnabled (headercolumn > COLUMN_JUDGE);
						judge_remove.setEnabled (judges > 0);
						// the menu is build from the series list, less current contestlist
						judge_add.removeAll();
						// build fresh menu for adding new judges
						boolean have = false;
						// Lists, in series order, the series judges not yet in the contest.
						// JudgeListener relies on this same order.
						for (Judge j : parent.series.getJudges())
							if (!src.hasJudge (j)) {
								judge_add.add (j.toString()).addActionListener (jl);
								have = true;
							}
						judge_add.setEnabled (have);
						judgepopup.show (e.getComponent(), e.getX(), e.getY());
					}
			}
			// Both press and release are checked because the popup trigger comes on either one,
			// depending on the platform.
			public final void mousePressed (MouseEvent e) {
				if (e.isPopupTrigger()) popup (e);
			}
			public final void mouseReleased (MouseEvent e) {
				if (e.isPopupTrigger()) popup (e);
			}
		};

		// combobox editors with plain renderers
		setDefaultEditor (Competitor.class, new DefaultCellEditor (
			competitorbox = new CompetitorBox (parent.series)));
		// Kept in fields so setLocale can set their tooltips.
		setDefaultRenderer (Competitor.class, rcompetitor = new DefaultTableCellRenderer ());
		setDefaultEditor (Reason.class, new DefaultCellEditor (reasonbox = new ReasonBox ()));
		setDefaultRenderer (Reason.class, rreason = new DefaultTableCellRenderer ());

		// mirror renderer highlights duplicate numbers, penalty renderer is plain
		rmirror = new MirrorRenderer ();
		rpenalty = new DefaultTableCellRenderer ();
		// highlights too frequent scores
		setDefaultRenderer (Integer.class, rjudge = new ScoreRenderer ());
	}

	// localizes tooltips, column names and popup menus
	public void setLocale (Locale lcl) {
		// The null checks let this run before the constructor has set the fields.
		super.setLocale (lcl);
		if (reasonbox != null)
			reasonbox.setLocale (lcl);
		// Tooltips and menu texts need the translator of the parent.
		if (parent == null)
			return;

		if (rcompetitor != null)
			rcompetitor.setToolTipText (parent.translator.lookup ("mirror.tCompetitor"));
		if (rmirror != null)
			rmirror.setToolTipText (parent.translator.lookup ("mirror.tMirror"));
		if (rpenalty != null)
			rpenalty.setToolTipText (parent.translator.lookup ("mirror.tPenalty"));
		if (rreason != null)
			rreason.setToolTipText (parent.translator.lookup ("mirror.tReason"));
		// score renderer localizes its tooltip format
		if (rjudge != null) {
			rjudge.setLocale (lcl);
		}
		// pass signal to rerenderer table: localize column names
		tableChanged (new TableModelEvent (this.getModel(), TableModelEvent.HEADER_ROW));
		
		parent.translate (competitor_clear, "mirror.competitor.removeall");
		parent.translate (competitor_add, "mirror.competitor.addall");
		parent.translate (mirror_clear, "mirror.number.clear");
		parent.translate (mirror_random, "mirror.number.random");
		parent.translate (mirror_sort, "mirror.number.sort");
		parent.translate (judge_higher, "mirror.judge.higher");
		parent.translate (judge_lower, "mirror.judge.lower");
		parent.translate (judge_add, "mirror.judge.add");
		parent.translate (judge_remove, "mirror.judge.remove");
	}

	/**
	 * On a null or header event JTable rebuilds its columns, which drops column renderers, so they
	 * are reinstalled here.
	 */
	public void tableChanged (TableModelEvent e) {
		super.tableChanged (e);
		// full refresh on a null event or a structure change
		if (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW) {
			// same competitors in comboboxcolumns
			updateCompetitors();
			// mirrors are right-aligned
			if (rmirror != null && rpenalty != null && rjudge != null) {
				rmirror.setHorizontalAlignment (SwingConstants.RIGHT);
				rpenalty.setHorizontalAlignment (SwingConstants.RIGHT);
				rjudge.setHorizontalAlignment (SwingConstants.RIGHT);
				getColumnModel().getColumn (COLUMN_MIRROR).setCellRenderer (rmirror);
				getColumnModel().getColumn (COLUMN_PENALTY).setCellRenderer (rpenalty);
				// do not allow column-to-column dragging
				getTableHeader().setReorderingAllowed (false);
				// Removed first so that repeated refreshes never register the listener twice.
				getTableHeader().removeMouseListener (headerlistener);
				getTableHeader().addMouseListener (headerlistener);
			}
		}
	}

	/**
	 * Also runs from the super-class constructor, before the popups exist.
	 */
	public void updateUI () {
		super.updateUI();
		// avoid updateComponentTreeUI before component is fully constructed
		if (judgepopup != null && competitorpopup != null && mirrorpopup != null) {
			// Popups are not in the component tree, so they follow a look and feel change only
			// through this.
			SwingUtilities.updateComponentTreeUI (judgepopup);
			SwingUtilities.updateComponentTreeUI (competitorpopup);
			SwingUtilities.updateComponentTreeUI (mirrorpopup);
		}
	}

	// select updated competitors from series dialog
	public void updateCompetitors () {
		if (competitorbox != null)
			competitorbox.updateCompetitors (parent.series);
		// new rendering
		frequent = new Hashtable <Judge, boolean []> ();
	}

	// indexed by points; returns null when no contest is selected
	private boolean [] tooFrequent (Judge judge) {
		boolean [] recent = frequent.get (judge);
		if (recent == null) {
			Contest src = contestTable.getSelected();
			// Without a contest the whole cache is discarded and null returned.
			if (src == null)
				frequent = new Hashtable <Judge, boolean []> ();
			else
				frequent.put (judge, recent = src.getFrequentPoints (judge));
		}
		return recent;
	}

	// marks mirror numbers that occur more than once in red
	final class MirrorRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;
		
		public Component getTableCellRendererComponent (JTable table, Object value, boolean issel,
			boolean hasFocus, int row, int column) {
			Contest src = MirrorTable.this.contestTable.getSelected();
			// A null background restores the table's default colour.
			setBackground (src != null && src.getNumOccurrences
				((Integer) value) > 1 ? Color.red : null);
			return super.getTableCellRendererComponent (table, value, issel, hasFocus, row, column);
		}
	}

	// marks too frequent scores in red, tooltip names judge and competitor
	final class ScoreRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		/**
		 * Empty pattern until setLocale applies the translated one.
		 */
		MessageFormat mf = new MessageFormat ("");
		String noJudge = "";

		public Component getTableCellRendererComponent (JTable table, Object value, boolean issel,
			boolean hasFocus, int row, int column) {
			Contest src = MirrorTable.this.contestTable.getSelected();
			// judge of this column, if any
			Judge judge = src == null || column < COLUMN_JUDGE ||
				src.getNumJudges() == 0 ? null :
				src.getJudge (column - COLUMN_JUDGE);
			// The value is used directly as an index into the judge's frequency array.
			setBackground (judge != null && value != null &&
				tooFrequent (judge) [((Integer) value).intValue()] ? Color.red : null);
			// The entry row and the placeholder column get the generic tooltip.
			if (judge != null && row < MirrorTable.this.getRowCount() - 1)
				setToolTipText (mf.format (new Object [] { judge.getName(),
					src.getMirror (row).getCompetitor().getName() } ));
            		
			else
				setToolTipText (noJudge);
			return super.getTableCellRendererComponent (table, value, issel, hasFocus, row, column);
		}
		
		public void setLocale (Locale lcl) {
			SeriesDialog parent = MirrorTable.this.parent;
			// Guards a call made before this renderer's fields are set.
			if (mf == null || parent == null)
				return;
			// lokalizeer tooltip
			mf.setLocale (lcl);
			mf.applyPattern (parent.translator.lookup ("mirror.ttJudge"));
			noJudge = parent.translator.lookup ("mirror.tJudge");
		}
	}

	// listener for the competitor header popup
	private final class CompetitorListener implements ActionListener {
		public void actionPerformed (ActionEvent e) {
			Object obj = e.getSource();
			Contest src = MirrorTable.this.contestTable.getSelected();
			if (src == null)
				;
			else if (obj == competitor_clear) {
				if (parent.confirm ("mirror.competitor.removeall", src.getName())) {
					src.removeCompetitors();
					// A null event forces a full refresh, including the competitor combobox.
					MirrorTable.this.tableChanged (null);
				}
			} else if (obj == competitor_add) {
				if (parent.confirm ("mirror.competitor.addall", src.getName())) {
					src.addCompetitors();
					MirrorTable.this.tableChanged (null);
				}
			}
		}
	}

	// listener for the mirror header popup
	private final class MirrorListener implements ActionListener {
		public void actionPerformed (ActionEvent e) {
			Object obj = e.getSource();
			Contest src = MirrorTable.this.contestTable.getSelected();
			if (src == null)
				;
			else if (obj == mirror_clear) {
				if (parent.confirm ("mirror.mirror.clear", src.getName())) {
					// Clears every mirror number, counting down from the last mirror.
					for (int i = src.getNumMirrors(); i-- > 0; )
						src.getMirror (i).setNumber (null);
					MirrorTable.this.tableChanged (new TableModelEvent (
						MirrorTable.this.getModel(), 0, src.getNumMirrors(), COLUMN_MIRROR));
				}
			} else if (obj == mirror_random) {
				// modal dialog asks for the first mirror number
				RandomDialog rd = new RandomDialog (parent, src.getName());
				if (rd.value != null && rd.value.intValue() > 0) {
					src.shuffleMirrors (rd.value);
					MirrorTable.this.tableChanged (null);
				}
			} else if (obj == mirror_sort) {
				src.sortMirrors (null);
				MirrorTable.this.tableChanged (null);
			}
		}
	}

	// listener for the judge header popup and its add submenu
	private final class JudgeListener implements ActionListener {
		public void actionPerformed (ActionEvent e) {
			Object obj = e.getSource();
			Contest src = MirrorTable.this.contestTable.getSelected();
			if (src == null)
				;
			// swaps the column if it is not an edge column at the time of popup
			else if (obj == judge_higher) {
				// Guards against a stale header column, so the first judge never swaps with a
				// non-judge column.
				if (headercolumn <= COLUMN_JUDGE || src.getNumJudges() == 0)
					return;
				// swap with the judge to the left
				src.swapJudges (headercolumn - COLUMN_JUDGE, headercolumn - COLUMN_JUDGE - 1);
				MirrorTable.this.tableChanged (null);
			} else if (obj == judge_lower) {
				// With 3 judges, column 6 (the last) returns here.
				if (headercolumn >= COLUMN_JUDGE - 1 + src.getNumJudges())
					return;
				// swap with the judge to the right
				src.swapJudges (headercolumn - COLUMN_JUDGE, headercolumn - COLUMN_JUDGE + 1);
				MirrorTable.this.tableChanged (null);
			} else
				if (obj == judge_remove) {
					if (src.getNumJudges() == 0)
						;
					else {
						// headercolumn must still point at a judge column from the last popup.
						Judge judge = src.getJudge (headercolumn - COLUMN_JUDGE);
						// Removing a judge who already gave points needs confirmation.
						if (!src.hasPoints (judge) ||
							parent.confirm ("mirror.judge.remove", judge.getName())) {
							src.remove (judge);
							MirrorTable.this.tableChanged (null);
						}
					}
				} else {
					JMenuItem cmp = (JMenuItem) obj;
					// Items of a JMenu live in its popup menu, so the parent is a JPopupMenu.
					JPopupMenu container = (JPopupMenu) cmp.getParent();
					// position in the add submenu selects the n-th series judge not in the contest
					int n = container.getComponentIndex (cmp);
					// Maps the item's index back to the n-th series judge missing from the
					// contest, with the same filter and order used when the menu was built.
					for (Judge j : parent.series.getJudges())
						if (!src.hasJudge (j) && n-- == 0) {
							src.add (j);
							MirrorTable.this.tableChanged (null);
							break;
						}
				}
		}
	}
}
