/*
 * Sends sign-in data and handles the server's JSON reply inside fetch. On a "success" status it
 * stores the token and user details, relabels the progress gauge and schedules a task after 4
 * seconds. A "failed" status or any exception returns to the existing-user form with an error
 * message. onFailure relabels the gauge and schedules another task after 1.5 seconds.
 */
package unnamed;

import com.braronix.danfo.GameScreen;

final class SignInRequest extends HttpPoster {
    private final LoginScreen loginScreen;
    private final String nickname;
    private JsonResponse response;

    SignInRequest(final LoginScreen loginScreen, final String url, final byte[] body, final String nickname) {
        super(url, body);
        this.loginScreen = loginScreen;
        this.nickname = nickname;
    }

    public final Object fetch(Object sourceMedia) {
        try {
            // Get raw string response
            String jsonContent = new String((byte[]) super.fetch(sourceMedia)).trim();

            // Handle potential array response by wrapping it in an object
            if (jsonContent.startsWith("[")) {
                // A bare array such as [1,2] becomes {"base":[1,2]}, so JsonResponse always
                // receives an object.
                jsonContent = "{\"base\":" + jsonContent + "}";
            }

            // Process the JSON response
            this.response = new JsonResponse(jsonContent);
            // The result is set before the status check, so it is available even when the status
            // is "failed".
            this.setResult(this.response);

            final String status = this.response.getString("status");
            // "success" is matched ignoring case, but "failed" must match exactly. Any other
            // status only leaves the parsed result set.
            if (status.equalsIgnoreCase("success")) {
                LoginScreen ls = this.loginScreen;
                GameScreen midlet = ls.midlet;

                // Update user record with token and profile data
                midlet.updateGameRecord(this.response.getString("user_token"), -100000, -1, -1, -1);
                // Saves the email returned by the server alongside the nickname that was entered.
                midlet.saveUserRecord(Long.parseLong(this.response.getString("user_id")), this.nickname, this.response.getString("email"));

                // Update UI and schedule screen success transition
                ls.progressGauge.setLabel("Sign in successful...");
                // The follow-up task runs after 4 seconds, which gives the success label time to
                // show.
                Fonts.schedule(new RestartTimerTask(this), 4000L);
            } else if (status.equals("failed")) {
                GameScreen.showDisplayable(this.loginScreen.existingUserForm);
                LoginScreen.showError(
                        this.loginScreen,
                        this.loginScreen.existingUserForm,
                        "Error: " + this.response.getString("message")
                );
            }
        } catch (Exception e) {
            GameScreen.showDisplayable(this.loginScreen.existingUserForm);
            LoginScreen.showError(
                    this.loginScreen,
                    this.loginScreen.existingUserForm,
                    "Error: " + e.getMessage()
            );
            // Only the exception path marks the request unsuccessful. A parsing error or a
            // non-numeric user_id from Long.parseLong ends up here.
            this.setSuccess(false);
        }

        // Null when the exception came before the response was parsed.
        return this.response;
    }

    protected final void onFailure() {
        super.onFailure();

        this.loginScreen.progressGauge.setLabel("Error signing in...");
        Fonts.schedule(new PlaybackTimerTask(this), 1500L);
    }
    /**
     * Static accessors that give other classes in the package the screen and the parsed reply.
     */
    static LoginScreen getLoginScreen(final SignInRequest signInRequest) {
        return signInRequest.loginScreen;
    }

    static JsonResponse getResponse(final SignInRequest signInRequest) {
        return signInRequest.response;
    }
}
