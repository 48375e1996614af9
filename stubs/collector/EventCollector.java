// Plain stand-in for the game's event collector server, which is not rebuilt here. It takes the
// reports that GameEventReporter posts, checks their X-Alphabet-Secret header, decrypts the body
// the way GameEventReporter encrypts it (Base64 of AES/ECB/PKCS5 with the app's key) and prints
// the JSON. Start it with `java stubs/collector/EventCollector.java PORT` and point the app at it
// with -Dcollector.url=http://localhost:PORT/report.
package collector;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class EventCollector {
    private static final String SECRET = "YOUR_EVENT_SECRET";
    private static final String AES_KEY = "YOUR_AES_KEY_16B";

    static String decrypt(String body) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(body)), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/report", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int status = 200;
            if (!SECRET.equals(exchange.getRequestHeaders().getFirst("X-Alphabet-Secret"))) {
                status = 403;
            } else {
                try {
                    System.out.println("report: " + decrypt(body));
                } catch (GeneralSecurityException | IllegalArgumentException e) {
                    status = 400;
                }
            }
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        System.out.println("event collector listening on port " + port);
    }
}
