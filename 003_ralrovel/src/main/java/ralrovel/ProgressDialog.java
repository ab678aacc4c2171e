/*
 * Dialog with a text line, a 0 to 100 progress bar and a Cancel button that runs the given
 * callback. setProgress shows a known percentage; setText switches the bar to indeterminate for
 * steps without one.
 */
package ralrovel;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Shows the progress of a download, with a Cancel button.
 */
public class ProgressDialog extends JDialog {

    /**
     * A single space keeps the label's height before the first text is set.
     */
    private final JLabel label = new JLabel(" ");
    private final JProgressBar progressBar = new JProgressBar(0, 100);

    public ProgressDialog(Window owner, Runnable onCancel) {
        super(owner, "LLM Demo");
        JButton cancelButton = new JButton("Cancel");
        // Cancel only runs the callback; closing or hiding the dialog is left to it.
        cancelButton.addActionListener(e -> onCancel.run());
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(cancelButton);
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(label, BorderLayout.NORTH);
        panel.add(progressBar, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(panel);
        setSize(450, 150);
        setLocationRelativeTo(owner);
    }

    public void setProgress(String text, int percent) {
        label.setText(text);
        // Leaves the indeterminate mode that setText may have switched on.
        progressBar.setIndeterminate(false);
        progressBar.setValue(percent);
    }

    public void setText(String text) {
        label.setText(text);
        progressBar.setIndeterminate(true);
    }
}
