/*
 * HTTP backend that builds a request from a URL, header key and value vectors, and a method. It
 * writes an optional body and returns the request as a DataSource. UI dispatch and cancel do
 * nothing.
 */
package unnamed;

import java.io.OutputStream;
import java.util.Vector;

public final class HttpConnector extends HttpBase {

    public HttpConnector() {
        // The shared base state is set to 8 only while it is still 0, so a later instance does not
        // overwrite a state that is already set.
        if (HttpBase.state == 0) {
            HttpBase.setState(8);
        }
    }

    protected final void runOnUi(Runnable r) {
    }

    protected final void cancel() {
    }

    protected final DataSource openRequest(String url, Vector hdrKeys, Vector hdrVals, byte[] body, String method) {
        try {
            OutputStream os = null;
            // Output is enabled only when a body is given. A null body opens no output stream.
            boolean hasBody = body != null;
            try {
                HttpRequest conn = new HttpRequest(url, hdrKeys, hdrVals);
                conn.connection.setDoOutput(hasBody);
                conn.connection.setDoInput(true);
                conn.connection.setRequestMethod(method);
                if (hasBody) {
                    os = conn.connection.getOutputStream();
                    os.write(body);
                }
                return conn;
            } finally {
                // The finally block closes the body stream whether the write succeeded or threw,
                // before the request is returned.
                if (os != null) os.close();
            }
        } catch (Throwable thrown) {
            // Any failure, checked or unchecked, is rethrown unchanged through sneakyThrow, so
            // this method needs no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
