/*
 * Differs from the default Robolectric runner only in the class loader configuration it builds for
 * each test method.
 */
package com.android.aoben;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that keeps org.apache.http out of the sandbox: android-all 15 carries old
 * copies of some org.apache.http classes (HttpConnectionParams, ConnectTimeoutException,
 * SSLSocketFactory, ...) which break httpclient 4.5.14, so the package is loaded from the test
 * class path as it is.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Starts from the default configuration and adds one rule: the sandbox loader does not
		// acquire org.apache.http, so those classes come from the parent test class path.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http").build();
	}
}
