/*
 * RequestTask delivers the whole response body and any Set-Cookie headers here.
 */
package com.android.aoben.service.connection;

import org.apache.http.Header;

public interface IRequestCallback {

	public void onReceiveData(byte[] responseData);

	public void onReceiveSessionID(Header[] header);

}
