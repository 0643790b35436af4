/*
 * Builds the mailbox settings editor: two checkboxes bound to button models from
 * AccountMailBoxInfoPanelModel, and a folder tree over that model's tree model with refresh, add
 * and delete buttons. The buttons only gather input. The mediator runs each folder command and, on
 * success, updates the tree model on the event dispatch thread, and the JTree shows the change.
 * Rows are placed in a GridBagLayout through one reused constraints object, so each setting
 * carries into later rows until it is changed.
 */
package net.sf.synoria.gui.settings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.ResourceContext;
import net.sf.synoria.gui.ActionControlFactory;
import net.sf.synoria.gui.component.tree.CheckedValueTreeCellRenderer;
import net.sf.synoria.gui.component.tree.CheckedValueTreeMouseListener;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.util.StringUtil;

public class AccountMailBoxInfoPanel extends JPanel {

    public AccountMailBoxInfoPanel() {
        super();
    }

    public void init(final AccountMailBoxInfoPanelModel model,
        final AccountInfoMediator mediator) {

        final ResourceContext context = ApplicationContext.getInstance();

        // General part

        setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

        setLayout(new GridBagLayout());

        // Horizontal fill and both weights stay set for every later add; after this only gridx and
        // gridy change, plus fill and gridwidth for the folder box.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 0;
        c.gridy = 0;
        add(new JLabel(context.getI18NBundleValue("panel.settings.mail.check.extended.label")), c);

        JCheckBox downloadCompleteLetter =  new JCheckBox();
        // The checkbox uses the model's button model, so ticking it changes the setting held by
        // the model without any listener.
        downloadCompleteLetter.setModel(model.getDownloadCompleteLetterModel());
        c.gridx = 1;
        c.gridy = 0;
        add(downloadCompleteLetter, c);

        // Spacer row. gridx is still 1 from the previous add, so the strut sits in the second
        // column.
        c.gridy = 1;
        add(Box.createVerticalStrut(5), c);

        c.gridx = 0;
        c.gridy = 2;
        add(new JLabel(context.getI18NBundleValue("panel.settings.synchronize.folders")), c);

        c.gridx = 1;
        c.gridy = 2;
        JCheckBox synchronizeFolders = new JCheckBox();
        synchronizeFolders.setModel(model.getSynchronizeFoldersAtStartupModel());
        add(synchronizeFolders, c);

        c.gridy = 3;
        add(Box.createVerticalStrut(5), c);

        // Folders part

        final JPanel foldersPanel = new JPanel();

        foldersPanel.setLayout(new BorderLayout());
        foldersPanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(context.getI18NBundleValue(
            "label.available.folders")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        final JTree foldersTree = new JTree(model.getFolderTreeModel());
        foldersTree.setCellRenderer(new CheckedValueTreeCellRenderer());
        // The root is hidden and handles are shown, so the top-level folders appear as the first
        // level and can still be expanded.
        foldersTree.setRootVisible(false);
        foldersTree.setShowsRootHandles(true);
        foldersTree.addMouseListener(new CheckedValueTreeMouseListener());
        foldersTree.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JScrollPane scrollPane = ActionControlFactory.Factory.createScrollWrapper(foldersTree);

        JButton refresh = ActionControlFactory.Factory.createSimpleActionButton(
            context.loadImageIcon("icon.action.refresh"));
        refresh.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                // Reloads the folders from the server. On an error the mediator shows a message
                // and the tree keeps its current contents.
                mediator.loadFoldersList(model);
            }
        });

        JButton delete = ActionControlFactory.Factory.createSimpleActionButton(
            context.loadImageIcon("icon.delete"));
        delete.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {

                final TreePath selectedPath = foldersTree.getSelectionPath();

                // Nothing to delete when no folder is selected
                if (selectedPath == null) {
                    return;
                }

                // Passes the selected folder and the value at its parent path. The mediator
                // removes the tree node and the account's folder entry only after the server
                // reports success.
                mediator.deleteFolder(model.getFolderTreeModel().valueByPath(
                    selectedPath), model.getFolderTreeModel().valueByPath(
                    selectedPath.getParentPath()), model);

            }
        });

        JButton addFolder = ActionControlFactory.Factory.createSimpleActionButton(
            context.loadImageIcon("icon.add"));
        addFolder.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {

                // showInputDialog returns null when the dialog is cancelled; the check below stops
                // both then and when nothing was typed.
                String folderName = JOptionPane.showInputDialog(context.getI18NBundleValue(
                    "message.enter.folder.name"));

                if (StringUtil.isNullOrEmpty(folderName)) {
                    return;
                }

                // With no selection the parent may be null, and the mediator then adds the new
                // folder to the account's top-level folders.
                final Folder selectedFolder = model.getFolderTreeModel().valueByPath(
                    foldersTree.getSelectionPath());
                mediator.createFolder(folderName, selectedFolder, model);

            }
        });

        final JPanel buttonsPanel = new JPanel();
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder());
        buttonsPanel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // Only gridy is set, so refresh, add and delete stack in one column beside the tree.
        constraints.gridy = 0;
        buttonsPanel.add(refresh, constraints);
        constraints.gridy = 1;
        buttonsPanel.add(addFolder, constraints);
        constraints.gridy = 2;
        buttonsPanel.add(delete, constraints);

        foldersPanel.add(scrollPane, BorderLayout.CENTER);
        foldersPanel.add(buttonsPanel, BorderLayout.EAST);

        c.gridx = 0;
        c.gridy = 4;
        // The folder box spans both columns and fills in both directions, keeping the weights set
        // at the top.
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = 2;
        add(foldersPanel, c);
    }
}
