/*
 * Runs the menu side of the game on one canvas: the integer m_state picks what paint draws and
 * what keyPressed and confirmSelection do with a key. Key handling mostly changes m_state,
 * selected, scrollIndex and the country indices, and paint reads them; for some states paint
 * itself does the work, such as toggling sound, resuming or starting the game on the midlet's
 * gameCanvas, or moving on to another state. The global scorecard runs from a soft key on
 * GLOBAL_INFO to a background thread, then fetchGlobalScores reads the HTTP reply into datas and
 * parseScores splits it into globalScores before switching to GO_TO_GLOBAL. Scores, the user
 * profile and the game loop's action code live on the midlet's scoreStore, userForm and timerTask,
 * which this canvas reads and writes directly. A MIDI player built in the constructor is stopped
 * and started as screens change, and soundOff decides whether it may play.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Every screen and every pending action is one int constant below; paint and confirmSelection
 * switch on it, and any value with no case draws nothing and ignores the select key.
 */
public final class GameCanvas extends Canvas {
	// screen states
	private static final int SPLASH_SCREEN = 0;
	private static final int INTRO_SCREEN = 1;
	private static final int MAIN_MENU = 2;
	private static final int PAUSE_MENU = 3;

	private static final int START_GAME = 10;
	private static final int INSTRUCTIONS = 11;
	private static final int SOUND_SETTINGS = 12;
	private static final int TOP5 = 13;
	private static final int GLOBAL_INFO = 14;
	private static final int KNOWMORE = 15;
	private static final int EXIT = 16;

	/**
	 * These are reached as pause-menu row index + 20, so they must stay consecutive and in the
	 * order of m_pauseMenuItem.
	 */
	private static final int CONTINUE_GAME = 20;
	private static final int NEW_GAME = 21;
	private static final int RETURN_MAIN = 22;
	private static final int PAUSE_EXIT = 23;

	/**
	 * These states are set directly by other code paths rather than reached by menu-row
	 * arithmetic, so their values only need to stay distinct from the others.
	 */
	private static final int GO_TO_GLOBAL = 28;
	private static final int SUBMIT_HIGH_SCORE = 29;
	private static final int BEGIN_GAME = 31;
	private static final int THANK_YOU = 32;
	private static final int GET_COUNTRY = 60;

	/**
	 * Current screen or pending action; one of the constants above, set by key handling, by paint
	 * itself and by the score download thread.
	 */
	int m_state;
	/**
	 * Splash progress in pixels, 0 to 100; it also sets the width of the black part of the bar.
	 */
	int m_progress;
	/**
	 * Highlighted row, shared by the main menu and the pause menu, so transitions between them
	 * reset it to 0 where a stale row could point past the shorter list.
	 */
	int selected;
	/**
	 * 0 means music on and 1 means off; only the SOUND_SETTINGS case flips it.
	 */
	int soundOff;
	/**
	 * First global-score row shown; UP and DOWN keep it within 0 to 5.
	 */
	int scrollIndex;
	int scoreCount;
	int m_levelsCleared;
	/**
	 * Raw reply text of the score download, consumed piece by piece by parseScores.
	 */
	private String datas;
	/**
	 * Stays null if creating the player fails, so every use of it sits inside a catch of
	 * Exception.
	 */
	Player m_player;
	/**
	 * Digit images 0 to 9, indexed by digit value when the score is drawn on THANK_YOU.
	 */
	Image[] m_img4Number = new Image[10];
	/**
	 * Screen size is fixed at 240 by 320 in the constructor rather than read from the canvas.
	 */
	int m_screenHeight;
	int m_screenWidth;
	int m_centerX;
	int m_centerY;
	Image m_img4Intro;
	Image m_img4Menu;
	Image m_img4Logo;
	Image m_img4Press;
	Image m_img4Score;
	TaxiRace m_midlet;
	// menu
	String[] m_menuItem = {"Start Game", "Instructions", "Sound ON",
			"Top Score", "Global Scorecard", "About Pebblesoft", "Exit"};
	/**
	 * Row order here must match CONTINUE_GAME to PAUSE_EXIT, because confirmSelection adds 20 to
	 * the row.
	 */
	String[] m_pauseMenuItem = {"Continue Game", "New Game", "Main menu", "Exit"};
	String[] m_globalInfoText = {"Retrieval of Global", "Scorecard will depend",
			"on carrier networks", "and handset compatibility"};
	String[] m_submitText = {"Submit your score to", "compete with gamers",
			"all round the globe.", "(This feature will",
			"depend on carrier ", "networks and handset", "compatibility.)"};
	String[] m_aboutText = {"Did you know that Fugu",
			"is a fatal delicacy?", "Now experience the same",
			"heart pounding but yet", "deliciously prepared",
			"menu of games @", "www.pebblesoft.example.",
			"What r u waiting for?", "Get Hooked!"};

	// instructions
	String[] m_instructionsText = {"Navigate to the pizza orders",
			"using keys LEFT-RIGHT-UP-DOWN.", "Press Joystick to take the",
			"order. Navigate back to the", "correct pizza restaurant to",
			"register the order. Once the", "pizza has been delivered,",
			"navigate back to the delivered", "pizza order and collect the",
			"money. Refer to the map to", "track the pizza orders."};

