/*
 * Builds the buttons for a letter's details panel, in one of two shapes chosen by the state
 * argument. In the EDIT state `action` returns a send button and an attachments drop-down whose
 * menu inserts files or removes every attachment. In any other state it returns six buttons for a
 * saved letter: download, mark as read, delete, forward, reply and attachments, with the
 * attachments menu saving all attachments to a folder. The listener from `letterChangeListener`
 * enables these buttons by their position in that six-entry array, so the array order and the
 * listener's indexes must change together. Every listener reads the model from the context when
 * clicked, not when the buttons are built.
 */
package net.sf.synoria.gui.messageviewer.extension.point;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.ResourceContext;
import net.sf.synoria.app.extension.letter.LetterDetailsActionContext;
import net.sf.synoria.app.extension.letter.LetterDetailsActionExtensionPoint;
import net.sf.synoria.app.extension.letter.LetterDetailsChangeListener;
import net.sf.synoria.command.CommandExecutionService;
import net.sf.synoria.command.impl.app.SaveAttachmentMultipleCommand;
import net.sf.synoria.command.task.DefaultCommandExecutableTask;
import net.sf.synoria.gui.ActionControlFactory;
import net.sf.synoria.gui.component.button.DropDownMenuButton;
import net.sf.synoria.gui.messageviewer.MessageViewer;
import net.sf.synoria.gui.messageviewer.extension.action.FetchAction;
import net.sf.synoria.gui.messageviewer.extension.action.MarkAsReadAction;
import net.sf.synoria.gui.messageviewer.extension.action.MarkDeleteAction;
import net.sf.synoria.gui.messageviewer.extension.action.ReplyAction;
import net.sf.synoria.gui.messageviewer.extension.action.SendAction;
import net.sf.synoria.gui.messageviewer.messagedetails.MessageDetailsEditState;
import net.sf.synoria.mail.model.Attachment;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.FolderType;
import net.sf.synoria.mail.model.Letter;

