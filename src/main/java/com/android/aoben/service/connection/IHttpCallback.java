/*
 * Base callback every task constructor takes; four error hooks, each given an integer code and a
 * message.
 */
package com.android.aoben.service.connection;

public interface IHttpCallback {

	public void onSocketError(int error, String errorMsg);

	public void onError(int error, String errorMsg);

	public void onConnError(int error, String errorMsg);

	public void onTimeOut(int error, String errorMsg);
}
