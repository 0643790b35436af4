package net.sf.synoria.ext.logviewer.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextArea;
import javax.swing.Timer;

import net.sf.synoria.ext.logviewer.settings.LogViewerContextHelper;
import net.sf.synoria.ext.logviewer.settings.LogViewerResourceContext;
import net.sf.synoria.gui.ActionControlFactory;
import net.sf.synoria.gui.BaseFrame;

/**
 * Shows the application log and reads it again every update interval while it is open.
 */
public class LogViewerWindow extends BaseFrame {

    private static final Logger logger = Logger.getLogger(LogViewerWindow.class.getName());

    /**
     * The folder the application's FileHandler writes to: its pattern "log/mailchecker%g.log" is
     * taken relative to the working directory.
     */
    private static final File LOG_DIR = new File("log");

    private JTextArea logArea;
    /**
     * A Swing Timer fires on the event thread, so readLog may touch the text area directly.
     */
    private Timer timer;

    public LogViewerWindow() {
        super(LogViewerContextHelper.Helper.getResourceContext());
        LogViewerResourceContext context = LogViewerContextHelper.Helper.getResourceContext();
        setTitle(context.getI18NBundleValueLocal("label.log.viewer.title"));
        logArea = new JTextArea();
        logArea.setEditable(false);
        add(ActionControlFactory.Factory.createScrollWrapper(logArea));
        // The first delay is taken here and set again on every open.
        timer = new Timer(updateDelay(), new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // a changed interval counts from the next reading on
                timer.setDelay(updateDelay());
                readLog();
            }
        });
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // A JFrame only hides on close by default, so the window stays and open restarts
                // the timer.
                timer.stop();
            }
        });
    }

    /**
     * Reads the log, shows the window and starts the readings.
     */
    public void open() {
        readLog();
        // Both delays are read again, as the interval may have changed while the window was
        // closed.
        timer.setInitialDelay(updateDelay());
        timer.setDelay(updateDelay());
        timer.restart();
        setVisible(true);
        toFront();
    }

    /**
     * Stops the readings and disposes the window.
     */
    public void close() {
        timer.stop();
        dispose();
    }

    private int updateDelay() {
        // Seconds to milliseconds: an interval of 5 gives 5000. Intervals above 2147483 seconds
        // overflow int.
        return LogViewerContextHelper.Helper.getPreferences().getUpdateInterval() * 1000;
    }

    /**
     * Shows the newest log file, scrolled to its end; the text is replaced only when it changed.
     */
    private void readLog() {
        File log = findLog();
        String text;
        // Shows the absolute path so the user can tell which working directory was searched.
        if (log == null) {
            text = LogViewerContextHelper.Helper.getResourceContext().getI18NBundleValueLocal("message.log.not.found") + " " + LOG_DIR.getAbsolutePath();
        } else {
            try {
                // the FileHandler writes in the platform's default charset
                text = new String(Files.readAllBytes(log.toPath()));
            } catch (IOException ex) {
                logger.log(Level.SEVERE, ex.getMessage(), ex);
                // The text shown stays, and the next tick tries again.
                return;
            }
        }
        // Comparing first keeps the caret and scroll still when nothing was written.
        if (!text.equals(logArea.getText())) {
            logArea.setText(text);
            logArea.setCaretPosition(logArea.getDocument().getLength());
        }
    }

    /**
     * @return the last modified *.log file of the log folder, or null if there is none
     */
    private File findLog() {
        // listFiles returns null when the folder is missing or cannot be read.
        File[] logs = LOG_DIR.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().endsWith(".log");
            }
        });
        File newest = null;
        if (logs != null) {
            for (File log : logs) {
                // Rotated generations also end in ".log", so the newest by modification time wins;
                // on a tie the first listed stays.
                if (newest == null || log.lastModified() > newest.lastModified()) {
                    newest = log;
                }
            }
        }
        return newest;
    }
}
