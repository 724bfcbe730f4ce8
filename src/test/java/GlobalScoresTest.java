import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class GlobalScoresTest {
    static TaxiRace midlet;
    static ScoreServer server;

    @BeforeClass
    public static void startGameAndServer() throws Exception {
        // Port 0 lets the system pick a free port, which port() reports back.
        server = new ScoreServer(0);
        // The seeded entries use the name::email::country::score:: layout that
        // UserForm.saveProfile builds.
        server.store("Ann::ann@example.com::Chile::120::");
        server.store("Cy::cy@example.com::Peru::45::");
        midlet = Phone.mainMenu();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The game's example host reached through this machine, as the README's start command does.
     */
    static void serverUp() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    static void serverDown() throws Exception {
        // Binding to port 0 and then closing gives a port with nothing listening, so every request
        // through it fails.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
    }

    @After
    public void backAtTheMainMenu() {
        // Runs after every test, so a test that leaves any other screen fails here.
        assertEquals(2, midlet.menuCanvas.state);
        assertSame(midlet.menuCanvas, Phone.current());
        assertEquals(0, midlet.timerTask.action);
    }

    static PizzaGameCanvas globalScorecard() {
        PizzaGameCanvas menu = midlet.menuCanvas;
        Phone.choose(3);
        assertEquals(13, menu.state);
        return menu;
    }

    /**
     * Continue (STAR or LEFT_SOFT) on the notice, then a wait of at most five seconds for the
     * request's thread to leave the notice for the board or the main menu.
     */
    static void fetch(PizzaGameCanvas menu, int key) throws InterruptedException {
        Phone.press(key);
        for (int i = 0; i < 250 && menu.state == 13; i++) {
            Thread.sleep(20);
        }
        Phone.settle();
    }

    /**
     * A server on this machine, reached as the game's example host, that answers one request
     * with this body. Before it answers, it asks the game's screen to run a call, and notes
     * whether the screen ran it within two seconds.
     */
    static final class OneAnswer extends Thread {
        /**
         * Port 0 again: a free port is chosen as the object is built.
         */
        final ServerSocket socket = new ServerSocket(0);
        final String body;
        String requestLine;
        boolean screenAnswered;

        OneAnswer(String body) throws Exception {
            this.body = body;
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
            // The thread starts in the constructor, so it is listening before the test triggers
            // the request.
            start();
        }

        public void run() {
            try {
                Socket client = socket.accept();
                BufferedReader in = new BufferedReader(
                    new InputStreamReader(client.getInputStream(), "UTF-8"));
                requestLine = in.readLine();
                // Reads up to the blank line that ends the request headers; any body is left
                // unread.
                for (String line = requestLine; line != null && line.length() > 0; ) {
                    line = in.readLine();
                }
                screenAnswered = Phone.answers(40);
                client.getOutputStream().write(
                    ("HTTP/1.0 200 OK\r\n\r\n" + body).getBytes("UTF-8"));
                client.close();
                socket.close();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void continueFetchesTheBoardWhichScrolls() throws InterruptedException {
        serverUp();
        PizzaGameCanvas menu = globalScorecard();
        fetch(menu, Phone.STAR);
        assertEquals(28, menu.state);
        // highScores always has ten rows; rows past the server's entries are empty strings.
        assertEquals(10, menu.highScores.length);
        assertEquals("Ann 120", menu.highScores[0]);
        assertEquals("Cy 45", menu.highScores[1]);
        assertEquals("", menu.highScores[9]);
        for (int i = 0; i < 6; i++) {
            Phone.press(Phone.DOWN);
        }
        // Six DOWN presses stop scoreOffset at 5.
        assertEquals(5, menu.scoreOffset);
        Phone.frame();
        for (int i = 0; i < 6; i++) {
            Phone.press(Phone.UP);
        }
        assertEquals(0, menu.scoreOffset);
        // Text in the first row's band shows the board is drawn from the top again after scrolling
        // back.
        assertTrue(Phone.count(Phone.frame(), TextPainter.fontNormal, 0, 30, 128, 12) > 0);
        Phone.press(Phone.FIRE);
    }

    @Test
    public void backReturnsWithoutFetching() {
        serverUp();
        // Clearing highScores first shows that POUND backs out without any fetch refilling it.
        midlet.menuCanvas.highScores = null;
        globalScorecard();
        Phone.press(Phone.POUND);
        assertNull(midlet.menuCanvas.highScores);
    }

    @Test
    public void withNoServerContinueReturnsToTheMainMenu() throws Exception {
        serverDown();
        fetch(globalScorecard(), Phone.LEFT_SOFT);
    }

    @Test
    public void theScreenGoesOnAnsweringWhileTheServerReplies() throws Exception {
        OneAnswer server = new OneAnswer("Ann 120~~Cy 45~~{2");
        PizzaGameCanvas menu = globalScorecard();
        fetch(menu, Phone.STAR);
        server.join(5000);
        // The reply was held until the screen's check had run, so this shows the screen kept
        // responding during the request.
        assertTrue(server.screenAnswered);
        assertEquals(28, menu.state);
        Phone.press(Phone.FIRE);
    }

    @Test
    public void aNameWithASpaceIsSentWhole() throws Exception {
        OneAnswer server = new OneAnswer("Ann 120~~Cy 45~~{2");
        midlet.userForm.userName = "Dee Dee";
        fetch(globalScorecard(), Phone.STAR);
        server.join(5000);
        // The space must arrive encoded as %20, so the name is not cut short in the query.
        assertTrue(server.requestLine, server.requestLine.indexOf("&name=Dee%20Dee&email=") > 0);
        Phone.press(Phone.FIRE);
    }

    @Test
    public void aBoardOfFewerEntriesThanTenShowsThoseItHolds() throws Exception {
        String[] bodies = {"Ann 120~~{1", "Ann 120~~{2"};
        // Both bodies go through the same checks: one entry in the first row, and the second row
        // left blank.
        for (int i = 0; i < bodies.length; i++) {
            new OneAnswer(bodies[i]);
            PizzaGameCanvas menu = globalScorecard();
            fetch(menu, Phone.STAR);
            assertEquals(28, menu.state);
            assertEquals("Ann 120", menu.highScores[0]);
            Image board = Phone.frame();
            assertTrue(Phone.count(board, TextPainter.fontNormal, 0, 30, 128, 12) > 0);
            // No text in the second row's band, so only the one entry is drawn.
            assertEquals(0, Phone.count(board, TextPainter.fontNormal, 0, 45, 128, 12));
            // The board is drawn to its last row's line.
            assertTrue(Phone.count(board, 0xFF0000, 0, 102, 128, 1) > 0);
            Phone.press(Phone.FIRE);
        }
    }

    /**
     * A finished game with this score, its entry submitted through the prompt, the form and the
     * country picker, whose first country is chosen.
     */
    static UploadScreen submitted(int score) {
        midlet.gameCanvas.totalMoney = score;
        // Setting state 29 directly reaches the submit prompt without playing, with totalMoney as
        // the score to rank.
        midlet.menuCanvas.state = 29;
        midlet.display.setCurrent(midlet.menuCanvas);
        Phone.settle();
        Phone.press(Phone.STAR);
        midlet.userForm.nameField.setString("Dee");
        // OK is fired through the display's command dispatch; UserForm then reads the name and
        // email and sets state 60, the country picker.
        Phone.display().commandAction(midlet.userForm.okCommand, midlet.userForm);
        Phone.settle();
        Phone.press(Phone.FIRE);
        assertSame(midlet.uploadScreen, Phone.current());
        return midlet.uploadScreen;
    }

    @Test
    public void theUploadSendsTheEntryWhichTheNextBoardShows() throws InterruptedException {
        serverUp();
        UploadScreen upload = submitted(300);
        // Before any tick the outcome is 0, so the sending line at y 60 shows.
        assertTrue(Phone.count(Phone.frame(), TextPainter.fontNormal, 0, 60, 128, 12) > 0);
        // One tick makes the timer call update(), which posts the entry.
        Phone.tick(1);
        assertEquals(1, upload.outcome);
        assertTrue(Phone.count(Phone.frame(), TextPainter.fontHighlight, 0, 50, 128, 12) > 0);
        Phone.press(Phone.FIRE);
        // Called directly here as well, so the return to the menu is checked before the next
        // fetch.
        backAtTheMainMenu();

        PizzaGameCanvas menu = globalScorecard();
        fetch(menu, Phone.STAR);
        // The uploaded 300 outranks both seeded entries on the board the server sends back.
        assertArrayEquals(new String[] {"Dee 300", "Ann 120", "Cy 45"},
            new String[] {menu.highScores[0], menu.highScores[1], menu.highScores[2]});
        Phone.press(Phone.FIRE);
    }

    @Test
    public void withNoServerTheUploadSaysItCouldNotBeSent() throws Exception {
        serverDown();
        UploadScreen upload = submitted(20);
        Phone.tick(1);
        assertEquals(2, upload.outcome);
        // No highlight colour at y 50, because the thanks line is drawn only when the upload
        // succeeds.
        assertEquals(0, Phone.count(Phone.frame(), TextPainter.fontHighlight, 0, 50, 128, 12));
        // Once the outcome shows, any key returns to the menu, DOWN included.
        Phone.press(Phone.DOWN);
    }
}
