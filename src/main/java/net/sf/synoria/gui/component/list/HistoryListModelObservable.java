/*
 * Wraps a HistoryListModel so observers can be told to read its changes. The getters delegate
 * straight to the model, and fireObserverUpdate marks the observable as changed first because
 * notifyObservers does nothing otherwise.
 */
package net.sf.synoria.gui.component.list;

import java.util.Collection;
import java.util.Map;
import java.util.Observable;

public class HistoryListModelObservable<T> extends Observable
{
	private HistoryListModel<T> model;
	
	public HistoryListModelObservable(HistoryListModel<T> model)
	{
		this.model = model;
	}
	
	public Collection<T> getOrigins()
	{
		return model.getOrigins();
	}
	
	public Collection<T> getEdited()
	{
		return model.getEdited();
	}
	
	public Collection<T> getDeleted()
	{
		return model.getDeleted();
	}
	
	public Map<T, Boolean> getStatuses(boolean updateOrigins)
	{
		return model.getStatuses(updateOrigins);
	}

	public void fireObserverUpdate()
	{
		setChanged();
		notifyObservers();
	}
}
