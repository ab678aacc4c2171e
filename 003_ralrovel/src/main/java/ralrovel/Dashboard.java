/*
 * Builds the Swing window and feeds it from a worker. display, run on the event thread, creates
 * the frame and starts the worker with this dashboard's keyword container and itself as status
 * sink. Each status message is handed to the event thread, which shows it, reloads the keyword
 * table from the container and reselects the previous keyword. Selecting a row lists that
 * keyword's article titles.
 */
package ralrovel;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;

/**
 * The main window: the worker's status, the keywords with their arXiv results and number of
 * articles, and the titles of the selected keyword's articles.
 */
public class Dashboard implements LLMWorker.StatusMessageSink {

    private static boolean lafInitialized;
    private final KeywordContainer keywordContainer = new KeywordContainer();
    private final JLabel statusLabel = new JLabel("Starting ...");
    private final KeywordTableModel tableModel = new KeywordTableModel();
    private final JTable table = new JTable(tableModel);
    private final JList<String> articleList = new JList<>();

    /**
     * Sets the look and feel on the first call; later calls do nothing.
     */
    public static void initLaF() {
        if (!lafInitialized) {
            lafInitialized = true;
            try {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the dashboard and starts the worker; called on the event thread.
     */
    public static void display() {
        initLaF();
        Dashboard dashboard = new Dashboard();
        dashboard.createFrame().setVisible(true);
        new LLMWorker(dashboard.keywordContainer, dashboard).start();
    }

    private JFrame createFrame() {
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(e -> showArticles());
        statusLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JFrame frame = new JFrame("LLM Demo: keywords of arXiv articles");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(statusLabel, BorderLayout.NORTH);
        frame.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(table), new JScrollPane(articleList)), BorderLayout.CENTER);
        frame.setSize(1000, 600);
        frame.setLocationRelativeTo(null);
        return frame;
    }

    @Override
    public void updateStatusMessage(String message) {
        // Swing components change only inside invokeLater, so this may be called from any thread.
        EventQueue.invokeLater(() -> {
            statusLabel.setText(message);
            // Read before the model is replaced, since fireTableDataChanged clears the table's
            // selection.
            String selected = selectedKeyword();
            tableModel.keywords = keywordContainer.getAllKeywords();
            tableModel.fireTableDataChanged();
            // Rows are matched by keyword text because the new list may be in another order; when
            // the keyword is gone, the cleared selection leaves the article list empty.
            for (int row = 0; row < tableModel.keywords.size(); row++) {
                if (tableModel.keywords.get(row).text().equals(selected)) {
                    // The selection listener shows the keyword's articles again.
                    table.setRowSelectionInterval(row, row);
                    break;
                }
            }
        });
    }

    private String selectedKeyword() {
        int row = table.getSelectedRow();
        // -1 means no row is selected; the row indexes the model directly, as the table has no
        // sorter.
        return row < 0 ? null : tableModel.keywords.get(row).text();
    }

    private void showArticles() {
        String selected = selectedKeyword();
        // getArticles returns a copy taken under the container's lock.
        articleList.setListData(selected == null ? new String[0]
                : keywordContainer.getArticles(selected).stream().map(Article::title).toArray(String[]::new));
    }

    private final class KeywordTableModel extends AbstractTableModel {

        private final String[] columnNames = {"Keyword", "arXiv results", "Articles"};
        /**
         * Replaced whole on each status update; starts empty, so the table shows no rows before
         * the first update.
         */
        private List<Keyword> keywords = List.of();

        @Override
        public int getRowCount() {
            return keywords.size();
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public String getColumnName(int column) {
            return columnNames[column];
        }

        @Override
        public Object getValueAt(int row, int column) {
            Keyword keyword = keywords.get(row);
            return switch (column) {
                case 0 -> keyword.text();
                case 1 -> keyword.resultCount();
                // The article count is asked of the container each time the cell is read, not
                // stored with the row.
                default -> keywordContainer.getArticles(keyword.text()).size();
            };
        }
    }
}
