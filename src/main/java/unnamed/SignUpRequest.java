/*
 * Sends sign-up data and reacts to the server's JSON reply in the same way as the sign-in request.
 * Errors lead back to the new-user form, and the scheduled tasks differ.
 */
package unnamed;

import com.braronix.danfo.GameScreen;

/**
 * Sign-up counterpart of SignInRequest; stores the entered e-mail instead of one from the
 * server.
 */
final class SignUpRequest extends HttpPoster {
    private final LoginScreen loginScreen;
    private final String nickname;
    private final String email;
    private JsonResponse response;

    SignUpRequest(final LoginScreen loginScreen, final String url, final byte[] body, final String nickname, final String email) {
        super(url, body);
        this.loginScreen = loginScreen;
        this.nickname = nickname;
        this.email = email;
    }

    public final Object fetch(Object sourceMedia) {
        try {
            // Get raw string response
            String jsonContent = new String((byte[]) super.fetch(sourceMedia)).trim();

            // Handle potential array response by wrapping it in an object
            if (jsonContent.startsWith("[")) {
                // Wraps a top-level array under the key "base", because JsonResponse expects an
                // object.
                jsonContent = "{\"base\":" + jsonContent + "}";
            }

            // Process the JSON response
            this.response = new JsonResponse(jsonContent);
            // The parsed reply is stored as the result before its status is inspected.
            this.setResult(this.response);

            final String status = this.response.getString("status");
            // Only a case-insensitive "success" saves the account, and only an exact "failed"
            // shows the server message. Other statuses change nothing else.
            if (status.equalsIgnoreCase("success")) {
                final LoginScreen ls = this.loginScreen;
                final GameScreen midlet = ls.midlet;

                // Update user record with token and new user info
                midlet.updateGameRecord(this.response.getString("user_token"), -100000, -1, -1, -1);
                // The e-mail stored here is the one passed to the constructor, not a value read
                // from the reply.
                midlet.saveUserRecord(Long.parseLong(this.response.getString("user_id")), this.nickname, this.email);

                // Update UI and schedule screen success transition
                ls.progressGauge.setLabel("Sign up successful...");
                // The follow-up task is scheduled 4 seconds later so the success label stays
                // visible.
                Fonts.schedule(new UpdateTask(this), 4000L);
            } else if (status.equals("failed")) {
                GameScreen.showDisplayable(this.loginScreen.newUserForm);
                LoginScreen.showError(
                        this.loginScreen,
                        this.loginScreen.newUserForm,
                        "Error: " + this.response.getString("message")
                );
            }
        } catch (final Exception ex) {
            GameScreen.showDisplayable(this.loginScreen.newUserForm);
            LoginScreen.showError(
                    this.loginScreen,
                    this.loginScreen.newUserForm,
                    "Error: " + ex.getMessage()
            );
            // Exceptions from the fetch, the parsing or Long.parseLong all mark the request
            // unsuccessful and show the message on the new-user form.
            this.setSuccess(false);
        }

        return this.response;
    }

    protected final void onFailure() {
        super.onFailure();
        // After the failure label, a task is scheduled to run 2.5 seconds later.
        this.loginScreen.progressGauge.setLabel("Error signing up...");
        Fonts.schedule(new RefreshTask(this), 2500L);
    }

    static LoginScreen getLoginScreen(final SignUpRequest signUpRequest) {
        return signUpRequest.loginScreen;
    }

    /**
     * Null if fetch has not run yet or failed before parsing.
     */
    static JsonResponse getResponse(final SignUpRequest signUpRequest) {
        return signUpRequest.response;
    }
}
