/*
 * Checks whole-window commands of SeriesDialog on CUP or on a nameless series: open, save as and
 * revert, the save prompts on close and exit, the national switch, HTML export with its error
 * dialog, and the language switch. Open windows are found through the static SeriesDialog.dialogs
 * list, whose size shows how many are open.
 */
package results.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.Test;

import results.Country;
import results.SeriesTest;

public class SeriesDialogTest extends WindowTest {
    /**
     * File.equals compares paths as written, so callers pass the absolute path.
     */
    static SeriesDialog dialogOf(File file) {
        for (SeriesDialog dialog : SeriesDialog.dialogs)
            if (file.equals(dialog.series.file))
                return dialog;
        return null;
    }

    @Test public void opensSavesAsAndReverts() throws Exception {
        File cup = write("cup.pts", SeriesTest.CUP);
        SeriesDialog nameless = open(null);
        answering(choose(cup), () -> item(nameless, "Open...").doClick());
        // Opening from the nameless window adds a second window rather than replacing the first.
        SeriesDialog dialog = dialogOf(cup.getAbsoluteFile());
        assertNotNull(dialog);
        assertEquals(2, SeriesDialog.dialogs.size());

        JTable competitors = find(dialog, CompetitorTable.class, null);
        set(competitors, "Xenia", 0, 1);
        File copy = new File(folder.getRoot(), "copy");
        // Choosing the name copy saves to copy.pts, which differs from CUP only in Xena's name.
        // The window title then shows the series name and the file name.
        answering(choose(copy), () -> item(dialog, "Save As...").doClick());
        File saved = new File(folder.getRoot(), "copy.pts");
        assertEquals(SeriesTest.CUP.replace("PL Xena", "PL Xenia"),
                new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertEquals("Cup - copy", dialog.getTitle());

        set(competitors, "Other", 0, 1);
        // Revert drops the unsaved name Other, restores Xenia and clears the modified flag.
        click(dialog, "Revert");
        assertEquals("Xenia", dialog.series.getCompetitor(0).getName());
        assertFalse(dialog.series.isModified());
        // Poland is picked in the country editor's combo box and set into Yvo's country cell. The
        // series must then hold the same Country object as its own list.
        CountryBox box = (CountryBox)((DefaultCellEditor)competitors.getDefaultEditor(Country.class)).getComponent();
        edt(() -> {
            for (int i = 0; i < box.getItemCount(); i++)
                if (box.getItemAt(i).toString().equals("Poland"))
                    box.setSelectedIndex(i);
        });
        set(competitors, box.getSelectedItem(), 1, 0);
        assertSame(dialog.series.countries.get("PL"), dialog.series.getCompetitor(1).getCountry());
    }

    /**
     * Adding judge Fay in the blank sixth row leaves unsaved changes, so Exit and Close both ask.
     * Cancel keeps both windows, and No closes this one without saving.
     */
    @Test public void newWindowCloseAndExitAskToSaveChanges() throws Exception {
        SeriesDialog dialog = open(SeriesTest.CUP);
        click(dialog, "New window");
        assertEquals(2, SeriesDialog.dialogs.size());
        set(find(dialog, JudgeTable.class, null), "Fay", 5, 1);

        answering(press("Cancel"), () -> item(dialog, "Exit").doClick());
        answering(press("Cancel"), () -> item(dialog, "Close").doClick());
        assertEquals(2, SeriesDialog.dialogs.size());
        answering(press("No"), () -> item(dialog, "Close").doClick());
        assertEquals(1, SeriesDialog.dialogs.size());
        assertFalse(dialog.isShowing());
    }

    @Test public void nationalKeepsHomeJudges() throws Exception {
        SeriesDialog dialog = open(SeriesTest.CUP);
        assertEquals(123, dialog.series.getContest(0).getMirror(0).getTotalRectified());
        // Switching to national mode changes Xena's total in First from 123 to 133 and checks the
        // menu item.
        click(dialog, "National");
        assertTrue(dialog.series.isNational());
        assertTrue(((JCheckBoxMenuItem)item(dialog, "National")).getState());
        assertEquals(133, dialog.series.getContest(0).getMirror(0).getTotalRectified());
    }

    @Test public void exportsHtmlFromTheMenu() throws Exception {
        SeriesDialog nameless = open(null);
        // On a nameless series, HTML export opens a message that is answered with OK.
        answering(press("OK"), () -> item(nameless, "HTML").doClick());
        SeriesDialog dialog = open(SeriesTest.CUP);
        click(dialog, "HTML");
        assertTrue(new File(folder.getRoot(), "cup/Second/judges.html").isFile());
        // The error dialog is taken to be the first window the series window owns. In Second, Bep
        // gives only 26.
        ErrorDialog errors = find(dialog.getOwnedWindows()[0], ErrorDialog.class, null);
        assertTrue(errors.isShowing());
        String text = find(errors, JTextArea.class, null).getText();
        assertTrue(text, text.contains("Second: Bep never gives 30 points\n"));
    }

    @Test public void switchesLanguage() throws Exception {
        SeriesDialog dialog = open(SeriesTest.CUP);
        JTabbedPane tabs = find(dialog, JTabbedPane.class, null);
        // After switching to Polish, the tab titles, country names and Xena's reason text appear
        // in Polish, and English restores them.
        click(dialog, "Polski");
        MirrorTable table = selectContest(dialog, 0);
        assertEquals("Zawodnicy", tabs.getTitleAt(0));
        assertEquals("Polska", dialog.series.getCompetitor(0).getCountry().toString());
        assertEquals("Praca uszkodzona", table.getValueAt(0, 3).toString());
        click(dialog, "English");
        selectContest(dialog, 0);
        assertEquals("Competitors", tabs.getTitleAt(0));
        assertEquals("Poland", dialog.series.getCompetitor(0).getCountry().toString());
        assertEquals("Damaged entry", table.getValueAt(0, 3).toString());
    }
}
