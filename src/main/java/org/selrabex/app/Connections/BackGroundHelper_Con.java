/*
 * Sends one form POST on a background thread and passes the trimmed text reply back on the main
 * thread to a callback of the calling screen. doInBackground stores the mode from its second
 * argument so that onPostExecute, which receives only the result, can choose the callback. The
 * context given to the constructor is cast to the activity type that the mode names, so the two
 * must match.
 */
package org.selrabex.app.Connections;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.selrabex.app.ShoppingCart;
import org.selrabex.app.Starters.ForgotActivity;
import org.selrabex.app.Starters.LoginActivity;
import org.selrabex.app.Starters.RegisterActivity;
import org.selrabex.app.Starters.VerificationActivity;

/**
 * Posts a url-encoded form body off the main thread: execute(data, mode, url). The reply goes to
 * the screen that the mode names; "Nothing" and "ShopCart" hand it to no screen. A failed call
 * hands on "".
 */
public class BackGroundHelper_Con extends AsyncTask<String, Void, String> {
    /**
     * Must be an instance of the activity the mode routes to, or the cast in onPostExecute throws
     * ClassCastException.
     */
    private Context context;
    /**
     * Written on the worker thread in doInBackground and read on the main thread in onPostExecute;
     * AsyncTask runs these two in that order.
     */
    private String mode;

    public BackGroundHelper_Con(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        // The arguments are body, mode and URL. The mode is read before the try, so it is set even
        // when the connection fails and the "" result still reaches the screen.
        mode = params[1];
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(params[2]).openConnection();
            connection.setRequestMethod("POST");
            // Needed so that getOutputStream may send a request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body goes out as UTF-8 bytes exactly as given, so the caller must url-encode it
            // first. Closing the stream ends the body.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(params[0].getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // HttpURLConnection throws IOException here for HTTP error statuses, so those replies
            // also end as "".
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Copies the reply in 4 KB chunks until read returns -1 at end of stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    reply.write(buffer, 0, n);
                }
            } finally {
                // Runs in finally so the connection is released even when reading fails.
                connection.disconnect();
            }
            // A reply such as "1\n" reaches the screen as "1".
            return reply.toString("UTF-8").trim();
        } catch (IOException e) {
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        switch (mode) {
            case "Login":
                ((LoginActivity) context).CheckedLogin(result);
                break;
            case "Register":
                ((RegisterActivity) context).CheckRegister(result);
                break;
            case "Forget":
                ((ForgotActivity) context).CheckForgot(result);
                break;
            case "getCourses":
                ((VerificationActivity) context).getCoursesData(result);
                break;
            case "Send_OTP_Done":
                ((VerificationActivity) context).Send_OTP_Done(result);
                break;
            case "Submit_OTP_Done":
                ((VerificationActivity) context).Submit_OTP_Done(result);
                break;
            case "ShoppingCart":
                ((ShoppingCart) context).ShowPackages(result);
                break;
            // Any other mode, for example "Nothing", drops the reply.
            default:
                break;
        }
    }
}
