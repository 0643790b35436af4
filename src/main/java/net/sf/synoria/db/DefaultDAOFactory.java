package net.sf.synoria.db;

import java.util.HashMap;
import java.util.Map;

import net.sf.synoria.db.common.proxy.ProxyDAOFactory;
import net.sf.synoria.db.dao.AccountDAO;
import net.sf.synoria.db.dao.FolderDAO;
import net.sf.synoria.db.dao.LetterDAO;
import net.sf.synoria.db.dao.LetterPartDAO;
import net.sf.synoria.db.dao.POP3MarkedCacheDAO;
import net.sf.synoria.db.dao.impl.AccountDAOImpl;
import net.sf.synoria.db.dao.impl.FolderDAOImpl;
import net.sf.synoria.db.dao.impl.LetterDAOImpl;
import net.sf.synoria.db.dao.impl.LetterPartDAOImpl;
import net.sf.synoria.db.dao.impl.POP3MarkedCacheDAOImpl;

/**
 * Singleton, created on first use. Each DAO getter returns a new instance per call, except
 * getFolderDAO, which caches one.
 */
public final class  DefaultDAOFactory extends ProxyDAOFactory {

	private static DefaultDAOFactory instance;
	private Map<Class, Object> cache = new HashMap<Class, Object>();
	
	public static DefaultDAOFactory getInstance() {
		if (instance == null) {
			instance = new DefaultDAOFactory();
		}
		return instance;
	}

	private DefaultDAOFactory() {
	}


	public POP3MarkedCacheDAO getPOP3MarkedCacheDAO() {
		return new POP3MarkedCacheDAOImpl();		
	}

	public AccountDAO getAccountDAO() {
		return new AccountDAOImpl();
	}
	
	public synchronized FolderDAO getFolderDAO() {
		if (!cache.containsKey(FolderDAO.class)){
			cache.put(FolderDAO.class, newFolderDAOInstance());
		}
		return (FolderDAO) cache.get(FolderDAO.class);
	}
	
	/**
	 * Makes a new instance on every call without touching the cache.
	 */
	public FolderDAO newFolderDAOInstance() {
		return new FolderDAOImpl();
	}
	
	public LetterDAO getLetterDAO() {
		return new LetterDAOImpl();
	}

	public LetterPartDAO getLetterPartDAO() {
		return new LetterPartDAOImpl();
	}
}
