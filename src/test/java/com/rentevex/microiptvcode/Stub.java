/*
 * The port field doubles as the started flag, so the server process is launched once per JVM while
 * the proxy properties are set on every call. A free port is found by binding port 0 and closing
 * the socket, and the child's output goes to target/stub.log. The call blocks until the port
 * accepts connections.
 */
package com.rentevex.microiptvcode;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/** Starts stubs/ApiServer.java once, as its own process, and points the JVM's proxy at it. */
public final class Stub {
    private static int port;

    public static void start() throws Exception {
        if (port == 0) {
            ServerSocket free = new ServerSocket(0);
            port = free.getLocalPort();
            free.close();
            final Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/ApiServer.java", "" + port, "stubs/data.txt")
                    .redirectErrorStream(true).redirectOutput(new File("target/stub.log")).start();
            // The child process is destroyed when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Retries a connect every 100 ms and gives up after 301 failures, about 30 s, by
            // rethrowing the last error.
            for (int i = 0; ; i++) {
                try {
                    new Socket("127.0.0.1", port).close();
                    break;
                } catch (IOException e) {
                    if (i == 300) throw e;
                    Thread.sleep(100);
                }
            }
        }
        // Set on every call, so a test that changed them, such as the failing proxy port, does not
        // affect the next one.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }
}
