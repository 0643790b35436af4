package net.sf.synoria.db.common.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Invocation handler for DAO operation call.
 *
 */
public class QueryResolverInvocationHandler implements InvocationHandler {

	private Object proxified;
	
	/**
	 * Class constructor from the proxified instance.
	 * @param proxified instance of the DAO object
	 */
	public QueryResolverInvocationHandler(Object proxified) {
		super();
		this.proxified = proxified;
	}

	@SuppressWarnings("unchecked")
	/* (non-Javadoc)
	 * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object, java.lang.reflect.Method, java.lang.Object[])
	 */
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		Method proxifiedMethod = null;
		try {
			// getMethod finds only public methods, matched by the interface method's name and
			// parameter types on the wrapped object's class.
			proxifiedMethod = proxified.getClass().getMethod(method.getName(), method.getParameterTypes());
		} catch (final Exception e) {
			throw new IllegalStateException(e);
		}
		try {
			// What the DAO method throws, e.g. its DataBaseNegotiationException, reaches the caller
			// as it is; other reflective failures as an IllegalStateException.
			return proxifiedMethod.invoke(proxified, args);
		} catch (final InvocationTargetException e) {
			throw e.getCause();
		} catch (final Exception e) {
			throw new IllegalStateException(e);
		}
	}

}
