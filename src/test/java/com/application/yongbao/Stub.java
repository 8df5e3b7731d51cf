package com.application.yongbao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/** Runs stubs/StubServer.java in a JVM of its own, and the main looper while a test waits. */
public final class Stub {
    private static Process process;

    public static void start() throws Exception {
        if (isUp()) {
            return;
        }
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StubServer.java")
                .redirectErrorStream(true).redirectOutput(new File("target/stub.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Polls every 100 ms for up to 30 seconds, and fails early if the process has already
        // exited, for example because the keystore is missing.
        long end = System.currentTimeMillis() + 30000;
        while (!isUp()) {
            if (!process.isAlive() || System.currentTimeMillis() > end) {
                throw new IllegalStateException("stub server did not start, see target/stub.log");
            }
            Thread.sleep(100);
        }
    }

    public static void stop() throws Exception {
        if (process != null) {
            process.destroy();
            process.waitFor();
            process = null;
        }
    }

    private static boolean isUp() {
        try (Socket socket = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void await(long millis, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // NetworkManager posts its results to the main looper, which under Robolectric runs
            // them here, on the test thread, when idled.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
