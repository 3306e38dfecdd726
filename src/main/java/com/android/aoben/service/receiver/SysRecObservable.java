/*
 * Keeps a single process-wide list of SysRecObserver listeners. getInstance creates the list
 * lazily under a class lock. addObserver ignores null and duplicate listeners, and notifyObservers
 * passes one argument to each listener's update.
 */
package com.android.aoben.service.receiver;

import java.util.Vector;

public class SysRecObservable {

	private static SysRecObservable instance;
	private Vector<SysRecObserver> obs;
	
	private SysRecObservable() {
		obs = new Vector<SysRecObserver>();
	}
	
	public static synchronized SysRecObservable getInstance() {
		if(instance == null) {
			instance = new SysRecObservable();
		}
		return instance;
	}
	
	/**
	 * 添加监听
	 * @param o
	 */
	public synchronized void addObserver(SysRecObserver o) {
		if (o == null || obs == null) {
			return;
		}
		if (!obs.contains(o)) {
			obs.addElement(o);
		}
	}

	/**
	 * 删除监听
	 * @param o
	 */
	public synchronized void deleteObserver(SysRecObserver o) {
		if (o == null || obs == null || obs.isEmpty()) {
			return;
		}

		if (obs.contains(o)) {
			obs.removeElement(o);
		}
	}

	/**
	 * 通知更新所有监听
	 * @param arg
	 */
	public void notifyObservers(Object arg) {
		if (obs == null) {
			return;
		}
		synchronized (this) {
			// Walks from the last index down, so listeners added later are called first, all while
			// this instance's lock is held.
			for (int i = obs.size() - 1; i >= 0; i--) {
				if (obs.elementAt(i) != null) {
					obs.elementAt(i).update(arg);
				}
			}
		}
	}
}
