package org.selrabex.app;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.selrabex.app.Connections.Shared;

import com.squareup.picasso.PicassoProvider;

/** The host's part: the portal server stand-in, Picasso's provider, and time for the main looper. */
public final class Portal {
    public static final String APP = "https://www.exam-portal.example/iAdmin/SafeZone/App/";
    public static final String PASSWORD = "secret-1";
    public static final String NAME = "Asha Rao";
    /**
     * Seeded from the clock so that a later run against a server still listening gets new e-mails
     * and numbers. For example, a seed of 123456789 × 10 = 1234567890 gives 1234567891 as the
     * first n.
     */
    private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis() % 100000000L * 10);

    /** Starts stubs/PortalServer.java unless something already listens on 127.0.0.1:443. */
    public static synchronized void start() throws Exception {
        if (!listening()) {
            // Uses the same JDK as the tests. The relative path means the tests must run from the
            // project's root.
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            // The log file is what otp() reads, so the output must stay redirected there. The
            // target folder must already exist.
            Process server = new ProcessBuilder(java, "stubs/PortalServer.java").redirectErrorStream(true).redirectOutput(new File("target/portal-server.log")).start();
            // Stops the started server when the test JVM exits. A server that was already
            // listening is left alone.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Waits at most 600 × 100 ms = 60 s and does not fail if the port never opens.
            for (int i = 0; i < 600 && !listening(); i++) {
                Thread.sleep(100);
            }
        }
        // Runs on every call, even when the server was already up, because each Robolectric test
        // gets a fresh application.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private static boolean listening() {
        // Any process accepting connections on port 443 counts as the server.
        try (Socket socket = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Lets the main looper and the real threads run, in steps, until the condition holds (10 s at most). */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 100 steps of a 100 ms real sleep is the 10 s limit. Meanwhile the looper's clock moves
        // 100 × 250 ms = 25 s.
        for (int i = 0; i < 100; i++) {
            // The real sleep gives background threads time to reach the server. Idling the looper
            // alone would not.
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
            // Checked only after a step, so a condition that already holds still costs one step.
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        // Gives false instead of failing. Callers that need the condition wrap this in assertTrue.
        return false;
    }

    /** A fresh e-mail and a fresh 10-digit mobile number. */
    public static String[] newUser() {
        long n = NEXT.incrementAndGet();
        // The number is 6000000000 plus n % 1000000000, which is always 10 digits starting with 6.
        // For example, n = 1234567891 gives 6234567891.
        return new String[]{"user" + n + "@example.com", String.valueOf(6000000000L + n % 1000000000L)};
    }

    /** Posts a form to one of the portal's pages, as the stand-in's other clients do, and returns its reply. */
    public static String post(String page, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(APP + page).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // The form is sent as given, so callers must encode values themselves (a space as
            // "+").
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The stream gives an IOException when the reply has an error status.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Registers and verifies a new account on the server; returns {email, mobile}. */
    public static String[] verifiedUser() throws IOException {
        String[] user = newUser();
        post("CheckLogin.php", "RegisterEmail=" + user[0] + "&RegisterPassword=" + PASSWORD + "&RegisterName=Asha+Rao&RegisterMobile=" + user[1]);
        // Must come after registration, and the verify step needs the OTP this call writes to the
        // log.
        post("CheckLogin.php", "Send_OTP=Course&VEmail=" + user[0] + "&VMobile=" + user[1]);
        // VMobile must be the same number the OTP was sent to.
        post("CheckLogin.php", "VerifyDone=Done&VEmail=" + user[0] + "&VMobile=" + user[1] + "&VAddress=Pune&VCourse=CA+Final&VOTP=" + otp(user[1]));
        return user;
    }

    /** The last OTP that the stand-in sent by SMS to the mobile number, read from its log. */
    public static String otp(String mobile) throws IOException {
        String otp = null;
        // Rereads the whole log on each call.
        for (String line : Files.readAllLines(Paths.get("target/portal-server.log"))) {
            if (line.startsWith("SMS to " + mobile + ": OTP ")) {
                // Keeps overwriting, so a resent OTP wins. Gives null if none was logged.
                otp = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return otp;
    }

    /** Starts the host's part, then stores a new verified account's login as LoginActivity does after "1@Name". */
    public static String loggedInUser() throws Exception {
        start();
        String email = verifiedUser()[0];
        Context context = RuntimeEnvironment.getApplication();
        // Only e-mail and name are stored, not "LoginedPass".
        new Shared().setDefaults("LoginedEmail", email, context);
        new Shared().setDefaults("LoginedName", NAME, context);
        return email;
    }

    /** The text of the Snackbar that the activity shows, or null. */
    public static String snackbar(Activity activity) {
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        // Gives null when no Snackbar view is in the activity.
        return text == null ? null : text.getText().toString();
    }
}
