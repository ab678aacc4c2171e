/*
 * Runs the launcher's main with the arguments -q update while capturing standard output. It then
 * checks the printed launch request: the install4j runtime entry point, launcher id 8629, the
 * background updater's executable path and the arguments as given.
 */
package install4j;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class App2277670911Id8629Test {

    @Test
    void startsTheBackgroundUpdaterThroughTheLauncherRuntime() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            App2277670911Id8629.main(new String[] {"-q", "update"});
        } finally {
            // Restored in finally, so a throwing main does not leave later output captured.
            System.setOut(out);
        }
        String request = printed.toString();
        assertTrue(request.contains("Start com.install4j.runtime.installer.Application.launch"), request);
        assertTrue(request.contains("install4j.launcherId=8629"), request);
        assertTrue(request.contains("property executablePath=.install4j/bgupdater"), request);
        assertTrue(request.contains("arguments [-q, update]"), request);
    }
}
