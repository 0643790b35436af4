/*
 * Base class for viewer actions. It keeps the MessageViewerContext and turns a SelectionMode into
 * the array of letters that an action works on.
 */
package net.sf.synoria.gui.messageviewer.extension.action;

import javax.swing.AbstractAction;

import net.sf.synoria.app.extension.viewer.MessageViewerContext;
import net.sf.synoria.gui.component.table.SelectionMode;
import net.sf.synoria.mail.model.Letter;

abstract class MessageViewerAction extends AbstractAction {
    protected MessageViewerContext context;

    protected MessageViewerAction(MessageViewerContext context) {
        this.context = context;
    }

    protected MessageViewerAction(String title, MessageViewerContext context) {
        super(title);
        this.context = context;
    }

    /**
     * Each mode maps to one letters-table query, and the removed flag is passed through. SINGLE
     * wraps the one letter in a one-element array, and a mode that matches no case returns null.
     */
    protected Letter[] letters(SelectionMode mode, boolean removed) {
        switch (mode) {
        case SELECTED:
            return context.getLettersTable().getSelected(removed);
        case CHECKED:
            return context.getLettersTable().getChecked(removed);
        case ALL:
            return context.getLettersTable().get(removed);
        case SINGLE:
            return new Letter[] { context.getLettersTable().getSingle(removed) };
        }
        return null;
    }
    
}