public class MessageViewerLetterDetailsExtensionPoint
    implements LetterDetailsActionExtensionPoint {

    public AbstractButton[] action(
        final LetterDetailsActionContext context,
        final LetterDetailsActionExtensionPoint.State state) {

        // Resource lookups for every label and icon below go through this context.
        ResourceContext rc = ApplicationContext.getInstance();
        ActionControlFactory factory = ActionControlFactory.Factory;

        // Built in both states; each branch fills in its own popup menu before returning it.
        DropDownMenuButton attachmentsButton =
            (DropDownMenuButton) factory.
                constructActionPanelButton(
                    new DropDownMenuButton(false),
                    rc.getI18NBundleValue("label.attachments"),
                    rc.loadImageIcon("icon.attachment"));

        // EDIT is the composing case, where the letter is still being written rather than viewed.
        if (state.equals(LetterDetailsActionExtensionPoint.State.EDIT)) {
            JButton sendButton =
                factory.constructActionPanelButton(
                    rc.getI18NBundleValue("action.send.label"),
                    rc.loadImageIcon("icon.action.send"));

            sendButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Arguments are read at click time, so the letter passed is whatever
                    // acceptChanges returns once the user's edits are in the model.
                    new SendAction().performSendAction(
                        context.getModel().getAccount(),
                        context.getModel().acceptChanges(),
                        context.getOwner());
                }
            });

            JMenu menu = new JMenu();
            menu.add(
                ActionControlFactory.Factory.getJMenuItem(
                    rc.getI18NBundleValue("action.attach.insert"),
                        new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        // A new chooser is made on every click, starting at the user's home
                        // directory.
                        JFileChooser chooser = new JFileChooser();
                        chooser.setSelectedFile(
                            new File(System.getProperty("user.home")));
                        // Multi-selection lets a single dialog add several files at once.
                        chooser.setMultiSelectionEnabled(true);

                        // Cancelling or an error in the dialog leaves the attachments as they
                        // were.
                        if (chooser.showOpenDialog(context.getOwner())
                                != JFileChooser.APPROVE_OPTION) {
                            return;
                        }

                        // Each chosen file becomes its own attachment, named after the file's name
                        // without its path.
                        for (File file : chooser.getSelectedFiles()) {
                            Attachment attachment = new Attachment();
                            attachment.setFile(file);
                            attachment.setName(file.getName());

                            context.getModel().insertAttachment(attachment);
                        }
                    }
                }));

            menu.addSeparator();

            menu.add(
                ActionControlFactory.Factory.getJMenuItem(
                    rc.getI18NBundleValue("action.attach.delete.all"),
                        new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent actionEvent) {
                        // The loop runs over a copy so that removeAttachment can change the
                        // model's own list while the loop goes on.
                        ArrayList<Attachment> attachments =
                            new ArrayList<Attachment>(
                                context.getModel().getAttachments());

                        for (Attachment a : attachments) {
                            context.getModel().removeAttachment(a);
                        }
                    }
                }));

            // The JMenu is only a holder; its popup becomes the drop-down shown by the attachments
            // button.
            attachmentsButton.setPopupMenu(menu.getPopupMenu());

            // The edit-state array has two entries, send first, then attachments.
            return new AbstractButton[] { sendButton, attachmentsButton };
        }
        else {
            // Non-edit branch: the panel shows an existing letter, so the attachments menu offers
            // saving instead of editing.
            JMenu menu = new JMenu();
            menu.add(
                ActionControlFactory.Factory.getJMenuItem(
                    rc.getI18NBundleValue("action.attach.save.all"),
                        new ActionListener() {
                    public void actionPerformed(final ActionEvent ae) {
                        // Saves straight into the downloads directory from the user's preferences,
                        // with no dialog.
                        File folder = new File(ApplicationContext.getInstance().
                            getUserData().getPreferences().
                                getDownloadsDirPath());
                        // The save command is wrapped in a task and handed to the command
                        // execution service rather than run inline in the listener.
                        CommandExecutionService.Service.
                            executeNotify(new DefaultCommandExecutableTask(
                                new SaveAttachmentMultipleCommand(folder,
                                    context.getModel().getAttachments())));
                    }
                })
            );

            menu.add(
                ActionControlFactory.Factory.getJMenuItem(
                    rc.getI18NBundleValue("action.attach.save.as.all"),
                        new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        // Only directories can be picked, and just one, since the chosen directory
                        // is the target for every attachment.
                        JFileChooser chooser = new JFileChooser();
                        chooser.setFileSelectionMode(
                            JFileChooser.DIRECTORIES_ONLY);
                        chooser.setSelectedFile(
                            new File(System.getProperty("user.home")));
                        chooser.setMultiSelectionEnabled(false);

                        // Anything but approval, such as cancel, returns before any command is
                        // built.
                        int result = chooser.showSaveDialog(context.getOwner());

                        if (result != JFileChooser.APPROVE_OPTION) {
                            return;
                        }

                        CommandExecutionService.Service.
                            executeNotify(new DefaultCommandExecutableTask(
                                new SaveAttachmentMultipleCommand(
                                    chooser.getSelectedFile(),
                                    context.getModel().getAttachments())));
                    }
                })
            );
            attachmentsButton.setPopupMenu(menu.getPopupMenu());

            // Final so that its own listener can disable it after a click.
            final JButton download = factory.constructActionPanelButton(
                rc.getI18NBundleValue("action.download.label"),
                rc.loadImageIcon("icon.action.download"));

            download.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    // Fetches the shown letter using the viewer's current folder and the model's
                    // account.
                    new FetchAction(MessageViewer.Viewer.getContext()).
                        performFetchAction(
                            context.getModel().getAccount(),
                            MessageViewer.Viewer.getContext().getFolder(),
                            context.getModel().getLetter());

                    // Disabling right after starting the fetch stops a second fetch from this
                    // panel; the change listener turns it on again only for an unfetched letter in
                    // a remote folder.
                    download.setEnabled(false);
                }
            });

            final JButton markAsReadButton = factory.constructActionPanelButton(
                rc.getI18NBundleValue("action.mark.as.read.label"),
                rc.loadImageIcon("icon.action.mark.as.read"));

            markAsReadButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    // The letter leaves the letters table and its tab before the mark-as-read
                    // action runs for it.
                    Letter l = context.getModel().getLetter();

                    MessageViewer.Viewer.getContext().getLettersTable().
                        remove(l);

                    MessageViewer.Viewer.getContext().getLettersTabbedPane().
                        remove(new Letter[] { l });

                    new MarkAsReadAction(MessageViewer.Viewer.getContext()).
                        performMarkAsReadAction(
                            context.getModel().getAccount(),
                            MessageViewer.Viewer.getContext().getFolder(),
                            context.getModel().getLetter());
                }
            });


            // Delete follows the same order as mark as read: remove from table and tabs, then run
            // the action.
            final JButton deleteButton = factory.constructActionPanelButton(
                rc.getI18NBundleValue("action.delete.label"),
                rc.loadImageIcon("icon.action.delete"));

            deleteButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    MessageViewer.Viewer.getContext().getLettersTable().
                        remove(context.getModel().getLetter());

                    MessageViewer.Viewer.getContext().getLettersTabbedPane().
                        remove(new Letter[] { context.getModel().getLetter() });

                    new MarkDeleteAction(MessageViewer.Viewer.getContext()).
                        performMarkDeleteAction(
                            context.getModel().getAccount(),
                            MessageViewer.Viewer.getContext().getFolder(),
                            context.getModel().getLetter());

                }
            });

            // Reply is a drop-down so the button itself replies while its menu also offers
            // reply-all.
            DropDownMenuButton replyButton =
                (DropDownMenuButton) factory.
                constructActionPanelButton(
                    new DropDownMenuButton(true),
                    rc.getI18NBundleValue("action.reply.label"),
                    rc.loadImageIcon("icon.action.reply"));

            // One listener is shared by the reply button and the Reply menu item, so both perform
            // the same plain reply.
            ActionListener replyListener = new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    new ReplyAction().performReplyAction(
                        context.getModel().getLetter(),
                        MessageDetailsEditState.REPLY);
                }
            };

            replyButton.addActionListener(replyListener);

            JMenu replyMenu = new JMenu();
            JMenuItem replyItem =
                new JMenuItem(rc.getI18NBundleValue("action.reply.label"));
            replyItem.addActionListener(replyListener);

            JMenuItem replyAllItem =
                new JMenuItem(rc.getI18NBundleValue("action.reply.all.label"));
            // Reply-all differs only in the edit state passed to ReplyAction.
            replyAllItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    new ReplyAction().performReplyAction(
                        context.getModel().getLetter(),
                        MessageDetailsEditState.REPLY_ALL);
                }
            });

            replyMenu.add(replyItem);
            replyMenu.add(replyAllItem);

            replyButton.setPopupMenu(replyMenu.getPopupMenu());


            final JButton forwardButton = factory.constructActionPanelButton(
                rc.getI18NBundleValue("action.forward.label"),
                rc.loadImageIcon("icon.action.forward"));

            // Forwarding also goes through ReplyAction, chosen by the FORWARD edit state.
            forwardButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    new ReplyAction().performReplyAction(
                        context.getModel().getLetter(),
                        MessageDetailsEditState.FORWARD);
                }
            });


            // Order matters: the change listener enables buttons by index
            return new AbstractButton[] { download, markAsReadButton,
                deleteButton, forwardButton, replyButton, attachmentsButton };
        }
    }

    /**
     * Reports actions for every state, matching action, which returns buttons in both branches.
     */
    @Override
    public boolean containsActions(final State state) {
        return true;
    }

    /**
     * The listener maps onto the six-button view array: index 0 download, 1 mark as read, 3
     * forward, 4 reply and 5 attachments; index 2, delete, is not changed here. Example: a remote
     * folder with an unfetched letter that has texts but no attachments enables 0, 1, 3 and 4 and
     * disables 5; the same letter in a local folder also disables 0 and 1.
     */
    public LetterDetailsChangeListener letterChangeListener() {
        return new LetterDetailsChangeListener() {
            @Override
            public void letterDetailsChanged(
                final Folder folder, final Letter letter,
                final AbstractButton[] buttons) {

                boolean isRemote =
                    folder.getType().equals(FolderType.REMOTE);
                // Download needs both an unfetched letter and a remote folder; once fetched it
                // stays off.
                buttons[0].setEnabled(!letter.isFetched() && isRemote);
                buttons[1].setEnabled(isRemote);

                // Forward and reply both depend on the letter having text content.
                boolean hasTexts = letter.hasTexts();

                buttons[3].setEnabled(hasTexts);
                buttons[4].setEnabled(hasTexts);

                buttons[5].setEnabled(letter.hasAttachments());
            }
        };
    }
}
