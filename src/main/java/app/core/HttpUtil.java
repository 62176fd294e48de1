/*
 * Makes HTTPS GET requests that return either the status code or the body as text. Both methods
 * set the same headers: the http.agent system property as User-Agent and, when ServerConfig holds
 * a user and password, a Basic Authorization header. Each connection is disconnected in a finally
 * block.
 */
package app.core;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public abstract class HttpUtil {

    public static int getResponseCode(String url) throws IOException {
        URL obj = new URL(url);
        // The cast needs an https URL. A plain http URL gives a connection that is not an
        // HttpsURLConnection, and the cast throws ClassCastException.
        HttpsURLConnection con = (HttpsURLConnection) obj.openConnection();

        con.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent"));

        if (ServerConfig.hasCredentials()) {
            String authString =
                    ServerConfig.getHtaccessUser() + ":" + ServerConfig.getHtaccessPassword();
            // The credentials are "user:password", joined by ":" and then encoded by
            // Base64Encoder.
            String header = "Basic " + Base64Encoder.encode(authString.getBytes());
            con.setRequestProperty("Authorization", header);
        }

        try {
            con.connect();
            // The status is read before the finally block disconnects.
            return con.getResponseCode();
        } finally {
            con.disconnect();
        }
    }

    public static String fetchText(String url) throws IOException {
        URL obj = new URL(url);
        HttpsURLConnection con = (HttpsURLConnection) obj.openConnection();

        con.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent"));

        if (ServerConfig.hasCredentials()) {
            String authString =
                    ServerConfig.getHtaccessUser() + ":" + ServerConfig.getHtaccessPassword();
            String header = "Basic " + Base64Encoder.encode(authString.getBytes());
            con.setRequestProperty("Authorization", header);
        }

        try {
            // getInputStream throws IOException for error statuses, so callers get an exception
            // instead of an error body.
            InputStream in = new BufferedInputStream(con.getInputStream());
            // Decoded as ISO-8859-1, one byte per char. The 8 is the reader's buffer size in
            // chars.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line;
            boolean firstLine = true;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with "\n" between them and no trailing newline, so "a\r\nb\n"
                // comes back as "a\nb".
                if (firstLine) {
                    firstLine = false;
                } else {
                    sb.append("\n");
                }
                sb.append(line);
            }
            return sb.toString();
        } finally {
            con.disconnect();
        }
    }
}
