/*
 * Posts an activity message and, when the JSON reply has status success, shows any server message
 * it carries. A bare JSON array reply is wrapped under base so that it parses as an object. Every
 * error is caught, and fetch returns null if the reply never parsed.
 */
package com.braronix.danfo;

import unnamed.JsonResponse;
import unnamed.HttpPoster;

final class PostActivityRequest extends HttpPoster {

  private JsonResponse json;
	private final GameScreen gameScreen;

PostActivityRequest(GameScreen gameScreen, String url, byte []parameters) {
    super(url, parameters);
    this.gameScreen = gameScreen;
  }

  public final Object fetch(Object obj) {
    try {
      String body = new String((byte [])super.fetch(obj)).trim();
      if (body.startsWith("[")){
        body = "{\"base\":" + body + "}";
      }
      json = new JsonResponse(body);
      setResult(json);
      String status = json.getString("status");
      if (status.equalsIgnoreCase("success")) {
        this.gameScreen.showServerMessage(json);
      }
    } catch (Exception e) {
    } catch (Throwable e) {
	}
    return json;
  }
}
