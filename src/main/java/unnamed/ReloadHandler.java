/*
 * Mapper that ignores its input, preloads sounds and loads all assets of the given GameAssets,
 * then returns null.
 */
package unnamed;

final class ReloadHandler implements Mapper {
     private final GameAssets assets;
     ReloadHandler(GameAssets s) { this.assets = s; }

     public final Object map(Object value) {
          GameAssets.preloadSounds(assets);
          assets.loadAll();
          return null;
     }
}
