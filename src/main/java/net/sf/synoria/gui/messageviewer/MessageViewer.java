package net.sf.synoria.gui.messageviewer;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;

import net.sf.synoria.app.ApplicationContext;
import net.sf.synoria.app.account.AccountCacheEvent;
import net.sf.synoria.app.extension.viewer.MessageViewerContext;
import net.sf.synoria.app.notification.NotificationCacheEvent;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Folder;
import net.sf.synoria.mail.model.Letter;
import net.sf.synoria.util.GenericObservable;
import net.sf.synoria.util.GenericObserver;

/**
 * The Application Message Viewer singleton.
 */
public enum MessageViewer {
    
    Viewer;
    
    private AccountsCacheObserver accountsCacheObserver = new AccountsCacheObserver();
    private NotificationCacheObserver notificationCacheObserver = new NotificationCacheObserver();
    private ApplicationContext context = ApplicationContext.getInstance();
    private DefaultMessageViewerContext viewerContext;
    private boolean active;
    
    /**
     * Views the letter represented by the specified parameters.
     * @param account
     * @param folder
     * @param message
     */
    public void show(final Account account, final Folder folder, final Letter message){
        show(new Creator(account, folder, message));
    }
    
    /**
     * Views the folder represented by the specified parameters.
     * @param account
     * @param folder
     */
    public void show(final Account account, final Folder folder){
        show(new Creator(account, folder));
    }
    
    /**
     * Views the account represented by the specified parameter.
     * @param account
     */
    public void show(final Account account){
        show(new Creator(account));
    }
    
    /**
     * Views the Message Viewer.
     */
    public void show(){
        show(new Creator());
    }
     
    private MessageViewerMediator show(Creator creator){
        boolean closeTo = context.getUserData().getMessageViewerPreferences().isCloseMessageViewerToEntryPoint();
        MessageViewerMediator mediator = getMediator();
        // A mediator stored in the context is reused when the viewer is open, or when it is closed
        // to the entry point and was kept; otherwise a new one is created, which replaces
        // viewerContext.
        MessageViewerMediator realMediator =  closeTo && !active && isPersisted() ? mediator : active ? mediator : creator.create();
        show(realMediator);
        // show has just set active, so the account, folder or letter asked for is selected in a
        // new viewer too.
        if(active || (closeTo && !active)){
            creator.update(realMediator);
        }
        return realMediator;
    }

    private void show(final MessageViewerMediator mediator){
        // viewerContext must have been set by Creator.create before this point, or this line
        // fails.
        JFrame frame = viewerContext.getParentContainer();
        if(!active){
            // A mediator other than the kept one, e.g. made after the close-to-entry-point
            // preference was turned off, is new and replaces the kept one.
            boolean persisted = isPersisted() && getMediator() == mediator;
            if(!persisted){
                // On first display the frame is sized to the usable screen area before being made
                // visible and then maximized.
                frame.setSize(GraphicsEnvironment.getLocalGraphicsEnvironment().
                        getMaximumWindowBounds().getSize());
            }
            frame.setVisible(true);
            if(!persisted){
                frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
                // Storing the mediator is what later makes isPersisted return true.
                context.setObject(mediator);
            }
            active = true;
        } else {
            // An already open viewer is restored from minimized and brought to the front rather
            // than rebuilt.
            if((frame.getExtendedState() & JFrame.ICONIFIED) != 0){
                frame.setExtendedState(frame.getExtendedState() & ~JFrame.ICONIFIED);
            }
            frame.toFront();
        }
    }
    
    /**
     * Hides the viewer.
     */
    public void hide(){
        viewerContext.getParentContainer().setVisible(false);
        // When closing to the entry point the mediator is kept so it can be reused on the next
        // show.
        if(!context.getUserData().getMessageViewerPreferences().isCloseMessageViewerToEntryPoint()){
            context.removeObject(MessageViewerMediator.class.getName());
        }
        active = false;
    }
    
