/*
 * Runs StartScreen through JUnitCore from a plain main method and prints each failure's header,
 * message and stack trace to standard error. It exits with status 0 on success or 1 otherwise.
 */
package jalvetec.com.br.sgdmlg_instrutores.launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** `mvn -q test-compile exec:exec`: starts the app under Robolectric, outside the test suite. */
public final class RunApp {
    private RunApp() {
    }

    public static void main(String[] args) {
        Result r = new JUnitCore().run(StartScreen.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getMessage());
            System.err.println(f.getTrace());
        }
        System.out.println(r.wasSuccessful() ? "app ran OK" : "app run FAILED");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
