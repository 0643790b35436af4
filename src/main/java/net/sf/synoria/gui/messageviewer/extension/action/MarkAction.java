/*
 * Base class for actions that change the mark on letters in the viewer. executeMark wraps a mail
 * service command in a task, runs it through the command execution service, and on failure inserts
 * the given letters back into the letters table. update removes the letters from the tabbed pane,
 * selects the first remaining row and expands its details, flushes the details of the removed
 * letters and refreshes the account's folder tree. The subclasses shown call update before
 * executeMark, so the view changes first and is repaired only if the command fails.
 */
package net.sf.synoria.gui.messageviewer.extension.action;

import net.sf.synoria.app.extension.viewer.LettersTableMediator;
import net.sf.synoria.app.extension.viewer.MessageViewerContext;
import net.sf.synoria.command.CommandErrorHandler;
import net.sf.synoria.command.CommandExecutionService;
import net.sf.synoria.command.exception.CommandExecutionException;
import net.sf.synoria.command.impl.mail.MailServiceCommand;
import net.sf.synoria.command.task.DefaultCommandExecutableTask;
import net.sf.synoria.command.task.ExecutableTask;
import net.sf.synoria.gui.component.table.SelectionMode;
import net.sf.synoria.gui.messageviewer.MessageViewer;
import net.sf.synoria.mail.model.Letter;

abstract class MarkAction extends MessageViewerAction {

    /**
     * Decides which letters the action targets and which check isEnabled applies.
     */
    protected SelectionMode mode;

    protected MarkAction(MessageViewerContext context) {
        super(context);
    }

    protected MarkAction(String title, MessageViewerContext context, SelectionMode mode) {
        super(title, context);
        this.mode = mode;
    }

    protected void executeMark(MailServiceCommand command, final Letter... letters) {
        ExecutableTask dft = new DefaultCommandExecutableTask(command);
        dft.addCommandErrorHandler(new CommandErrorHandler() {
            public void handle(CommandExecutionException cee) {
                // The error handler uses the letters array captured when executeMark was called,
                // so the same letters that update removed go back into the table.
                MessageViewer.Viewer.getContext().getLettersTable().insert(false, letters);
            }
            
        });
        
        CommandExecutionService.Service.executeNotify(dft);
    }
    
    public boolean isEnabled() {
        // CHECKED needs at least one checked letter, SELECTED needs a selection in the table, and
        // any other mode needs a table that is not empty.
        switch(mode) {
        case CHECKED:
            return context.getLettersTable().getChecked(false).length > 0;
        case SELECTED:
            return context.getLettersTable().hasSelection();
        default:
            return !context.getLettersTable().empty();
        }
    }

    protected void update(Letter... letters) {
        context.getLettersTabbedPane().remove(letters);
        LettersTableMediator table = context.getLettersTable();
        // Row 0 is selected and its letter expanded only when the table still has rows after the
        // removal.
        if (!table.empty()) {
            table.changeSelection(0);
            context.getLetterDetails().expandLetterDetails(table.getSingle(false));
        }
        
        context.getLetterDetails().flush(letters);
        context.getFolderTree().refresh(context.getAccount());
    }
    
}
