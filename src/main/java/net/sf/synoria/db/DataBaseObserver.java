package net.sf.synoria.db;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.synoria.app.account.AccountCacheEvent;
import net.sf.synoria.app.account.AccountCacheEvent.AccountCacheEventType;
import net.sf.synoria.db.common.DataBaseNegotiationException;
import net.sf.synoria.db.dao.POP3MarkedCacheDAO;
import net.sf.synoria.mail.Protocol;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.util.GenericObserver;

/**
 * Removes POP3 marked-cache entries for accounts deleted from the account cache.
 */
public class DataBaseObserver implements GenericObserver<AccountCacheEvent> {
	private static final Logger logger = Logger.getLogger(DataBaseObserver.class.getSimpleName());

	@Override
	public void updatePerformed(AccountCacheEvent event) {
		AccountCacheEventType eventType = event.getType();
		// Only DELETE events are acted on; every other event type is ignored.
		if (!eventType.equals(AccountCacheEventType.DELETE)) {
			return;
		}
		POP3MarkedCacheDAO markedCacheDAO = DefaultDAOFactory.getInstance().getPOP3MarkedCacheDAO();
		for (Account account: event.getAccounts()) {
			if (account.getIncomingServerProtocol().equals(Protocol.POP3)) {
				try {
					markedCacheDAO.remove(account);
				} catch (DataBaseNegotiationException e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
			}
		}
	}

}
