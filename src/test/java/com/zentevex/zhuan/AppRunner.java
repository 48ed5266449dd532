package com.zentevex.zhuan;

import backend.TestServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs the app under Robolectric against the replacement backend, started once in this JVM on a free port
 * (ROOT_URL and the outside hosts point at it through settings). The backend's classes stay outside
 * Robolectric's sandbox, so tests and the app's requests see the same server.
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        TestServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend").doNotAcquirePackage("com.google.gson").build();
    }
}
