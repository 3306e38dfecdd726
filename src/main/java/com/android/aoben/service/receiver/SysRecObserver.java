/*
 * Callback whose update receives the argument given to SysRecObservable.notifyObservers.
 */
package com.android.aoben.service.receiver;

public interface SysRecObserver {

	public void update(Object arg);
}
