/*
 * Sends params as a UTF-8 request body to url with the given method and returns the whole response
 * as text. If any step throws, it returns an empty string.
 */
package bridano;

import java.io.OutputStream;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class HttpClient {
    static String request(String url, String params, String method) {
        try {
            HttpConnection connection = (HttpConnection) Connector.open(url);
            connection.setRequestMethod(method);
            OutputStream out = connection.openOutputStream();
            // The body is written and its stream closed before the response stream is opened.
            out.write(TextUtil.utf8(params));
            out.close();
            String response = TextUtil.readAll(connection.openInputStream());
            connection.close();
            return response;
        } catch (Exception e) {
            return "";
        }
    }
}