	// story
	String[] m_storyText = {"Papa Luigi has raised the",
			"stakes in the competitive", "world of pizza delivery",
			"with a '10 minutes or", "your money back' pledge.",
			"As the overworked delivery", "boy, you need to match the",
			"orders and race around town", "on your trusted scooter"};

	/**
	 * Entries of the last parsed download; a slot may be null when the reply had fewer entries
	 * than its count.
	 */
	String[] globalScores;

	/**
	 * m_letterIndex picks a row of m_countries and a letter of letters, 0 to 25; m_countryIndex
	 * picks a name inside that row and is reset to 0 whenever the letter changes.
	 */
	int m_letterIndex;
	int m_countryIndex;
	String[][] m_countries;

	/**
	 * Starts on the splash screen, loads all images before the country table is built, then
	 * prepares the intro music.
	 */
	public GameCanvas(TaxiRace midlet) {
		m_state = SPLASH_SCREEN;
		m_midlet = midlet;
		// The centre works out to (120, 160) and is used as the x position for most centred text.
		m_screenHeight = 320;
		m_centerY = m_screenHeight / 2;
		m_screenWidth = 240;
		m_centerX = m_screenWidth / 2;
		loadImages();
		// There is one row per letter a to z, selected by m_letterIndex, which LEFT
		// and RIGHT wrap over 0..25, so there must be exactly 26 rows. Every row ends with
		// "other", so no row is empty.
		m_countries = new String[][]{

				{"Algeria", "Argentina", "Armenia", "Australia", "Austria",
						"Azerbaijan", "other"},

				{"Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia",
						"Botswana", "Brazil", "Brunei", "Bulgaria", "other"},

				{"Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia",
						"Cuba", "Cyprus", "Czech Republic", "other"},
				{"Denmark", "other"},
				{"Ecuador", "Egypt", "Estonia", "Ethiopia", "other"},
				{"Finland", "France", "other"}, {"Germany", "Ghana", "Greece", "other"},
				{"Hong Kong", "Hungary", "other"},
				{"India", "Indonesia", "Iran", "Ireland", "Israel", "Italy",
						"other"}, {"Jamaica", "Japan", "Jordan", "other"},
				{"Kazakhstan", "Kenya", "Kuwait", "other"},
				{"Latvia", "Lebanon", "Libya", "Lithuania", "other"},
				{"Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico",
						"Morocco", "other"},
				{"Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria",
						"Norway", "other"}, {"Oman", "other"},
				{"Pakistan", "Paraguay", "Peru", "Philippines", "Poland",
						"Portugal", "other"}, {"Qatar", "other"},
				{"Romania", "Russia",

						"other"},
				{"Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia",
						"South Africa", "Spain", "Sri Lanka", "Sweden",
						"Switzerland", "Syria", "other"},
				{"Taiwan", "Tanzania", "Thailand", "Turkey", "other"},
				{"Uganda", "Ukraine", "United Arab Emirates", "United Kingdom",
						"United States", "Uruguay", "other"},
				{"Venezuela", "Vietnam", "other"}, {"other"}, {"other"},
				{"Yemen", "other"},
				{"Zambia", "Zimbabwe", "other"}

		};

		// Failures are only printed, so the menus still work without sound; prefetch is called
		// before realize on the freshly created player.
		try {
			m_player = Manager
					.createPlayer(GameCanvas.class
							.getResourceAsStream("/sound/intro.mid"),
							"audio/midi");
			m_player.prefetch();
			m_player.realize();
		} catch (IOException ioex) {
			System.out.println(ioex);
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads each image in turn; the first failure is swallowed and leaves it and every later image
	 * null, so drawing them fails later instead of here.
	 */
	private void loadImages() {
		try {
			m_img4Logo = Image.createImage("/fuguLogo.png");
			m_img4Intro = Image.createImage("/intro.png");
			m_img4Menu = Image.createImage("/menu.png");
			m_img4Press = Image.createImage("/pess.png");
			for (int i = 0; i < 10; i++) {
				m_img4Number[i] = Image.createImage("/scorecard/" + i + ".png");
			}
			m_img4Score = Image.createImage("/scorecard/score.png");
		} catch (Exception e) {
		}

	}

	/**
	 * Draws each line lineHeight pixels below the previous one; the anchor 20 is the value of
	 * Graphics.TOP | Graphics.LEFT.
	 */
	private void drawTextLines(Graphics g, String[] lines, int startX,
			int startY, int lineHeight) {
		for (int i = 0; i < lines.length; i++) {
			TextPainter.drawText(g, lines[i], startX, startY + i * lineHeight, 20,
					TextPainter.fontNormal);
		}
	}

	/**
	 * Rows sit 25 pixels apart from startY; with startY 110 and selectedIndex 2 the highlighted
	 * text is at y 160 and its underline at y 174.
	 */
	private void drawMenu(Graphics g, String[] items, int selectedIndex,
			int startY) {
		for (int i = 0; i < items.length; i++) {
			if (i == selectedIndex) {
				TextPainter.drawText(g, items[i], m_centerX, startY + i * 25, 20,
						TextPainter.fontHighlight);
				// The underline is 160 pixels wide from x 40, which spans x 40 to 200 around the
				// centre x 120, and sits 14 pixels below the row's top.
				g.setColor(255, 245, 000);
				g.fillRect(40, startY + i * 25 + 14, 160, 2);
			} else {
				TextPainter.drawText(g, items[i], m_centerX, startY + i * 25, 20,
						TextPainter.fontNormal);
			}
		}
	}

	/**
	 * Besides drawing, several cases change m_state, stop or start music or hand the display to
	 * the game canvas, so drawing and state changes happen together here.
	 */
	public final void paint(Graphics g) {
		switch (m_state) {
			case SPLASH_SCREEN :
				g.setColor(0xffffff);
				g.fillRect(0, 0, m_screenWidth, m_screenHeight);
				// Each splash paint adds 5, so after 20 paints the bar is full.
				m_progress += 5;
				g.drawImage(m_img4Logo, m_centerX, m_centerY, Graphics.HCENTER
						| Graphics.VCENTER);
				// progressbar
				g.setColor(0xff0000);
				g.fillRect(70, 250, 100, 8);
				g.setColor(0x000000);
				g.fillRect(70, 250, m_progress, 8);
				// The exact test at 100 holds because the value rises from 0 in steps of 5;
				// reaching it resets the counter and moves to the intro image.
				if (m_progress == 100) {
					m_state = INTRO_SCREEN;
					m_progress = 0;
				}
				break;
			case INTRO_SCREEN :
				g.drawImage(m_img4Intro, 0, 0, Graphics.TOP | Graphics.LEFT);
				break;
			case MAIN_MENU :
				g.drawImage(m_img4Menu, 0, 0, Graphics.TOP | Graphics.LEFT);
				drawMenu(g, m_menuItem, selected, 110);
				break;
			case PAUSE_MENU :
				g.drawImage(m_img4Menu, 0, 0, Graphics.TOP | Graphics.LEFT);
				drawMenu(g, m_pauseMenuItem, selected, 110);
				break;

			case START_GAME :
				// a paused game is resumed directly, otherwise the story is shown
				if (m_midlet.gameCanvas.paused) {
					try {
						if (soundOff == 0)
							m_player.stop();
					} catch (Exception e) {
					}
					// A resumed game keeps its score and board; only the pause flags are cleared
					// and the game loop is given action 1 before the game canvas is shown.
					m_midlet.gameCanvas.paused = false;
					m_midlet.gameCanvas.toMenu = false;
					m_midlet.timerTask.action = 1;
					m_midlet.display.setCurrent(m_midlet.gameCanvas);
					break;
				}
				g.drawImage(m_img4Menu, 0, 0, Graphics.TOP | Graphics.LEFT);
				drawTextLines(g, m_storyText, m_centerX, 130, 14);
				break;

			case TOP5 :
				g.drawImage(m_img4Menu, 0, 0, Graphics.TOP | Graphics.LEFT);
				// Six rows, a header then ranks 1 to 5, at y 117 plus 25 per row, each with its
				// value from scoreStore.topScores.
				String[] ranks = {"Top5", "1", "2", "3", "4", "5"};
				String[] scores = {
						"Score",
						m_midlet.scoreStore.topScores[0] + "",
						m_midlet.scoreStore.topScores[1] + "",
						m_midlet.scoreStore.topScores[2] + "",
						m_midlet.scoreStore.topScores[3] + "",
						m_midlet.scoreStore.topScores[4] + ""
				};
				for (int i = 0; i < ranks.length; i++) {
					g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
							Font.SIZE_SMALL));
					g.setColor(255, 255, 255);
					g.drawString(ranks[i], 80, 117 + i * 25, Graphics.HCENTER
							| Graphics.TOP);
					g.drawString(scores[i], 160, 117 + i * 25, Graphics.HCENTER
							| Graphics.TOP);
					g.setColor(255, 0, 0);
					// The red rule sits 18 pixels below the top of each row.
					g.drawLine(23, 135 + i * 25, 210, 135 + i * 25);
				}
				break;

			case GLOBAL_INFO :
				g.drawImage(m_img4Menu, 0, 0, Graphics.TOP | Graphics.LEFT);
				drawTextLines(g, m_globalInfoText, m_centerX, 140, 14);
				TextPainter.drawText(g, "Back", 190, 260, 20, TextPainter.fontNormal);
				TextPainter.drawText(g, "Continue", 50, 260, 20, TextPainter.fontNormal);
				break;
			case KNOWMORE :
				g.drawImage(m_img4Menu, 0, 0, Graphics.TOP | Graphics.LEFT);
				drawTextLines(g, m_aboutText, m_centerX, 110, 14);
				break;
			case EXIT :
				try {
					if (soundOff == 0)
						m_player.stop();
				} catch (Exception e) {
				}
				// The midlet is destroyed before the closing screen object is shown.
				m_midlet.destroyApp(false);
				new VSERV_BCI_CLASS_000(m_midlet).showAtEnd();
				break;

			// Row 2 of the main menu leads here; the toggle stops or starts the player, rewrites
			// the row label and returns to the main menu in the same paint.
			case SOUND_SETTINGS :
				if (soundOff == 0) {
					try {
						m_player.stop();
					} catch (Exception e) {
					}
					soundOff = 1;
					m_menuItem[2] = "Sound OFF";
					m_state = MAIN_MENU;
					repaint();
				} else {
					try {
						m_player.start();
					} catch (Exception e) {
					}
					soundOff = 0;
					m_menuItem[2] = "Sound ON";
					m_state = MAIN_MENU;
					repaint();
				}
				break;

			// Exit from the pause menu reuses the main-menu EXIT case on the next paint.
			case PAUSE_EXIT :
				m_state = EXIT;
				break;
			case SUBMIT_HIGH_SCORE :
				g.drawImage(m_img4Menu, 0, 0, Graphics.TOP | Graphics.LEFT);
				drawTextLines(g, m_submitText, 120, 120, 14);
				TextPainter.drawText(g, "No", 190, 260, 20, TextPainter.fontNormal);
				TextPainter.drawText(g, "Yes", 50, 260, 20, TextPainter.fontNormal);
				break;
			// Starting fresh clears the round counter and money before the game is reset, then the
			// loop is given action 1 and the game canvas is shown.
			case BEGIN_GAME :
				try {
					if (soundOff == 0)
						m_player.stop();
				} catch (Exception e) {
				}
				m_levelsCleared = 0;
				m_midlet.gameCanvas.totalMoney = 0;
				m_midlet.gameCanvas.resetGame();
				m_midlet.timerTask.action = 1;
				m_midlet.gameCanvas.paused = false;
				m_midlet.display.setCurrent(m_midlet.gameCanvas);
				break;
			case THANK_YOU :
				g.drawImage(m_img4Menu, 0, 0, Graphics.TOP | Graphics.LEFT);
				// m_levelsCleared counts from BEGIN_GAME on. The store count
				// shown is that count plus 2, so the first clear reads "2 stores". This text
				// appears only while the count is 0 to 4.
				if (m_midlet.gameCanvas.roundOver && m_levelsCleared < 5) {
					TextPainter.drawText(g, "Thanks to you, Papa Luigi's", m_centerX,
							102, 20, TextPainter.fontNormal);
					TextPainter.drawText(g, "pizza's are getting popular", m_centerX,
							115, 20, TextPainter.fontNormal);
					TextPainter.drawText(g, "and he has opened "
							+ (m_levelsCleared + 2) + " stores.",
							m_centerX, 128, 20, TextPainter.fontNormal);
					TextPainter.drawText(g, "More stores, means more ", m_centerX,
							141, 20, TextPainter.fontNormal);
					TextPainter.drawText(g, "business, means more work. ", m_centerX,
							154, 20, TextPainter.fontNormal);
					TextPainter.drawText(g, "So good luck! ", m_centerX, 167, 20,
							TextPainter.fontNormal);
				} else {
					g.drawImage(m_midlet.gameCanvas.summaryImage, m_centerX, 95,
							Graphics.HCENTER | Graphics.TOP);
				}
				g.drawImage(m_img4Score, m_centerX, 190,
						Graphics.HCENTER | Graphics.TOP);

				int digit;

				// the score is drawn as five digit images with leading zeros
				if (m_midlet.gameCanvas.totalMoney < 10) {
					g.drawImage(m_img4Number[0], 42, 230, Graphics.TOP
							| Graphics.LEFT);
					g.drawImage(m_img4Number[0], 73, 230, Graphics.TOP
							| Graphics.LEFT);
					g.drawImage(m_img4Number[0], 104, 230, Graphics.TOP
							| Graphics.LEFT);
					g.drawImage(m_img4Number[0], 135, 230, Graphics.TOP
							| Graphics.LEFT);
					g.drawImage(m_img4Number[m_midlet.gameCanvas.totalMoney], 166, 230,
							Graphics.TOP | Graphics.LEFT);
				} else if (m_midlet.gameCanvas.totalMoney >= 10 && m_midlet.gameCanvas.totalMoney < 100) {
					// For 47 the first three slots show 0 and the digits 4 and 7 fill the last
					// two.
					String score = m_midlet.gameCanvas.totalMoney + "";
					g.drawImage(m_img4Number[0], 42, 230, Graphics.TOP
							| Graphics.LEFT);
					g.drawImage(m_img4Number[0], 73, 230, Graphics.TOP
							| Graphics.LEFT);
					g.drawImage(m_img4Number[0], 104, 230, Graphics.TOP
							| Graphics.LEFT);

					digit = Integer.parseInt(score.substring(0, 1));
					g.drawImage(m_img4Number[digit], 135, 230, Graphics.TOP
							| Graphics.LEFT);
					digit = Integer.parseInt(score.substring(1));
					g.drawImage(m_img4Number[digit], 166, 230, Graphics.TOP
							| Graphics.LEFT);
				} else if (m_midlet.gameCanvas.totalMoney >= 100 && m_midlet.gameCanvas.totalMoney < 1000) {
					// For 347 two zeros come first, then 3 at x 104, 4 at x 135 and 7 at x 166;
					// the slots are 31 pixels apart.
					String score = m_midlet.gameCanvas.totalMoney + "";
					g.drawImage(m_img4Number[0], 42, 230, Graphics.TOP
							| Graphics.LEFT);
					g.drawImage(m_img4Number[0], 73, 230, Graphics.TOP
							| Graphics.LEFT);

					digit = Integer.parseInt(score.substring(0, 1));
					g.drawImage(m_img4Number[digit], 104, 230, Graphics.TOP
							| Graphics.LEFT);
					digit = Integer.parseInt(score.substring(1, 2));
					g.drawImage(m_img4Number[digit], 135, 230, Graphics.TOP
							| Graphics.LEFT);
					digit = Integer.parseInt(score.substring(2));
					g.drawImage(m_img4Number[digit], 166, 230, Graphics.TOP
							| Graphics.LEFT);
				} else if (m_midlet.gameCanvas.totalMoney >= 1000 && m_midlet.gameCanvas.totalMoney < 10000) {
					String score = m_midlet.gameCanvas.totalMoney + "";
					g.drawImage(m_img4Number[0], 42, 230, Graphics.TOP
							| Graphics.LEFT);
					digit = Integer.parseInt(score.substring(0, 1));
					g.drawImage(m_img4Number[digit], 73, 230, Graphics.TOP
							| Graphics.LEFT);
					digit = Integer.parseInt(score.substring(1, 2));
					g.drawImage(m_img4Number[digit], 104, 230, Graphics.TOP
							| Graphics.LEFT);
					digit = Integer.parseInt(score.substring(2, 3));
					g.drawImage(m_img4Number[digit], 135, 230, Graphics.TOP
							| Graphics.LEFT);
					digit = Integer.parseInt(score.substring(3));
					g.drawImage(m_img4Number[digit], 166, 230, Graphics.TOP
							| Graphics.LEFT);

				} else if (m_midlet.gameCanvas.totalMoney >= 10000 && m_midlet.gameCanvas.totalMoney < 100000) {
					String score = m_midlet.gameCanvas.totalMoney + "";
					digit = Integer.parseInt(score.substring(0, 1));
					g.drawImage(m_img4Number[digit], 42, 230, Graphics.TOP
							| Graphics.LEFT);
					digit = Integer.parseInt(score.substring(1, 2));
					g.drawImage(m_img4Number[digit], 73, 230, Graphics.TOP
							| Graphics.LEFT);
					digit = Integer.parseInt(score.substring(2, 3));
					g.drawImage(m_img4Number[digit], 104, 230, Graphics.TOP
							| Graphics.LEFT);
					digit = Integer.parseInt(score.substring(3, 4));
					g.drawImage(m_img4Number[digit], 135, 230, Graphics.TOP
							| Graphics.LEFT);
					digit = Integer.parseInt(score.substring(4));
					g.drawImage(m_img4Number[digit], 166, 230, Graphics.TOP
							| Graphics.LEFT);
				}
				break;
			// The three coloured squares at y 247, 262 and 290 sit beside the label lines they
			// match.
			case INSTRUCTIONS :
				g.drawImage(m_img4Menu, 0, 0, Graphics.TOP | Graphics.LEFT);
				drawTextLines(g, m_instructionsText, m_centerX, 100, 13);
				TextPainter.drawText(g, "Pizza order: ", 50, 245, 0, TextPainter.fontNormal);
				TextPainter.drawText(g, "Pizza registered:", 50, 260, 0, TextPainter.fontNormal);
				TextPainter.drawText(g, "Pizza delivered", 50, 275, 0, TextPainter.fontNormal);
				TextPainter.drawText(g, "(collect money):", 50, 288, 0, TextPainter.fontNormal);
				g.setColor(255, 0, 0);
				g.fillRect(160, 247, 5, 5);
				g.setColor(255, 153, 51);
				g.fillRect(160, 262, 5, 5);
				g.setColor(63, 204, 82);
				g.fillRect(160, 290, 5, 5);
				break;
			// The next paint of START_GAME resumes the game when it is still paused.
			case CONTINUE_GAME :
				m_state = START_GAME;
				break;
			// Clearing the pause flag makes START_GAME show the story, so the next select begins a
			// fresh game.
			case NEW_GAME :
				m_midlet.gameCanvas.paused = false;
				m_state = START_GAME;
				selected = 0;
				break;
			// Only the state changes; the main menu appears on the next paint.
			case RETURN_MAIN :
				selected = 0;
				m_state = MAIN_MENU;
				break;
			case GO_TO_GLOBAL :
				g.drawImage(m_img4Menu, 0, 0, Graphics.TOP | Graphics.LEFT);
				TextPainter.drawText(g, "GLOBAL SCORECARD", m_centerX, 117,
						Graphics.TOP | Graphics.LEFT, TextPainter.fontNormal);
				// Five rows are shown starting at scrollIndex. The keys keep scrollIndex within
				// 0..5, so entries 0 to 9 can be reached, and rows past the end of globalScores
				// or of the entries parsed into it are left blank.
				for (int i = 0; i < 5; i++) {
					g.setColor(255, 0, 0);
					g.drawLine(23, 160 + i * 25, 210, 160 + i * 25);
					if (i + scrollIndex < globalScores.length
							&& globalScores[i + scrollIndex] != null)
						TextPainter.drawText(g, globalScores[i + scrollIndex], m_centerX,
								142 + i * 25, Graphics.TOP | Graphics.LEFT,
								TextPainter.fontNormal);
				}
				if (scrollIndex > 0)
					TextPainter.drawText(g, "{", m_centerX, 280,
							Graphics.TOP | Graphics.LEFT, TextPainter.fontNormal);
				if (scrollIndex < 5)
					TextPainter.drawText(g, "}", m_centerX, 274,
							Graphics.TOP | Graphics.LEFT, TextPainter.fontNormal);
				break;
			// The letter row spans x 50 to 190 in 10-pixel steps, between the arrows at x 42 and
			// 199.
			case GET_COUNTRY :
				g.setColor(0xffe9e9e9);
				g.fillRect(0, 0, 240, 320);
				TextPainter.drawTextStyled(g, "select your country", 240 / 2, 10,
						Graphics.TOP | Graphics.LEFT, 0, TextPainter.fontSmall);
				TextPainter.drawTextStyled(g, "{", 42, 30, Graphics.TOP | Graphics.LEFT,
						0, TextPainter.fontSmall);
				TextPainter.drawTextStyled(g, "}", 199, 30, Graphics.TOP | Graphics.LEFT,
						0, TextPainter.fontSmall);
				// at most 15 letters are shown; the row scrolls once the selection passes them
				for (int i = 0; i < 15; i++) {
					if (m_letterIndex < 15) {
						if (i == m_letterIndex) {
							TextPainter.drawTextStyled(g, letters[i], 50 + (i * 10), 30,
									Graphics.TOP | Graphics.LEFT, 0,
									TextPainter.fontSmallHighlight);
						} else {
							TextPainter.drawTextStyled(g, letters[i], 50 + (i * 10), 30,
									Graphics.TOP | Graphics.LEFT, 0,
									TextPainter.fontSmall);
						}
					} else {
						// Once the letter index is 15 or more the window shows letters index-14 to
						// index, so the chosen letter is always in the last column; with index 20,
						// "u", letters g to u are shown and u is highlighted at x 190.
						if (i == 14) {
							TextPainter.drawTextStyled(g, letters[m_letterIndex
									- 14 + i], 50 + (i * 10), 30,
									Graphics.TOP | Graphics.LEFT, 0,
									TextPainter.fontSmallHighlight);
						} else {
							TextPainter.drawTextStyled(g, letters[m_letterIndex
									- 14 + i], 50 + (i * 10), 30,
									Graphics.TOP | Graphics.LEFT, 0,
									TextPainter.fontSmall);
						}
					}
				}

				// Country names run down from y 50 in 10-pixel steps; the longest row, for "s",
				// has 12 names, so the last one is at y 160.
				for (int j = 0; j < m_countries[m_letterIndex].length; j++) {
					if (j == m_countryIndex) {
						TextPainter
								.drawTextStyled(g, m_countries[m_letterIndex][j],
										120, 50 + (j * 10), Graphics.TOP
												| Graphics.LEFT,
										0, TextPainter.fontSmallHighlight);
					} else {
						TextPainter
								.drawTextStyled(g, m_countries[m_letterIndex][j],
										120, 50 + (j * 10), Graphics.TOP
												| Graphics.LEFT,
										0, TextPainter.fontSmall);
					}
				}
				g.drawImage(m_img4Press, m_centerX, 280, Graphics.HCENTER
						| Graphics.TOP);
				break;
			default :
				break;
		}
	}

