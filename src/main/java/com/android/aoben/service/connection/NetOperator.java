/*
 * operator() only pauses the calling thread for 50 milliseconds; an interrupt is printed and
 * swallowed.
 */
package com.android.aoben.service.connection;

public class NetOperator {

	public void operator() {

		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
