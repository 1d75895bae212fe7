// Stands in for the maker's update CGI (needupdate.cgi, port 80): java stubs/UpdateServer.java LATEST_VERSION
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;

public class UpdateServer {
    static String padded(String version) {
        return version.replaceAll("(\\d+)", "0000$1").replaceAll("0*(\\d{5})", "$1");
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(80), 0);
        server.createContext("/needupdate.cgi", exchange -> {
            String sent = new String(exchange.getRequestBody().readAllBytes()).replaceAll(".*version=", "");
            byte[] reply = (padded(sent).compareTo(padded(args[0])) < 0 ? "need_update\nVersion " + args[0] + " is available." : "no_update").getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }
}
