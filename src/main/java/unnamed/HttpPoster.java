/*
 * HttpGetter built from a URL and payload bytes that adds no behaviour.
 */
package unnamed;

public class HttpPoster extends HttpGetter {

    public HttpPoster(String url, byte[] payload) {
        super(url, payload);
    }
}
