/*
 * Fetches bytes from a URL, registers them as a sound under the key, and saves them under the same
 * key.
 */
package unnamed;

final class StoreSaver extends HttpGetter {
     private final String key;
     StoreSaver(GameAssets assets, String url, String key) {
       super(url);
       this.key = key;
     }

     public final Object fetch(Object param) {
          try {
               byte[] data = (byte[]) super.fetch(param);
               SoundManager.register(key, data);
               SaveStorage.saveAudio(key, data);
          }catch (Exception e) { }
          return null;
     }
}
