package net.sf.synoria.db.common.proxy;

import java.lang.reflect.Proxy;

/**
 * Base class for proxy objects, using annotations for processing DAO calls.
 *
 */
public abstract class ProxyDAOFactory {

	/**
	 * Creates proxified instance of {@link Class}.
	 * @param implementation data access class whose interfaces the proxy implements
	 * @return proxified instance of {@link Class}
	 */
	@SuppressWarnings("unchecked")
	protected Object proxyInstance(Class implementation) {
		Object instance = null;
		try {
			// implementation must be a concrete class with a public no-argument constructor.
			instance = implementation.newInstance();
		} catch (final Exception e) {
			throw new IllegalStateException(e);
		}
		// The proxy implements only the interfaces the class declares directly, so callers cast it
		// to one of those, never to the class.
		return Proxy.newProxyInstance(ProxyDAOFactory.class.getClassLoader(), implementation.getInterfaces(),
				new QueryResolverInvocationHandler(instance));
	}
}
