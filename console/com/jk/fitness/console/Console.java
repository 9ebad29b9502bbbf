// The Flutter host's part, played on standard input: starts the app under Robolectric, then
// takes the Dart side's and the launcher's commands (README, "Start"). Not a test.
package com.jk.fitness.console;

import org.junit.runner.JUnitCore;

public final class Console {
    public static void main(String[] args) {
        System.exit(new JUnitCore().run(ConsoleSession.class).wasSuccessful() ? 0 : 1);
    }
}
