package results.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import results.Series;

/**
 * Drives {@link SeriesDialog} as a user does: menu items, table cells,
 * header popups, and the answers to the dialogs that they open.
 */
public abstract class WindowTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each closeNoExit must remove its dialog from dialogs, or this loop never ends. Closing
     * without exit keeps the test JVM running.
     */
    @After public void closeWindows() throws Exception {
        edt(() -> {
            while (!SeriesDialog.dialogs.isEmpty())
                SeriesDialog.dialogs.elementAt(0).closeNoExit();
        });
    }

    File write(String name, String text) throws IOException {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Opens a window on a series read from a file of the given text, or on a nameless series. */
    SeriesDialog open(String text) throws Exception {
        Series series = new Series(Locale.ENGLISH);
        if (text != null)
            series.read(write("cup.pts", text));
        SeriesDialog[] dialog = new SeriesDialog[1];
        edt(() -> dialog[0] = new SeriesDialog(series));
        return dialog[0];
    }

    /** Does the action on the event thread. */
    static void edt(Runnable action) throws Exception {
        // invokeAndWait blocks until the action is done and rethrows its failure wrapped. It
        // cannot be called from the event thread itself.
        SwingUtilities.invokeAndWait(action);
    }

    /**
     * Does the action on the event thread while a user answers the modal
     * dialog that it opens: reply gives the answer once the dialog shows.
     */
    static void answering(Function<Window, Runnable> reply, Runnable action) throws Exception {
        // A modal dialog blocks the action's invokeAndWait until the dialog closes, so another
        // thread looks for it. It checks every 50 ms for up to 400 tries, about 20 s. Showing
        // dialogs where the reply finds nothing are skipped.
        AtomicBoolean answered = new AtomicBoolean();
        Thread user = new Thread(() -> {
            for (int wait = 0; wait < 400 && !answered.get(); wait++) {
                for (Window window : Window.getWindows()) {
                    Runnable answer = window instanceof Dialog && window.isShowing() ? reply.apply(window) : null;
                    if (answer != null) {
                        // The answer is posted with invokeLater, because the event thread keeps
                        // dispatching events while the modal dialog is open.
                        SwingUtilities.invokeLater(answer);
                        answered.set(true);
                        break;
                    }
                }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        user.start();
        edt(action);
        // If the action opened no dialog, join waits until the 400 tries run out, and then the
        // assertion fails.
        user.join();
        assertTrue("no dialog to answer", answered.get());
    }

    /** The reply that presses a dialog's button. */
    static Function<Window, Runnable> press(String button) {
        return window -> {
            AbstractButton found = find(window, AbstractButton.class, button);
            return found == null ? null : found::doClick;
        };
    }

    /** The reply that chooses a file in a file chooser. */
    static Function<Window, Runnable> choose(File file) {
        return window -> {
            JFileChooser chooser = find(window, JFileChooser.class, null);
            return chooser == null ? null : () -> { chooser.setSelectedFile(file); chooser.approveSelection(); };
        };
    }

    /** The first component of the type (with that text, for a button or menu item) below the given one. */
    static <T extends Component> T find(Component component, Class<T> type, String text) {
        // With null text, any component of the type matches. Otherwise only buttons and menu items
        // with exactly that text match.
        if (type.isInstance(component) && (text == null
                || component instanceof AbstractButton && text.equals(((AbstractButton)component).getText())))
            return type.cast(component);
        // A menu's items sit in its popup and are reached through getMenuComponents, not among the
        // menu's own children.
        Component[] children = component instanceof JMenu ? ((JMenu)component).getMenuComponents()
                : component instanceof Container ? ((Container)component).getComponents() : new Component[0];
        for (Component child : children) {
            T found = find(child, type, text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The menu item with the given text, in the window's menu or in a popup that shows. */
    static AbstractButton item(Component window, String text) {
        AbstractButton item = find(window, AbstractButton.class, text);
        // Falls back to every showing window, which covers popups shown in windows of their own.
        for (Window popup : Window.getWindows())
            if (item == null && popup.isShowing())
                item = find(popup, AbstractButton.class, text);
        assertNotNull(text, item);
        return item;
    }

    /** Clicks a menu item. */
    static void click(Component window, String text) throws Exception {
        edt(() -> item(window, text).doClick());
    }

    /** Shows the contests tab with the given contest selected. */
    static MirrorTable selectContest(SeriesDialog dialog, int row) throws Exception {
        edt(() -> {
            // Tab 3 holds the contests.
            find(dialog, JTabbedPane.class, null).setSelectedIndex(3);
            find(dialog, ContestTable.class, null).setRowSelectionInterval(row, row);
        });
        return find(dialog, MirrorTable.class, null);
    }

    /** Right-clicks the header of a column, which shows its popup. */
    static void popup(JTable table, int column) throws Exception {
        edt(() -> {
            JTableHeader header = table.getTableHeader();
            Rectangle cell = header.getHeaderRect(column);
            // A right-button press, flagged as a popup trigger, 2 pixels inside the header cell.
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, cell.x+2, cell.y+2, 1, true, MouseEvent.BUTTON3));
        });
    }

    /** Types a value into a cell. */
    static void set(JTable table, Object value, int row, int column) throws Exception {
        // Goes straight to the model, bypassing cell editors. Checks and confirmation dialogs
        // still run as on a user's edit.
        edt(() -> table.getModel().setValueAt(value, row, column));
    }
}
