/*
 * Syncs the player with the server and copies a successful reply into local state. The coins
 * update the highscore and premium flag, the rank and user names are saved, optional shortcode
 * data goes to the catalog, and an optional ad image is downloaded. Any server message is then
 * shown.
 */
package com.braronix.danfo;

import unnamed.JsonResponse;
import unnamed.DataArray;
import unnamed.HttpPoster;

final class SyncUserRequest extends HttpPoster {

  private JsonResponse json;
  private final GameScreen gameScreen;

  SyncUserRequest(GameScreen gameScreen, String url, byte[] parameters) {
    super(url, parameters);
    this.gameScreen = gameScreen;
  }

  public final Object fetch(Object obj) {
    try {
      String body = new String((byte []) super.fetch(obj)).trim();
      if (body.startsWith("[")){
        body = "{\"base\":" + body + "}";
      }
      json = new JsonResponse(body);
      setResult(json);
      String status = json.getString("status");
      if (status.equalsIgnoreCase("success")) {
        // chopup_coins is passed as the cp argument, so it sets the highscore and can grant
        // premium.
        gameScreen.updateGameRecord(null, json.getInt("chopup_coins"), -1, -1, json.getInteger("rank"));
        // -1L leaves the stored user id unchanged.
        gameScreen.saveUserRecord(-1L, json.getString("username"), json.getString("email"));
        if (json.has("change_shortcode")) {
          DataArray codeInfo = json.getObject("change_shortcode");
          GameScreen.getSpriteLoader().setShortCodeInfo(codeInfo);
        }
        if (json.has("ad_url")) {
          // The download starts only when this url differs from the one the stored image came
          // from.
          GameScreen.loadImageIfChanged(gameScreen, json.getString("ad_url"));
        }
        gameScreen.showServerMessage(json);
      }
    } catch (Exception e) {
    } catch (Throwable e) {
	}
    return json;
  }
}
