/*
 * Runs the multi-step invite flow through device screens. An editable message box leads to a
 * multiple-choice contact list, and Send shows a progress form while sendInvites posts a JSON
 * request with the message and the chosen contacts' phone, email and name. commandAction routes
 * each command by the displayable it came from. The screens are built lazily and reused, and the
 * contacts Vector must stay index-aligned with the list entries.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.pim.Contact;

import com.braronix.danfo.GameScreen;

public final class InviteScreen implements CommandListener {
    private TextBox messageBox;
    private Command continueCommand;
    private Command cancelCommand;
    /**
     * Package-visible, together with contacts and progressGauge, for helper classes such as
     * ContactLoader.
     */
    List contactList;
    private Command sendCommand;
    private Command backCommand;
    GameScreen game;
    private PlayerProfile playerData;
    private UserProfile friendInfo;
    /**
     * Entry i must be the Contact shown at list position i, because sendInvites looks contacts up
     * by list index.
     */
    Vector contacts;
    private String inviteMessage;
    private Form progressForm;
    Gauge progressGauge;
    private Command cancelSendCommand;

    public InviteScreen(GameScreen game) {
        this.game = game;
        this.friendInfo = game.getUserRecord();
        this.playerData = game.getGameRecord();
        this.contacts = new Vector();
    }

    /**
     * The message box is built on the first call only, so later calls reopen it with the user's
     * edited text. The TextBox holds up to 255 characters with no input constraint.
     */
    public void open() {
        if (this.messageBox == null) {
            this.inviteMessage = new StringBuffer().append("Your friend ").append(this.friendInfo.getUsername()).append(" has invited you to try and beat their score on the Danfo game. ").append(this.friendInfo.getUsername()).append(" is currently ranked ").append(this.playerData.getRank()).toString();
            // The dashed separator line ends in "-\n", which sendInvites uses to cut off the
            // instruction header.
            this.messageBox = new TextBox("Invite your friends", new StringBuffer().append("Edit below this line with a message to your friends, (your credit is not used)\n-------------\n").append(this.inviteMessage).toString(), 255, 0);
            this.continueCommand = new Command("Continue", 1, 1);
            this.cancelCommand = new Command("Cancel", 3, 1);
            this.messageBox.addCommand(this.continueCommand);
            this.messageBox.addCommand(this.cancelCommand);
            this.messageBox.setCommandListener(this);
        }
        GameScreen.showDisplayable(this.messageBox);
    }

    public void commandAction(Command command, Displayable displayable) {
        // Displayables are checked in creation order. The null checks matter because the list and
        // progress form don't exist until their commands are first used.
        if (displayable.equals(this.messageBox)) {
            if (command == this.continueCommand) {
                // The contact list is built and filled only once; ContactLoader loads the
                // contacts in the background.
                if (this.contactList == null) {
                    // Type 2 is MULTIPLE, letting several contacts be ticked at once.
                    this.contactList = new List("CONTACTS", 2);
                    this.sendCommand = new Command("Send", 1, 1);
                    this.backCommand = new Command("Back", 2, 1);
                    this.contactList.addCommand(this.sendCommand);
                    this.contactList.addCommand(this.backCommand);
                    this.contactList.setCommandListener(this);
                    Network.execute(new ContactLoader(this));
                }
                GameScreen.showDisplayable(this.contactList);
                return;
            } else if (command == this.cancelCommand) {
                GameScreen.showDisplayable(this.game);
                return;
            } else {
                return;
            }
        } else if (this.contactList != null && displayable.equals(this.contactList)) {
            if (command == this.sendCommand) {
                // A new progress form is created on each Send. The gauge is non-interactive with
                // an indefinite range, shown as continuously running.
                this.progressForm = new Form("Sending invite message...");
                this.progressGauge = new Gauge("", false, -1, 2);
                this.progressForm.append(this.progressGauge);
                this.cancelSendCommand = new Command("Cancel", 3, 1);
                this.progressForm.addCommand(this.cancelSendCommand);
                this.progressForm.setCommandListener(this);
                GameScreen.showDisplayable(this.progressForm);
                sendInvites();
                return;
            } else if (command == this.backCommand) {
                GameScreen.showDisplayable(this.messageBox);
                return;
            } else {
                return;
            }
        } else if (this.progressForm != null && displayable.equals(this.progressForm)) {
            // Any command on the progress form, which only has Cancel, returns to the game screen.
            GameScreen.showDisplayable(this.game);
            return;
        } else {
            return;
        }
    }

    /**
     * Builds the request body from the token, the game id and the message, then adds one person
     * object for each ticked contact. If the JSON library throws, the trace is printed and no
     * request is queued, leaving the progress form on screen.
     */
    private void sendInvites() {
        String applicationLink = "http://link.example/download";
        String fullMessage = messageBox.getString();
        try {
            JsonResponse jsonObject = new JsonResponse();
            jsonObject.put("token", this.playerData.getToken());
            jsonObject.put("game_id", this.playerData.getAppId());
            // the message is the text after the dashed separator line
            String message = new StringBuffer().append(fullMessage.substring(fullMessage.indexOf("-\n") + 2)).append(". Click ").append(applicationLink).append(" to download.").toString();
            jsonObject.put("message", message);
            int contactSize = contactList.size();
            // The flags array is sized to the list so getSelectedFlags can fill one entry per row.
            boolean[] selectedItems = new boolean[contactList.size()];
            contactList.getSelectedFlags(selectedItems);
            for (int i = 0; i < contactSize; i++) {
                int[] fields;
                if (selectedItems[i]) {
                    Contact contactObject = (Contact) this.contacts.elementAt(i);
                    JsonResponse personObject = new JsonResponse();
                    fields = contactObject.getFields();
                    for (int j = 0; j < fields.length; j++) {
                        // Only the first value of each field is sent.
                        if (fields[j] == Contact.TEL) {
                            personObject.put("telNo", contactObject.getString(Contact.TEL, 0));
                        } else if (fields[j] == Contact.EMAIL) {
                            personObject.put("email", contactObject.getString(Contact.EMAIL, 0));
                        } else if (fields[j] == Contact.FORMATTED_NAME) {
                            personObject.put("name", contactObject.getString(Contact.FORMATTED_NAME, 0));
                        }
                    }
                    jsonObject.putObject("contacts", personObject);
                }
            }
            // The bytes come from the platform default encoding.
            byte[] json = jsonObject.toString().getBytes();
            InviteRequest request = new InviteRequest(this, "http://api.example/users/invite_api", json);
            // The request is queued to retry up to 3 times; InviteSentTask shows the game once
            // it is answered.
            request.setRetries(3);
            Network.execute(request);
        } catch (org.json.JSONException exception) {
            exception.printStackTrace();
        }
    }
}
