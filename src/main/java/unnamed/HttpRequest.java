/*
 * Wraps one HttpURLConnection behind DataSource. The constructor opens the connection and sets the
 * request headers. openStream opens the response stream on first use and caches it, and close
 * closes that stream before disconnecting. getResponseCode, applyHeaders and getContentLength read
 * the response. Checked exceptions from the connection come out unchecked through rethrow.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public final class HttpRequest implements DataSource {
    final HttpURLConnection connection;
    private InputStream inputStream = null;

    public HttpRequest(String url, Vector headerNames, Vector headerValues) throws IOException {
        this.connection = (HttpURLConnection)new URL(url).openConnection();
        // headerNames and headerValues are parallel lists: the value at index i goes with the name
        // at index i, so headerValues must hold at least as many entries as headerNames.
        for (int i = 0; i < headerNames.size(); ++i) {
            this.connection.setRequestProperty((String)headerNames.elementAt(i), (String)headerValues.elementAt(i));
        }
    }

    public final InputStream openStream() {
        try {
            // Only the first call opens the stream. Later calls return the same object, which is
            // the one close shuts.
            if (this.inputStream == null) {
                this.inputStream = this.connection.getInputStream();
            }
            return this.inputStream;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public final int getResponseCode()  {
        try {
            return this.connection.getResponseCode();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public final void applyHeaders(Hashtable headers){
        // Walks the response headers by index and stops at the first null key after index 0; the
        // 10000 bound only caps the loop.
        for (int i = 0; i < 10000; ++i) {
            String headerKey;
            if ((headerKey = this.connection.getHeaderFieldKey(i)) == null) {
                // index 0 is the status line, which has no key
                if (i == 0) continue;
                break;
            }
            // Hashtable.put replaces an earlier value, so when a key repeats, such as two
            // Set-Cookie headers, only the later value is kept.
            headers.put(headerKey, this.connection.getHeaderField(i));
        }
    }

    public final long getContentLength() {
        // A missing or empty header gives 0. A non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        String contentLength = this.connection.getHeaderField("Content-Length");
        long l = 0L;
        if (contentLength != null) {
            if (contentLength.length() > 0) {
                l = Long.parseLong(contentLength);
            }
        }
        return l;
    }

    public final void close()  {
        try {
            if (this.inputStream != null) {
                this.inputStream.close();
            }
            // The cached stream is closed before the connection is disconnected.
            this.connection.disconnect();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic cast is erased, so the original throwable propagates unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(...) to satisfy flow
        // analysis.
        throw (T) thrown;
    }
}
