package unnamed;

/**
 * Carries a URL and a payload through to the HTTP getter.
 */
public class SoundData extends HttpGetter {

    public SoundData(String url, byte[] payload) {
        super(url, payload);
    }
}
