/*
 * Starts the backend stand-in (Backend) before the first test or the start runs; surefire registers
 * it as a JUnit run listener.
 */
package com.renlefen.scolopi.stubs;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class BackendListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        Backend.start();
    }
}
