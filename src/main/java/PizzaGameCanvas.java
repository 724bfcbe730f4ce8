/*
 * Drives the menu side of the game on a fixed 128x160 area: splash, intro, menus, story,
 * instructions, score boards, a country picker and a score-submit prompt, all chosen by the
 * integer state. keyPressed and activateSelection change state, the menu selection or scroll
 * offsets. paint draws the current state, and it also carries out one-shot action states (15,
 * 20..23, 31, 33) that exit or hand control to the game canvas. Flags such as toMenu, roundOver,
 * totalMoney and timerTask.action are shared with the midlet's other screens, and the timer's
 * action 0 calls refresh, so each tick repaints this canvas. Global scores are fetched on a
 * separate thread and parsed into highScores before state 28 shows them.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PizzaGameCanvas extends FullCanvas {
    TaxiRace midlet;
    int storyOffset;
    
    /**
     * Current screen id that paint and the key handlers branch on. Values 15, 20..23, 31 and 33
     * are not screens but actions that paint performs once and then leaves.
     */
    int state;
    /**
     * Width in pixels of the splash progress bar; it grows by 5 on each paint until it reaches 70.
     */
    int loadProgress;
    /**
     * Highlighted row in mainMenu (state 2) or gameMenu (state 3). activateSelection adds it to 10
     * or 20 to get the next state.
     */
    int selected;
    /**
     * First leaderboard row shown, kept in 0..5 by the up and down keys.
     */
    int scoreOffset;
    /**
     * Entry count read from the server reply; it sizes highScores.
     */
    int scoreCount;
    /**
     * Instruction page 0..2; pages 0 and 1 show eight lines of instructionText each, and page 2
     * shows the last two lines plus the map legend.
     */
    int instructionPage;
    // Rounds completed in the current game
    int storeCount;
    /**
     * Parsed leaderboard lines; null until a reply has been parsed.
     */
    String[] highScores;
    /**
     * Raw server reply, built one byte at a time and then consumed piece by piece by parseScores.
     */
    private String responseText;
  
    /**
     * Set to 128, with centerX 64, in the constructor; every layout and the black masking assume a
     * 128x160 area.
     */
    int screenWidth;
    int centerX;
    /**
     * Menu-side images; null if loading failed, and dropped by releaseImages when control passes
     * to the game canvas.
     */
    Image introImage;
    Image menuImage;
    Image logoImage;
    // Menu item text arrays

    String[] mainMenu = {
       "Start Game", "Instructions", "Top Score", "Global Scorecard", "About Acme Games", "Exit"
    };
    /**
     * Order matters: index i becomes state 20 + i, so Continue, New Game, Main menu and Exit map
     * to 20..23.
     */
    String[]  gameMenu = {
        "Continue Game", "New Game", "Main menu", "Exit"
    };
    String[]  globalScoreText = {
        "Retrieval of Global", "Scorecard will", "depend on carrier", "networks and", "handset compatibility"
    };
    String[]  scoreSubmitText = {
        "Submit your score to", "compete with gamers", "all round the globe.", "(This feature will", "depend on carrier ", "networks and handset", "compatibility.)"
    };
    String[]  aboutText = {
        "Did you know that Acme Games", "is a fatal delicacy?", "Now experience the", "same heart pounding ", "but yet deliciously", "prepared menu of", "games @", "www.acmegames.example.", "What r u waiting for?", "Get Hooked!"
    };
    String[]  instructionText = {
        "Navigate to the", "pizza orders using", "keys LEFT-RIGHT-", "UP-DOWN. Press", "Joystick to take", "the order.", "Navigate back to", "the correct pizza", "restaurant to", "register the order.", "Once the pizza", "has been delivered,", "navigate back to", "the delivered pizza", "order and collect", "the money. Refer to", "the map to track", "the pizza orders."
    };
    String[]  storyText = {
        "Papa Luigi has raised", "the stakes in the", "competitive world of", "pizza delivery with", "a '10 minutes or your", "money back' pledge.", "As the overworked", "delivery boy, you", "need to match the", "orders and race", "around town on your", "trusted scooter."
    };
