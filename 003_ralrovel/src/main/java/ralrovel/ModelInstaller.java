/*
 * Makes sure the model files are in a local cache directory, downloading them with Jlama's
 * Downloader when needed. withInstallation runs install on a SwingWorker, shows published progress
 * in a ProgressDialog, and runs the given Runnable from done() when install returns true. The
 * first progress callback asks the user to confirm on the event thread, and declining or
 * cancelling ends the JVM. main is a console variant that prints progress on one line.
 */
package ralrovel;

import com.github.tjake.jlama.util.Downloader;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.function.Consumer;

import javax.swing.FocusManager;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Handles the download of Qwen/Qwen2.5-0.5B-Instruct if not installed yet.
 */
public class ModelInstaller {

    /**
     * Cache directory under the user's home directory; LLMWorker builds its model from the same
     * path.
     */
    public static final Path MODEL_CACHE_PATH = Path.of(System.getProperty("user.home"), ".jprofiler16", "ralrovel");
    public static final String MODEL_NAME = "Qwen/Qwen2.5-0.5B-Instruct";
    /**
     * Bytes per mebibyte (1024 × 1024), used to convert the total size for display.
     */
    private static final long MB_FACTOR = 1048576;
    /**
     * Set after the user confirms, so the prompt appears once and the success message prints only
     * when a download actually happened.
     */
    private boolean downloadStarted;
    private SwingWorker<Boolean, ProgressInfo> worker;
    /**
     * Holds the last value passed on; an equal record is not sent again, so updates flow only when
     * a rounded number changes.
     */
    private ProgressInfo lastProgressInfo;
    private JFrame tempFrame;

    public static void main(String[] args) throws IOException {
        new ModelInstaller().install(
                p -> {
                    // The trailing \r returns the cursor so each update overwrites the same
                    // console line; cancellation is never requested here.
                    String line = "Downloading " + p.filename() + ": " + p.percent() + "% of " + p.totalSizeMb() + " MB\r";
                    System.out.print(line);
                    System.out.flush();
                },
                () -> false
        );
    }

    /**
     * Checks the availability of the model and downloads it if not present yet.
     */
    public void withInstallation(Runnable runnable) {
        worker = new SwingWorker<>() {

			ProgressDialog progressDialog;

            @Override
            protected Boolean doInBackground() throws Exception {
                // publish hands each ProgressInfo to process on the event dispatch thread, and
                // isCancelled lets the download callback notice a cancel request.
                return install(p -> publish(p), this::isCancelled);
            }

            @Override
            protected void process(List<ProgressInfo> chunks) {
                if (!chunks.isEmpty()) {
                    if (progressDialog == null) {
                    	// The dialog is created on the first published chunk, so no dialog appears
                    	// unless progress is reported; its cancel action cancels the worker, and
                    	// the next progress report exits the JVM.
                    	progressDialog = new ProgressDialog(getParentWindow(), () -> cancel(true));
                        SwingUtilities.invokeLater(() -> progressDialog.setVisible(true));
                    }
                    // Chunks can arrive batched, and only the newest one is shown.
                    ProgressInfo last = chunks.getLast();
                    int totalSizeMb = last.totalSizeMb();
                    String downloadingText = "Downloading " + last.filename();
                    // A total that rounds to 0 MB, below half a mebibyte, shows text without a
                    // percentage.
                    if (totalSizeMb > 0) {
                    	progressDialog.setProgress(downloadingText + " (" + totalSizeMb + " MB)", last.percent());
                    } else {
                    	progressDialog.setText(downloadingText);
                    }
                }
            }

            @Override
            protected void done() {
                if (progressDialog != null) {
                	progressDialog.setVisible(false);
                	progressDialog.dispose();
                }
                disposeTempFrame();
                try {
                    // get() returns true or throws; cancellation is swallowed silently, and other
                    // failures are rethrown wrapped.
                    if (get()) {
                        runnable.run();
                    }
                } catch (CancellationException ignored) {

                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        worker.execute();
        try {
            // Blocks the caller until the worker finishes; exceptions are ignored here because
            // done() already handles the outcome.
            worker.get();
        } catch (Exception ignored) {

        }
    }

    private boolean install(Consumer<ProgressInfo> progressInfoConsumer, CancelSource cancelSource) {
        Downloader downloader = new Downloader(MODEL_CACHE_PATH.toString(), MODEL_NAME);
        downloader.withProgressReporter((filename, sizeDownloaded, totalSize) -> {
            // The check runs on each progress report, so a cancel takes effect at the next report.
            if (cancelSource.isCancelled()) {
                exit();
            }
            if (!downloadStarted) {
                try {
                    // invokeAndWait holds the download thread until the user answers. "Proceed" is
                    // option index 0, which equals YES_OPTION, so choosing "Exit" or closing the
                    // dialog ends the JVM.
                    EventQueue.invokeAndWait(() -> {
                    	Dashboard.initLaF();
						int result = JOptionPane.showOptionDialog(getParentWindow(),
								"This demo requires a local LLM model.\n\n" + MODEL_NAME + " will now downloaded from Hugging Face.\n" +
										"It will be cached for future sessions.\n\n" +
										"Proceed or exit?",
								"LLM Demo", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null,
								new String[] { "Proceed", "Exit" },
								"Exit");
						disposeTempFrame();
						if (result != JOptionPane.YES_OPTION) {
							exit();
						}
                    });
                } catch (InterruptedException | InvocationTargetException e) {
                    throw new RuntimeException(e);
                }
                downloadStarted = true;
            }
            // For example, totalSize 5,242,880 and sizeDownloaded 1,310,720 give 5 MB and 25
            // percent.
            int mb = Math.round(1f * totalSize / MB_FACTOR);
            int percent = Math.round(100f * sizeDownloaded / totalSize);
            ProgressInfo progressInfo = new ProgressInfo(filename, percent, mb);
            if (!Objects.equals(progressInfo, lastProgressInfo)) {
                progressInfoConsumer.accept(progressInfo);
                lastProgressInfo = progressInfo;
            }
        });
        try {
            File file = downloader.huggingFaceModel();
            if (downloadStarted) {
                // The blank line ends the carriage-return progress line before the success
                // message.
                System.out.println();
                System.out.println("Successfully downloaded model file " + file);
            }
            return true;
        } catch (IOException e) {
            // Inside the SwingWorker, this surfaces from get() in done() and is rethrown there.
            throw new RuntimeException(e);
        }
    }

    private void exit() {
        System.exit(-1);
    }

	private Window getParentWindow() {
		// The window that currently has focus becomes the dialog parent when there is one.
		Window activeWindow = FocusManager.getCurrentManager().getActiveWindow();
		if (activeWindow != null) {
			return activeWindow;
		}
		// With no active window, an undecorated frame is shown so dialogs have a parent; it is
		// disposed once the dialog is done, so it does not keep the JVM running.
		tempFrame = new JFrame("LLM Demo");
		tempFrame.setUndecorated(true);
		tempFrame.setVisible(true);
		tempFrame.setLocationRelativeTo(null);
		return tempFrame;
	}

	private void disposeTempFrame() {
		if (tempFrame != null) {
			tempFrame.dispose();
		}
	}

    /**
     * percent and totalSizeMb are rounded values; record equality compares all three components.
     */
    private record ProgressInfo(String filename, int percent, int totalSizeMb) {

    }

    /**
     * Lets install run under both the SwingWorker and the console path, which never cancels.
     */
    private interface CancelSource {

        boolean isCancelled();
    }
}
