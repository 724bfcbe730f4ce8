/*
 * Runs the game's splash, menus, text pages, country picker and score screens through one integer
 * state that paint and the key handlers both read and change. keyPressed moves a selection or
 * scroll offset, then calls fireAction, which turns the current state and selection into a new
 * state. paint draws that state, but some state values act only when painted, such as toggling
 * sound, starting a game or exiting. The global scorecard is fetched on its own thread by
 * fetchScores, which fills responseBody and passes it to parseScores to build scoreLines for state
 * 28.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class PizzaManiaCanvas extends Canvas {

	TaxiRace midlet;

	int textOffset;
	/**
	 * Screen code: 0 splash, 1 intro, 2 main menu, 3 pause menu, 10 to 16 main-menu targets, 20 to
	 * 23 pause-menu targets, 28 global list, 29 submit prompt, 31 new game, 32 round result, 60
	 * country picker.
	 */
	int state;
	int loadProgress;
	int selection;
	/**
	 * 0 means sound on and 1 means off; each stop or start of music is guarded by it.
	 */
	int soundOff;

	
	/**
	 * First global-score line shown; the key handler keeps it between 0 and 5.
	 */
	int scoreOffset;
	int scoreCount;
	int helpPage;
	/**
	 * Counts rounds won in a row; state 32 offers a further round only while it is below 5.
	 */
	int storesOpened;
	String[] scoreLines;
	/**
	 * Written by fetchScores and cut down chunk by chunk in parseScores, so its content is
	 * consumed by parsing.
	 */
	private String responseBody;
	Player music;
	Image digitImages[] = new Image[10];
	int screenHeight;
	int screenWidth;
	int centerX;
	int logoY;
	Image introImage;
	Image menuImage;
	Image logoImage;
	Image pressImage;
	Image scoreImage;
	/**
	 * Order matters: fireAction sets state to selection + 10, so index 0 leads to 10 and index 6
	 * to 16. Index 2 is rewritten by the sound toggle.
	 */
	String mainMenuItems[] = { "Start Game", "Instructions", "Sound ON", "Top Score", "Global Scorecard", "About Brightfin", "Exit"};
	/**
	 * fireAction maps these to states 20 to 23 through selection + 20.
	 */
	String pauseMenuItems[] = { "Continue Game", "New Game", "Main menu", "Exit"};
	String retrievalText[] = { "Retrieval of Global", "Scorecard will depend", "on carrier networks", "and handset compatibility"};
	String submitText[] = { "Submit your score to", "compete with gamers", "all round the globe.", "(This feature will", "depend on carrier ", "networks and handset", "compatibility.)"};
	String factsText[] = { "Did you know that Fugu", "is a fatal delicacy?", "Now experience the same", "heart pounding but yet", "deliciously prepared",
			"menu of games @", "www.brightfin.example.", "What r u waiting for?", "Get Hooked!"};
	String instructionsText[] = { "Navigate to the pizza", "orders using keys LEFT-", "RIGHT-UP-DOWN. Press", "Joystick to take the", "order. Navigate back",
			"to the correct pizza", "restaurant to register", "the order. Once the", "pizza has been delivered,", "navigate back to the",
			"delivered pizza order", "and collect the money.", "Refer to the map to", "track the pizza orders."};
	String storyText[] = { "Papa Luigi has raised", "the stakes in the", "competitive world of", "pizza delivery with", "a '10 minutes or your",
			"money back' pledge.", "As the overworked", "delivery boy, you need", "to match the orders and",
			"race around town on", "your trusted scooter." };
	String alphabet[] = { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
	/**
	 * Index into alphabet and countries, wrapped to 0..25 by the left and right keys.
	 */
	int countryRow;
	/**
	 * Index into the row countries[countryRow]; reset to 0 whenever the row changes, since rows
	 * differ in length.
	 */
	int countryColumn;
	String countries[][];
	
	public PizzaManiaCanvas(TaxiRace midlet) {
		this.midlet = midlet;
		// Fixed 176 by 208 layout; centerX and logoY are half the width and half the height.
		screenHeight = 208;
		logoY = 104;
		screenWidth = 176;
		centerX = 88;
		loadImages();
		// One row per letter of alphabet, 26 rows in all, each ending in "other", so every letter
		// offers a choice.
		countries = new String[][]{{ "Algeria", "Argentina", "Armenia", "Australia", "Austria", "Azerbaijan", "other"},
		{ "Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana", "Brazil", "Brunei", "Bulgaria", "other"},// B
		{ "Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus", "Czech Republic", "other"},
		{ "Denmark", "other"},
		{ "Ecuador", "Egypt", "Estonia", "Ethiopia", "other"},
		{ "Finland", "France", "other"},
		{ "Germany", "Ghana", "Greece", "other"},
		{ "Hong Kong", "Hungary", "other"},
		{ "India", "Indonesia", "Iran", "Ireland", "Israel", "Italy", "other"},
		{ "Jamaica", "Japan", "Jordan", "other"},
		{ "Kazakhstan", "Kenya", "Kuwait", "other"},
		{ "Latvia", "Lebanon", "Libya", "Lithuania", "other"},
		{ "Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico", "Morocco", "other"},
		{ "Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other"},
		{ "Oman", "other"},
		{ "Pakistan", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "other"},
		{ "Qatar", "other"}, { "Romania", "Russia", "other"},
		{ "Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa", "Spain", "Sri Lanka", "Sweden",
				"Switzerland", "Syria", "other"},
		{ "Taiwan", "Tanzania", "Thailand", "Turkey", "other"},
		{ "Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay", "other"}, { "Venezuela", "Vietnam", "other"},
		{ "other"}, { "other"}, { "Yemen", "other"},  { "Zambia", "Zimbabwe", "other"}							  };		
		
		 try
	        {
	        	//Creation of the Player

	    	music = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/intro.mid"),  "audio/midi");
	    	// If the player cannot be created, music stays null; later calls on it sit inside
	    	// catch-all blocks, which absorb the resulting exception.
	    	music.prefetch();
	        music.realize();
	        }catch(IOException ioe)
	        {	
	        		System.out.println(ioe);
	        }catch(MediaException mediae)
	        {
	        	mediae.printStackTrace();
	        }
	}
	
	private void loadImages() {
		// Images load in order inside one try, so a failure leaves that image and every later one
		// null.
		try {
			logoImage = Image.createImage("/fuguLogo.png");
			introImage = Image.createImage("/intro.png");
			menuImage = Image.createImage("/menu.png");
			pressImage = Image.createImage("/pess.png");
			for (int i = 0; i < 10; i++) {
				digitImages[i] = Image.createImage("/scorecard/"+i+".png");
			}
			scoreImage = Image.createImage("/scorecard/score.png");
		} catch(Exception e) {
			
		}
	}
	
	private void drawSpacedLines(Graphics g, String[] linesToSpace, int x, int y, int spacing) {
		for (int i = 0; i < linesToSpace.length; i++) {
			TextPainter.drawText(g, linesToSpace[i], x, y + i * spacing, 20, TextPainter.fontNormal);
		}
	}
	
	/**
	 * Items stand 18 pixels apart; the selected one gets the highlight font and a yellow bar 14
	 * pixels below its top, spanning x 30 to 146 around centerX 88.
	 */
	private void drawMenu(Graphics g, String[] items, int selectedItem, int startY) {
		for (int i = 0; i < items.length; i++) {
			if (i == selectedItem) {
				TextPainter.drawText(g, items[i], centerX, startY + i * 18, 20, TextPainter.fontHighlight);
				g.setColor(255, 245, 0);
				g.fillRect(30, startY + i * 18 + 14, 116, 2);
			} else {
				TextPainter.drawText(g, items[i], centerX, startY + i * 18, 20, TextPainter.fontNormal);
			}
		}
	}
	
	public final void paint(Graphics g) {
		
		switch (state) {
		case 0:
			g.setColor(0xffffff);
			g.fillRect(0, 0, screenWidth, screenHeight);
			// Each paint adds 5, so the 100-pixel bar fills over 20 paints; the check below relies
			// on starting at 0 and stepping exactly to 100.
			loadProgress += 5;
			g.drawImage(logoImage, centerX, logoY, Graphics.HCENTER | Graphics.VCENTER);
			g.setColor(0xff0000);
			g.fillRect(35, 185, 100, 8);
			g.setColor(0x000000);
			g.fillRect(35, 185, loadProgress, 8);
			
			if (loadProgress == 100) {
				state = 1;
				loadProgress = 0;
			}
			break;
		case 1:
			g.drawImage(introImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			break;
		case 2:
			g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			drawMenu(g, mainMenuItems, selection, 75);
			break;
		case 3:
			g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			drawMenu(g, pauseMenuItems, selection, 75);
			break;
		case 10:
			// State 10 serves both the story page and resuming a paused game; when paused, it
			// hands the display back to the game canvas instead of drawing.
			if (midlet.gameCanvas.paused) {
				try {
					if(soundOff == 0) {
						music.stop();
					}
				} catch (Exception e) {}
				
				midlet.gameCanvas.paused = false;
				midlet.gameCanvas.toMenu = false;
				midlet.timerTask.action = 1;
				midlet.display.setCurrent(midlet.gameCanvas);
			} else {
				g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				for (int i = 0; i < 8; i++) {
					TextPainter.drawText(g, storyText[i + textOffset], centerX, 75 + i * 14, 20, TextPainter.fontNormal);
				}
				if (textOffset > 0) {
					TextPainter.drawText(g, "{", centerX, 193, 20, TextPainter.fontNormal);
				}
				if (textOffset < 3) {
					TextPainter.drawText(g, "}", centerX, 187, 20, TextPainter.fontNormal);
				}
			}
			break;
		case 11:
			g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			switch (helpPage) {
			// Pages 0 and 1 each show seven of the fourteen instruction lines; page 2 is a colour
			// legend for the map markers.
			case 0:
				for (int i = 0; i < 7; i++) {
					TextPainter.drawText(g, instructionsText[i], centerX, 85 + i * 14, 20, TextPainter.fontNormal);
				}
				TextPainter.drawText(g, "}", centerX, 187, 20, TextPainter.fontNormal);
				break;
			case 1:
				for (int i = 0; i < 7; i++) {
					TextPainter.drawText(g, instructionsText[i + 7], centerX, 85 + i * 14, 20, TextPainter.fontNormal);
				}
				TextPainter.drawText(g, "{", centerX, 193, 20, TextPainter.fontNormal);
				TextPainter.drawText(g, "}", centerX, 187, 20, TextPainter.fontNormal);
				break;
			case 2:
				TextPainter.drawText(g, "Pizza order: ", 20, 85, 0, TextPainter.fontNormal);
				TextPainter.drawText(g, "Pizza registered:", 20, 100, 0, TextPainter.fontNormal);
				TextPainter.drawText(g, "Pizza delivered", 20, 115, 0, TextPainter.fontNormal);
				TextPainter.drawText(g, "(collect money):", 20, 130, 0, TextPainter.fontNormal);
				g.setColor(0xff0000);
				g.fillRect(130, 87, 5, 5);
				g.setColor(0xff9933);
				g.fillRect(130, 102, 5, 5);
				g.setColor(0x3fcc52);
				g.fillRect(130, 132, 5, 5);
				TextPainter.drawText(g, "{", centerX, 193, 20, TextPainter.fontNormal);
				break;
			}
			break;
		case 12:
			// Painting this state toggles sound and returns to the main menu, rewriting the menu
			// label to match.
			if (soundOff == 0) {
				try {
					music.stop();
				} catch (Exception e) {}
			
				soundOff = 1;
				mainMenuItems[2] = "Sound OFF";
				state = 2;
				repaint();
			} else {
				try {
					music.start();
				} catch (Exception e) {}
				soundOff=0;
				mainMenuItems[2] = "Sound ON";
				state = 2;
				repaint();
			}
			break;
		case 13:
		{
			g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			String[] ranks = { "Top5", "1", "2", "3", "4", "5"};
			// Reads five entries, so scoreStore.topScores must hold at least five.
			String[] topScores = { "Score", "" + midlet.scoreStore.topScores[0], "" + midlet.scoreStore.topScores[1],
					"" + midlet.scoreStore.topScores[2], "" + midlet.scoreStore.topScores[3], "" + midlet.scoreStore.topScores[4]};
			for (int i = 0; i < ranks.length; i++) {
				// Rows are 20 pixels apart, with a red rule 15 pixels under each row's top; row 0
				// holds the headers.
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
				g.setColor(255, 255, 255);
				g.drawString(ranks[i], 50, 80 + i * 20, Graphics.TOP | Graphics.HCENTER);
				g.drawString(topScores[i], 120, 80 + i * 20, Graphics.TOP | Graphics.HCENTER);
				g.setColor(255, 0, 0);
				g.drawLine(15, 95 + i * 20, 155, 95 + i * 20);
			}
		}
			break;
		case 60:
		{
			g.setColor(233, 233, 233);
			// Clears 240 by 320 rather than the 176 by 208 screen size, covering the whole canvas.
			g.fillRect(0, 0, 240, 320);
			TextPainter.drawTextStyled(g, "select your country", 88, 10, 20, 0, TextPainter.fontSmall);
			TextPainter.drawTextStyled(g, "{", 10, 30, 20, 0, TextPainter.fontSmall);
			TextPainter.drawTextStyled(g, "}", 167, 30, 20, 0, TextPainter.fontSmall);
			// Shows 15 letters at a time; past "o" the strip scrolls with the selected letter kept last
			for (int i = 0; i < 15; i++) {
				if (countryRow < 15) {
					if (i == countryRow) {
						TextPainter.drawTextStyled(g, alphabet[i], 18 + i * 10, 30, 20, 0, TextPainter.fontSmallHighlight);
					} else {
						TextPainter.drawTextStyled(g, alphabet[i], 18 + i * 10, 30, 20, 0, TextPainter.fontSmall);
					}
				} else {
					if (i == 14) {
						// Example: countryRow 20 ("u") shows alphabet[6] to alphabet[20], "g" to
						// "u", with "u" highlighted in slot 14.
						TextPainter.drawTextStyled(g, alphabet[i + (countryRow-14)], 18 + i * 10, 30, 20, 0, TextPainter.fontSmallHighlight);
					} else {
						TextPainter.drawTextStyled(g, alphabet[i + (countryRow-14)], 18 + i * 10, 30, 20, 0, TextPainter.fontSmall);
					}
				}
			}
			
			// Countries stand 10 pixels apart from y 50; the longest row, twelve entries, ends at
			// y 160.
			for (int i = 0; i < countries[countryRow].length; i++) {
				if (i == countryColumn) {
					TextPainter.drawTextStyled(g, countries[countryRow][i], 88, 50 + i * 10, 20, 0, TextPainter.fontSmallHighlight);
				} else {
					TextPainter.drawTextStyled(g, countries[countryRow][i], 88, 50 + i * 10, 20, 0, TextPainter.fontSmall);
				}
			}
			g.drawImage(pressImage, 88, 190, Graphics.TOP | Graphics.HCENTER);
		}	
			break;
		case 14:
			g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			// Left label "Continue" pairs with key -6, which starts the fetch; right label "Back"
			// pairs with key -7.
			drawSpacedLines(g, retrievalText, centerX - 2, 80, 14);
			TextPainter.drawText(g, "Back", 150, 190, 20, TextPainter.fontNormal);
			TextPainter.drawText(g, "Continue", 40, 190, 20, TextPainter.fontNormal);
			break;
		case 15:
			g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			drawSpacedLines(g, factsText, centerX, 70, 14);
			break;
		case 16:
			try {
				if(soundOff == 0) {
					music.stop();
				}
			} catch (Exception e) {}
			
			midlet.destroyApp(false);
		    midlet.notifyDestroyed();
			break;
		case 20:
			// States 20 to 23 only change state here; the new screen is drawn on a later paint.
			state = 10;
			break;
		case 21:
			midlet.gameCanvas.paused = false;
			// Unlike 20, clears paused, so state 10 shows the story page and then starts a new
			// game rather than resuming.
			state = 10;
			selection = 0;
			break;
		case 22:
			selection = 0;
			state = 2;
			break;
		case 23:
			state = 16;
			break;
		case 28:
			g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			TextPainter.drawText(g, "GLOBAL SCORECARD", centerX, 117, 20, TextPainter.fontNormal);
			// Shows five lines starting at scoreOffset. scoreOffset ranges over 0 to 5, so entries
			// up to 9 are read; lines past the entries parsed into scoreLines stay blank.
			for (int i = 0; i < 5; i++) {
				g.setColor(0xff0000);
				g.drawLine(10, 105 + i * 20, 165, 105 + i * 20);
				if (i + scoreOffset < scoreLines.length && scoreLines[i + scoreOffset] != null) {
					TextPainter.drawText(g, scoreLines[i + scoreOffset], centerX, 92 + i * 20, 20, TextPainter.fontNormal);
				}
			}
			if (scoreOffset > 0) {
				TextPainter.drawText(g, "{", centerX, 200, 20, TextPainter.fontNormal);
			}
			if (scoreOffset < 5) {
				TextPainter.drawText(g, "}", centerX, 194, 20, TextPainter.fontNormal);
			}
			break;
		case 29:
			g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			drawSpacedLines(g, submitText, centerX, 80, 14);
			TextPainter.drawText(g, "No", 150, 190, 20, TextPainter.fontNormal);
			TextPainter.drawText(g, "Yes", 40, 190, 20, TextPainter.fontNormal);
			break;

		case 31:
			try {
				if(soundOff == 0) {
					music.stop();
				}
			} catch (Exception e) {}
			
			// Starting from the main path resets the round count and money before resetting the
			// game, then sets the timer task's action to 1, as the other hand-overs to the game
			// canvas do.
			storesOpened = 0;
			midlet.gameCanvas.totalMoney = 0;
			midlet.gameCanvas.resetGame();
			midlet.timerTask.action = 1;
			midlet.gameCanvas.paused = false;
			midlet.display.setCurrent(midlet.gameCanvas);
		
			break;
		case 32:
			
			g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			 // While rounds remain, shows the interim message; storesOpened + 2 gives the store
			 // count, so the first win reads "2 stores".
			 if (midlet.gameCanvas.roundOver && storesOpened < 5) {
				TextPainter.drawText(g, "Thanks to you, Papa", 88, 75, 20, TextPainter.fontNormal);
				TextPainter.drawText(g, "Luigi's pizza's are", 88, 89, 20, TextPainter.fontNormal);
				TextPainter.drawText(g, "getting popular and", 88, 103, 20, TextPainter.fontNormal);
				TextPainter.drawText(g, (storesOpened+2) + " stores.he has opened", 88, 117, 20, TextPainter.fontNormal);
				TextPainter.drawText(g, "More stores, means more", 88, 131, 20, TextPainter.fontNormal);
				TextPainter.drawText(g, "business, means more", 88, 145, 20, TextPainter.fontNormal);
				TextPainter.drawText(g, "work. So good luck! ", 88, 159, 20, TextPainter.fontNormal);
				TextPainter.drawText(g, "Score: " + midlet.gameCanvas.totalMoney, 88, 180, 20, TextPainter.fontHighlight);
				
			} else {
				g.drawImage(scoreImage, 88, 90, Graphics.TOP | Graphics.HCENTER);
				// Score is drawn as five zero-padded digit images at x 10, 41, 72, 103, 134; for
				// example 345 shows 0 0 3 4 5. Only values up to 99999 have a branch.
				if (midlet.gameCanvas.totalMoney < 10) {
					g.drawImage(digitImages[0], 10, 130, Graphics.TOP | Graphics.LEFT);
					g.drawImage(digitImages[0], 41, 130, Graphics.TOP | Graphics.LEFT);
					g.drawImage(digitImages[0], 72, 130, Graphics.TOP | Graphics.LEFT);
					g.drawImage(digitImages[0], 103, 130, Graphics.TOP | Graphics.LEFT);
					g.drawImage(digitImages[midlet.gameCanvas.totalMoney], 134, 130, Graphics.TOP | Graphics.LEFT);
				} else if (midlet.gameCanvas.totalMoney >= 10 && midlet.gameCanvas.totalMoney < 100) {
					String scoreStr = "" + midlet.gameCanvas.totalMoney;
					g.drawImage(digitImages[0], 10, 130, Graphics.TOP | Graphics.LEFT);
					g.drawImage(digitImages[0], 41, 130, Graphics.TOP | Graphics.LEFT);
					g.drawImage(digitImages[0], 72, 130, Graphics.TOP | Graphics.LEFT);
					g.drawImage(digitImages[Integer.parseInt(scoreStr.substring(0, 1))], 103, 130, Graphics.TOP | Graphics.LEFT);
					g.drawImage(digitImages[Integer.parseInt(scoreStr.substring(1))], 134, 130, Graphics.TOP | Graphics.LEFT);
				} else if (midlet.gameCanvas.totalMoney >= 100 && midlet.gameCanvas.totalMoney < 1000) {
					String scoreStr = "" + midlet.gameCanvas.totalMoney;
					g.drawImage(digitImages[0], 10, 130, Graphics.TOP | Graphics.LEFT);
					g.drawImage(digitImages[0], 41, 130, Graphics.TOP | Graphics.LEFT);
					g.drawImage(digitImages[Integer.parseInt(scoreStr.substring(0, 1))], 72, 130, Graphics.TOP | Graphics.LEFT);
					g.drawImage(digitImages[Integer.parseInt(scoreStr.substring(1, 2))], 103, 130, Graphics.TOP | Graphics.LEFT);
					g.drawImage(digitImages[Integer.parseInt(scoreStr.substring(2))], 134, 130, Graphics.TOP | Graphics.LEFT);
				} else if (midlet.gameCanvas.totalMoney >= 1000 && midlet.gameCanvas.totalMoney < 10000) {
					String scoreStr = "" + midlet.gameCanvas.totalMoney;
					g.drawImage(digitImages[0], 10, 130, Graphics.TOP | Graphics.LEFT);
					g.drawImage(digitImages[Integer.parseInt(scoreStr.substring(0, 1))], 41, 130, Graphics.TOP | Graphics.LEFT);
					g.drawImage(digitImages[Integer.parseInt(scoreStr.substring(1, 2))], 72, 130, Graphics.TOP | Graphics.LEFT);
					g.drawImage(digitImages[Integer.parseInt(scoreStr.substring(2, 3))], 103, 130, Graphics.TOP | Graphics.LEFT);
					g.drawImage(digitImages[Integer.parseInt(scoreStr.substring(3))], 134, 130, Graphics.TOP | Graphics.LEFT);
				} else if (midlet.gameCanvas.totalMoney >= 10000 && midlet.gameCanvas.totalMoney < 100000) {
					String scoreStr = "" + midlet.gameCanvas.totalMoney;
					g.drawImage(digitImages[Integer.parseInt(scoreStr.substring(0, 1))], 10, 130, Graphics.TOP | Graphics.LEFT);
					g.drawImage(digitImages[Integer.parseInt(scoreStr.substring(1, 2))], 41, 130, Graphics.TOP | Graphics.LEFT);
					g.drawImage(digitImages[Integer.parseInt(scoreStr.substring(2, 3))], 72, 130, Graphics.TOP | Graphics.LEFT);
					g.drawImage(digitImages[Integer.parseInt(scoreStr.substring(3, 4))], 103, 130, Graphics.TOP | Graphics.LEFT);
					g.drawImage(digitImages[Integer.parseInt(scoreStr.substring(4))], 134, 130, Graphics.TOP | Graphics.LEFT);
				}
			}
			
			break;
		}
	}

	public final void keyPressed(int key) {
		try {
			 switch (getGameAction(key)) {
			 	case Canvas.UP :				
				case KEY_NUM2:
					// Moving up from item 0 wraps to the last item, e.g. 0 becomes 6 in the
					// seven-item main menu.
					if (state == 2) { 
						selection = selection <= 0 ? selection + (mainMenuItems.length - 1) : selection - 1;
					} else if (state == 3) {
						selection = selection <= 0 ? selection + (pauseMenuItems.length - 1) : selection - 1;
					} else if (state == 28) {
						if (scoreOffset > 0) {
							scoreOffset--;
						}
					} else if (state == 10) {
						if (textOffset > 0) {
							textOffset--;
						}
					} else if (state == 11) {
						if (helpPage > 0) {
							helpPage--;
						}
					} else if (state == 60) {
						countryColumn = countryColumn <= 0 ? 
								countryColumn + (countries[countryRow].length - 1) : countryColumn - 1;
					}
					break;			
				case Canvas.LEFT:
				case Canvas.KEY_NUM4:		
					 if (state == 60) {
						// Wraps letters: left from "a" (0) goes to "z" (25).
						countryRow = countryRow <= 0 ? countryRow+25	 : countryRow - 1;
						countryColumn = 0;
					}
				break;		
			case Canvas.RIGHT:				
			case Canvas.KEY_NUM6:
					 if (state == 60) {
						countryRow = countryRow >= 25 ? 0 : countryRow + 1;
						countryColumn = 0;
					}
					break;
				case Canvas.DOWN:
				case Canvas.KEY_NUM8:
					if (state == 2) {
						selection = selection >= mainMenuItems.length - 1 ? 0 : selection + 1;
					} else if (state == 3) {
						selection = selection >= pauseMenuItems.length - 1 ? 0 : selection + 1;
					} else if (state == 10) {
						if (textOffset < 3) {
							textOffset++;
						}
					} else if (state == 11) {
						if (helpPage < 2) {
							helpPage++;
						}
					} else if (state == 28) {
						if (scoreOffset < 5) {
							scoreOffset++;
						}
					} else if (state == 60) {
						countryColumn = countryColumn >= (countries[countryRow].length - 1) ? 0 : countryColumn + 1;
					}
					break;
				case Canvas.FIRE:
				case Canvas.KEY_NUM5:
					fireAction();
					break;
				default:
					// Keys that map to no game action reach here; in states 14 and 29, -6 matches
					// the left-drawn label and -7 the right one.
					if (key == -6 && state == 14) {
						// The request runs on a thread of its own, so that the screen and a
						// permission prompt stay answered while the server replies.
						new Thread() {
							public void run() {
								fetchScores();
							}
						}.start();
						break;
					} else if (key == -7 && state == 14) {
						state = 2;
						break;
					} else if (key == -6 && state == 29) {
						midlet.userForm.submitPending = true;
						midlet.display.setCurrent(midlet.userForm);
					 	break;
					} else if (key == -7 && state == 29) {
						// If the score beats none of the five stored top scores, it is dropped;
						// otherwise the profile and scores are written before returning to the
						// menu.
						if (midlet.scoreStore.topScores[0] >= midlet.gameCanvas.totalMoney && midlet.scoreStore.topScores[1] >= midlet.gameCanvas.totalMoney 
								&& midlet.scoreStore.topScores[2] >= midlet.gameCanvas.totalMoney && midlet.scoreStore.topScores[3] >= midlet.gameCanvas.totalMoney
								&& midlet.scoreStore.topScores[4] >= midlet.gameCanvas.totalMoney) {
							state = 2;
						} else {
							midlet.userForm.saveProfile();
							midlet.scoreStore.writeScores();
							state = 2;
						}
						break;
					} else if (key == -6) {
						fireAction();
						break;
					}
			}
		} catch (Exception e) {
		}
	}
	
	private void fetchScores() {
		HttpConnection hc = null;
		InputStream instr = null;
		try {
			// Reset so text from an earlier fetch is not parsed again.
			responseBody = "";
			hc =
                (HttpConnection) Connector.open(
				"http://www.brightfin.example/backend/globalhighscore1.asp?game=pizzamania&name=" 
				+urlEncode(midlet.userForm.userName) + "&email="+urlEncode(midlet.userForm.email));
            
			instr = hc.openInputStream();
            hc.getLength();
            hc.getResponseCode();
   			int tempChar;    
   			// Each byte becomes one char with no charset decoding, so a multi-byte UTF-8 character
   			// arrives as several chars.
   			while ((tempChar = instr.read()) != -1) { 
   				responseBody += (char) tempChar;
   			}
   			parseScores();
		}catch (Exception e) {
			// Any network or read failure falls back to the main menu; nothing repaints here.
			state = 2;
			e.printStackTrace();
		} finally {
			try {
				if (instr != null) {
					instr.close();
				}
				if (hc != null) {
					hc.close();
				}
			} catch (IOException e) {
			}
		}
            
	}
	
	// Percent-encodes a query parameter value; null becomes "null" as in plain concatenation
	private static String urlEncode(String value) {
		if (value == null) {
			return "null";
		}
		byte[] bytes;
		try {
			// Encodes bytes, not chars, so non-ASCII text is sent as UTF-8; the platform default
			// charset is used only if UTF-8 is unsupported.
			bytes = value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = value.getBytes();
		}
		String hex = "0123456789ABCDEF";
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking keeps bytes above 127 positive, e.g. "é" becomes 0xC3 0xA9 and encodes as
			// %C3%A9.
			int c = bytes[i] & 0xff;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '.') {
				out.append((char) c);
			} else {
				// High and low nibbles give two hex digits, so a space (0x20) becomes %20 and "@"
				// (0x40) becomes %40.
				out.append('%').append(hex.charAt(c >> 4)).append(hex.charAt(c & 15));
			}
		}
		return out.toString();
	}
	
	// Response: entries separated by "~~", entry count after the last '{'
	private void parseScores() {
		try {
			// Everything after the first '{' is parsed as the entry count, so nothing but digits
			// may follow it. If there is no '{', indexOf gives -1 and the whole body is parsed.
			// A body that does not parse returns to the main menu.
			scoreCount = Integer.parseInt(responseBody.substring(responseBody.indexOf('{') + 1, responseBody.length()));
			scoreLines = new String[scoreCount];
			int count = 0;
			// Each chunk ending in "~~" fills scoreLines[count]. count stops at scoreCount - 1, so
			// any further chunks overwrite the last slot. The screen then switches to the score
			// list, also for one entry or fewer chunks than the count.
			while (responseBody.indexOf("~~") != -1) {
				scoreLines[count] =  responseBody.substring(0, responseBody.indexOf("~~"));
				responseBody = responseBody.substring(responseBody.indexOf("~~") + 2);
				if (count < scoreCount - 1) {
					count++;
				}
			}
			state = 28;
			// Puts the midlet's menuCanvas on screen so the list is shown once parsing ends on the
			// fetch thread.
			midlet.display.setCurrent(midlet.menuCanvas);
	 } catch (Exception e) {
		 state = 2;
		 e.printStackTrace();
	 }
	}
	
	private void fireAction() {
		switch (state) {
		case 1:
			state = 2;
			break;
		case 2:
			// Main-menu index plus 10 picks the next screen; selection is reset for the story page
			// only.
			state = selection + 10;
			if (state == 10) {
				selection = 0;
			}
			break;
		case 3:
			state = selection + 20;
			break;
		case 10:
			state = 31;
			break;
		case 11:
			state = 2;
			break;
		case 13:
			state = 2;
			break;
		case 15:
			state = 2;
			break;
		case 28:
			state = 2;
			break;
		case 32:
			// Matches the check used to draw state 32: while rounds remain, fire starts the next
			// round without clearing money, so the score carries over.
			if (midlet.gameCanvas.roundOver && storesOpened < 5) {
				storesOpened++;
				midlet.gameCanvas.resetGame();
				midlet.timerTask.action = 1;
				midlet.gameCanvas.paused = false;
				midlet.display.setCurrent(midlet.gameCanvas);	
			} else {
				// After the last round, or when the round is lost, moves on to the submit prompt.
				state = 29;
			}
			break;
		case 60:
			midlet.userForm.country = countries[countryRow][countryColumn];
			midlet.userForm.saveProfile();
			// Fields are joined with "::" and a trailing "::" into one entry for the score store,
			// which is then written.
			midlet.scoreStore.pendingEntry = midlet.userForm.userName+"::"+midlet.userForm.email+"::"+midlet.userForm.country+"::";
			midlet.scoreStore.writeScores();
			// Set by choosing "Yes" in state 29; then the upload screen takes over, otherwise the
			// menu returns.
			if (midlet.userForm.submitPending) {
				midlet.timerTask.action = 3;
				midlet.uploadScreen.begin(midlet.userForm.details, midlet.userForm.userName);
				midlet.display.setCurrent(midlet.uploadScreen);
			} else {
				state = 2;
			}
			break;
		}
	}

	public final void resumeMusic(){
		try {
			if(soundOff == 0)
			if (state != 0 && state != 60 && state != 29 && state != 31 && state != 32 && state != 10) {
			 music.start();
			}
		} catch (Exception e) {}
		
		repaint();
	}
}
