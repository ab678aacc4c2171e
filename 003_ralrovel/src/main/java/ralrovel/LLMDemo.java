/*
 * Starts the app by ensuring the model is installed, then showing the dashboard.
 */
package ralrovel;

import java.io.IOException;

/**
 * Main app entry point.
 */
public class LLMDemo {

    public static void main(String[] args) throws IOException {
        new ModelInstaller().withInstallation(Dashboard::display);
    }
}
