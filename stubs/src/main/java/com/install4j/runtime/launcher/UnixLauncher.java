package com.install4j.runtime.launcher;

import java.util.Arrays;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Stand-in for the launcher runtime, which belongs to the launcher's maker and is not part of this
 * project: instead of starting the application it prints the launch request it was given.
 */
public final class UnixLauncher {

    private UnixLauncher() {
    }

    public static void start(String className, String methodName, String id, Properties properties, String[] args) {
        System.out.println("Start " + className + "." + methodName + " (id " + id + ")");
        System.out.println("install4j.launcherId=" + System.getProperty("install4j.launcherId"));
        System.out.println("install4j.swt=" + System.getProperty("install4j.swt"));
        new TreeMap<>(properties).forEach((key, value) -> System.out.println("property " + key + "=" + value));
        System.out.println("arguments " + Arrays.toString(args));
    }
}