//Alphabet array

   String [] alph={"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n",  "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
   /**
    * Index into alph and countries, 0..25, wrapping at both ends under LEFT and RIGHT.
    */
   int letterIndex;
   /**
    * Row within countries[letterIndex]; reset to 0 whenever the letter changes because the new row may be
    * shorter.
    */
   int countryIndex;
   /**
    * One row for each of the 26 letters in alph. Every row ends in "other", so no row is empty and
    * countryIndex 0 is valid for every letter.
    */
   String[][] countries;

   public PizzaGameCanvas(TaxiRace parent) {
        midlet = parent;
        screenWidth = 128;
        centerX = 64;
        // Images load before the country table is built; a missing resource leaves image fields
        // null without stopping construction.
        loadImages();
        countries=new String[][]{
        {"Algeria", "Argentina", "Armenia", "Australia", "Austria", "Azerbaijan", "other"},{ "Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana", "Brazil", "Brunei", "Bulgaria", "other"},{ "Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus", "Czech Republic", "other"},
        {"Denmark", "other"},{"Ecuador", "Egypt", "Estonia", "Ethiopia", "other"},{"Finland", "France", "other"},{"Germany", "Ghana", "Greece", "other"},
        {"Hong Kong", "Hungary", "other"},{"India", "Indonesia", "Iran", "Ireland", "Israel", "Italy", "other"},{"Jamaica", "Japan", "Jordan", "other"},
        {"Kazakhstan", "Kenya", "Kuwait", "other"},{"Latvia", "Lebanon", "Libya", "Lithuania", "other"},{"Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico",
        "Morocco", "other"},{"Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other"},{"Oman", "other"},{"Pakistan", "Paraguay",
        "Peru", "Philippines", "Poland", "Portugal", "other"},{"Qatar", "other"},{"Romania", "Russia", "other"},{"Saudi Arabia", "Serbia", "Singapore", 
        "Slovakia", "Slovenia", "South Africa", "Spain", "Sri Lanka", "Sweden", "Switzerland", "Syria", "other"},{"Taiwan", "Tanzania", "Thailand",
        "Turkey", "other"},{"Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay", "other"},{"Venezuela",
        "Vietnam", "other"},{"other"},{"other"},{"Yemen", "other"},{"Zambia", "Zimbabwe", "other"}
         };
    }

    /**
     * The first image that throws ends the try block, so the images after it stay null as well.
     */
    final void loadImages() {
        try {
            logoImage = Image.createImage("/fuguLogo.png");
            introImage = Image.createImage("/intro.png");
            menuImage = Image.createImage("/menu.png");
        } catch (Exception e) {
            // Continue without images
        }
    }

    /**
     * Drops the references so the images can be garbage-collected before the game canvas loads its
     * own images.
     */
    private void releaseImages() {
        logoImage = null;
        introImage = null;
        menuImage = null;
    }

    /**
     * Draws each string on its own row, lineHeight pixels apart from startY. With globalScoreText
     * at 30 and 12, the five rows land at 30, 42, 54, 66 and 78.
     */
    private void drawTextLines(Graphics g, String[] text, int x, int startY, int lineHeight) {
        for (int i = 0; i < text.length; i++) {
            TextPainter.drawText(g, text[i], x, startY + i * lineHeight,
                Graphics.TOP | Graphics.LEFT, TextPainter.fontNormal);
        }
    }

    /**
     * Rows are 15 pixels apart. The selected row uses the highlight font and gets a 2-pixel yellow
     * bar 10 pixels below the row's top: item 2 from startY 20 sits at 50, with its bar at 60.
     */
    private void drawMenu(Graphics g, String[] items, int sel, int startY) {
        for (int i = 0; i < items.length; i++) {
            if (i == sel) {
                TextPainter.drawText(g, items[i], centerX, startY + i * 15,
                    Graphics.TOP | Graphics.LEFT, TextPainter.fontHighlight);
                g.setColor(255, 245, 0);
                g.fillRect(10, startY + i * 15 + 10, 108, 2);
            } else {
                TextPainter.drawText(g, items[i], centerX, startY + i * 15,
                    Graphics.TOP | Graphics.LEFT, TextPainter.fontNormal);
            }
        }
    }

    /**
     * Paint handler - renders current screen based on state
     */
    public final void paint(Graphics g) {
        // Screen states draw and then break to the shared masking at the end. Action states only
        // change fields and hand over control, so their effect shows from the next paint on.
        switch (state) {
            case 0: // splash
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, screenWidth, 160);
                // Progress is counted in paints, not in elapsed time: 14 paints of 5 fill the
                // 70-pixel bar and move on to the intro.
                loadProgress += 5;
                g.drawImage(logoImage, centerX, 64, Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(255, 0, 0);
                g.fillRect(28, 120, 70, 8);
                g.setColor(0, 0, 0);
                g.fillRect(28, 120, loadProgress, 8);
                if (loadProgress == 70) {
                    state = 1;
                    // Reset on leaving the splash, so the counter is back at 0.
                    loadProgress = 0;
                }
                break;

            case 1: // intro
                // The intro stays up until FIRE or the left soft key, which activateSelection
                // turns into state 2.
                g.drawImage(introImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                break;

            case 2: // main menu
                g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                drawMenu(g, mainMenu, selected, 20);
                break;

            case 3: // pause menu
                g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                drawMenu(g, gameMenu, selected, 20);
                break;

            case 10: // story
                // While the game canvas has toMenu set, the story is skipped, and on the next
                // paint state 33 resumes the game. This also applies when Start Game is chosen
                // from the main menu.
                if (midlet.gameCanvas.toMenu) {
                    state = 33;
                } else {
                    g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    // Eight lines from storyOffset; with the offset capped at 4, the last index
                    // read is 11, the final story line.
                    for (int i = 0; i < 8; i++) {
                        TextPainter.drawText(g, storyText[i + storyOffset],
                            centerX, 25 + i * 11,
                            Graphics.TOP | Graphics.LEFT, TextPainter.fontNormal);
                    }
                    // '}' appears while the text can scroll back up, and '{' while it can scroll
                    // further down.
                    if (storyOffset > 0) {
                        TextPainter.drawText(g, "}", centerX, 115,
                            Graphics.TOP | Graphics.LEFT, TextPainter.fontNormal);
                    }
                    if (storyOffset < 4) {
                        TextPainter.drawText(g, "{", centerX, 120,
                            Graphics.TOP | Graphics.LEFT, TextPainter.fontNormal);
                    }
                }
                break;

            case 11: // instructions
                g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                // Each page returns early, so it repeats the black masking itself instead of
                // reaching the shared masking at the end of paint.
                switch (instructionPage) {
                    case 0: // first page
                        for (int i = 0; i < 8; i++) {
                            TextPainter.drawText(g, instructionText[i],
                                centerX, 25 + i * 11,
                                Graphics.TOP | Graphics.LEFT, TextPainter.fontNormal);
                        }
                        TextPainter.drawText(g, "{", centerX, 115,
                            Graphics.TOP | Graphics.LEFT, TextPainter.fontNormal);
                        g.setColor(0, 0, 0);
                        g.fillRect(0, 160, 128, 50);
                        g.fillRect(128, 0, 50, 240);
                        return;
                    case 1: // second page
                        for (int i = 0; i < 8; i++) {
                            TextPainter.drawText(g, instructionText[i + 8],
                                centerX, 25 + i * 11,
                                Graphics.TOP | Graphics.LEFT, TextPainter.fontNormal);
                        }
                        TextPainter.drawText(g, "}", centerX, 115,
                            Graphics.TOP | Graphics.LEFT, TextPainter.fontNormal);
                        TextPainter.drawText(g, "{", centerX, 120,
                            Graphics.TOP | Graphics.LEFT, TextPainter.fontNormal);
                        g.setColor(0, 0, 0);
                        g.fillRect(0, 160, 128, 50);
                        g.fillRect(128, 0, 50, 240);
                        return;
                    case 2: // last page with the map legend
                        // The last page has only two instruction lines, indices 16 and 17, and
                        // uses the space below them for the legend.
                        for (int i = 0; i < 2; i++) {
                            TextPainter.drawText(g, instructionText[i + 16],
                                centerX, 25 + i * 11,
                                Graphics.TOP | Graphics.LEFT, TextPainter.fontNormal);
                        }
                        TextPainter.drawText(g, "Pizza order: ", 15, 55,
                            0, TextPainter.fontNormal);
                        TextPainter.drawText(g, "Pizza registered:", 15, 70,
                            0, TextPainter.fontNormal);
                        TextPainter.drawText(g, "Pizza delivered", 15, 85,
                            0, TextPainter.fontNormal);
                        TextPainter.drawText(g, "(collect money):", 15, 100,
                            0, TextPainter.fontNormal);
                        // Red, orange and green squares sit beside the order, registered and
                        // delivered labels. The delivered square is at y 102, next to the second
                        // line of its two-line label.
                        g.setColor(255, 0, 0);
                        g.fillRect(105, 57, 5, 5);
                        g.setColor(255, 153, 51);
                        g.fillRect(105, 72, 5, 5);
                        g.setColor(63, 204, 82);
                        g.fillRect(105, 102, 5, 5);
                        TextPainter.drawText(g, "}", centerX, 150,
                            Graphics.TOP | Graphics.LEFT, TextPainter.fontNormal);
                        g.setColor(0, 0, 0);
                        g.fillRect(0, 160, 128, 50);
                        g.fillRect(128, 0, 50, 240);
                        return;
                    // An out-of-range page draws only the masking over the menu background.
                    default:
                        g.setColor(0, 0, 0);
                        g.fillRect(0, 160, 128, 50);
                        g.fillRect(128, 0, 50, 240);
                        return;
                }

			case 12: // top scores
			g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            // Row 0 is the header, and rows 1..5 read topScores[0..4], so scoreStore must hold at
            // least five scores.
            String scoreLabels[] = new String[]{"Top5", "1", "2", "3", "4", "5"};
            String scoreValues[] = new String[]{"Score", String.valueOf(midlet.scoreStore.topScores[0]), String.valueOf(midlet.scoreStore.topScores[1]), String.valueOf(midlet.scoreStore.topScores[2]), String.valueOf(midlet.scoreStore.topScores[3]), String.valueOf(midlet.scoreStore.topScores[4])};
            for (int i = 0; i < scoreLabels.length; i++) {
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.setColor(255, 255, 255);
                g.drawString(scoreLabels[i], 42, 25 + i * 15, Graphics.TOP | Graphics.HCENTER);
                g.drawString(scoreValues[i], 82, 25 + i * 15, Graphics.TOP | Graphics.HCENTER);
                g.setColor(255, 0, 0);
                // A red rule 12 pixels below the top of each row separates the entries.
                g.drawLine(14, 37 + i * 15, 108, 37 + i * 15);
            }
			break;

                

            case 13: // global scorecard notice
			g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            drawTextLines(g, globalScoreText, centerX, 30, 12);
            // On this notice '*' or the left soft key starts the fetch, and '#' or the right soft
            // key returns to the main menu.
            TextPainter.drawText(g, "(#)Back", 95, 110, Graphics.TOP | Graphics.LEFT, TextPainter.fontNormal);
            TextPainter.drawText(g, "Continue(*)", 40, 110, 20, TextPainter.fontNormal);
			break;



            case 14: // about
			g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            drawTextLines(g, aboutText, centerX, 20, 10);
			break;

            case 15: // exit
                
				// destroyApp followed by notifyDestroyed ends the MIDlet from inside paint.
				midlet.destroyApp(false);
                midlet.notifyDestroyed();
            break;

            case 20: // continue game
                // Continue Game goes through the story state and relies on its toMenu check to
                // resume the game.
                state = 10;
			break;
			
            case 21: // new game
                // Clearing toMenu makes the story state show the story instead of resuming; FIRE
                // there then leads to state 31, a fresh game.
                midlet.gameCanvas.toMenu = false;
                state = 10;
                // Resets the highlight, so it no longer points into gameMenu when the main menu is
                // shown later.
                selected = 0;
			break;
			
            case 22: // back to main menu
                selected = 0;
				state = 2;
			break;
			
            case 23: // exit from pause menu
                // Routed through state 15, so the exit happens on the following paint.
                state = 15;
			break;
			
            case 32: // round or game over
			g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            // A completed round leads on only while storeCount is below 5, and the text announces
            // storeCount + 2 stores, from 2 up to 6. Otherwise the final score is shown under
            // "Game Over".
            if ((midlet.gameCanvas.roundOver) && storeCount < 5) {
                TextPainter.drawText(g, "Thanks to you, Papa", 64, 15, Graphics.TOP | Graphics.LEFT, TextPainter.fontNormal);
                TextPainter.drawText(g, "Luigi's pizza's are", 64, 26, 20, TextPainter.fontNormal);
                TextPainter.drawText(g, "getting popular and", 64, 37, 20, TextPainter.fontNormal);
                TextPainter.drawText(g, new StringBuffer().append(storeCount + 2).append(" stores.he has").toString(), 64, 48, 20, TextPainter.fontNormal);
                TextPainter.drawText(g, "opened More stores,", 64, 59, 20, TextPainter.fontNormal);
                TextPainter.drawText(g, "means more business,", 64, 70, 20, TextPainter.fontNormal);
                TextPainter.drawText(g, "means more work.", 64, 81, 20, TextPainter.fontNormal);
                TextPainter.drawText(g, "So good luck!", 64, 92, 20, TextPainter.fontNormal);
                TextPainter.drawText(g, new StringBuffer().append("Score: ").append(midlet.gameCanvas.totalMoney).toString(), 64, 105, 20, TextPainter.fontHighlight);
            } else {
                TextPainter.drawText(g, "Game Over", 64, 36, 20, TextPainter.fontNormal);
                TextPainter.drawText(g, new StringBuffer().append("Score: ").append(midlet.gameCanvas.totalMoney).toString(), 64, 69, 20, TextPainter.fontHighlight);
            }
			break;
			
            case 31: // start a new game
                // A fresh game zeroes the round count and the money; the round continuation in
                // activateSelection keeps totalMoney.
                storeCount = 0;
                // Menu images are released before the game canvas loads its images, so both sets
                // are not held at once.
                releaseImages();
                midlet.gameCanvas.loadImages();
                midlet.gameCanvas.totalMoney = 0;
                midlet.gameCanvas.resetGame();
                // Timer action 1 makes each tick drive the game canvas instead of repainting this
                // one.
                midlet.timerTask.action = 1;
                midlet.gameCanvas.paused = false;
                midlet.gameCanvas.toMenu = false;
                // The display switches only after the game is reset and unpaused.
                midlet.display.setCurrent(midlet.gameCanvas);
			break;
			
            case 33: // return to the running game
                // The same handover as state 31 but without resetGame or zeroing the money, so the
                // current game carries on.
                releaseImages();
                midlet.gameCanvas.loadImages();
                midlet.gameCanvas.toMenu = false;
                midlet.gameCanvas.paused = false;
                midlet.timerTask.action = 1;
                midlet.display.setCurrent(midlet.gameCanvas);
			break;

            case 60: // country selection
                g.setColor(0, 0, 0);
                // Clears 240x320, larger than the 128x160 layout, before drawing the picker.
                g.fillRect(0, 0, 240, 320);
                TextPainter.drawTextStyled(g, "select your country", 64, 5, 20, 0,TextPainter.fontSmall);
                TextPainter.drawTextStyled(g, "{", 5, 17, 20, 0,TextPainter.fontSmall);
                TextPainter.drawTextStyled(g, "}", 124, 17, 20, 0,TextPainter.fontSmall);
                
                // Eleven letters fit at 10-pixel spacing from x 13; the first eleven show as a
                // fixed window.
                for(int i=0;i<11;i++){
                    if(letterIndex < 11){
                    if(i==letterIndex)TextPainter.drawTextStyled(g,alph[i], 13+i*10, 17, 20, 0,TextPainter.fontSmallHighlight);
                    else TextPainter.drawTextStyled(g,alph[i], 13+i*10, 17, 20,0, TextPainter.fontSmall);
                    }else{
                        // Past the first 11 letters the row scrolls so letterIndex sits in the last slot:
                        // letterIndex 15 shows letters 5..15 with 15 highlighted.
                        if(i==10)TextPainter.drawTextStyled(g,alph[i+(letterIndex-10)], 13+i*10, 17, 20,0, TextPainter.fontSmallHighlight);
                        else TextPainter.drawTextStyled(g,alph[i+(letterIndex-10)], 13+i*10, 17, 20, 0,TextPainter.fontSmall);
                    }
                }

                
                 // A row of five or fewer countries is listed whole at 10-pixel spacing from y 37,
                 // and countryIndex highlights directly.
                 if(countries[letterIndex].length<=5){
                     for(int i=0;i<countries[letterIndex].length;i++){
                       if(i==countryIndex)TextPainter.drawTextStyled(g,countries[letterIndex][i], 64, 37+i*10, 20,0, TextPainter.fontSmallHighlight);
                        else TextPainter.drawTextStyled(g,countries[letterIndex][i], 64, 37+i*10, 20,0, TextPainter.fontSmall);
                    }
                 }else{
                     for(int i=0;i<5;i++){
                        if(countryIndex<5){
                            if(i==countryIndex)TextPainter.drawTextStyled(g,countries[letterIndex][i], 64, 37+i*10, 20,0, TextPainter.fontSmallHighlight);
                            else TextPainter.drawTextStyled(g,countries[letterIndex][i], 64, 37+i*10, 20,0, TextPainter.fontSmall);
                        }else{
                             // Past the fifth entry the list scrolls so countryIndex sits in the
                             // bottom slot: countryIndex 7 shows entries 3..7.
                             if(i==4)TextPainter.drawTextStyled(g,countries[letterIndex][i+(countryIndex-4)], 64, 37+i*10, 20,0, TextPainter.fontSmallHighlight);
                             else TextPainter.drawTextStyled(g,countries[letterIndex][i+(countryIndex-4)], 64, 37+i*10, 20,0, TextPainter.fontSmall);
                        }
                    }
                 }
                // Scroll marks appear only for rows longer than the five-row window, such as the S
                // row with twelve entries.
                if(countries[letterIndex].length>5){
                      TextPainter.drawText(g, "{", 64, 30, 20, TextPainter.fontNormal);
                      TextPainter.drawText(g, "}", 64,85,20, TextPainter.fontNormal);
                }
                break;
			
            case 28: // global leaderboard
			// State 28 is set only by parseScores after it has allocated highScores, so the array
			// exists here.
			g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            for (int i = 0; i < 5; i++) {
                g.setColor(255, 0, 0);
                g.drawLine(12, 42 + i * 15, 104, 42 + i * 15);
                // Up to scoreOffset 5 this reads index 9; rows past the parsed entries stay blank.
                if (i + scoreOffset < highScores.length && highScores[i + scoreOffset] != null) {
                    TextPainter.drawText(g, highScores[i + scoreOffset],
                        64, 30 + i * 15, 20, TextPainter.fontNormal);
                }
            }
            // '}' shows when earlier entries lie above, and '{' while scoreOffset can still grow.
            if (scoreOffset > 0) {
              TextPainter.drawText(g, "}", 64, 111, 20, TextPainter.fontNormal);
            }
            if (scoreOffset < 5) {
              TextPainter.drawText(g, "{", 64, 105, 20, TextPainter.fontNormal);
            }

			break;

            case 29: // score submission prompt
			g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            // '*' or the left soft key leads to the profile form for submission; '#' or the right
            // soft key keeps the score local.
            drawTextLines(g, scoreSubmitText, centerX, 25, 11);
            TextPainter.drawText(g, "(#)No", 100, 110, 20, TextPainter.fontNormal);
            TextPainter.drawText(g, "Yes(*)", 30, 110, 20, TextPainter.fontNormal);
			break;
        }

        // Masks everything right of x 128 and below y 160, so larger screens show only the 128x160
        // layout.
        g.setColor(0, 0, 0);
        g.fillRect(0, 160, 128, 50);
        g.fillRect(128, 0, 50, 240);
    }

    

    /**
     * 1=Up, 6=Down, 2=Left, 5=Right, 8=Select, -6/-7=Soft keys
     */
    public final void keyPressed(int keyCode) {
        try {
            // Each branch only adjusts fields; the change appears when the timer next repaints
            // this canvas.
            switch (getGameAction(keyCode)) {
                case UP:
                case KEY_NUM2:
                    if (state == 2) {
                        // Up wraps from the first item to the last: selected 0 in mainMenu becomes
                        // 0 + 5 = 5, "Exit".
                        selected = (selected <= 0) ? selected + (mainMenu.length - 1) : selected - 1;
                    } else if (state == 3) {
                        selected = (selected <= 0) ? selected + (gameMenu.length - 1) : selected - 1;
                    } else if (state == 28) {
                        // Scroll offsets stop at their ends instead of wrapping, unlike the menu
                        // selection.
                        if (scoreOffset > 0) scoreOffset--;
                    } else if (state == 10) {
                        if (storyOffset > 0) storyOffset--;
                    } else if (state == 11) {
                        if (instructionPage > 0) instructionPage--;
                    }else if (state == 60) {
                             // Wraps within the current letter's row: in the D row, with two
                             // entries, up from 0 goes to 1.
                             countryIndex = (countryIndex <= 0) ? countryIndex + (countries[letterIndex].length - 1) : countryIndex - 1;
                    } 
                    break;

                case DOWN:
                case KEY_NUM8:
                    if (state == 2) {
                        
                            // Down wraps from the last item to 0.
                            selected = (selected >= mainMenu.length - 1) ? 0 : selected + 1;
                   
                    } else if (state == 3) {
                        
                            selected = (selected >= gameMenu.length - 1) ? 0 : selected + 1;
                        
                       
                    } else if (state == 28) {
                       
                            if (scoreOffset < 5) scoreOffset++;
                       
                    } else if (state == 10) {
                        
                            if (storyOffset < 4) storyOffset++;
                       
                    } else if (state == 11) {
                      
                            if (instructionPage < 2) instructionPage++;
                       
                    }else if (state == 60) {
                         
                            countryIndex = (countryIndex >= countries[letterIndex].length - 1) ? 0 : countryIndex + 1;
                       
                    }
                    break;

                case LEFT:
                case KEY_NUM4:
                    if (state == 60) {
                       // Wraps 0 to 25, "a" to "z". countryIndex goes back to 0 because the new
                       // row may be shorter.
                       letterIndex = (letterIndex <= 0) ? letterIndex + 25 : letterIndex - 1;
                       countryIndex=0;
                    }
                    break;

                case RIGHT:
                case KEY_NUM6:
                    if (state == 60) {
                       // Wraps 25 to 0, with the same reset of countryIndex for the new row.
                       letterIndex = (letterIndex >= 25) ? 0 : letterIndex + 1;
                     countryIndex=0;
                    }
                    break;

                case FIRE:
                case KEY_NUM5:
                    // FIRE and the centre key both act on the current screen through
                    // activateSelection.
                    activateSelection();
                    break;

                default:
                    // -6 and -7 are the soft key codes; '*' and '#' match the on-screen "(*)" and
                    // "(#)" labels.
                    if (keyCode == -6 && state == 13 ||
                        keyCode == KEY_STAR && state == 13) {
                        // The request runs on a thread of its own, so that the screen and a
                        // permission prompt stay answered while the server replies.
                        new Thread() {
                            public void run() {
                                fetchGlobalScores();
                            }
                        }.start();
                    } else if (keyCode == -7 && state == 13 ||
                               keyCode == KEY_POUND && state == 13) {
                        // Declining the global scorecard returns to the main menu.
                        state = 2;
                    } else if (keyCode == -6 && state == 29 ||
                               keyCode == KEY_STAR && state == 29) {
                        // activateSelection reads this flag after the country is picked and starts
                        // the upload.
                        midlet.userForm.submitPending = true;
                        midlet.display.setCurrent(midlet.userForm);
                    } else if (keyCode == -7 && state == 29 ||
                               keyCode == KEY_POUND && state == 29) {
                        // The score is saved only if it beats at least one of the five stored
                        // scores; a tie counts as not beating. With stored 50, 40, 30, 20, 10, a
                        // score of 10 goes straight to the menu, while 11 is saved.
                        if (midlet.scoreStore.topScores[0] >= midlet.gameCanvas.totalMoney &&
                            midlet.scoreStore.topScores[1] >= midlet.gameCanvas.totalMoney &&
                            midlet.scoreStore.topScores[2] >= midlet.gameCanvas.totalMoney &&
                            midlet.scoreStore.topScores[3] >= midlet.gameCanvas.totalMoney &&
                            midlet.scoreStore.topScores[4] >= midlet.gameCanvas.totalMoney) {
                            state = 2;
                        } else {
                            midlet.userForm.saveProfile();
                            midlet.scoreStore.writeScores();
                            state = 2;
                        }
                    } else if (keyCode == -6 || keyCode == KEY_STAR) {
                        // Any other '*' or left soft key press acts like FIRE on the current
                        // screen.
                        activateSelection();
                    }
                    break;
            }
        } catch (Exception e) {
            // Silent catch - exceptions are ignored in key handling
        }
    }

    /**
     * Fetches and parses global high scores from server
     */
    private void fetchGlobalScores() {
        // Runs on the thread started from state 13. On any failure it falls back to the main menu
        // through state 2, and the finally block closes whatever was opened.
        HttpConnection conn = null;
        InputStream inStream = null;
        try {
            // Cleared so that parseScores sees only this reply.
            responseText = "";
            StringBuffer url = new StringBuffer();
            // The query names the game and passes the profile's name and email.
            url.append("http://www.acmegames.example/backend/globalhighscore1.asp");
            url.append("?game=pizzamania");
            url.append("&name=");
            // Name and email are percent-encoded, so that a space or '&' in them stays theirs.
            url.append(GameCanvas.urlEncode(midlet.userForm.userName));
            url.append("&email=");
            url.append(GameCanvas.urlEncode(midlet.userForm.email));

            conn = (HttpConnection) Connector.open(url.toString());
            inStream = conn.openInputStream();
            conn.getLength();
            conn.getResponseCode();

            int ch;
            // Each byte becomes one char, so only single-byte text arrives intact.
            while ((ch = inStream.read()) != -1) {
                responseText = new StringBuffer().append(responseText).append((char) ch).toString();
            }
            // On success parsing switches to state 28 and shows this canvas; on failure it sets
            // state 2.
            parseScores();
        } catch (Exception e) {
            state = 2;
            e.printStackTrace();
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                // The outcome is known; a connection that will not close changes nothing.
            }
        }
    }

    /**
     * Parses "~~"-separated score entries; the entry count follows the '{'
     */
    private void parseScores() {
        try {
            // The count is all text after the first '{' up to the end; anything else there makes
            // parsing throw and returns to the main menu.
            scoreCount = Integer.parseInt(
                responseText.substring(responseText.indexOf('{') + 1, responseText.length())
            );
            highScores = new String[scoreCount];

            // Example: the reply "A~~B~~{2" gives scoreCount 2. The loop stores "A", then "B", and
            // leaves "{2", which has no separator, so highScores is {"A", "B"}. A count of 0 with
            // any "~~" throws on the first store and falls back to state 2.
            for (int i = 0; responseText.indexOf("~~") != -1; ) {
                highScores[i] = responseText.substring(0, responseText.indexOf("~~"));
                responseText = responseText.substring(responseText.indexOf("~~") + 2);

                // i stops advancing at scoreCount - 1, so any extra pieces overwrite the last slot
                // instead of overflowing.
                if (i < scoreCount - 1) {
                    i++;
                }
            }
            // The board shows what was parsed, also one entry or fewer than the count.
            state = 28;
            // Brings this canvas to the front with the leaderboard at its first row offset.
            midlet.display.setCurrent(midlet.menuCanvas);
        } catch (Exception e) {
            state = 2;
            e.printStackTrace();
        }
    }

    /**
     * Activates the currently selected menu item
     */
    private void activateSelection() {
        // Acts on FIRE, the centre key and the left soft key; states not listed here ignore them.
        switch (state) {
            case 1:
                state = 2;
                break;

            case 2:
                // Main menu entries map to states 10..15
                state = 10 + selected;
                // Only Start Game resets the highlight. Other entries keep it, so returning to the
                // menu highlights the same item.
                if (state == 10) {
                    selected = 0;
                }
                break;

            case 3:
                // Pause menu entries map to states 20..23
                state = 20 + selected;
                break;

            case 10:
                // FIRE on the story starts a fresh game through state 31 on the next paint.
                state = 31;
                break;

            case 11:
                state = 2;
                break;

            case 12:
                state = 2;
                break;

            case 28:
                state = 2;
                break;

            case 14:
                state = 2;
                break;

            case 32:
                // Uses the same test as paint's state 32: a finished game moves to the submit
                // prompt, while a completed early round starts the next one with the money kept.
                if (!(midlet.gameCanvas.roundOver && storeCount < 5)) {
                    state = 29;
                } else {
                    // Counted before the reset, so five continuations bring storeCount to 5 and
                    // the next round end shows Game Over.
                    storeCount++;
                    releaseImages();
                    midlet.gameCanvas.loadImages();
                    midlet.gameCanvas.resetGame();
                    midlet.timerTask.action = 1;
                    midlet.gameCanvas.toMenu = false;
                    midlet.display.setCurrent(midlet.gameCanvas);
                }
                break;

            case 60:

                // countryIndex is reset on every letter change, so it indexes within this row.
                midlet.userForm.country=countries[letterIndex][countryIndex];

                // The profile is saved with the chosen country before the entry string is built
                // from it.
                midlet.userForm.saveProfile();


                // Name, email and country are joined with "::", including a trailing separator,
                // and stored as pendingEntry just before writeScores runs.
                midlet.scoreStore.pendingEntry =midlet.userForm.userName+"::"+ midlet.userForm.email+"::"+midlet.userForm.country+"::";
              

                midlet.scoreStore.writeScores(); //write the score now
               
               // Set by '*' on the submit prompt. Timer action 3 then makes each tick update the
               // upload screen, which starts with the user's details; without the flag the picker
               // returns to the main menu.
               if(midlet.userForm.submitPending)
                {
                  midlet.timerTask.action=3;
                  midlet.uploadScreen.begin(midlet.userForm.details,midlet.userForm.userName);
                  midlet.display.setCurrent(midlet.uploadScreen);
                }else{
                    state = 2;
                }
                
                break;
        }
    }

    /**
     *Calls repaint to force a screen redraw
     */
    public final void refresh() {
        // repaint only queues a paint, so state changes made in the key handlers show on the next
        // paint.
        repaint();
    }
}
