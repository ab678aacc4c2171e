/*
 * Checks that when the model's cache folder is already marked finished, ModelInstaller runs the
 * action without creating any window.
 */
package ralrovel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ModelInstallerTest {

    @Test
    void runsAtOnceWithoutDialogWhenTheModelIsInstalled() throws Exception {
        StandIns.installModel();
        CountDownLatch ran = new CountDownLatch(1);
        new ModelInstaller().withInstallation(ran::countDown);
        assertTrue(ran.await(10, TimeUnit.SECONDS));
        // getWindows lists every window this JVM created, hidden ones included.
        assertEquals(0, Window.getWindows().length);
    }
}
