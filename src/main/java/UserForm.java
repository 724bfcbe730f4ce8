import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The player's details for a score entry. It starts filled from the stored profile record; OK
 * takes the name and email and opens the country picker.
 */
public final class UserForm extends Form implements CommandListener {
    TaxiRace midlet;
    String userName = "";
    String email = "";
    String country = "";
    /**
     * Set at the submit prompt's "Yes": the upload follows the country picker.
     */
    boolean submitPending;
    /**
     * The entry the upload sends: name::email::country::score::.
     */
    String details = "";
    TextField nameField;
    TextField emailField;
    Command okCommand;

    public UserForm(TaxiRace parent) {
        super("Your details");
        midlet = parent;
        // The profile record is "name::email::country::"; the name and email fill the fields.
        String record = midlet.scoreStore.pendingEntry;
        int nameEnd = record.indexOf("::");
        if (nameEnd != -1) {
            userName = record.substring(0, nameEnd);
            int emailEnd = record.indexOf("::", nameEnd + 2);
            if (emailEnd != -1) {
                email = record.substring(nameEnd + 2, emailEnd);
            }
        }
        nameField = new TextField("Name", userName, 32, TextField.ANY);
        emailField = new TextField("Email", email, 64, TextField.EMAILADDR);
        append(nameField);
        append(emailField);
        okCommand = new Command("OK", Command.OK, 1);
        addCommand(okCommand);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            userName = nameField.getString();
            email = emailField.getString();
            midlet.menuCanvas.state = 60;
            midlet.display.setCurrent(midlet.menuCanvas);
        }
    }

    /**
     * Ranks the finished game's score among the five top scores, the lowest dropping out, and
     * sets details for the upload. The callers write the scores right after.
     */
    final void saveProfile() {
        int score = midlet.gameCanvas.totalMoney;
        int[] scores = midlet.scoreStore.topScores;
        for (int i = 0; i < scores.length; i++) {
            if (score > scores[i]) {
                for (int j = scores.length - 1; j > i; j--) {
                    scores[j] = scores[j - 1];
                }
                scores[i] = score;
                break;
            }
        }
        details = new StringBuffer().append(userName).append("::").append(email).append("::")
            .append(country).append("::").append(score).append("::").toString();
    }
}
