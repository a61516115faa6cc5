package results.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

import results.Series;

public final class Main
{
    /*
     * Main method.
     * 
     *   --help  Print usage message.
     *   --html  Compute everything and generate HTML.
     *   --      Any remaining arguments are PTS file (no more options).
     *   Any other option is ignored with a warning.
     * 
     * Any remaining arguments are PTS files to be read.
     */
    public static void main(final String argv[])
    {
        // option parser
        boolean seriesLoaded = false;
        // After "--" every argument is a file name, even one starting with "-". Options take
        // effect in order, so --html only affects files that come after it.
        boolean onlyfiles = false, genhtml = false;
        // check options
        for (int argc = 0; argc < argv.length; argc++)
        {
            if (!onlyfiles && argv[argc].startsWith("-"))
            {
                if (argv[argc].equals("--"))
                    onlyfiles = true;
                else
                if (argv[argc].equals("--help"))
                {
                    System.err.println("Usage: results [options] file.pts ...");
                    System.err.println("Options: --help, --html, --");
                }
                else
                if (argv[argc].equals("--html"))
                    genhtml = true;
                else
                    System.err.println("Ignoring unknown option " + argv[argc]);
            }
            else // PTS file to be read
            {
                // Each file is read into its own series and dialog, named by its path.
                final Series series = new Series(Locale.getDefault());
                series.setName(argv[argc]);
                try
                {
                    series.read(new File(argv[argc]));
                    final SeriesDialog dialog = new SeriesDialog(series);
                    // Set only once the file was read and its dialog was created; a failed file is
                    // reported and skipped.
                    seriesLoaded = true;
                    // The dialog stays open when HTML generation returns false.
                    if (genhtml && dialog.generateHTML())
                        dialog.closeNoExit();
                }
                catch (final FileNotFoundException e)
                {
                    System.err.println("File not found: " + e.getMessage());
                }
                catch (final IOException e)
                {
                    System.err.println(e.getMessage());
                }
            }
        }
        // With no file loaded an empty series is opened. Otherwise the program exits when no
        // dialog remains open, as after --html has closed them all.
        if (!seriesLoaded)
            new SeriesDialog(new Series(Locale.getDefault()));
        else
        if (SeriesDialog.dialogs.isEmpty())
            System.exit(0);
    }
}
