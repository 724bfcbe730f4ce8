/*
 * Checks the high-score list and the submit flow on one MIDlet that startGame leaves at the main
 * menu. A new ScoreStore reads back what writeScores stored, and that is how a change is shown to
 * outlast a restart. The flow starts at state 29's prompt: POUND or the right soft key closes it,
 * and STAR opens UserForm filled from the stored entry. The form's OK command moves the menu to
 * the picker in state 60, and FIRE there saves the score and profile and shows the upload screen.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScoresTest {
    static TaxiRace midlet;

    @BeforeClass
    public static void startGame() throws InterruptedException {
        midlet = Phone.mainMenu();
    }

    /**
     * A game over with this score, its submit prompt shown.
     */
    static PizzaGameCanvas atSubmitPrompt(int score, int[] stored) {
        // State 29 is set before setCurrent, and settle waits for the screen change and its paint.
        midlet.scoreStore.topScores = stored;
        midlet.gameCanvas.totalMoney = score;
        midlet.menuCanvas.state = 29;
        midlet.display.setCurrent(midlet.menuCanvas);
        Phone.settle();
        return midlet.menuCanvas;
    }

    @Test
    public void topScoreShowsTheStoredScoresWhichOutlastARestart() {
        midlet.scoreStore.topScores = new int[] {90, 70, 50, 30, 10};
        midlet.scoreStore.pendingEntry = "Ann::ann@example.com::Chile::";
        // Written to the emulator's in-memory record store, which a new ScoreStore in the same JVM
        // reads back.
        midlet.scoreStore.writeScores();
        ScoreStore next = new ScoreStore();
        assertArrayEquals(new int[] {90, 70, 50, 30, 10}, next.topScores);
        assertEquals("Ann::ann@example.com::Chile::", next.pendingEntry);

        PizzaGameCanvas menu = midlet.menuCanvas;
        menu.state = 2;
        midlet.display.setCurrent(menu);
        Phone.settle();
        // Row 2 of the main menu leads to state 12, whose frame holds five white score rows 15
        // pixels apart from y 40.
        Phone.choose(2);
        assertEquals(12, menu.state);
        // Five rows of white score text below the header, in the right-hand column.
        Image scores = Phone.frame();
        for (int row = 1; row <= 5; row++) {
            assertTrue(Phone.count(scores, 0xFFFFFF, 70, 25 + row * 15, 24, 12) > 0);
        }
        Phone.press(Phone.FIRE);
        assertEquals(2, menu.state);
    }

    @Test
    public void noSavesOnlyAScoreThatBeatsOneOfTheFive() {
        PizzaGameCanvas menu = atSubmitPrompt(60, new int[] {90, 70, 50, 30, 10});
        // 60 beats 50 and 30, so it goes third and 10 falls off. POUND saves this both in memory
        // and in the store.
        Phone.press(Phone.POUND);
        assertEquals(2, menu.state);
        assertArrayEquals(new int[] {90, 70, 60, 50, 30}, midlet.scoreStore.topScores);
        assertArrayEquals(new int[] {90, 70, 60, 50, 30}, new ScoreStore().topScores);

        atSubmitPrompt(30, midlet.scoreStore.topScores);
        // 30 only equals the last entry, and declining with the right soft key leaves the saved
        // list as it was.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, menu.state);
        assertArrayEquals(new int[] {90, 70, 60, 50, 30}, new ScoreStore().topScores);
    }

    @Test
    public void yesOpensTheFormFilledFromTheStoredProfileAndOkOpensThePicker() {
        midlet.scoreStore.pendingEntry = "Ann::ann@example.com::Chile::";
        midlet.scoreStore.writeScores();
        // As the next start makes them.
        midlet.scoreStore = new ScoreStore();
        midlet.userForm = new UserForm(midlet);
        PizzaGameCanvas menu = atSubmitPrompt(80, midlet.scoreStore.topScores);
        // STAR at the prompt opens the form with submitPending set and its fields taken from the
        // stored entry's name and email.
        Phone.press(Phone.STAR);
        UserForm form = midlet.userForm;
        assertSame(form, Phone.current());
        assertTrue(form.submitPending);
        assertEquals("Ann", form.nameField.getString());
        assertEquals("ann@example.com", form.emailField.getString());

        form.nameField.setString("Bob");
        // The OK command goes through the emulator as a key would. The form keeps the edited name
        // and the untouched email, and the menu moves to state 60.
        Phone.display().commandAction(form.okCommand, form);
        Phone.settle();
        assertEquals("Bob", form.userName);
        assertEquals("ann@example.com", form.email);
        assertEquals(60, menu.state);
        assertSame(menu, Phone.current());
    }

    @Test
    public void thePickerStepsThroughLettersAndCountriesAndScrollsBoth() {
        PizzaGameCanvas menu = atSubmitPrompt(0, midlet.scoreStore.topScores);
        menu.state = 60;
        menu.letterIndex = 0;
        menu.countryIndex = 0;
        // Letters wrap both ways: LEFT from 0 gives 25 and RIGHT from 25 gives 0, so there are 26.
        Phone.press(Phone.LEFT);
        assertEquals(25, menu.letterIndex);
        Phone.press(Phone.RIGHT);
        assertEquals(0, menu.letterIndex);
        for (int i = 0; i < 15; i++) {
            Phone.press(Phone.RIGHT);
        }
        // "p": the strip shows f to p, p in its last slot.
        Image strip = Phone.frame();
        // Slots stand 10 pixels apart, centred from x 13. The highlight lies only in the slot
        // centred at x 113, the eleventh.
        assertTrue(Phone.count(strip, TextPainter.fontSmallHighlight, 13 + 10 * 10 - 5, 17, 10, 12) > 0);
        assertEquals(0, Phone.count(strip, TextPainter.fontSmallHighlight, 0, 17, 13 + 9 * 10 + 5, 12));

        String[] row = menu.countries[15];
        assertEquals(7, row.length);
        for (int i = 0; i < 6; i++) {
            // Six DOWNs reach the seventh and last country of row 15. Rows stand 10 pixels apart
            // from y 37.
            Phone.press(Phone.DOWN);
        }
        assertEquals(6, menu.countryIndex);
        // Past five the list scrolls: the chosen country stands in the fifth row.
        Image list = Phone.frame();
        assertTrue(Phone.count(list, TextPainter.fontSmallHighlight, 0, 37 + 4 * 10, 128, 10) > 0);
        assertEquals(0, Phone.count(list, TextPainter.fontSmallHighlight, 0, 37, 128, 4 * 10));
        // The country list wraps both ways, and a new letter starts it again at its first country.
        Phone.press(Phone.DOWN);
        assertEquals(0, menu.countryIndex);
        Phone.press(Phone.UP);
        assertEquals(6, menu.countryIndex);
        Phone.press(Phone.RIGHT);
        assertEquals(16, menu.letterIndex);
        assertEquals(0, menu.countryIndex);
    }

    @Test
    public void fireInThePickerRecordsTheScoreAndProfileThenOpensTheUpload() {
        PizzaGameCanvas menu = atSubmitPrompt(80, new int[] {90, 70, 50, 30, 10});
        Phone.press(Phone.STAR);
        UserForm form = midlet.userForm;
        form.nameField.setString("Bob");
        form.emailField.setString("bob@example.com");
        Phone.display().commandAction(form.okCommand, form);
        Phone.settle();
        menu.letterIndex = 0;
        menu.countryIndex = 0;
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        assertEquals("Chile", menu.countries[menu.letterIndex][menu.countryIndex]);
        Phone.press(Phone.FIRE);

        assertEquals("Chile", form.country);
        // details joins name, email, country and score, each followed by "::". The saved
        // pendingEntry has the same form without the score.
        assertEquals("Bob::bob@example.com::Chile::80::", form.details);
        ScoreStore saved = new ScoreStore();
        // 80 goes in second and pushes 10 out. The upload screen receives the same details, and
        // the timer action becomes 3.
        assertArrayEquals(new int[] {90, 80, 70, 50, 30}, saved.topScores);
        assertEquals("Bob::bob@example.com::Chile::", saved.pendingEntry);
        assertSame(midlet.uploadScreen, Phone.current());
        assertEquals(3, midlet.timerTask.action);
        assertEquals("Bob::bob@example.com::Chile::80::", midlet.uploadScreen.details);
        assertEquals("Bob", midlet.uploadScreen.userName);
    }
}
