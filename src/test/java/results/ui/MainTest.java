/*
 * Starts Main in a separate Java process, using the same java.home and the location Main's classes
 * come from, with the temporary folder as working directory. An --html run on a clean series must
 * write the pages and exit with 0. Help, an unknown option and a missing file must print their
 * messages and leave the process running.
 */
package results.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Starts the program as its own process, the way a user does. */
public class MainTest extends WindowTest {
    /** Two judges who each give 30 and 29: nothing to report. */
    static final String CLEAN = "international en\nCup\ncharset utf-8\n"
            + "judges\nNL Bep\nDE Cas\ncompetitors\nPL Xena\nCZ Yvo\nteams\n"
            + "contests\n2 2 0 1 \nFirst\n0 1 0 30 29 \n1 2 0 29 30 \n";

    Process start(String... arguments) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                Paths.get(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString(),
                "results.ui.Main"));
        command.addAll(Arrays.asList(arguments));
        // Merging standard error into the output lets the test read every message from one stream,
        // whichever one Main writes to.
        return new ProcessBuilder(command).directory(folder.getRoot()).redirectErrorStream(true).start();
    }

    @Test public void htmlOfACleanSeriesEndsTheProgram() throws Exception {
        write("clean.pts", CLEAN);
        Process process = start("--html", "clean.pts");
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue());
        for (String page : new String[] { "index", "teams", "awards", "First/results", "First/judges" })
            assertTrue(page, new File(folder.getRoot(), "clean/"+page+".html").isFile());
    }

    /**
     * The process should stay alive with its window open, so readLine could block. The timeout
     * bounds the test, and the finally block destroys the process.
     */
    @Test(timeout = 60000) public void helpUnknownOptionAndMissingFileOpenANamelessWindow() throws Exception {
        Process process = start("--help", "--bogus", "missing.pts");
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            assertEquals("Usage: results [options] file.pts ...", out.readLine());
            assertEquals("Options: --help, --html, --", out.readLine());
            assertEquals("Ignoring unknown option --bogus", out.readLine());
            assertTrue(out.readLine().startsWith("File not found: missing.pts"));
            assertTrue(process.isAlive());
        } finally {
            process.destroy();
        }
    }
}
