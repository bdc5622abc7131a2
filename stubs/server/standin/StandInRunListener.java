// Stand-in for the app's servers: starts StandInServer for a test run, before any Robolectric sandbox.
package standin;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Starts the server stand-in for a test run (surefire property "listener"): in the forked JVM before the first test
 * class, so before any Robolectric sandbox puts Conscrypt first among the security providers.
 */
public class StandInRunListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        StandInServer.start();
    }

    @Override
    public void testRunFinished(Result result) {
        StandInServer.stop();
    }
}
