/*
 * Starts an installer application through the install4j Unix launcher. It sets two system
 * properties, then hands the launcher a fixed property table and the unchanged command-line
 * arguments.
 */
package install4j;

public final class App2277670911Id8629 {
    /**
     * The private constructor keeps the class from being instantiated; only the static entry point
     * is used.
     */
    private App2277670911Id8629() {
    }

    public static void main(String[] args) {
        // These are set before start runs, so they are already in place when the launcher reads
        // system properties.
        System.setProperty("install4j.launcherId", "8629");
        System.setProperty("install4j.swt", "false");
        com.install4j.runtime.launcher.UnixLauncher.start("com.install4j.runtime.installer.Application", "launch", "aebfb3d8", getProperties(), args);
    }

    private static java.util.Properties getProperties() {
        // A new table is built on every call. All values are strings, and every key except the
        // last is numeric.
        java.util.Properties properties = new java.util.Properties();
        properties.setProperty("10005", "0");
        properties.setProperty("10011", "1");
        properties.setProperty("102", "0");
        properties.setProperty("104", "0");
        properties.setProperty("106", "1");
        properties.setProperty("125", "1");
        properties.setProperty("148", "0");
        properties.setProperty("158", "0");
        properties.setProperty("162", "1");
        properties.setProperty("164", "1");
        properties.setProperty("169", "0");
        properties.setProperty("executablePath", ".install4j/bgupdater");
        return properties;
    }

}
