package net.sf.synoria.gui.settings.preferences;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.ResourceContext;
import net.sf.synoria.gui.settings.ApplyStateListener;

/**
 * Label and checkbox panel for MessageViewer related user preferences.
 */
public class MessageViewerPreferencesPanel extends JPanel {
    /**
     * Constructor.
     * 
     * @param model
     *            Data {@link MessageViewerPreferencesPanelModel model}.
     * @param rootListener
     *            Listener that sets the Apply button active when there are
     *            changes to the model.
     */
    public MessageViewerPreferencesPanel(MessageViewerPreferencesPanelModel model, ApplyStateListener rootListener) {
        // The checkboxes share the Swing button models owned by the panel model, so toggling one
        // changes the model directly and nothing is copied back here.
        super();
        ResourceContext resCtx = ApplicationContext.getInstance();

        // set border for the panel
        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // grid bag layout
        GridBagLayout gb = new GridBagLayout();
        // One constraints object is reused for every cell, so each add must set gridx and gridy
        // itself, and a fill or weight change carries over to the cells added after it.
        GridBagConstraints c = new GridBagConstraints();
        this.setLayout(gb);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;

        // close message viewer checkbox
        c.gridx = 0;
        c.gridy = 0;
        JLabel closeToEntryPointLabel = new JLabel(resCtx.getI18NBundleValue("panel.settings.close.message.viewer.entry.label"));
        this.add(closeToEntryPointLabel, c);

        c.gridx = 1;
        c.gridy = 0;
        JCheckBox closeToEntryPointCheckBox = new JCheckBox();
        // The box reads and writes its selected state through this model, so acceptChanges sees
        // the user's choice without any extra wiring.
        closeToEntryPointCheckBox.setModel(model.getCloseMessageViewerToEntryPointModel());
        this.add(closeToEntryPointCheckBox, c);

        // add vertical struts to position things better
        c.gridy = 1;
        // The strut keeps the previous gridx of 1, so it sits in the right column and only adds 5
        // pixels of height to row 1.
        Component vertical = Box.createVerticalStrut(5);
        this.add(vertical, c);

        // remove disabled accounts from view checkbox
        c.gridx = 0;
        c.gridy = 2;
        JLabel removeDisabledAccountsLabel = new JLabel(resCtx
                .getI18NBundleValue("panel.settings.remove.disabled.accounts.view"));
        this.add(removeDisabledAccountsLabel, c);

        c.gridx = 1;
        c.gridy = 2;
        JCheckBox removeDisabledAccountsCheckBox = new JCheckBox();
        removeDisabledAccountsCheckBox.setModel(model.getRemoveDisabledFromAccountsViewModel());
        this.add(removeDisabledAccountsCheckBox, c);

        // add vertical struts to position things better
        c.gridy = 3;
        // The 5 pixel strut in row 3 separates the accounts row from the folders row, as the one
        // in row 1 does above.
        vertical = Box.createVerticalStrut(5);
        this.add(vertical, c);

        // remove disabled Folders from view checkbox
        c.gridx = 0;
        c.gridy = 4;
        JLabel removeDisabledFoldersLabel = new JLabel(resCtx
                .getI18NBundleValue("panel.settings.remove.disabled.folders.view"));
        this.add(removeDisabledFoldersLabel, c);

        // The listener is added after the model is set, so the initial selection from the model
        // does not mark the panel as changed.
        c.gridx = 1;
        c.gridy = 4;
        JCheckBox removeDisabledFoldersCheckBox = new JCheckBox();
        removeDisabledFoldersCheckBox.setModel(model.getRemoveDisabledFromFoldersViewModel());
        this.add(removeDisabledFoldersCheckBox, c);

        // enable Apply button when there are changes
        closeToEntryPointCheckBox.addActionListener(rootListener);

        // enable Apply button when there are changes
        removeDisabledAccountsCheckBox.addActionListener(rootListener);

        // enable Apply button when there are changes
        removeDisabledFoldersCheckBox.addActionListener(rootListener);

    }
}
