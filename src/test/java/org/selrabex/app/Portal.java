package org.selrabex.app;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import com.squareup.picasso.PicassoProvider;

/** The host's part: the portal server stand-in, Picasso's provider, and time for the main looper. */
public final class Portal {

    /** Starts stubs/PortalServer.java unless something already listens on 127.0.0.1:443. */
    public static synchronized void start() throws Exception {
        if (!listening()) {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            Process server = new ProcessBuilder(java, "stubs/PortalServer.java").redirectErrorStream(true).redirectOutput(new File("target/portal-server.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            for (int i = 0; i < 600 && !listening(); i++) {
                Thread.sleep(100);
            }
        }
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Lets the main looper and the real threads run, in steps, until the condition holds (10 s at most). */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
