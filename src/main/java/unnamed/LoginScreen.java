/*
 * Drives the sign-up and sign-in forms. Each form is built once on first show, its fields are
 * checked by validate, and a progress form with an animated gauge replaces it while a
 * SignUpRequest or SignInRequest is posted through Network. The screen commands and the button
 * item's default command lead to the same steps, so the two commandAction methods repeat each
 * other. The text fields held here are repointed to the items of whichever form was shown last.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

import com.braronix.danfo.GameScreen;

public final class LoginScreen implements CommandListener, ItemCommandListener {
    private GameAssets assets;
    Form newUserForm;
    Form existingUserForm;
    private Form progressForm;
    Gauge progressGauge;
    private Command cancelCommand;
    /**
     * Displayable shown again when Back is chosen on either form.
     */
    GameScreen midlet;
    /**
     * Repointed on each show to the items of the form being shown; validate and the request
     * builders read whichever items these currently hold.
     */
    private TextField nicknameField;
    private TextField emailField;
    private TextField passwordField;
    /**
     * Replaced each time createItems runs, so it is the ticker made for the form built last;
     * showError installs it on a form that has none.
     */
    private Ticker ticker;
    /**
     * Appearance 2 is BUTTON, and its default command is the form's ITEM command, so pressing it
     * reaches commandAction(Command, Item).
     */
    private StringItem signInItem;
    private Command signUpCommand;
    private Command signUpItemCommand;
    private Command backCommand;
    private Command signInCommand;
    private Command backFromLoginCommand;
    private Command forgotPasswordCommand;
    private Command signInItemCommand;
    /**
     * At most one of these two is non-null, because each request method clears the other before
     * creating its own; Cancel relies on this.
     */
    private HttpPoster registerRequest;
    private HttpPoster loginRequest;

    public LoginScreen(GameScreen midlet) {
        this.midlet = midlet;
        Game.getInstance();
        this.assets = GameAssets.getInstance();
    }

    public final void showNewUser() {
        // The form is built only once. Later calls reuse it and just rebind the fields below.
        if (this.newUserForm == null) {
            this.newUserForm = new Form("New User");
            // Layout 3 centres the image, and the passengers image is scaled to 60 percent.
            ImageItem imageItem = new ImageItem("", ImageLoader.scaleImage(this.assets.passengersImage, 0.6f), 3, "Chop Up", 0);
            // createItems must run before the appends below, since it makes the fields, ticker and
            // button item they add.
            this.createItems();
            String message = "Sign-up for chopUP and get 35 chopUP coins free...";
            if (this.newUserForm.getTicker() == null) {
                this.newUserForm.setTicker(this.ticker);
            }
            this.ticker.setString(message);
            // Command types: 1 is SCREEN, 3 is CANCEL and 8 is ITEM; the ITEM command becomes the
            // button's default command.
            this.signUpCommand = new Command("Sign Up", 1, 1);
            this.backCommand = new Command("Back", 3, 1);
            this.signUpItemCommand = new Command("Sign Up", 8, 1);
            // The append order fixes the indices read below: 0 image, 1 nickname, 2 e-mail, 3
            // password, 4 button.
            this.newUserForm.append(imageItem);
            this.newUserForm.append(this.nicknameField);
            this.newUserForm.append(this.emailField);
            this.newUserForm.append(this.passwordField);
            this.signInItem.setText("Sign Up");
            this.signInItem.setDefaultCommand(this.signUpItemCommand);
            this.newUserForm.append(this.signInItem);
            this.newUserForm.addCommand(this.signUpCommand);
            this.newUserForm.addCommand(this.backCommand);
            this.newUserForm.setCommandListener(this);
        }
        // each form has items of its own: the fields read those of the form shown
        this.nicknameField = (TextField) this.newUserForm.get(1);
        this.emailField = (TextField) this.newUserForm.get(2);
        this.passwordField = (TextField) this.newUserForm.get(3);
        GameScreen.showDisplayable(this.newUserForm);
    }

    private void createItems() {
        // Constraint 0 allows any text, 1 is EMAILADDR and 65536 is the PASSWORD modifier, which
        // masks input; 20 and 30 are the maximum lengths.
        this.nicknameField = new TextField("Nickname:", null, 20, 0);
        this.emailField = new TextField("E-mail:", null, 30, 1);
        this.passwordField = new TextField("Password:", null, 30, 65536);
        this.ticker = new Ticker("");
        this.signInItem = new StringItem(null, "Sign Up", 2);
        // Every button item gets this object as its listener, so item commands from either form
        // arrive here.
        this.signInItem.setItemCommandListener(this);
    }

    public final void showExistingUser() {
        if (this.existingUserForm == null) {
            this.existingUserForm = new Form("Existing User");
            ImageItem imageItem = new ImageItem("", ImageLoader.scaleImage(this.assets.passengersImage, 0.6f), 3, "Chop Up", 0);
            // This second createItems call replaces the ticker and button item held in this
            // object, while the new-user form keeps the ones appended to it earlier.
            this.createItems();
            this.signInCommand = new Command("Sign In", 1, 1);
            this.backFromLoginCommand = new Command("Back", 3, 1);
            this.forgotPasswordCommand = new Command("Forgotten Password?", 1, 2);
            this.signInItemCommand = new Command("Sign In", 8, 1);
            this.existingUserForm.append(imageItem);
            // With no e-mail field, the indices here are 0 image, 1 nickname, 2 password, 3
            // button.
            this.existingUserForm.append(this.nicknameField);
            this.existingUserForm.append(this.passwordField);
            this.signInItem.setText("Sign In");
            this.signInItem.setDefaultCommand(this.signInItemCommand);
            this.existingUserForm.append(this.signInItem);
            this.existingUserForm.addCommand(this.signInCommand);
            this.existingUserForm.addCommand(this.backFromLoginCommand);
            this.existingUserForm.addCommand(this.forgotPasswordCommand);
            this.existingUserForm.setCommandListener(this);
        }
        this.nicknameField = (TextField) this.existingUserForm.get(1);
        this.passwordField = (TextField) this.existingUserForm.get(2);
        GameScreen.showDisplayable(this.existingUserForm);
    }

    /**
     * Checks the currently bound fields and stops at the first failure. The nickname must be
     * non-empty, the e-mail, checked only when checkEmail is set, must contain both '.' and '@',
     * and the password must have at least six characters. For example, "a@b" fails for lack of a
     * dot, while "secret" passes as a password. Each error goes to the given form's ticker.
     */
    private boolean validate(Form form, boolean checkEmail) {
        boolean invalid;
        String string = this.nicknameField.getString();
        invalid = string == null || string.equals("");
        if (invalid) {
            if (this.ticker != null) {
                this.showError(form, "Error: Invalid nickname");
            }
            return false;
        }
        // No rule beyond the presence of '.' and '@' is applied, so "@." passes.
        if (checkEmail && ((invalid = (string = this.emailField.getString()) == null || string.equals("") ? true : (string.indexOf(".") == -1 ? true : (string.indexOf("@") == -1 ? true : false))))) {
            if (this.ticker != null) {
                this.showError(form, "Error: invalid email address");
            }
            return false;
        }
        string = this.passwordField.getString();
        invalid = string == null || string.equals("") || string.length() < 6;
        if (invalid) {
            if (this.ticker != null) {
                this.showError(form, "Error: invalid password, min 6 characters");
            }
            return false;
        }
        return true;
    }

    /**
     * Handles the default command of the Sign Up or Sign In button item, taking the same steps as
     * the matching SCREEN commands in the other commandAction.
     */
    public final void commandAction(Command command, Item item) {
        if (command == this.signUpItemCommand) {
            if (!this.validate(this.newUserForm, true)) {
                return;
            }
            // Clearing the ticker now means an old error is gone when Cancel returns to this form.
            LoginScreen.clearTicker(this.newUserForm);
            this.progressForm = new Form("Registering new user");
            // An indefinite range of -1 with value 2, CONTINUOUS_RUNNING, shows an animated gauge;
            // the request methods later relabel it.
            this.progressGauge = new Gauge("", false, -1, 2);
            this.cancelCommand = new Command("Cancel", 3, 1);
            this.progressForm.append(new Spacer(1, 10));
            this.progressForm.append(this.progressGauge);
            this.progressForm.addCommand(this.cancelCommand);
            this.progressForm.setCommandListener(this);
            GameScreen.showDisplayable(this.progressForm);
            // The fields still point at the new-user form's items, since that form was the last
            // one shown.
            this.registerUser(this.nicknameField.getString(), this.emailField.getString(), this.passwordField.getString());
        } else if (command == this.signInItemCommand) {
            if (!this.validate(this.existingUserForm, false)) {
                return;
            }
            LoginScreen.clearTicker(this.existingUserForm);
            this.progressForm = new Form("Signing In...");
            this.progressGauge = new Gauge("", false, -1, 2);
            this.progressForm.append(new Spacer(1, 10));
            this.progressForm.append(this.progressGauge);
            this.cancelCommand = new Command("Cancel", 3, 1);
            this.progressForm.addCommand(this.cancelCommand);
            this.progressForm.setCommandListener(this);
            GameScreen.showDisplayable(this.progressForm);
            this.loginUser(this.nicknameField.getString(), this.passwordField.getString());
        }
    }

    /**
     * Dispatches first on the displayable that raised the command, then on which command it was.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (displayable.equals(this.newUserForm)) {
            if (command == this.signUpCommand) {
                if (!this.validate(this.newUserForm, true)) {
                    return;
                }
                LoginScreen.clearTicker(this.newUserForm);
                this.progressForm = new Form("Registering new user");
                this.progressGauge = new Gauge("", false, -1, 2);
                this.cancelCommand = new Command("Cancel", 3, 1);
                this.progressForm.append(new Spacer(1, 10));
                this.progressForm.append(this.progressGauge);
                this.progressForm.addCommand(this.cancelCommand);
                this.progressForm.setCommandListener(this);
                GameScreen.showDisplayable(this.progressForm);
                this.registerUser(this.nicknameField.getString(), this.emailField.getString(), this.passwordField.getString());
            } else if (command == this.backCommand) {
                GameScreen.showDisplayable(this.midlet);
            }
        } else if (displayable.equals(this.existingUserForm)) {
            if (command == this.signInCommand) {
                if (!this.validate(this.existingUserForm, false)) {
                    return;
                }
                LoginScreen.clearTicker(this.existingUserForm);
                this.progressForm = new Form("Signing In...");
                this.progressGauge = new Gauge("", false, -1, 2);
                this.progressForm.append(new Spacer(1, 10));
                this.progressForm.append(this.progressGauge);
                this.cancelCommand = new Command("Cancel", 3, 1);
                this.progressForm.addCommand(this.cancelCommand);
                this.progressForm.setCommandListener(this);
                GameScreen.showDisplayable(this.progressForm);
                this.loginUser(this.nicknameField.getString(), this.passwordField.getString());
            } else if (command == this.backFromLoginCommand) {
                GameScreen.showDisplayable(this.midlet);
            } else if (command == this.forgotPasswordCommand) {
                GameScreen.openUrl("http://www.portal.example/users/forgotten_password");
            }
        } else if (displayable.equals(this.progressForm) && command == this.cancelCommand) {
            if (this.registerRequest != null) {
                GameScreen.showDisplayable(this.newUserForm);
                this.registerRequest.setCancelled(true);
            } else if (this.loginRequest != null) {
                GameScreen.showDisplayable(this.existingUserForm);
                this.loginRequest.setCancelled(true);
            }
        }
    }

    /**
     * Builds an application/x-www-form-urlencoded body. The user-entered values are URL-encoded,
     * while the IMEI, game id "1" and version string are appended as they are.
     */
    private void registerUser(String nickname, String email, String password) {
        StringBuffer stringBuffer;
        (stringBuffer = new StringBuffer()).append("data[User][username]=");
        stringBuffer.append(HttpGetter.urlEncode(nickname));
        stringBuffer.append("&data[User][email]=");
        stringBuffer.append(HttpGetter.urlEncode(email));
        stringBuffer.append("&data[User][password]=");
        stringBuffer.append(HttpGetter.urlEncode(password));
        stringBuffer.append("&data[Device][imei_no]=");
        stringBuffer.append(new UserProfile().getImei());
        stringBuffer.append("&data[Game][game_id]=");
        stringBuffer.append("1");
        stringBuffer.append("&data[Game][version]=");
        stringBuffer.append("1.8.0");
        String body = stringBuffer.toString();
        // getBytes uses the platform's default encoding.
        byte[] bytes = body.getBytes();
        this.progressGauge.setLabel("Connecting...");
        // Clearing loginRequest makes Cancel on the progress form treat the pending request as a
        // registration and return to the new-user form.
        this.loginRequest = null;
        this.registerRequest = new SignUpRequest(this, "http://www.portal.example/users/register_api", bytes, nickname, email);
        this.registerRequest.setRetries(1);
        this.registerRequest.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        Network.send(this.registerRequest);
    }

    /**
     * Builds the same body as registerUser without the e-mail pair and posts it as a
     * SignInRequest.
     */
    private void loginUser(String nickname, String password) {
        UserProfile userProfile = new UserProfile();
        StringBuffer stringBuffer;
        (stringBuffer = new StringBuffer()).append("data[User][username]=");
        stringBuffer.append(HttpGetter.urlEncode(nickname));
        stringBuffer.append("&data[User][password]=");
        stringBuffer.append(HttpGetter.urlEncode(password));
        stringBuffer.append("&data[Device][imei_no]=");
        stringBuffer.append(userProfile.getImei());
        stringBuffer.append("&data[Game][game_id]=");
        stringBuffer.append("1");
        stringBuffer.append("&data[Game][version]=");
        stringBuffer.append("1.8.0");
        String body = stringBuffer.toString();
        byte[] bytes = body.getBytes();
        this.progressGauge.setLabel("Connecting...");
        // Clearing registerRequest sends Cancel back to the existing-user form.
        this.registerRequest = null;
        this.loginRequest = new SignInRequest(this, "http://www.portal.example/users/login_api", bytes, nickname);
        this.loginRequest.setRetries(1);
        this.loginRequest.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        Network.send(this.loginRequest);
    }

    /**
     * Reuses whatever ticker the form already has, or installs the shared one, then shows the
     * message.
     */
    private void showError(Form form, String message) {
        if (form.getTicker() == null) {
            form.setTicker(this.ticker);
        }
        form.getTicker().setString(message);
    }

    /**
     * Removing the ticker hides the last error message; showError puts one back on demand.
     */
    private static void clearTicker(Form form) {
        if (form.getTicker() != null) {
            form.setTicker(null);
        }
    }

    // Lets the request callbacks show an error on a form.
    static void showError(LoginScreen loginScreen, Form form, String message) {
        loginScreen.showError(form, message);
    }
}
