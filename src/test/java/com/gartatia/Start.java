package com.gartatia;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command: runs the app from its launcher under Robolectric (see StartScreen) against
 * the replacement backend, and prints what the screen shows.
 */
public class Start {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartScreen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.out.println("start: " + (result.wasSuccessful() ? "OK" : "FAILED") + " (" + result.getRunTime() + " ms)");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
