package com.welvotro;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the app's httpclient instead of android-all's stripped org.apache.http classes,
 * whose SSLSocketFactory doesn't fit httpclient's HTTPS scheme (a device has the whole legacy library).
 */
public class AppRunner extends RobolectricTestRunner {

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// org.apache.http then loads from the test classpath instead of android-all, so
		// httpclient's HTTPS scheme setup gets a matching SSLSocketFactory.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http").build();
	}
}