	/**
	 * Exactly 26 entries, matching the 26 rows of m_countries and the 0 to 25 wrap of
	 * m_letterIndex.
	 */
	String[] letters = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k",
			"l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x",
			"y", "z"};

	/**
	 * Any exception raised while handling a key is swallowed, so a failing action leaves the state
	 * as it was at the point of failure.
	 */
	public final void keyPressed(int keyCode) {
		try {
			int gameAction = this.getGameAction(keyCode);
			switch (gameAction) {
				case Canvas.UP :
				case 50 :
					if (m_state == MAIN_MENU) {
						// Moving up from row 0 wraps to the last row: with the 7 main-menu items,
						// 0 becomes 6, "Exit".
						selected = selected <= 0
								? selected
										+ (m_menuItem.length - 1)
								: selected - 1;
					} else if (m_state == PAUSE_MENU) {
						selected = selected <= 0
								? selected
										+ (m_pauseMenuItem.length - 1)
								: selected - 1;
					} else if (m_state == GO_TO_GLOBAL) {
						if (scrollIndex > 0)
							scrollIndex--;
					}

					else if (m_state == GET_COUNTRY) {
						// Up from the first country wraps to the row's last entry, which is always
						// "other".
						m_countryIndex = m_countryIndex <= 0
								? m_countryIndex
										+ (m_countries[m_letterIndex].length - 1)
								: m_countryIndex - 1;
					}

					break;
				case Canvas.DOWN :
				case 56 :
					if (m_state == MAIN_MENU) {
						selected = selected >= (m_menuItem.length - 1)
								? 0
								: selected + 1;
					} else if (m_state == PAUSE_MENU) {
						selected = selected >= (m_pauseMenuItem.length - 1)
								? 0
								: selected + 1;
					} else if (m_state == GO_TO_GLOBAL) {
						if (scrollIndex < 5)
							scrollIndex++;
					} else if (m_state == GET_COUNTRY) {
						// Down past the row's last entry wraps to 0.
						m_countryIndex = m_countryIndex >= m_countries[m_letterIndex].length
								- 1
								? 0
								: m_countryIndex + 1;
					}
					break;
				case Canvas.LEFT :
				case 52 :
					if (m_state == GET_COUNTRY) {
						// Letters wrap both ways, so left from "a" goes to "z".
						m_letterIndex = m_letterIndex <= 0
								? m_letterIndex + 25
								: m_letterIndex - 1;
						m_countryIndex = 0;
					}
					break;

				case Canvas.RIGHT :
				case 54 :
					if (m_state == GET_COUNTRY) {
						m_letterIndex = m_letterIndex >= 25
								? 0
								: m_letterIndex + 1;
						m_countryIndex = 0;
					}
					break;

				case Canvas.FIRE :
				case 53 :
					confirmSelection();
					break;
				default :
					// -6 and -7 are the left and right soft keys
					if (keyCode == -6 && m_state == GLOBAL_INFO) {
						// On the info screen the left key matches "Continue", drawn at x 50, and
						// fetches the scores, on a thread of its own so that the screen and a
						// permission prompt stay answered. The right key matches "Back", drawn at
						// x 190.
						new Thread() {
							public void run() {
								fetchGlobalScores();
							}
						}.start();
					}

					else if (keyCode == -7
							&& m_state == GLOBAL_INFO) {
						m_state = MAIN_MENU;
					} else if (keyCode == -6
							&& m_state == SUBMIT_HIGH_SCORE) {
						m_midlet.userForm.submitPending = true;
						m_midlet.display.setCurrent(m_midlet.userForm);
					} else if (keyCode == -7
							&& m_state == SUBMIT_HIGH_SCORE) {
						// The score is saved only if it beats at least one of the five stored
						// scores; with stored scores 500, 400, 300, 200, 100 and 150 earned, 100
						// is lower, so the profile and scores are written.
						if ((m_midlet.scoreStore.topScores[0] >= m_midlet.gameCanvas.totalMoney)
								&& (m_midlet.scoreStore.topScores[1] >= m_midlet.gameCanvas.totalMoney)
								&& (m_midlet.scoreStore.topScores[2] >= m_midlet.gameCanvas.totalMoney)
								&& (m_midlet.scoreStore.topScores[3] >= m_midlet.gameCanvas.totalMoney)
								&& (m_midlet.scoreStore.topScores[4] >= m_midlet.gameCanvas.totalMoney)) {
							m_state = MAIN_MENU;
						} else {
							m_midlet.userForm.saveProfile();
							m_midlet.scoreStore.writeScores();
							m_state = MAIN_MENU;
						}
					} else if (keyCode == -6) {
						confirmSelection();
					}
					break;
			}
		} catch (Exception e) {
		}
	}

	// percent-encodes a query parameter value as UTF-8
	static String urlEncode(String value) throws IOException {
		// String.valueOf turns a null argument into the text "null", which is then encoded like
		// any other value.
		byte[] bytes = String.valueOf(value).getBytes("UTF-8");
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			int octet = bytes[i] & 0xff;
			if ((octet >= 'a' && octet <= 'z') || (octet >= 'A' && octet <= 'Z')
					|| (octet >= '0' && octet <= '9') || octet == '-'
					|| octet == '_' || octet == '.' || octet == '~') {
				out.append((char) octet);
			} else {
				// Any other byte becomes a percent sign and two upper-case hex digits from its
				// high and low nibble, so a space becomes %20 and the two UTF-8 bytes of "é"
				// become %C3%A9.
				out.append('%').append("0123456789ABCDEF".charAt(octet >> 4))
						.append("0123456789ABCDEF".charAt(octet & 15));
			}
		}
		return out.toString();
	}

	/**
	 * Runs on its own thread; the user's stored name and email go into the query string, and any
	 * failure sends the state back to the main menu.
	 */
	private void fetchGlobalScores() {
		HttpConnection http = null;
		InputStream is = null;
		try {
			datas = "";
			String url = "http://www.pebblesoft.example/backend/globalhighscore1.asp?game=TaxiRace&name="
					+ urlEncode(m_midlet.userForm.userName) + "&email="
					+ urlEncode(m_midlet.userForm.email);
			// Opening the input stream starts the request, so the connection and the stream are
			// both closed in the finally block.
			http = (HttpConnection) Connector.open(url);
			is = http.openInputStream();
			http.getLength();
			http.getResponseCode();
			int ch;
			// Each byte is appended as one char, so the reply text is read byte by byte rather
			// than decoded as UTF-8.
			while ((ch = is.read()) != -1) {
				datas += (char) ch;
			}
			// Parsing happens on the same download thread and changes the state and the current
			// display from there.
			parseScores();
		} catch (Exception ex) {
			m_state = MAIN_MENU;
			ex.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (http != null) {
					http.close();
				}
			} catch (IOException e) {
			}
		}
	}

	// the datas holds entries separated by "~~", followed by '{' and the entry count
	private void parseScores() {
		try {
			// Parsing throws unless everything after the '{' is digits. The exception is printed
			// and the main menu returns, as when a count is rejected.
			scoreCount = Integer.parseInt(datas.substring(datas.indexOf('{')
					+ 1, datas.length()));
			// Counts the "~~" separators; the search resumes 2 characters past each match, so
			// "~~~~" counts as 2.
			int entries = 0;
			for (int p = datas.indexOf("~~"); p != -1; p = datas.indexOf("~~", p + 2)) {
				entries++;
			}
			// The count must lie between 1 and one more than the separators; "a~~{3" is rejected
			// because 3 exceeds 1 + 1.
			if (scoreCount < 1 || scoreCount > entries + 1) {
				m_state = MAIN_MENU;
				return;
			}
			// With a count of one more than the separators, the last slot keeps null, which the
			// scorecard screen shows as blank.
			globalScores = new String[scoreCount];
			int i = 0;
			// Each "~~"-terminated entry fills the next slot. Once i reaches scoreCount - 1 it
			// stops advancing, so surplus entries overwrite the last slot. For "a~~b~~{2",
			// globalScores becomes {"a", "b"}; then the state switches to GO_TO_GLOBAL.
			while (datas.indexOf("~~") != -1) {
				globalScores[i] = datas.substring(0, datas.indexOf("~~"));
				datas = datas.substring(datas.indexOf("~~") + 2);
				if (i < scoreCount - 1) {
					i++;
				}
			}
			m_state = GO_TO_GLOBAL;
			// The scorecard is shown on the midlet's menuCanvas.
			m_midlet.display.setCurrent(m_midlet.menuCanvas);
		} catch (Exception e) {
			m_state = MAIN_MENU;
			e.printStackTrace();
		}
	}

	/**
	 * Shared by FIRE, the matching number key and the left soft key on screens with no soft-key
	 * handling of their own.
	 */
	private void confirmSelection() {
		switch (m_state) {
			case INTRO_SCREEN :
				m_state = MAIN_MENU;
				break;
			case MAIN_MENU :
				// Main-menu row i maps to state i + 10, so the order of m_menuItem must match
				// START_GAME through EXIT. Row 4, "Global Scorecard", opens GLOBAL_INFO (14).
				m_state = selected + 10;
				// Entering the story screen resets the row so the main menu opens on its first
				// item next time.
				if (m_state == START_GAME)
					selected = 0;
				break;
			case PAUSE_MENU :
				// Pause rows 0 to 3 map to CONTINUE_GAME through PAUSE_EXIT.
				m_state = (selected + 20);
				break;
			case TOP5 :
				m_state = MAIN_MENU;
				break;
			case INSTRUCTIONS :
				m_state = MAIN_MENU;
				break;
			case GO_TO_GLOBAL :
				m_state = MAIN_MENU;
				break;

			case KNOWMORE :
				m_state = MAIN_MENU;
				break;
			case START_GAME :
				m_state = BEGIN_GAME;
				break;

			case GET_COUNTRY :
				// The chosen name is stored on the profile and saved before the pending score
				// entry is built from it.
				m_midlet.userForm.country = m_countries[m_letterIndex][m_countryIndex];
				m_midlet.userForm.saveProfile();
				// The entry is name, email and country, each followed by "::", and is written with
				// the stored scores.
				m_midlet.scoreStore.pendingEntry = m_midlet.userForm.userName + "::" + m_midlet.userForm.email + "::"
						+ m_midlet.userForm.country + "::";
				m_midlet.scoreStore.writeScores();
				// When the country screen was reached through the submit flow, the game loop gets
				// action 3 and the upload screen starts with the profile details; otherwise the
				// main menu returns.
				if (m_midlet.userForm.submitPending) {
					m_midlet.timerTask.action = 3;
					m_midlet.uploadScreen.begin(m_midlet.userForm.details, m_midlet.userForm.userName);
					m_midlet.display.setCurrent(m_midlet.uploadScreen);
				} else {
					m_state = MAIN_MENU;
				}
				break;
			case THANK_YOU :
				// Up to five more rounds are played: the count goes 0 to 4 before each new round,
				// and once it reaches 5 or the round is not over, the submit screen follows.
				if (m_midlet.gameCanvas.roundOver && m_levelsCleared < 5) {
					m_levelsCleared++;
					m_midlet.gameCanvas.resetGame();
					m_midlet.timerTask.action = 1;
					m_midlet.gameCanvas.paused = false;
					m_midlet.display.setCurrent(m_midlet.gameCanvas);
				} else {
					m_state = SUBMIT_HIGH_SCORE;
				}
				break;
			default :
				break;
		}
	}

	/**
	 * Music starts only with sound on and outside the splash, country, submit, begin, thank-you
	 * and story screens; a failure to start is ignored.
	 */
	public final void resumeMusic() {
		try {
			if (soundOff == 0)
				if (m_state != SPLASH_SCREEN && m_state != GET_COUNTRY
						&& m_state != SUBMIT_HIGH_SCORE && m_state != BEGIN_GAME
						&& m_state != THANK_YOU && m_state != START_GAME)
					m_player.start();
		} catch (Exception e) {
		}
		// The repaint is requested whether or not the music started.
		repaint();
	}
}
