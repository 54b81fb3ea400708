/*
 * Submits a score and, on a reply whose status is success, records the returned rank and shows any
 * server message. Array replies are wrapped under base before parsing, and all errors are
 * swallowed.
 */
package com.braronix.danfo;

import unnamed.JsonResponse;
import unnamed.HttpPoster;

final class UpdateScoreRequest extends HttpPoster {

  private JsonResponse json;
  private final GameScreen gameScreen;

  UpdateScoreRequest(GameScreen gameScreen, String url, byte[] parameters) {
    super(url, parameters);
    this.gameScreen = gameScreen;
  }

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
        // -100000 is the value updateGameRecord treats as no highscore, so only the rank changes,
        // and only when it is above zero.
        gameScreen.updateGameRecord(null, -100000, -1, -1, json.getInteger("rank"));
        gameScreen.showServerMessage(json);
      }
    } catch (Exception e) {
    } catch (Throwable e) {
    }
    return json;
  }
}