    /**
     * Checks whether the viewer mediator is kept in the application context.
     * @return <code>true</code> if the viewer mediator is kept,<br>
     * <code>false</code> otherwise.
     */
    public boolean isPersisted(){
        return context.containsObject(MessageViewerMediator.class.getName());
    }
    
    /**
     * Refreshes the viewer.
     * @param preferences
     */
    public void preferencesChanged(final MessageViewerPreferences preferences){
        if(!isPersisted()){
            return;
        }
        getMediator().refreshAccount();
    }
    
    /**
     * Registers the accounts cache observer.
     * @param observable An observable to register.
     */
    public void registerAccountsCacheObservable(GenericObservable<AccountCacheEvent> observable){
        observable.addObserver(accountsCacheObserver);
    }
    
    /**
     * Registers the notification cache observer.
     * @param observable An observable to register.
     */
    public void registerNotificationCacheObservable(GenericObservable<NotificationCacheEvent> observable){
        observable.addObserver(notificationCacheObserver);
    }
    
    private MessageViewerMediator getMediator(){
        return (MessageViewerMediator)context.getObject(MessageViewerMediator.class.getName());
    }
    
    /**
     * Provides a context the <tt>IMailAction</tt> objects can work with.
     * @return A mail action context.
     */
    public MessageViewerContext getContext(){
        return viewerContext;
    }
    
    /**
     * An observer for the accounts cache.
     */
    private class AccountsCacheObserver implements GenericObserver<AccountCacheEvent>{

        /**
         * Applies the action performed on the accounts cache to the message viewer.
         * @see net.sf.synoria.util.GenericObserver#updatePerformed(java.util.EventObject)
         */
        @Override
        public void updatePerformed(final AccountCacheEvent event) {
            // Events are ignored while no mediator is kept in the context.
            if(!isPersisted()){
                return;
            }
            MessageViewerMediator mediator = getMediator();
            Account[] accounts = event.getAccounts();
            switch (event.getType()){
                case EDIT:
                    mediator.editAccount(accounts);
                    break;
                case DELETE:
                    mediator.deleteAccount(accounts);
                    break;
                case INSERT:
                    mediator.insertAccount(accounts);
                    break;
                case STATUS:
                    mediator.statusAccount(accounts);
                    break;
            }
        }   
    }
    
    /**
     * An observer for the notification cache.
     */
    private class NotificationCacheObserver implements GenericObserver<NotificationCacheEvent>{

        /**
         * Applies the action performed on the notification cache to the message viewer.
         * @see net.sf.synoria.util.GenericObserver#updatePerformed(java.util.EventObject)
         */
        @Override
        public void updatePerformed(final NotificationCacheEvent event) {
            if(!isPersisted()){
                return;
            }
            MessageViewerMediator mediator = getMediator();
            switch (event.getType()){
                case NEW:
                    mediator.update(event.getAccount(), event.getLetters());
                    break;
                case REMOVED:
                    mediator.update(event.getAccount());
                    break;
                case MARKED:
                    mediator.update(event.getAccount());
                    break;
            }
        }
    }
    
    /**
     * An object to create the message viewer mediator.
     */
    private class Creator{
        
        private Account account;
        private Folder folder;
        private Letter message;
        
        public Creator(final Account account, final Folder folder, final Letter message){
            this.account = account;
            this.folder = folder;
            this.message = message;
        }
        
        public Creator(final Account account, final Folder folder){
            this.account = account;
            this.folder = folder;
        }
        
        public Creator(final Account account){
            this.account = account;
        }
        
        public Creator(){}
        
        public MessageViewerMediator create(){
            viewerContext = new DefaultMessageViewerContext();
            return new MessageViewerMediator(viewerContext);
        }
        
        public void update(final MessageViewerMediator mediator){
            // The most specific selection wins; each level also updates the levels above it in the
            // order account, folder, letter.
            if(message != null){
                mediator.update(account);
                mediator.update(folder);
                mediator.update(message);
            } else if(folder != null){
                mediator.update(account);
                mediator.update(folder);
            } else if(account != null){
                mediator.update(account);
            }
        }
    }
}
