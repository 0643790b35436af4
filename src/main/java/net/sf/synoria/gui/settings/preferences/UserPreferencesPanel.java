package net.sf.synoria.gui.settings.preferences;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.ResourceContext;
import net.sf.synoria.gui.settings.ApplyStateListener;

/**
 * User preferences panel.
 */
public class UserPreferencesPanel extends JPanel {
    /**
     * Constructor.
     * 
     * @param model
     *            Data {@link UserPreferencesPanelModel model}.
     * @param rootListener
     *            Listener that sets the Apply button active when there are
     *            changes to the model.
     */
    public UserPreferencesPanel(UserPreferencesPanelModel model, ApplyStateListener rootListener) {
        super();
        ResourceContext resCtx = ApplicationContext.getInstance();

        // set border for the panel
        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // grid bag layout
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        // This constraints object is shared by every cell. The download button below changes fill
        // and weightx, so any row added after it would inherit NONE and 0.
        this.setLayout(gb);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;

        // check interval input
        c.gridx = 0;
        c.gridy = 0;
        JLabel checkLabel = new JLabel(resCtx.getI18NBundleValue("panel.settings.check.label"));
        this.add(checkLabel, c);

        c.gridx = 1;
        c.gridy = 0;
        // The spinner uses the check interval model, which allows 5 to 60 in steps of 1.
        JSpinner checkSpinner = new JSpinner(model.getCheckIntervalModel());
        this.add(checkSpinner, c);

        // add vertical struts to position things better
        c.gridy = 1;
        Component vertical = Box.createVerticalStrut(5);
        this.add(vertical, c);

        // entry point selection
        c.gridx = 0;
        c.gridy = 2;
        JLabel entryPointLabel = new JLabel(resCtx.getI18NBundleValue("panel.settings.control.label"));
        this.add(entryPointLabel, c);

        c.gridx = 1;
        c.gridy = 2;
        JComboBox entrySelectionBox = new JComboBox(model.getEntrySelectionModel());
        this.add(entrySelectionBox, c);

        // add vertical struts to position things better
        c.gridy = 3;
        vertical = Box.createVerticalStrut(5);
        this.add(vertical, c);

        // language selection
        c.gridx = 0;
        c.gridy = 4;
        JLabel languageLabel = new JLabel(resCtx.getI18NBundleValue("panel.settings.display.lang.label"));
        this.add(languageLabel, c);

        c.gridx = 1;
        c.gridy = 4;
        JComboBox languageBox = new JComboBox(model.getLanguageModel());
        this.add(languageBox, c);

        // add vertical struts to position things better
        c.gridy = 5;
        vertical = Box.createVerticalStrut(5);
        this.add(vertical, c);

        // empty cache for a stopped account checkbox
        c.gridx = 0;
        c.gridy = 6;
        JLabel emptyCacheLabel = new JLabel(resCtx.getI18NBundleValue("panel.settings.empty.cache.account.inactive"));
        this.add(emptyCacheLabel, c);

        c.gridx = 1;
        c.gridy = 6;
        JCheckBox emptyCacheCheckBox = new JCheckBox();
        emptyCacheCheckBox.setModel(model.getEmptyCacheAccountInactiveModel());
        this.add(emptyCacheCheckBox, c);

        // add vertical struts to position things better
        c.gridy = 7;
        vertical = Box.createVerticalStrut(5);
        this.add(vertical, c);

        // look selection
        c.gridx = 0;
        c.gridy = 8;
        JLabel lookLabel = new JLabel(resCtx.getI18NBundleValue("panel.settings.look"));
        this.add(lookLabel, c);

        c.gridx = 1;
        c.gridy = 8;
        JComboBox lookBox = new JComboBox(model.getLookSelectionModel());
        this.add(lookBox, c);

        // add vertical struts to position things better
        c.gridy = 9;
        vertical = Box.createVerticalStrut(5);
        this.add(vertical, c);

        // account data download path
        c.gridx = 0;
        c.gridy = 10;
        JLabel downloadPathLabel = new JLabel(resCtx.getI18NBundleValue("panel.settings.downloads.dir"));
        this.add(downloadPathLabel, c);

        c.gridx = 1;
        c.gridy = 10;
        final JTextField downloadPath = new JTextField();
        // The field shares the model's document. Any text set here ends up in the path that
        // acceptChanges reads.
        downloadPath.setDocument(model.getDownloadsDirPathModel());
        // Read-only, so the path can change only through the chooser button.
        downloadPath.setEditable(false);
        this.add(downloadPath, c);

        c.gridx = 2;
        c.gridy = 10;
        // The button keeps its natural size and takes no extra width, so columns 0 and 1 share all
        // the horizontal space.
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0d;
        JButton downloadPathButton = new JButton("...");

        downloadPathButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                Document pathDoc = downloadPath.getDocument();
                String path;
                try {
                    // Starts the chooser at the path shown now. It falls back to the user home
                    // directory only if the text cannot be read.
                    path = pathDoc.getText(0, pathDoc.getLength());
                } catch (BadLocationException ble) {
                    path = ApplicationContext.getInstance().getSettings().getUserHomeDirPath();
                }
                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setMultiSelectionEnabled(false);
                // Only directories can be picked, and only one, so getSelectedFile gives the
                // chosen folder.
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                fileChooser.setSelectedFile(new File(path));

                // A null parent centers the dialog on the screen instead of over the settings
                // window.
                int approved = fileChooser.showOpenDialog(null);
                if (approved == JFileChooser.APPROVE_OPTION) {
                    // setText replaces the whole field, so the document listener below sees a
                    // remove and then an insert, and Apply turns on.
                    downloadPath.setText(null);
                    downloadPath.setText(fileChooser.getSelectedFile().getPath());
                }
            }
        });

        this.add(downloadPathButton, c);

        // enable Apply button when there are changes
        languageBox.addActionListener(rootListener);

        // enable Apply button when there are changes
        entrySelectionBox.addActionListener(rootListener);

        // enable Apply button when there are changes
        checkSpinner.addChangeListener(rootListener);

        // enable Apply button when there are changes
        emptyCacheCheckBox.addActionListener(rootListener);

        // enable Apply button when there are changes
        lookBox.addActionListener(rootListener);

        // enable Apply button when there are changes
        downloadPath.getDocument().addDocumentListener(rootListener);

    }

}
