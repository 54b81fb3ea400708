package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * Stands in for the payment host https://www.starpay.example (the in-app purchase, billing).
 * Refused by default: nothing is installed, the game's https request fails and the game shows its
 * error. Only a test's own call to accept(balance) installs this java.net https handler, which then
 * answers /users/in_app_purchase: it takes the form's price from the balance it holds and replies
 * status success with the new chopup_coins, or status failed when the balance is short.
 */
public final class PaymentHost {
    private static int balance;
    private static boolean installed;

    private PaymentHost() {
    }

    /** For tests only: the payer's account holds this many coins and purchases are taken. */
    public static synchronized void accept(int coins) {
        balance = coins;
        if (!installed) {
            // URL accepts one factory per JVM, so later calls only change the balance. From then
            // on every https URL opens a Purchase, and any other host or page fails to connect.
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                public URLStreamHandler createURLStreamHandler(String protocol) {
                    if (!"https".equals(protocol)) {
                        return null;
                    }
                    return new URLStreamHandler() {
                        protected URLConnection openConnection(URL u) {
                            return new Purchase(u);
                        }
                    };
                }
            });
            installed = true;
        }
    }

    public static synchronized int balance() {
        return balance;
    }

    static synchronized String pay(String form) {
        int price = -1;
        String[] pairs = form.split("&");
        for (int i = 0; i < pairs.length; i++) {
            if (pairs[i].startsWith("price=")) {
                price = Integer.parseInt(pairs[i].substring(6).trim());
            }
        }
        if (price < 0 || price > balance) {
            return "{\"status\":\"failed\"}";
        }
        balance -= price;
        return "{\"status\":\"success\",\"chopup_coins\":" + balance + "}";
    }

    private static final class Purchase extends HttpURLConnection {
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();
        private byte[] reply;

        Purchase(URL u) {
            super(u);
        }

        public void connect() throws IOException {
            if (!"www.starpay.example".equals(url.getHost()) || !url.getPath().equals("/users/in_app_purchase")) {
                throw new IOException("no such host or page: " + url);
            }
            connected = true;
        }

        public OutputStream getOutputStream() throws IOException {
            connect();
            return body;
        }

        public InputStream getInputStream() throws IOException {
            if (reply == null) {
                connect();
                reply = pay(body.toString("UTF-8")).getBytes("UTF-8");
            }
            return new ByteArrayInputStream(reply);
        }

        public int getResponseCode() throws IOException {
            getInputStream();
            return HTTP_OK;
        }

        public String getHeaderField(String name) {
            try {
                return "content-length".equalsIgnoreCase(name) ? String.valueOf(getInputStream().available()) : null;
            } catch (IOException e) {
                return null;
            }
        }

        public void disconnect() {
        }

        public boolean usingProxy() {
            return false;
        }
    }
}
