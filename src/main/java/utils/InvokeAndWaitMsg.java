/*
 * Dialogs raised from worker threads run on the Swing event thread through invokeAndWait, so the
 * caller blocks until the dialog is closed. Answers travel back through the static fields
 * ynBoolean and ynrEnum: the event thread writes them and the caller reads them after the wait.
 * Concurrent callers therefore share these fields. Exceptions from the wait are swallowed and
 * leave the default answer. mainxxx and TW form a demo of a background loop that keeps asking yes
 * or no.
 */
package utils;

import java.awt.Point;
import java.util.concurrent.ExecutionException;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import view.userMsg.Msg;

/**
 * Shows Msg dialogs from any thread, waiting on the EDT for them to close.
 */
public abstract class InvokeAndWaitMsg {

    static boolean ynBoolean = false;
    private static Msg.YNRenum ynrEnum = null;

    public static void info(final String msg, final String title) {
        // invokeAndWait throws an Error when called on the event thread itself, so that case shows
        // the dialog directly.
        if (SwingUtilities.isEventDispatchThread()) {
            Msg.info(msg, title);
        } else {
            Runnable doInfo;
            doInfo = new Runnable() {
                @Override
                public void run() {
                    Msg.info(msg, title);
                }
            };
            try {
                SwingUtilities.invokeAndWait(doInfo);
            } catch (Exception e) {
            }
        }
    }

    /**
     * @param args
     */
    public static void mainxxx(String[] args) {

        TW tw = new TW();

        JFrame f = new JFrame();
        f.add(new JLabel("here's a label"));
        f.add(new JLabel("<html><p style='margin'15pt;'> margin here's a label"));
        f.add(new JLabel("here's a label"));

        f.pack();

        // The event thread starts the worker, shows the frame and asks its own yes/no, while the
        // worker asks separately from its background thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                tw.execute();
                f.setVisible(true);
                Msg.yesNo("EDT msg", "EDT msg yn");
            }
        });
    }

    /**
     * 
     * @param mo
     * @param title
     * @return true if the user answered yes
     */
    public static boolean yesNo(final String mo, final String title) {
        // Reset first so that a failed or interrupted wait returns false, not the previous answer.
        ynBoolean = false;
        if (SwingUtilities.isEventDispatchThread()) {
            // A Msg.yesNo result of 0 counts as yes; any other result leaves false.
            if (Msg.yesNo(mo, title) == 0) {
                ynBoolean = true;
            }

        } else {
            Runnable doYesNo;
            doYesNo = new Runnable() {
                @Override
                public void run() {
                    if (Msg.yesNo(mo, title) == 0) {
                        ynBoolean = true;

                    }
                }
            };
            try {
                SwingUtilities.invokeAndWait(doYesNo);
            } catch (Exception e) {
            }
        }
        return ynBoolean;
    }

    public static Msg.YNRenum yesNoRemember(final String msg, final String[] instrA,
            final String title, final Point yndlgPoint) {
        Runnable doYesNoRemember;
        doYesNoRemember = new Runnable() {
            @Override
            public void run() {
                ynrEnum = Msg.yesNoRemember(msg, instrA, title, yndlgPoint);
            }
        };
        try {
            SwingUtilities.invokeAndWait(doYesNoRemember);
        } catch (Exception e) {
        }

        return ynrEnum;
    }

    public static void error(final String mo, final String title) {
        Runnable doErr;
        doErr = new Runnable() {
            @Override
            public void run() {
                Msg.error(mo, title);
            }
        };
        try {
            SwingUtilities.invokeAndWait(doErr);
        } catch (Exception e) {
        }
    }

    static class TW extends SwingWorker<String, Object> {

        @Override
        protected String doInBackground() throws Exception {
            // yesNo is called off the event thread here, so each question blocks the worker until
            // answered; the sleep spaces questions 3 seconds apart, and the loop ends on the first
            // answer that is not yes.
            while (yesNo("Want to continue", "A Title Here")) {
                Thread.sleep(3000);
            }
            return "Done here";

        }

        @Override
        protected void done() {
            try {
                // done runs on the event thread; get() returns "Done here" once the loop has
                // ended.
                System.out.println(get());
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
    }
}
