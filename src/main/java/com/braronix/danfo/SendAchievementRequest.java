/*
 * Sends an achievement and, on a reply whose status is success, hands the parsed JSON to
 * showServerMessage. Array replies are wrapped under a base key before parsing, failures are
 * swallowed, and the parsed reply, or null if parsing never happened, is returned.
 */
package com.braronix.danfo;

import unnamed.JsonResponse;
import unnamed.HttpPoster;

final class SendAchievementRequest extends HttpPoster {

  private JsonResponse json;
  private final GameScreen gameScreen;

  SendAchievementRequest(GameScreen gameScreen, String url, byte[] parameters) {
    super(url, parameters);
    this.gameScreen = gameScreen;
  }

  @Override
  public final Object fetch(Object obj) {
    try {
      String body = new String((byte []) super.fetch(obj)).trim();
      if (body.startsWith("[")) {
        body = "{\"base\":" + body + "}";
      }
      json = new JsonResponse(body);
      setResult(json);
      String status = json.getString("status");
      if (status.equalsIgnoreCase("success")) {
        gameScreen.showServerMessage(json);
      }
    } catch (Exception e) {
    } catch (Throwable t) {
	}
    return json;
  }
}
