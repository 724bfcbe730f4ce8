/*
 * Runs one timed pizza-delivery round on a scrolling isometric city map. The round opens with a
 * camera tour of the unlocked restaurants, then a countdown during which the player drives from
 * tile to tile, picks up orders at shops, hands each to the restaurant of its kind, and collects
 * the cash once that order's car reaches the shop. tick advances all state once per timer step and
 * ends with repaint. paint draws a 6×6 tile window in three back-to-front passes, plus the mini
 * map and status bar, and keyPressed and keyReleased only set requests and flags that tick
 * consumes. Order slots 0 to 4 index parallel arrays, and each slot owns one order and one
 * delivery car; shopTable must be filled by loadImages before resetGame runs.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Road ids encode a tile as row * 100 + column, so road / 100 and road % 100 give its row and
 * column; for example 607 is row 6, column 7. One step changes an id by 1, 99, 100 or 101. Every
 * movement path shifts roadPos and all of roadIds by the same amount, so the window stays centred
 * on the player.
 */
public final class PizzaDeliveryCanvas extends FullCanvas {

    // ==================== State flags ====================
    boolean toMenu;
    /**
     * Set by the -7/# toggle and by the menu key. While true, tick does nothing but request a
     * repaint, so the clock, orders and cars all freeze, and paint draws only the pause bar and
     * the borders.
     */
    boolean paused;
    /**
     * Set by tick when the clock runs out with money below 100. Together with roundOver it stops
     * play: tick then only counts idleTicks, and paint hands control back to the menu.
     */
    boolean timeUp;
    /**
     * Set by tick when the clock runs out with money at 100 or more, after money has been settled
     * to pendingMoney and added to totalMoney.
     */
    boolean roundOver;
    /**
     * The mini map is drawn while this is true; resetGame sets it, and nothing in this class
     * clears it.
     */
    boolean showMap;
    /**
     * False during the opening restaurant tour. During the tour the clock, orders and cars do not
     * run, and only the menu and pause keys act. tick sets it at the end of the tour.
     */
    boolean tutorialDone;

    // ==================== Score / timer ====================
    int totalMoney;
    /**
     * Balance shown in the status bar. tick raises it by 1 per tick toward pendingMoney, so a
     * payout counts up on screen. The end-of-round check compares this lagging value with 100.
     */
    int money;
    /**
     * Clock minutes and seconds. resetGame starts them at 3 and 59 and tick counts them down;
     * paint pads each to two digits.
     */
    int minutes;
    int seconds;
    /**
     * Sub-second counter that starts at 99 and drops by 7 each tick. It reaches zero or below on
     * the 15th tick (99 - 7 * 15 = -6) and is reset to 99, so one clock second lasts 15 ticks.
     */
    int tickCounter;

    // ==================== Movement ====================
    int scrollState;
    /**
     * Direction requested while a move is under way or parked half-way: 1 up, 2 down, 3 right, 4
     * left, 0 none. tick reads it to turn inside a turn window, and writes 3 or 4 when a released
     * key parks the car half-way along a right or left move.
     */
    int scrollDirection;
    /**
     * 1 while a direction key is held, 0 after any direction key is released. After each committed
     * tile, tick carries on moving only while this is 1.
     */
    int buttonHeld;
    /**
     * Counts tour ticks. The popup shows while it is below 40. It never resets during the tour, so
     * the tour ends when it reaches 50 at the last restaurant.
     */
    int waitTicks;
    /**
     * Road the tour camera is heading for. tick walks roadPos toward it one tile at a time and
     * then picks the next restaurant.
     */
    int targetRoad;
    /**
     * Earned total that money catches up with. Each order's payment is added here only when its
     * payout animation finishes at orderPos 2010.
     */
    int pendingMoney;
    /**
     * Cycles 0 to 5, one step per tick in both the tour and play. It is added to the y of
     * restaurant labels, so they bob by up to 5 pixels.
     */
    int frame;

    // ==================== Game ref ====================
    TaxiRace game;
    /**
     * Shared source for choosing shops and order kinds, in resetGame and whenever tick refills a
     * slot.
     */
    Random random;

    // ==================== Map / road state ====================
    int roadPos;
    /**
     * Pixels covered toward the next tile during the tour. It rises by 8 per tick, and the tile is
     * committed at exactly 88, after 11 ticks.
     */
    int stepOffset;
    /**
     * Horizontal offset of the whole tile window; -12 with offsetY -36 is the rest position at a
     * tile centre. Movement code tests exact values such as -92, 68, -172 and 148. These are hit
     * only because sideways moves step by 16 from -12, 68 or -92, so a change to the step or rest
     * value must keep them reachable.
     */
    int offsetX;
    /**
     * Vertical window offset. Up and down moves change it by 8 per tick from -36 and commit at 44
     * or -116, after 10 ticks; turn moves stop at -4 or -68, after 4 ticks.
     */
    int offsetY;

    // ==================== Order tracking ====================
    int pickedOrder;
    /**
     * Slot of the order being carried. pickedOrder holds that order's shop road, or 0 when nothing
     * is carried, so pickedIndex means something only while pickedOrder is non-zero. FIRE uses
     * both to launch that slot's car.
     */
    int pickedIndex;
    /**
     * Ticks counted after the round ends; paint returns to the menu when this equals 20.
     */
    int idleTicks;

    // ==================== Active order arrays ====================
    int[] payments;
    int[] pickedUp;       // per-order: 1 = being delivered
    /**
     * Row-major 6×6 block: index r * 6 + c holds the road r rows and c columns past roadIds[0].
     * roadPos always sits at index 14 (r = 2, c = 2), for example 607 in the initial window 405 to
     * 910.
     */
    int[] roadIds;        // 36-tile visible window
    int[] shopIds;        // tile where each order waits
    int[] orderTypes;     // 0=money, 1..6=pizza kind
    /**
     * Ranges: below 0, waiting to appear; 0 to 146, a pizza order (steady to 120, then blinking);
     * 1000 to 1146, cash waiting at the shop; 2000 to 2010, payout animation. tick adds 1 every
     * play tick.
     */
    int[] orderPos;       // per-order timer
    /**
     * Car position relative to the point of its current road tile. 0,0 is that point, and ±84, ±42
     * lies next to the neighbouring tile's point (one tile step is 88, 44 on screen).
     * drawPizzaCars adds a per-direction nudge when drawing.
     */
    int[] pizzaX;         // delivery car animation position
    int[] pizzaY;
    int[] pizzaRoad;      // current road of each delivery car
    /**
     * Directions: 0 moves to column + 1, 1 to row - 1, 2 to row + 1, 3 to column - 1, as the road
     * changes in tick show.
     */
    int[] pizzaState;     // car direction (0-3) or -1 = inactive
    /**
     * Holds zoneFor of the car's road whenever the road changes; resetGame and each delivery set
     * it back to 1.
     */
    int[] pizzaKind;      // tile kind of the car's current road
    int[] pizzaTarget;    // destination road of each order

    // ==================== Images ====================
    Image moneyImage;
    Image mapImage;
    Image seaImage1;
    Image seaImage2;
    Image seaImage3;
    Image seaImage4;
    Image roadImage1;
    Image roadImage2;
    Image roadImage3;
    Image cityBgImage1;
    Image cityBgImage2;
    Image bridgeImage1;
    Image bridgeImage2;
    Image virescenceImage1;
    Image virescenceImage2;
    Image virescenceImage3;
    Image virescenceImage4;
    Image virescenceImage5;
    Image carImage0;
    Image carImage1;
    Image carImage2;
    Image carImage3;
    Image pizzaShopImage;
    Image handImage;
    Image starImage1;
    Image starImage2;
    Image starImage3;
    Image popupImage;
    Image orderImage;
    Image summaryImage;

    Image[] pizzaImagesA;
    Image[] pizzaImagesB;
    Image[] markerImages;
    Image[] buildingImages;

    /**
     * Maps the string keys "0" to "46" to road ids, also stored as strings, for the shops where
     * orders can wait; fillShopTable fills it.
     */
    Hashtable shopTable;

    // ==================== Construction ====================

    public PizzaDeliveryCanvas(TaxiRace game) {
        // Array sizes match the numbered image files loaded by loadImages: 6 pizza kinds, 5 slot
        // markers and 38 building images.
        pizzaImagesA = new Image[6];
        pizzaImagesB = new Image[6];
        markerImages = new Image[5];
        buildingImages = new Image[38];
        shopTable = new Hashtable();
        this.game = game;
        random = new Random();
    }

    // ==================== Lifecycle ====================

    final void loadImages() {
        try {
            roadImage1 = Image.createImage("/rd1.png");
            roadImage2 = Image.createImage("/rd2.png");
            roadImage3 = Image.createImage("/rd3.png");
            cityBgImage1 = Image.createImage("/city/bg1.png");
            cityBgImage2 = Image.createImage("/city/bg5.png");
            bridgeImage1 = Image.createImage("/city/bridge1.png");
            bridgeImage2 = Image.createImage("/city/bridge2.png");
            seaImage1 = Image.createImage("/city/sea1.png");
            seaImage2 = Image.createImage("/city/sea2.png");
            seaImage3 = Image.createImage("/city/sea3.png");
            seaImage4 = Image.createImage("/city/sea4.png");
            handImage = Image.createImage("/hand.png");
            virescenceImage1 = Image.createImage("/city/virescence1.png");
            virescenceImage2 = Image.createImage("/city/virescence2.png");
            virescenceImage3 = Image.createImage("/city/virescence3.png");
            virescenceImage4 = Image.createImage("/city/virescence4.png");
            virescenceImage5 = Image.createImage("/city/virescence5.png");
            carImage0 = Image.createImage("/car/b0.png");
            carImage1 = Image.createImage("/car/b1.png");
            carImage2 = Image.createImage("/car/b2.png");
            carImage3 = Image.createImage("/car/b3.png");
            mapImage = Image.createImage("/map.png");
            moneyImage = Image.createImage("/money.png");
            // Building images are named build0.png to build37.png; drawBuildingSet picks them by
            // that number.
            for (int i = 0; i < 38; i++) {
                buildingImages[i] = Image.createImage(
                    new StringBuffer().append("/city/build").append(i).append(".png").toString());
            }
            for (int i = 0; i < 5; i++) {
                markerImages[i] = Image.createImage(
                    new StringBuffer().append("/g").append(i).append(".png").toString());
            }
            // Each pizza kind has an "a" image, drawn on order markers by drawOrders, and a "b"
            // image, drawn above its restaurant by drawLandmark.
            for (int i = 0; i < 6; i++) {
                pizzaImagesA[i] = Image.createImage(
                    new StringBuffer().append("/pizza/").append(i).append("a.png").toString());
                pizzaImagesB[i] = Image.createImage(
                    new StringBuffer().append("/pizza/").append(i).append("b.png").toString());
            }
            pizzaShopImage = Image.createImage("/city/pizza_shop.png");
            starImage1 = Image.createImage("/star1.png");
            starImage2 = Image.createImage("/star2.png");
            starImage3 = Image.createImage("/star3.png");
            orderImage = Image.createImage("/order.png");
            // pickFreeShop depends on the table filled here, so resetGame must run after this
            // call.
            fillShopTable();
            popupImage = Image.createImage("/popup.png");
        } catch (Exception e) {}
    }

    /**
     * Drops every image reference so the menu canvas can load its own images. It also calls
     * fillShopTable again; Hashtable.put replaces existing keys, so the table keeps its 47
     * entries. paint and keyPressed call this just before switching the display to the menu.
     */
    private void unloadImages() {
        roadImage1 = null;
        roadImage2 = null;
        roadImage3 = null;
        cityBgImage1 = null;
        cityBgImage2 = null;
        bridgeImage1 = null;
        bridgeImage2 = null;
        seaImage1 = null;
        seaImage2 = null;
        seaImage3 = null;
        seaImage4 = null;
        handImage = null;
        virescenceImage1 = null;
        virescenceImage2 = null;
        virescenceImage3 = null;
        virescenceImage4 = null;
        virescenceImage5 = null;
        carImage0 = null;
        carImage1 = null;
        carImage2 = null;
        carImage3 = null;
        mapImage = null;
        moneyImage = null;
        for (int i = 0; i < 38; i++) {
            buildingImages[i] = null;
        }
        for (int i = 0; i < 5; i++) {
            markerImages[i] = null;
        }
        for (int i = 0; i < 6; i++) {
            pizzaImagesA[i] = null;
            pizzaImagesB[i] = null;
        }
        pizzaShopImage = null;
        starImage1 = null;
        starImage2 = null;
        starImage3 = null;
        orderImage = null;
        fillShopTable();
        popupImage = null;
    }

    /**
     * Lists the 47 roads where orders may appear, keyed "0" to "46", so that pickFreeShop can look
     * one up from a random index. None of them is a restaurant road (607, 809, 806, 911, 304 or
     * 505), so an order's shop is never the restaurant it is taken to.
     */
    private void fillShopTable() {
        shopTable.put("0", "305");
        shopTable.put("1", "404");
        shopTable.put("2", "405");
        shopTable.put("3", "406");
        shopTable.put("4", "407");
        shopTable.put("5", "503");
        shopTable.put("6", "504");
        shopTable.put("7", "506");
        shopTable.put("8", "507");
        shopTable.put("9", "603");
        shopTable.put("10", "604");
        shopTable.put("11", "606");
        shopTable.put("12", "608");
        shopTable.put("13", "609");
        shopTable.put("14", "704");
        shopTable.put("15", "705");
        shopTable.put("16", "706");
        shopTable.put("17", "707");
        shopTable.put("18", "708");
        shopTable.put("19", "709");
        shopTable.put("20", "804");
        shopTable.put("21", "805");
        shopTable.put("22", "807");
        shopTable.put("23", "904");
        shopTable.put("24", "906");
        shopTable.put("25", "907");
        shopTable.put("26", "908");
        shopTable.put("27", "909");
        shopTable.put("28", "910");
        shopTable.put("29", "1007");
        shopTable.put("30", "1010");
        shopTable.put("31", "1011");
        shopTable.put("32", "1012");
        shopTable.put("33", "1107");
        shopTable.put("34", "1110");
        shopTable.put("35", "1111");
        shopTable.put("36", "1112");
        shopTable.put("37", "1208");
        shopTable.put("38", "1209");
        shopTable.put("39", "1210");
        shopTable.put("40", "1211");
        shopTable.put("41", "1212");
        shopTable.put("42", "1309");
        shopTable.put("43", "1310");
        shopTable.put("44", "1311");
        shopTable.put("45", "1410");
        shopTable.put("46", "1411");
    }

    /**
     * Starts a fresh round: camera on restaurant 607 with the tour pending, the clock at 3:59:99,
     * no money, all cars idle, and five orders on distinct shops. It needs shopTable filled by
     * loadImages, and reads game.menuCanvas.storeCount to limit order kinds to the unlocked
     * restaurants.
     */
    public final void resetGame() {
        // Rows 4 to 9 and columns 5 to 10, which places 607 at index 14.
        roadIds = new int[] {405, 406, 407, 408, 409, 410, 505, 506, 507, 508,
            509, 510, 605, 606, 607, 608, 609, 610, 705, 706,
            707, 708, 709, 710, 805, 806, 807, 808, 809, 810,
            905, 906, 907, 908, 909, 910};
        // Rest offsets for a tile centre. Every movement path restores these after committing a
        // tile.
        offsetX = -12;
        offsetY = -36;
        frame = 0;
        buttonHeld = 0;
        scrollState = 0;
        scrollDirection = 1;
        roadPos = 607;
        pickedOrder = 0;
        pickedIndex = -1;
        idleTicks = 0;
        timeUp = false;
        roundOver = false;
        tutorialDone = false;
        showMap = true;
        stepOffset = 0;
        // Round length: from 3:59 down to 0:00, then one more second, is 240 clock seconds; at 15
        // ticks per second that is 3600 play ticks.
        minutes = 3;
        targetRoad = 607;
        seconds = 59;
        tickCounter = 99;
        money = 0;
        pendingMoney = 0;
        waitTicks = 0;
        // Idle car per slot: kind 1, direction -1 and target -1 until a pizza is handed over.
        pizzaKind = new int[] {1, 1, 1, 1, 1};
        pizzaState = new int[] {-1, -1, -1, -1, -1};
        pizzaTarget = new int[] {-1, -1, -1, -1, -1};
        pizzaX = new int[5];
        pizzaY = new int[5];
        pizzaRoad = new int[5];
        pickedUp = new int[] {0, 0, 0, 0, 0};
        shopIds = new int[5];
        // Staggered start: slot 0 appears after 10 play ticks and the others 100 ticks apart,
        // since tick adds 1 per tick and an order shows from 0.
        orderPos = new int[] {-10, -100, -200, -300, -400};
        orderTypes = new int[5];
        payments = new int[5];
        for (int i = 0; i < 5; i++) {
            // pickFreeShop checks against the shops chosen so far (unfilled slots still hold 0),
            // so the five starting shops end up distinct.
            shopIds[i] = pickFreeShop();
            // A storeCount of k picks a kind in 1..k+1, so only restaurants already unlocked get
            // orders. For example, storeCount 2 gives Math.abs(nextInt() % 3) + 1, which is 1, 2
            // or 3.
            switch (game.menuCanvas.storeCount) {
                case 0: orderTypes[i] = 1; break;
                case 1: orderTypes[i] = Math.abs(random.nextInt() % 2) + 1; break;
                case 2: orderTypes[i] = Math.abs(random.nextInt() % 3) + 1; break;
                case 3: orderTypes[i] = Math.abs(random.nextInt() % 4) + 1; break;
                case 4: orderTypes[i] = Math.abs(random.nextInt() % 5) + 1; break;
                case 5: orderTypes[i] = Math.abs(random.nextInt() % 6) + 1; break;
            }
        }
    }

    /**
     * Draws random table keys until one maps to a road not held by any slot. Math.abs(nextInt() %
     * 47) yields 0 to 46, exactly the table's keys. The caller's own slot is part of the check, so
     * a refilled order never reuses the shop it replaces. With 47 roads and 5 slots, a free road
     * always exists.
     */
    private int pickFreeShop() {
        int road = Integer.parseInt(shopTable.get(
            String.valueOf(Math.abs(random.nextInt() % 47))).toString());
        while (!isShopFree(road)) {
            road = Integer.parseInt(shopTable.get(
                String.valueOf(Math.abs(random.nextInt() % 47))).toString());
        }
        return road;
    }

    /**
     * A road is free when none of the five slots' shopIds equals it.
     */
    private boolean isShopFree(int road) {
        for (int i = 0; i < 5; i++) {
            if (shopIds[i] == road) return false;
        }
        return true;
    }

    // ==================== Rendering ====================

    public final void paint(Graphics g) {
        // While paused only the white bar with "Pause" is drawn over whatever is on screen; the
        // city is not redrawn.
        if (paused) {
            g.setColor(255, 255, 255);
            g.fillRect(5, 100, 166, 20);
            TextPainter.drawTextBox(g, "Pause", game.menuCanvas.centerX, 106, 20, 0, TextPainter.pauseFont);
        } else if (timeUp || roundOver) {
            // After the round ends, only the borders are drawn. On the 20th idle tick the canvas
            // releases its images, reloads the menu's images, relabels the first menu item "Start
            // Game", sets the menu state to 32, sets timerTask.action to 0 and shows the menu
            // canvas.
            if (idleTicks == 20) {
                unloadImages();
                game.menuCanvas.loadImages();
                game.menuCanvas.mainMenu[0] = "Start Game";
                game.menuCanvas.state = 32;
                game.timerTask.action = 0;
                game.display.setCurrent(game.menuCanvas);
            }
        } else {
            // Blue fill behind the tiles, covering the whole canvas before any tile is drawn.
            g.setColor(1, 120, 225);
            g.fillRect(0, 0, 240, 320);
            
            // Draw road tiles
            drawRoadSegment(g, roadIds[35], offsetX, -209 + offsetY);
            drawRoadSegment(g, roadIds[34], -88 + offsetX, -165 + offsetY);
            drawRoadSegment(g, roadIds[33], -176 + offsetX, -121 + offsetY);
            drawRoadSegment(g, roadIds[32], -264 + offsetX, -77 + offsetY);
            drawRoadSegment(g, roadIds[31], -352 + offsetX, -33 + offsetY);
            drawRoadSegment(g, roadIds[30], -440 + offsetX, 11 + offsetY);
            drawRoadSegment(g, roadIds[29], 88 + offsetX, -165 + offsetY);
            drawRoadSegment(g, roadIds[28], 0 + offsetX, -121 + offsetY);
            drawRoadSegment(g, roadIds[27], -88 + offsetX, -77 + offsetY);
            drawRoadSegment(g, roadIds[26], -176 + offsetX, -33 + offsetY);
            drawRoadSegment(g, roadIds[25], -264 + offsetX, 11 + offsetY);
            drawRoadSegment(g, roadIds[24], -352 + offsetX, 55 + offsetY);
            drawRoadSegment(g, roadIds[23], 176 + offsetX, -121 + offsetY);
            drawRoadSegment(g, roadIds[22], 88 + offsetX, -77 + offsetY);
            drawRoadSegment(g, roadIds[21], 0 + offsetX, -33 + offsetY);
            drawRoadSegment(g, roadIds[20], -88 + offsetX, 11 + offsetY);
            drawRoadSegment(g, roadIds[19], -176 + offsetX, 55 + offsetY);
            drawRoadSegment(g, roadIds[18], -264 + offsetX, 99 + offsetY);
            drawRoadSegment(g, roadIds[17], 264 + offsetX, -77 + offsetY);
            drawRoadSegment(g, roadIds[16], 176 + offsetX, -33 + offsetY);
            drawRoadSegment(g, roadIds[15], 88 + offsetX, 11 + offsetY);
            drawRoadSegment(g, roadIds[14], 0 + offsetX, 55 + offsetY);
            drawRoadSegment(g, roadIds[13], -88 + offsetX, 99 + offsetY);
            drawRoadSegment(g, roadIds[12], -176 + offsetX, 143 + offsetY);
            drawRoadSegment(g, roadIds[11], 352 + offsetX, -33 + offsetY);
            drawRoadSegment(g, roadIds[10], 264 + offsetX, 11 + offsetY);
            drawRoadSegment(g, roadIds[9], 176 + offsetX, 55 + offsetY);
            drawRoadSegment(g, roadIds[8], 88 + offsetX, 99 + offsetY);
            drawRoadSegment(g, roadIds[7], 0 + offsetX, 143 + offsetY);
            drawRoadSegment(g, roadIds[6], -88 + offsetX, 187 + offsetY);
            drawRoadSegment(g, roadIds[5], 440 + offsetX, 11 + offsetY);
            drawRoadSegment(g, roadIds[4], 352 + offsetX, 55 + offsetY);
            drawRoadSegment(g, roadIds[3], 264 + offsetX, 99 + offsetY);
            drawRoadSegment(g, roadIds[2], 176 + offsetX, 143 + offsetY);
            drawRoadSegment(g, roadIds[1], 88 + offsetX, 187 + offsetY);
            drawRoadSegment(g, roadIds[0], 0 + offsetX, 231 + offsetY);

            // Draw buildings, shops and delivery cars
            drawLandmark(g, roadIds[35], offsetX, -209 + offsetY);
            drawPizzaCars(g, roadIds[35], offsetX, -209 + offsetY, 
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[34], -88 + offsetX, -165 + offsetY);
            drawPizzaCars(g, roadIds[34], -88 + offsetX, -165 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[33], -176 + offsetX, -121 + offsetY);
            drawPizzaCars(g, roadIds[33], -176 + offsetX, -121 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[32], -264 + offsetX, -77 + offsetY);
            drawPizzaCars(g, roadIds[32], -264 + offsetX, -77 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[31], -352 + offsetX, -33 + offsetY);
            drawPizzaCars(g, roadIds[31], -352 + offsetX, -33 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[30], -440 + offsetX, 11 + offsetY);
            drawPizzaCars(g, roadIds[30], -440 + offsetX, 11 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[29], 88 + offsetX, -165 + offsetY);
            drawPizzaCars(g, roadIds[29], 88 + offsetX, -165 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[28], 0 + offsetX, -121 + offsetY);
            drawPizzaCars(g, roadIds[28], 0 + offsetX, -121 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[27], -88 + offsetX, -77 + offsetY);
            drawPizzaCars(g, roadIds[27], -88 + offsetX, -77 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[26], -176 + offsetX, -33 + offsetY);
            drawPizzaCars(g, roadIds[26], -176 + offsetX, -33 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[25], -264 + offsetX, 11 + offsetY);
            drawPizzaCars(g, roadIds[25], -264 + offsetX, 11 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[24], -352 + offsetX, 55 + offsetY);
            drawPizzaCars(g, roadIds[24], -352 + offsetX, 55 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[23], 176 + offsetX, -121 + offsetY);
            drawPizzaCars(g, roadIds[23], 176 + offsetX, -121 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[22], 88 + offsetX, -77 + offsetY);
            drawPizzaCars(g, roadIds[22], 88 + offsetX, -77 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[21], 0 + offsetX, -33 + offsetY);
            drawPizzaCars(g, roadIds[21], 0 + offsetX, -33 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[20], -88 + offsetX, 11 + offsetY);
            drawPizzaCars(g, roadIds[20], -88 + offsetX, 11 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[19], -176 + offsetX, 55 + offsetY);
            drawPizzaCars(g, roadIds[19], -176 + offsetX, 55 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[18], -264 + offsetX, 99 + offsetY);
            drawPizzaCars(g, roadIds[18], -264 + offsetX, 99 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[17], 264 + offsetX, -77 + offsetY);
            drawPizzaCars(g, roadIds[17], 264 + offsetX, -77 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[16], 176 + offsetX, -33 + offsetY);
            drawPizzaCars(g, roadIds[16], 176 + offsetX, -33 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[15], 88 + offsetX, 11 + offsetY);
            drawPizzaCars(g, roadIds[15], 88 + offsetX, 11 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[14], 0 + offsetX, 55 + offsetY);
            drawPizzaCars(g, roadIds[14], 0 + offsetX, 55 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[13], -88 + offsetX, 99 + offsetY);
            drawPizzaCars(g, roadIds[13], -88 + offsetX, 99 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[12], -176 + offsetX, 143 + offsetY);
            drawPizzaCars(g, roadIds[12], -176 + offsetX, 143 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[11], 352 + offsetX, -33 + offsetY);
            drawPizzaCars(g, roadIds[11], 352 + offsetX, -33 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[10], 264 + offsetX, 11 + offsetY);
            drawPizzaCars(g, roadIds[10], 264 + offsetX, 11 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[9], 176 + offsetX, 55 + offsetY);
            drawPizzaCars(g, roadIds[9], 176 + offsetX, 55 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[8], 88 + offsetX, 99 + offsetY);
            drawPizzaCars(g, roadIds[8], 88 + offsetX, 99 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[7], 0 + offsetX, 143 + offsetY);
            drawPizzaCars(g, roadIds[7], 0 + offsetX, 143 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[6], -88 + offsetX, 187 + offsetY);
            drawPizzaCars(g, roadIds[6], -88 + offsetX, 187 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[5], 440 + offsetX, 11 + offsetY);
            drawPizzaCars(g, roadIds[5], 440 + offsetX, 11 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[4], 352 + offsetX, 55 + offsetY);
            drawPizzaCars(g, roadIds[4], 352 + offsetX, 55 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[3], 264 + offsetX, 99 + offsetY);
            drawPizzaCars(g, roadIds[3], 264 + offsetX, 99 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[2], 176 + offsetX, 143 + offsetY);
            drawPizzaCars(g, roadIds[2], 176 + offsetX, 143 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[1], 88 + offsetX, 187 + offsetY);
            drawPizzaCars(g, roadIds[1], 88 + offsetX, 187 + offsetY,
                carImage0, carImage1, carImage2, carImage3);
            drawLandmark(g, roadIds[0], 0 + offsetX, 231 + offsetY);
            drawPizzaCars(g, roadIds[0], 0 + offsetX, 231 + offsetY,
                carImage0, carImage1, carImage2, carImage3);

            // Draw order markers
            drawOrders(g, roadIds[35], offsetX, -209 + offsetY);
            drawOrders(g, roadIds[34], -88 + offsetX, -165 + offsetY);
            drawOrders(g, roadIds[33], -176 + offsetX, -121 + offsetY);
            drawOrders(g, roadIds[32], -264 + offsetX, -77 + offsetY);
            drawOrders(g, roadIds[31], -352 + offsetX, -33 + offsetY);
            drawOrders(g, roadIds[30], -440 + offsetX, 11 + offsetY);
            drawOrders(g, roadIds[29], 88 + offsetX, -165 + offsetY);
            drawOrders(g, roadIds[28], 0 + offsetX, -121 + offsetY);
            drawOrders(g, roadIds[27], -88 + offsetX, -77 + offsetY);
            drawOrders(g, roadIds[26], -176 + offsetX, -33 + offsetY);
            drawOrders(g, roadIds[25], -264 + offsetX, 11 + offsetY);
            drawOrders(g, roadIds[24], -352 + offsetX, 55 + offsetY);
            drawOrders(g, roadIds[23], 176 + offsetX, -121 + offsetY);
            drawOrders(g, roadIds[22], 88 + offsetX, -77 + offsetY);
            drawOrders(g, roadIds[21], 0 + offsetX, -33 + offsetY);
            drawOrders(g, roadIds[20], -88 + offsetX, 11 + offsetY);
            drawOrders(g, roadIds[19], -176 + offsetX, 55 + offsetY);
            drawOrders(g, roadIds[18], -264 + offsetX, 99 + offsetY);
            drawOrders(g, roadIds[17], 264 + offsetX, -77 + offsetY);
            drawOrders(g, roadIds[16], 176 + offsetX, -33 + offsetY);
            drawOrders(g, roadIds[15], 88 + offsetX, 11 + offsetY);
            drawOrders(g, roadIds[14], 0 + offsetX, 55 + offsetY);
            drawOrders(g, roadIds[13], -88 + offsetX, 99 + offsetY);
            drawOrders(g, roadIds[12], -176 + offsetX, 143 + offsetY);
            drawOrders(g, roadIds[11], 352 + offsetX, -33 + offsetY);
            drawOrders(g, roadIds[10], 264 + offsetX, 11 + offsetY);
            drawOrders(g, roadIds[9], 176 + offsetX, 55 + offsetY);
            drawOrders(g, roadIds[8], 88 + offsetX, 99 + offsetY);
            drawOrders(g, roadIds[7], 0 + offsetX, 143 + offsetY);
            drawOrders(g, roadIds[6], -88 + offsetX, 187 + offsetY);
            drawOrders(g, roadIds[5], 440 + offsetX, 11 + offsetY);
            drawOrders(g, roadIds[4], 352 + offsetX, 55 + offsetY);
            drawOrders(g, roadIds[3], 264 + offsetX, 99 + offsetY);
            drawOrders(g, roadIds[2], 176 + offsetX, 143 + offsetY);
            drawOrders(g, roadIds[1], 88 + offsetX, 187 + offsetY);
            drawOrders(g, roadIds[0], 0 + offsetX, 231 + offsetY);

            // Draw the carried order and the player's hand
            if (pickedOrder != 0) {
                g.drawImage(orderImage, 64, 34, 20);
            }
            // The hand is drawn every frame, whether or not an order is carried.
            g.drawImage(handImage, 48, 44, 20);
            
            // Draw mini map
            if (showMap) {
                g.drawImage(mapImage, 0, 47, 20);
                
                // Draw unlocked restaurants on map
                g.setColor(255, 0, 0);
                g.fillRect(27, 98, 3, 3);
                g.setColor(94, 128, 51);
                g.drawRect(27, 98, 2, 2);
                
                // Each further restaurant dot appears once storeCount passes its threshold, in the
                // tour order 809, 806, 911, 304, 505; drawLandmark and tick use the same
                // thresholds.
                if (game.menuCanvas.storeCount > 0) {
                
                    g.setColor(255, 0, 0);
                    g.fillRect(27, 82, 3, 3);
                    
                    g.setColor(94, 128, 51);
                    g.drawRect(27, 82, 2, 2);
                
                }
                
                if (game.menuCanvas.storeCount > 1) {
                
                    g.setColor(255, 0, 0);
                    g.fillRect(15, 94, 3, 3);
                    
                    g.setColor(94, 128, 51);
                    g.drawRect(15, 94, 2, 2);
                    
                }
                
                if (game.menuCanvas.storeCount > 2) {
                
                    g.setColor(255, 0, 0);
                    g.fillRect(31, 70, 3, 3);
                    
                    g.setColor(94, 128, 51);
                    g.drawRect(31, 70, 2, 2);
                
                }
                
                if (game.menuCanvas.storeCount > 3) {
                    
                    g.setColor(255, 0, 0);
                    g.fillRect(27, 122, 3, 3);
                    
                    g.setColor(94, 128, 51);
                    g.drawRect(27, 122, 2, 2);
                    
                }
                
                if (game.menuCanvas.storeCount > 4) {
                    
                    g.setColor(255, 0, 0);
                    g.fillRect(23, 110, 3, 3);
                    
                    g.setColor(94, 128, 51);
                    g.drawRect(23, 110, 2, 2);
                    
                }
                
                for (int i = 0; i < shopIds.length; i++) {
                
                    // An order is plotted while it is carried, or at exactly the non-negative
                    // positions that drawOrders does not hide. Its map dot therefore blinks in
                    // step with its marker, and nothing is plotted during the payout from 2000.
                    if ((pickedUp[i] == 1) || ((orderPos[i] >= 0) && (orderPos[i] <= 120)) 
                        || ((orderPos[i] > 124) && (orderPos[i] <= 128)) || ((orderPos[i] > 132) 
                        && (orderPos[i] <= 138)) || ((orderPos[i] > 142) && (orderPos[i] <= 146))
                        || ((orderPos[i] >= 1000) && (orderPos[i] <= 1120))
                        || ((orderPos[i] > 1124) && (orderPos[i] <= 1128)) || ((orderPos[i] > 1132)
                        && (orderPos[i] <= 1138)) || ((orderPos[i] > 1142) && (orderPos[i] <= 1146))) {
                
                        // Cash is green; pizza orders are orange while carried and red while
                        // waiting.
                        switch (orderTypes[i]) {
                        
                            case 0:
                            
                                g.setColor(63, 204, 82);
                            
                            break;
                            
                            default:
                            
                                if (pickedUp[i] == 1) {
                                
                                    g.setColor(255, 153, 51);
                                
                                } else {
                                
                                    g.setColor(255, 0, 0);
                                
                                }
                            
                        }
                    
                        // Dots are placed by the shop road, so a carried order stays plotted at
                        // its shop and not at the player or the car.
                        g.fillRect(11 + (14 - shopIds[i] / 100 + (shopIds[i] % 100) - 11) * 4, 
                            50 + (14 - shopIds[i] / 100 + 11 - (shopIds[i] % 100)) * 4, 3, 3);
            
                    }
                
                }
                
                // The player's dot is drawn last, so it stays on top of any order dot on the same
                // road.
                g.setColor(0, 0, 0);
                g.fillRect(11 + (14 - roadPos / 100 + (roadPos % 100) - 11) * 4,
                    50 + (14 - roadPos / 100 + 11 - (roadPos % 100)) * 4, 3, 3);
                
            }
            
            // Builds Time:MM:SS:TT with zero padding; for example minutes 3, seconds 5 and
            // tickCounter 92 give Time:03:05:92.
            String time = "Time:";
            
            if (minutes < 10) {
            
                time = new StringBuffer().append(time).append("0").append(minutes).toString();
            
            } else {
            
                time = new StringBuffer().append(time).append(minutes).toString();
            
            }
            
            if (seconds < 10) {
            
                time = new StringBuffer().append(time).append(":0").append(seconds).toString();
            
            } else {
            
                time = new StringBuffer().append(time).append(":").append(seconds).toString();
            
            }
            
            if (tickCounter < 10) {
            
                time = new StringBuffer().append(time).append(":0").append(tickCounter).toString();
            
            } else {
            
                time = new StringBuffer().append(time).append(":").append(tickCounter).toString();
            
            }
            
            // Draw balance
            g.setColor(0, 0, 0);
            // Black strip behind the balance and timer, across the 128-pixel play width.
            g.fillRect(0, 0, 128, 14);
            
            TextPainter.drawText(g, (new StringBuffer()).append("$").append(money).toString(), 5, 2, 0,
                TextPainter.labelFont);
            
            // Draw timer
            TextPainter.drawText(g, time, 50, 2, 0, TextPainter.labelFont);
            
            // The tour popup shows while waitTicks is below 40, which covers only the first
            // restaurant stop.
            if (!tutorialDone) {
            
                if (waitTicks < 40) {
            
                    g.drawImage(popupImage, 64, 65, 17);
                    TextPainter.drawText(g, "Your pizza", 56, 78, 0, TextPainter.labelFont);
                    TextPainter.drawText(g, "restaurants", 52, 89, 0, TextPainter.labelFont);
                    TextPainter.drawText(g, "are now shown", 50, 100, 0, TextPainter.labelFont);
                    TextPainter.drawText(g, "on the screen", 50, 111, 0, TextPainter.labelFont);
                        
                }
                
            }
            
        }

        // Fill borders
        g.setColor(0, 0, 0);
        // Black bars cover the strips right of x = 128 and below y = 160, where tiles drawn beyond
        // the play area would show. They are drawn in every state, including pause and after the
        // round.
        g.fillRect(0, 160, 128, 50);
        g.fillRect(128, 0, 50, 240);
        
    }

    /**
     * Draws each car whose current road is this tile, using the image and pixel nudge for its
     * direction. Idle cars (state -1) match no case and are skipped, even though pizzaRoad keeps
     * their last road.
     */
    private void drawPizzaCars(Graphics g, int road, int offX, int offY,
            Image carImage0, Image carImage1, Image carImage2, Image carImage3) {
        for (int i = 0; i < pizzaRoad.length; i++) {
            if (pizzaRoad[i] == road) {
                switch (pizzaState[i]) {
                case 0:
                    g.drawImage(carImage0, pizzaX[i] + offX + 67, pizzaY[i] + offY + 40, 20);
                    break;
                case 1:
                    g.drawImage(carImage1, pizzaX[i] + offX + 70, pizzaY[i] + offY + 44, 20);
                    break;
                case 2:
                    g.drawImage(carImage2, pizzaX[i] + offX + 63, pizzaY[i] + offY + 43, 20);
                    break;
                case 3:
                    g.drawImage(carImage3, pizzaX[i] + offX + 70, pizzaY[i] + offY + 39, 20);
                    break;
                }
            }
        }
    }

    /**
     * Chooses what stands on a road tile: nothing, a numbered building set or a restaurant. Five
     * restaurant roads show an ordinary building until storeCount unlocks them, with the same
     * thresholds as the map dots. 607 is always a restaurant, and any road not listed gets the
     * greenery set 41.
     */
    private void drawLandmark(Graphics g, int road, int offX, int offY) {
        switch (road) {
        // Roads in this group carry no building.
        case 0:
        case 1:
        case 2:
        case 100:
        case 101:
        case 102:
        case 200:
        case 201:
        case 202:
        case 300:
        case 301:
        case 302:
        case 400:
        case 401:
        case 402:
        case 500:
        case 501:
        case 502:
        case 600:
        case 601:
        case 602:
        case 700:
        case 701:
        case 702:
        case 703:
        case 712:
        case 800:
        case 801:
        case 802:
        case 803:
        case 812:
        case 900:
        case 901:
        case 902:
        case 903:
        case 1000:
        case 1001:
        case 1002:
        case 1003:
        case 1004:
        case 1005:
        case 1006:
        case 1100:
        case 1101:
        case 1102:
        case 1103:
        case 1104:
        case 1105:
        case 1106:
        case 1200:
        case 1201:
        case 1202:
        case 1203:
        case 1204:
        case 1205:
        case 1206:
        case 1300:
        case 1301:
        case 1302:
        case 1303:
        case 1304:
        case 1305:
        case 1306:
        case 1400:
        case 1401:
        case 1402:
        case 1403:
        case 1404:
        case 1405:
        case 1406:
        case 1500:
        case 1501:
        case 1502:
        case 1503:
        case 1504:
        case 1505:
        case 1506:
        case 1600:
        case 1601:
        case 1602:
        case 1603:
        case 1604:
        case 1605:
        case 1606:
            break;

        case 203:
        case 204:
        case 205:
        case 306:
        case 508:
            drawBuildingSet(g, 44, offX, offY);
            break;

        case 303:
            drawBuildingSet(g, 42, offX, offY);
            break;

        case 304:
            // The Supreme restaurant, pizza image 4, replaces its building once storeCount is 4 or
            // more.
            if (game.menuCanvas.storeCount < 4) {
                drawBuildingSet(g, 0, offX, offY);
            } else {
                g.drawImage(pizzaShopImage, offX + 61, offY + 1, 20);
                g.drawImage(pizzaImagesB[4], offX + 66, offY - 26, 20);
                g.setColor(0, 0, 0);
                // A black label box above the restaurant. Adding frame (0 to 5) moves the box and
                // its text down one pixel per tick before they snap back, so the label bobs.
                g.fillRect(offX + 54, offY - 56 + frame, 60, 19);
                TextPainter.drawText(g, "Supreme", offX + 64, offY - 52 + frame, 0,
                    TextPainter.labelFont);
                TextPainter.drawText(g, "{", offX + 84, offY - 36 + frame, 0,
                    TextPainter.symbolFont);
            }
            break;

        case 305:
            drawBuildingSet(g, 1, offX, offY);
            break;

        case 403:
            drawBuildingSet(g, 43, offX, offY);
            break;

        case 404:
            drawBuildingSet(g, 14, offX, offY);
            break;

        case 405:
            drawBuildingSet(g, 15, offX, offY);
            break;

        case 406:
        case 704:
            drawBuildingSet(g, 16, offX, offY);
            break;

        case 407:
        case 1012:
            drawBuildingSet(g, 11, offX, offY);
            break;

        case 503:
        case 506:
        case 1410:
            drawBuildingSet(g, 2, offX, offY);
            break;

        case 504:
            drawBuildingSet(g, 3, offX, offY);
            break;

        case 505:
            if (game.menuCanvas.storeCount < 5) {
                drawBuildingSet(g, 4, offX, offY);
            } else {
                g.drawImage(pizzaShopImage, offX + 61, offY + 1, 20);
                g.drawImage(pizzaImagesB[5], offX + 66, offY - 26, 20);
                g.setColor(0, 0, 0);
                g.fillRect(offX + 48, offY - 56 + frame, 72, 19);
                TextPainter.drawText(g, "FourCheese", offX + 56, offY - 52 + frame, 0,
                    TextPainter.labelFont);
                TextPainter.drawText(g, "{", offX + 84, offY - 36 + frame, 0,
                    TextPainter.symbolFont);
            }
            break;

        case 507:
        case 1007:
            drawBuildingSet(g, 5, offX, offY);
            break;

        case 603:
            drawBuildingSet(g, 7, offX, offY);
            break;

        case 604:
            drawBuildingSet(g, 8, offX, offY);
            break;

        case 605:
        case 808:
            drawBuildingSet(g, 9, offX, offY);
            break;

        case 606:
        case 709:
        case 1210:
            drawBuildingSet(g, 10, offX, offY);
            break;

        // Restaurant 607 is drawn whatever storeCount is; its pizza image index 0 matches order
        // kind 1.
        case 607:
            g.drawImage(pizzaShopImage, offX + 61, offY + 1, 20);
            g.drawImage(pizzaImagesB[0], offX + 66, offY - 26, 20);
            g.setColor(0, 0, 0);
            g.fillRect(offX + 54, offY - 56 + frame, 64, 19);
            TextPainter.drawText(g, "Pepperoni", offX + 62, offY - 52 + frame, 0,
                TextPainter.labelFont);
            TextPainter.drawText(g, "{", offX + 84, offY - 36 + frame, 0,
                TextPainter.symbolFont);
            break;

        case 608:
        case 805:
        case 1411:
            drawBuildingSet(g, 12, offX, offY);
            break;

        case 609:
        case 1208:
        case 1409:
            drawBuildingSet(g, 13, offX, offY);
            break;

        case 705:
        case 1010:
            drawBuildingSet(g, 36, offX, offY);
            break;

        case 706:
            drawBuildingSet(g, 17, offX, offY);
            break;

        case 707:
        case 910:
        case 1107:
        case 1209:
            drawBuildingSet(g, 18, offX, offY);
            break;

        case 708:
        case 1110:
            drawBuildingSet(g, 19, offX, offY);
            break;

        case 710:
        case 1008:
            drawBuildingSet(g, 37, offX, offY);
            break;

        case 711:
        case 1009:
            drawBuildingSet(g, 38, offX, offY);
            break;

        case 804:
        case 1212:
            drawBuildingSet(g, 31, offX, offY);
            break;

        case 806:
            if (game.menuCanvas.storeCount < 2) {
                drawBuildingSet(g, 21, offX, offY);
            } else {
                g.drawImage(pizzaShopImage, offX + 61, offY + 1, 20);
                g.drawImage(pizzaImagesB[2], offX + 66, offY - 26, 20);
                g.setColor(0, 0, 0);
                g.fillRect(offX + 54, offY - 56 + frame, 60, 19);
                TextPainter.drawText(g, "Hawaiian", offX + 64, offY - 52 + frame, 0,
                    TextPainter.labelFont);
                TextPainter.drawText(g, "{", offX + 84, offY - 36 + frame, 0,
                    TextPainter.symbolFont);
            }
            break;

        case 807:
            drawBuildingSet(g, 22, offX, offY);
            break;

        case 809:
            // The Margherita restaurant shows for any storeCount above 0, matching the first tour
            // step from 607 to 809.
            if (game.menuCanvas.storeCount == 0) {
                drawBuildingSet(g, 11, offX, offY);
            } else {
                g.drawImage(pizzaShopImage, offX + 61, offY + 1, 20);
                g.drawImage(pizzaImagesB[1], offX + 66, offY - 26, 20);
                g.setColor(0, 0, 0);
                g.fillRect(offX + 54, offY - 56 + frame, 68, 19);
                TextPainter.drawText(g, "Margherita", offX + 62, offY - 52 + frame, 0,
                    TextPainter.labelFont);
                TextPainter.drawText(g, "{", offX + 84, offY - 36 + frame, 0,
                    TextPainter.symbolFont);
            }
            break;

        case 810:
        case 1108:
            drawBuildingSet(g, 39, offX, offY);
            break;

        case 811:
        case 1109:
            drawBuildingSet(g, 40, offX, offY);
            break;

        case 904:
            drawBuildingSet(g, 20, offX, offY);
            break;

        case 905:
        case 912:
        case 1312:
            drawBuildingSet(g, 23, offX, offY);
            break;

        case 906:
            drawBuildingSet(g, 24, offX, offY);
            break;

        case 907:
            drawBuildingSet(g, 25, offX, offY);
            break;

        case 908:
            drawBuildingSet(g, 26, offX, offY);
            break;

        case 909:
        case 1309:
            drawBuildingSet(g, 21, offX, offY);
            break;

        case 911:
            if (game.menuCanvas.storeCount < 3) {
                drawBuildingSet(g, 30, offX, offY);
            } else {
                g.drawImage(pizzaShopImage, offX + 61, offY + 1, 20);
                g.drawImage(pizzaImagesB[3], offX + 66, offY - 26, 20);
                g.setColor(0, 0, 0);
                g.fillRect(offX + 54, offY - 56 + frame, 60, 19);
                TextPainter.drawText(g, "MeatFest", offX + 64, offY - 52 + frame, 0,
                    TextPainter.labelFont);
                TextPainter.drawText(g, "{", offX + 84, offY - 36 + frame, 0,
                    TextPainter.symbolFont);
            }
            break;

        case 1011:
            drawBuildingSet(g, 28, offX, offY);
            break;

        case 1111:
            drawBuildingSet(g, 27, offX, offY);
            break;

        case 1112:
            drawBuildingSet(g, 29, offX, offY);
            break;

        case 1211:
            drawBuildingSet(g, 32, offX, offY);
            break;

        case 1310:
            drawBuildingSet(g, 34, offX, offY);
            break;

        case 1311:
            drawBuildingSet(g, 35, offX, offY);
            break;

        default:
            drawBuildingSet(g, 41, offX, offY);
            break;
        }
    }

    /**
     * Draws the order, cash or payout of every slot whose shop is this tile. A slot in a hidden
     * phase draws nothing, unless it is in the payout animation. A visible slot gets its
     * slot-numbered marker, then its content, and for a waiting pizza order the order icon.
     */
    private void drawOrders(Graphics g, int road, int offX, int offY) {
        for (int i = 0; i < shopIds.length; i++) {
            // A negative orderPos means the order has not appeared yet, so nothing is drawn.
            if (shopIds[i] == road && orderPos[i] >= 0) {
                // Blink: from 120 to 146 (and 1120 to 1146 for cash) the slot is hidden in three
                // short windows, so it flashes before tick refills it at 146 or 1146. A carried
                // order skips this test and is still drawn at its shop, without the order icon.
                if (pickedUp[i] != 1
                        && ((orderPos[i] > 120 && orderPos[i] <= 124)
                                || (orderPos[i] > 128 && orderPos[i] <= 132)
                                || (orderPos[i] > 138 && orderPos[i] <= 142)
                                || (orderPos[i] > 146 && orderPos[i] < 1000)
                                || (orderPos[i] > 1120 && orderPos[i] <= 1124)
                                || (orderPos[i] > 1128 && orderPos[i] <= 1132)
                                || (orderPos[i] > 1138 && orderPos[i] <= 1142)
                                || (orderPos[i] > 1146))) {
                    // Order hidden; after a cash pickup show the rising payout
                    if (orderPos[i] > 2000) {
                        // Five stars rise 4 pixels per tick from the tile over ticks 2001 to 2009.
                        // At exactly 2000 nothing is drawn, and tick refills the slot at 2010.
                        g.drawImage(starImage3, offX + 81,
                                offY + 20 - ((orderPos[i] - 2000) * 4), 20);
                        g.drawImage(starImage2, offX + 71,
                                offY - 5 - ((orderPos[i] - 2000) * 4), 20);
                        g.drawImage(starImage2, offX + 60,
                                offY + 37 - ((orderPos[i] - 2000) * 4), 20);
                        g.drawImage(starImage1, offX + 57,
                                offY + 18 - ((orderPos[i] - 2000) * 4), 20);
                        g.drawImage(starImage1, offX + 100,
                                offY + 7 - ((orderPos[i] - 2000) * 4), 20);
                        // Subtracting offsetX and offsetY cancels the scroll included in offX and
                        // offY, so the amount text stays put on screen while it climbs 10 pixels
                        // and drifts 5 left per tick.
                        TextPainter.drawText(g, (new StringBuffer()).append(payments[i]).append(
                                "$").toString(),
                                78 + offX - ((orderPos[i] - 2000) * 5) - offsetX,
                                50 + offY - ((orderPos[i] - 2000) * 10) - offsetY,
                                20, TextPainter.labelFont);
                    }
                } else {
                    // The marker image is chosen by slot index, with a small vertical nudge per
                    // slot.
                    switch (i) {
                    case 0:
                        g.drawImage(markerImages[i], offX + 56, offY - 20, 20);
                        break;
                    case 1:
                        g.drawImage(markerImages[i], offX + 56, offY - 28, 20);
                        break;
                    case 2:
                        g.drawImage(markerImages[i], offX + 56, offY - 29, 20);
                        break;
                    case 3:
                        g.drawImage(markerImages[i], offX + 56, offY - 29, 20);
                        break;
                    case 4:
                        g.drawImage(markerImages[i], offX + 56, offY - 29, 20);
                        break;
                    case 5:
                        g.drawImage(markerImages[i], offX + 56, offY - 22, 20);
                        break;
                    }
                    // orderTypes 0 is cash, shown with its payment; 1 to 6 are pizza kinds, drawn
                    // with pizzaImagesA[kind - 1] and the kind's name.
                    switch (orderTypes[i]) {
                    case 0:
                        g.drawImage(moneyImage, 68 + offX, 15 + offY, 20);
                        TextPainter.drawText(g, (new StringBuffer())
                                .append(payments[i]).append("$").toString(),
                                78 + offX, 50 + offY, 20, TextPainter.labelFont);
                        break;
                    case 1:
                        g.drawImage(pizzaImagesA[0], 65 + offX, 6 + offY, 20);
                        TextPainter.drawText(g, "Pepperoni", 64 + offX, 54 + offY, 0,
                            TextPainter.labelFont);
                        break;
                    case 2:
                        g.drawImage(pizzaImagesA[1], 65 + offX, 6 + offY, 20);
                        TextPainter.drawText(g, "Margherita", 61 + offX, 54 + offY, 0,
                            TextPainter.labelFont);
                        break;
                    case 3:
                        g.drawImage(pizzaImagesA[2], 65 + offX, 6 + offY, 20);
                        TextPainter.drawText(g, "Hawaiian", 66 + offX, 54 + offY, 0,
                            TextPainter.labelFont);
                        break;
                    case 4:
                        g.drawImage(pizzaImagesA[3], 65 + offX, 6 + offY, 20);
                        TextPainter.drawText(g, "MeatFest", 66 + offX, 54 + offY, 0,
                            TextPainter.labelFont);
                        break;
                    case 5:
                        g.drawImage(pizzaImagesA[4], 65 + offX, 6 + offY, 20);
                        TextPainter.drawText(g, "Supreme", 68 + offX, 54 + offY, 0,
                            TextPainter.labelFont);
                        break;
                    case 6:
                        g.drawImage(pizzaImagesA[5], 65 + offX, 6 + offY, 20);
                        TextPainter.drawText(g, "FourCheese", 59 + offX, 54 + offY, 0,
                            TextPainter.labelFont);
                        break;
                    }
                    // The order icon marks a pizza order still waiting to be picked up.
                    if (pickedUp[i] == 0 && orderTypes[i] > 0) {
                        g.drawImage(orderImage, offX + 56, offY, 20);
                    }
                }
            }
        }
    }

    /**
     * Maps a road to one of the backdrop layouts in drawBackdrop. Roads in the groups that show
     * cityBgImage2 have no road strip; the others lay strips across cityBgImage1.
     */
    private void drawRoadSegment(Graphics g, int road, int offX, int offY) {
        switch (road) {
        // These roads show cityBgImage2 alone (type 1).
        case 0:
        case 1:
        case 100:
        case 101:
        case 200:
        case 201:
        case 300:
        case 301:
        case 400:
        case 401:
        case 500:
        case 501:
        case 600:
        case 601:
        case 700:
        case 701:
        case 800:
        case 801:
        case 802:
        case 900:
        case 901:
        case 902:
        case 1000:
        case 1001:
        case 1002:
        case 1100:
        case 1101:
        case 1102:
        case 1103:
        case 1104:
        case 1105:
        case 1200:
        case 1201:
        case 1202:
        case 1203:
        case 1204:
        case 1205:
        case 1300:
        case 1301:
        case 1302:
        case 1303:
        case 1304:
        case 1305:
        case 1400:
        case 1401:
        case 1402:
        case 1403:
        case 1404:
        case 1405:
        case 1500:
        case 1501:
        case 1502:
        case 1503:
        case 1504:
        case 1505:
        case 1600:
        case 1601:
        case 1602:
        case 1603:
        case 1604:
        case 1605:
            drawBackdrop(g, 1, offX, offY);
            break;

        case 2:
        case 102:
        case 202:
        case 302:
        case 402:
        case 502:
        case 602:
        case 803:
        case 903:
        case 1106:
        case 1206:
        case 1306:
        case 1406:
        case 1506:
        case 1606:
            drawBackdrop(g, 0, offX, offY);
            break;

        case 203:
        case 204:
        case 205:
            drawBackdrop(g, 19, offX, offY);
            break;

        case 303:
            drawBackdrop(g, 20, offX, offY);
            break;

        case 304:
        case 305:
        case 504:
        case 505:
        case 604:
        case 705:
        case 708:
        case 805:
        case 907:
        case 910:
        case 1209:
        case 1309:
            drawBackdrop(g, 10, offX, offY);
            break;

        case 306:
        case 407:
        case 508:
        case 609:
        case 712:
        case 812:
            drawBackdrop(g, 18, offX, offY);
            break;

        case 404:
        case 405:
        case 406:
        case 603:
        case 607:
        case 704:
        case 706:
        case 707:
        case 709:
        case 806:
        case 906:
        case 908:
        case 1007:
        case 1011:
        case 1111:
        case 1210:
        case 1211:
        case 1311:
            drawBackdrop(g, 11, offX, offY);
            break;

        case 503:
        case 506:
        case 605:
        case 606:
        case 804:
        case 807:
        case 905:
        case 911:
        case 1110:
        case 1310:
            drawBackdrop(g, 13, offX, offY);
            break;

        case 507:
        case 608:
        case 710:
        case 808:
        case 809:
        case 909:
        case 912:
        case 1008:
        case 1010:
        case 1012:
        case 1112:
        case 1212:
        case 1312:
        case 1410:
        case 1411:
            drawBackdrop(g, 12, offX, offY);
            break;

        case 702:
        case 1003:
            drawBackdrop(g, 5, offX, offY);
            break;

        case 703:
        case 1006:
            drawBackdrop(g, 3, offX, offY);
            break;

        case 711:
        case 1009:
            drawBackdrop(g, 16, offX, offY);
            break;

        case 810:
        case 1108:
            drawBackdrop(g, 15, offX, offY);
            break;

        case 811:
        case 1109:
            drawBackdrop(g, 14, offX, offY);
            break;

        case 904:
            drawBackdrop(g, 21, offX, offY);
            break;

        case 1004:
            drawBackdrop(g, 4, offX, offY);
            break;

        case 1005:
            drawBackdrop(g, 2, offX, offY);
            break;

        case 1107:
        case 1208:
        case 1409:
            drawBackdrop(g, 17, offX, offY);
            break;

        // Roads not listed get type 14, cityBgImage1 with no road strip.
        default:
            drawBackdrop(g, 14, offX, offY);
            break;
        }
    }

    /**
     * Draws one numbered arrangement of building and greenery images at fixed offsets from the
     * tile's screen position. Several set numbers share a layout, and a number with no case draws
     * nothing.
     */
    private void drawBuildingSet(Graphics g, int set, int offX, int offY) {
        switch (set) {
        case 0:
            g.drawImage(virescenceImage5, offX + 36, offY + 37, 20);
            g.drawImage(buildingImages[5], offX + 65, offY - 5, 20);
            g.drawImage(virescenceImage3, offX + 82, offY + 51, 20);
            g.drawImage(virescenceImage2, offX + 93, offY + 54, 20);
            break;

        case 1:
        case 2:
            g.drawImage(buildingImages[35], offX + 55, offY, 20);
            g.drawImage(virescenceImage3, offX + 86, offY + 49, 20);
            g.drawImage(virescenceImage3, offX + 130, offY + 27, 20);
            break;

        case 3:
        case 4:
            g.drawImage(buildingImages[11], offX + 47, offY - 10, 20);
            break;

        case 5:
        case 7:
        case 8:
            g.drawImage(buildingImages[13], offX + 57, offY - 39, 20);
            g.drawImage(buildingImages[13], offX + 83, offY - 26, 20);
            g.drawImage(buildingImages[13], offX + 109, offY - 13, 20);
            g.drawImage(virescenceImage5, offX + 52, offY + 39, 20);
            break;

        case 9:
            g.drawImage(virescenceImage2, offX + 21, offY + 26, 20);
            g.drawImage(virescenceImage2, offX + 56, offY + 8, 20);
            g.drawImage(virescenceImage2, offX + 85, offY - 9, 20);
            g.drawImage(virescenceImage2, offX + 82, offY + 56, 20);
            g.drawImage(virescenceImage2, offX + 118, offY + 39, 20);
            g.drawImage(virescenceImage2, offX + 148, offY + 23, 20);
            g.drawImage(virescenceImage5, offX + 46, offY + 42, 20);
            g.drawImage(virescenceImage5, offX + 103, offY + 8, 20);
            break;

        case 10:
        case 11:
            g.drawImage(buildingImages[2], offX + 61, offY + 4, 20);
            g.drawImage(virescenceImage1, offX + 83, offY + 45, 20);
            g.drawImage(virescenceImage1, offX + 28, offY + 17, 20);
            break;

        case 12:
            g.drawImage(buildingImages[14], offX + 45, offY - 15, 20);
            g.drawImage(virescenceImage4, offX + 62, offY + 34, 20);
            break;

        case 13:
        case 14:
            g.drawImage(buildingImages[9], offX + 58, offY - 27, 20);
            g.drawImage(virescenceImage5, offX + 22, offY + 28, 20);
            break;

        case 15:
        case 16:
        case 17:
            g.drawImage(buildingImages[1], offX + 62, offY, 20);
            g.drawImage(bridgeImage1, offX + 131, offY + 6, 20);
            break;

        case 18:
            g.drawImage(buildingImages[36], offX + 56, offY - 6, 20);
            g.drawImage(virescenceImage4, offX + 24, offY + 9, 20);
            break;

        case 19:
            g.drawImage(buildingImages[22], offX + 56, offY - 26, 20);
            g.drawImage(bridgeImage1, offX + 131, offY + 6, 20);
            g.drawImage(virescenceImage4, offX + 25, offY + 12, 20);
            g.drawImage(virescenceImage4, offX + 78, offY + 38, 20);
            break;

        case 20:
            g.drawImage(buildingImages[3], offX + 79, offY - 17, 20);
            break;

        case 21:
        case 22:
        case 23:
            g.drawImage(buildingImages[33], offX + 59, offY + 10, 20);
            break;

        case 24:
        case 25:
            g.drawImage(buildingImages[13], offX + 102, offY - 21, 20);
            break;

        case 26:
            g.drawImage(buildingImages[21], offX + 63, offY - 10, 20);
            g.drawImage(bridgeImage2, offX + 6, offY + 5, 20);
            break;

        case 27:
            g.drawImage(buildingImages[19], offX + 54, offY - 14, 20);
            g.drawImage(bridgeImage2, offX + 6, offY + 5, 20);
            break;

        case 28:
        case 29:
            g.drawImage(buildingImages[23], offX + 48, offY - 7, 20);
            break;

        case 30:
            g.drawImage(buildingImages[24], offX + 72, offY - 7, 20);
            g.drawImage(virescenceImage2, offX + 35, offY + 28, 20);
            g.drawImage(virescenceImage2, offX + 50, offY + 20, 20);
            g.drawImage(virescenceImage2, offX + 83, offY + 54, 20);
            g.drawImage(virescenceImage2, offX + 99, offY + 46, 20);
            break;

        case 31:
            g.drawImage(buildingImages[25], offX + 49, offY - 12, 20);
            break;

        case 32:
            g.drawImage(buildingImages[26], offX + 62, offY - 2, 20);
            break;

        case 33:
        case 34:
            g.drawImage(buildingImages[30], offX + 64, offY + 3, 20);
            g.drawImage(virescenceImage4, offX + 35, offY + 13, 20);
            g.drawImage(virescenceImage4, offX + 121, offY + 6, 20);
            break;

        case 35:
        case 36:
        case 37:
            g.drawImage(buildingImages[16], offX + 57, offY - 42, 20);
            g.drawImage(virescenceImage4, offX + 30, offY + 13, 20);
            g.drawImage(virescenceImage4, offX + 74, offY + 35, 20);
            g.drawImage(virescenceImage4, offX + 119, offY + 19, 20);
            break;

        case 38:
            g.drawImage(buildingImages[16], offX + 57, offY - 42, 20);
            g.drawImage(virescenceImage4, offX + 64, offY + 45, 20);
            g.drawImage(virescenceImage4, offX + 103, offY + 29, 20);
            g.drawImage(virescenceImage4, offX + 133, offY + 12, 20);
            break;

        case 39:
            g.drawImage(buildingImages[16], offX + 83, offY - 32, 20);
            g.drawImage(virescenceImage4, offX + 40, offY + 22, 20);
            g.drawImage(virescenceImage4, offX + 78, offY + 39, 20);
            break;

        case 40:
            g.drawImage(buildingImages[16], offX + 83, offY - 32, 20);
            break;

        case 41:
            g.drawImage(virescenceImage4, offX + 80, offY - 4, 20);
            g.drawImage(virescenceImage4, offX + 106, offY + 7, 20);
            g.drawImage(virescenceImage4, offX + 131, offY + 22, 20);
            g.drawImage(virescenceImage4, offX + 51, offY + 9, 20);
            g.drawImage(virescenceImage4, offX + 78, offY + 22, 20);
            g.drawImage(virescenceImage4, offX + 105, offY + 36, 20);
            g.drawImage(virescenceImage4, offX + 23, offY + 24, 20);
            g.drawImage(virescenceImage4, offX + 50, offY + 37, 20);
            g.drawImage(virescenceImage4, offX + 79, offY + 51, 20);
            break;

        case 42:
            g.drawImage(virescenceImage4, offX + 10, offY + 15, 20);
            g.drawImage(virescenceImage4, offX + 77, offY - 18, 20);
            g.drawImage(virescenceImage4, offX + 39, offY + 29, 20);
            g.drawImage(virescenceImage4, offX + 106, offY - 5, 20);
            g.drawImage(virescenceImage4, offX + 68, offY + 41, 20);
            g.drawImage(virescenceImage4, offX + 99, offY + 26, 20);
            g.drawImage(virescenceImage4, offX + 128, offY + 11, 20);
            break;

        case 43:
            g.drawImage(virescenceImage4, offX + 17, offY + 23, 20);
            g.drawImage(virescenceImage4, offX + 52, offY + 4, 20);
            g.drawImage(virescenceImage4, offX + 84, offY - 10, 20);
            g.drawImage(virescenceImage4, offX + 45, offY + 37, 20);
            g.drawImage(virescenceImage4, offX + 113, offY + 3, 20);
            g.drawImage(virescenceImage4, offX + 73, offY + 50, 20);
            g.drawImage(virescenceImage4, offX + 135, offY + 19, 20);
            break;

        case 44:
            g.drawImage(virescenceImage4, offX + 80, offY - 4, 20);
            g.drawImage(virescenceImage4, offX + 106, offY + 7, 20);
            g.drawImage(virescenceImage4, offX + 131, offY + 22, 20);
            g.drawImage(virescenceImage4, offX + 38, offY + 18, 20);
            g.drawImage(virescenceImage4, offX + 65, offY + 31, 20);
            g.drawImage(virescenceImage4, offX + 94, offY + 45, 20);
            break;

        }
    }

    /**
     * Draws a tile's ground image and the road strips on it. Each strip is a run of small road
     * images stepped 12 pixels across and 6 down, which gives the isometric slope. Types 10 to 13
     * are identical layouts, as are types 16, 17 and 21, and types 15 and 19.
     */
    private void drawBackdrop(Graphics g, int type, int offX, int offY) {
        switch (type) {
        case 0:
            g.drawImage(cityBgImage2, offX, offY, 20);
            g.drawImage(seaImage1, 80 + offX, 1 + offY, 20);
            break;

        case 1:
            g.drawImage(cityBgImage2, offX, offY, 20);
            break;

        case 2:
            g.drawImage(cityBgImage2, offX, offY, 20);
            g.drawImage(seaImage2, 61 + offX, 30 + offY, 20);
            g.drawImage(roadImage1, 157 + offX, 34 + offY, 20);
            g.drawImage(roadImage1, 145 + offX, 40 + offY, 20);
            g.drawImage(roadImage1, 133 + offX, 46 + offY, 20);
            g.drawImage(roadImage1, 121 + offX, 52 + offY, 20);
            g.drawImage(roadImage1, 109 + offX, 58 + offY, 20);
            g.drawImage(roadImage1, 97 + offX, 64 + offY, 20);
            g.drawImage(roadImage1, 85 + offX, 70 + offY, 20);
            g.drawImage(roadImage1, 73 + offX, 76 + offY, 20);
            break;

        case 3:
            g.drawImage(cityBgImage2, offX, offY, 20);
            g.drawImage(seaImage2, 61 + offX, 30 + offY, 20);
            g.drawImage(seaImage1, 62 + offX, -8 + offY, 20);
            g.drawImage(roadImage1, 157 + offX, 34 + offY, 20);
            g.drawImage(roadImage1, 145 + offX, 40 + offY, 20);
            g.drawImage(roadImage1, 133 + offX, 46 + offY, 20);
            g.drawImage(roadImage1, 121 + offX, 52 + offY, 20);
            g.drawImage(roadImage1, 109 + offX, 58 + offY, 20);
            g.drawImage(roadImage1, 97 + offX, 64 + offY, 20);
            g.drawImage(roadImage1, 85 + offX, 70 + offY, 20);
            g.drawImage(roadImage1, 73 + offX, 76 + offY, 20);
            break;

        case 4:
            g.drawImage(cityBgImage2, offX, offY, 20);
            g.drawImage(seaImage2, 61 + offX, 30 + offY, 20);
            g.drawImage(seaImage4, 79 + offX, 38 + offY, 20);
            break;

        case 5:
            g.drawImage(cityBgImage2, offX, offY, 20);
            g.drawImage(seaImage3, 155 + offX, 34 + offY, 20);
            break;

        case 10:
            g.drawImage(cityBgImage1, offX, offY, 20);
            g.drawImage(roadImage2, 1 + offX, 37 + offY, 20);
            g.drawImage(roadImage2, 13 + offX, 43 + offY, 20);
            g.drawImage(roadImage2, 25 + offX, 49 + offY, 20);
            g.drawImage(roadImage2, 37 + offX, 55 + offY, 20);
            g.drawImage(roadImage2, 49 + offX, 61 + offY, 20);
            g.drawImage(roadImage2, 61 + offX, 67 + offY, 20);
            g.drawImage(roadImage1, 151 + offX, 37 + offY, 20);
            g.drawImage(roadImage1, 139 + offX, 43 + offY, 20);
            g.drawImage(roadImage1, 127 + offX, 49 + offY, 20);
            g.drawImage(roadImage1, 115 + offX, 55 + offY, 20);
            g.drawImage(roadImage1, 103 + offX, 61 + offY, 20);
            g.drawImage(roadImage1, 91 + offX, 67 + offY, 20);
            g.drawImage(roadImage3, 73 + offX, 72 + offY, 20);
            break;

        case 11:
            g.drawImage(cityBgImage1, offX, offY, 20);
            g.drawImage(roadImage2, 1 + offX, 37 + offY, 20);
            g.drawImage(roadImage2, 13 + offX, 43 + offY, 20);
            g.drawImage(roadImage2, 25 + offX, 49 + offY, 20);
            g.drawImage(roadImage2, 37 + offX, 55 + offY, 20);
            g.drawImage(roadImage2, 49 + offX, 61 + offY, 20);
            g.drawImage(roadImage2, 61 + offX, 67 + offY, 20);
            g.drawImage(roadImage1, 151 + offX, 37 + offY, 20);
            g.drawImage(roadImage1, 139 + offX, 43 + offY, 20);
            g.drawImage(roadImage1, 127 + offX, 49 + offY, 20);
            g.drawImage(roadImage1, 115 + offX, 55 + offY, 20);
            g.drawImage(roadImage1, 103 + offX, 61 + offY, 20);
            g.drawImage(roadImage1, 91 + offX, 67 + offY, 20);
            g.drawImage(roadImage3, 73 + offX, 72 + offY, 20);
            break;

        case 12:
            g.drawImage(cityBgImage1, offX, offY, 20);
            g.drawImage(roadImage2, 1 + offX, 37 + offY, 20);
            g.drawImage(roadImage2, 13 + offX, 43 + offY, 20);
            g.drawImage(roadImage2, 25 + offX, 49 + offY, 20);
            g.drawImage(roadImage2, 37 + offX, 55 + offY, 20);
            g.drawImage(roadImage2, 49 + offX, 61 + offY, 20);
            g.drawImage(roadImage2, 61 + offX, 67 + offY, 20);
            g.drawImage(roadImage1, 151 + offX, 37 + offY, 20);
            g.drawImage(roadImage1, 139 + offX, 43 + offY, 20);
            g.drawImage(roadImage1, 127 + offX, 49 + offY, 20);
            g.drawImage(roadImage1, 115 + offX, 55 + offY, 20);
            g.drawImage(roadImage1, 103 + offX, 61 + offY, 20);
            g.drawImage(roadImage1, 91 + offX, 67 + offY, 20);
            g.drawImage(roadImage3, 73 + offX, 72 + offY, 20);
            break;

        case 13:
            g.drawImage(cityBgImage1, offX, offY, 20);
            g.drawImage(roadImage2, 1 + offX, 37 + offY, 20);
            g.drawImage(roadImage2, 13 + offX, 43 + offY, 20);
            g.drawImage(roadImage2, 25 + offX, 49 + offY, 20);
            g.drawImage(roadImage2, 37 + offX, 55 + offY, 20);
            g.drawImage(roadImage2, 49 + offX, 61 + offY, 20);
            g.drawImage(roadImage2, 61 + offX, 67 + offY, 20);
            g.drawImage(roadImage1, 151 + offX, 37 + offY, 20);
            g.drawImage(roadImage1, 139 + offX, 43 + offY, 20);
            g.drawImage(roadImage1, 127 + offX, 49 + offY, 20);
            g.drawImage(roadImage1, 115 + offX, 55 + offY, 20);
            g.drawImage(roadImage1, 103 + offX, 61 + offY, 20);
            g.drawImage(roadImage1, 91 + offX, 67 + offY, 20);
            g.drawImage(roadImage3, 73 + offX, 72 + offY, 20);
            break;

        case 14:
            g.drawImage(cityBgImage1, offX, offY, 20);
            break;

        case 15:
            g.drawImage(cityBgImage1, offX, offY, 20);
            g.drawImage(roadImage2, -3 + offX, 35 + offY, 20);
            g.drawImage(roadImage2, 9 + offX, 41 + offY, 20);
            g.drawImage(roadImage2, 21 + offX, 47 + offY, 20);
            g.drawImage(roadImage2, 33 + offX, 53 + offY, 20);
            g.drawImage(roadImage2, 43 + offX, 58 + offY, 20);
            g.drawImage(roadImage2, 55 + offX, 64 + offY, 20);
            g.drawImage(roadImage2, 67 + offX, 70 + offY, 20);
            g.drawImage(roadImage2, 79 + offX, 76 + offY, 20);
            break;

        case 16:
            g.drawImage(cityBgImage1, offX, offY, 20);
            g.drawImage(roadImage1, 157 + offX, 34 + offY, 20);
            g.drawImage(roadImage1, 145 + offX, 40 + offY, 20);
            g.drawImage(roadImage1, 133 + offX, 46 + offY, 20);
            g.drawImage(roadImage1, 121 + offX, 52 + offY, 20);
            g.drawImage(roadImage1, 109 + offX, 58 + offY, 20);
            g.drawImage(roadImage1, 97 + offX, 64 + offY, 20);
            g.drawImage(roadImage1, 85 + offX, 70 + offY, 20);
            g.drawImage(roadImage1, 73 + offX, 76 + offY, 20);
            break;

        case 17:
            g.drawImage(cityBgImage1, offX, offY, 20);
            g.drawImage(roadImage1, 157 + offX, 34 + offY, 20);
            g.drawImage(roadImage1, 145 + offX, 40 + offY, 20);
            g.drawImage(roadImage1, 133 + offX, 46 + offY, 20);
            g.drawImage(roadImage1, 121 + offX, 52 + offY, 20);
            g.drawImage(roadImage1, 109 + offX, 58 + offY, 20);
            g.drawImage(roadImage1, 97 + offX, 64 + offY, 20);
            g.drawImage(roadImage1, 85 + offX, 70 + offY, 20);
            g.drawImage(roadImage1, 73 + offX, 76 + offY, 20);
            break;

        case 18:
            g.drawImage(cityBgImage1, offX, offY, 20);
            g.drawImage(roadImage2, 1 + offX, 37 + offY, 20);
            g.drawImage(roadImage2, 13 + offX, 43 + offY, 20);
            g.drawImage(roadImage2, 25 + offX, 49 + offY, 20);
            g.drawImage(roadImage2, 37 + offX, 55 + offY, 20);
            g.drawImage(roadImage2, 49 + offX, 61 + offY, 20);
            g.drawImage(roadImage2, 61 + offX, 67 + offY, 20);
            g.drawImage(roadImage3, 73 + offX, 72 + offY, 20);
            break;

        case 19:
            g.drawImage(cityBgImage1, offX, offY, 20);
            g.drawImage(roadImage2, -3 + offX, 35 + offY, 20);
            g.drawImage(roadImage2, 9 + offX, 41 + offY, 20);
            g.drawImage(roadImage2, 21 + offX, 47 + offY, 20);
            g.drawImage(roadImage2, 33 + offX, 53 + offY, 20);
            g.drawImage(roadImage2, 43 + offX, 58 + offY, 20);
            g.drawImage(roadImage2, 55 + offX, 64 + offY, 20);
            g.drawImage(roadImage2, 67 + offX, 70 + offY, 20);
            g.drawImage(roadImage2, 79 + offX, 76 + offY, 20);
            break;

        case 20:
            g.drawImage(cityBgImage1, offX, offY, 20);
            g.drawImage(roadImage1, 151 + offX, 37 + offY, 20);
            g.drawImage(roadImage1, 139 + offX, 43 + offY, 20);
            g.drawImage(roadImage1, 127 + offX, 49 + offY, 20);
            g.drawImage(roadImage1, 115 + offX, 55 + offY, 20);
            g.drawImage(roadImage1, 103 + offX, 61 + offY, 20);
            g.drawImage(roadImage1, 91 + offX, 67 + offY, 20);
            g.drawImage(roadImage3, 73 + offX, 72 + offY, 20);
            break;

        case 21:
            g.drawImage(cityBgImage1, offX, offY, 20);
            g.drawImage(roadImage1, 157 + offX, 34 + offY, 20);
            g.drawImage(roadImage1, 145 + offX, 40 + offY, 20);
            g.drawImage(roadImage1, 133 + offX, 46 + offY, 20);
            g.drawImage(roadImage1, 121 + offX, 52 + offY, 20);
            g.drawImage(roadImage1, 109 + offX, 58 + offY, 20);
            g.drawImage(roadImage1, 97 + offX, 64 + offY, 20);
            g.drawImage(roadImage1, 85 + offX, 70 + offY, 20);
            g.drawImage(roadImage1, 73 + offX, 76 + offY, 20);
            break;

        }
    }

    // ==================== Game logic ====================

    private static int zoneFor(int road) {
        // Sorts a road tile into a junction kind, which nextState and the per-direction blocking
        // tests in tick read. Roads not listed give -1. No blocking test names -1, so a car passes
        // such a tile without stopping, and nextState leaves its direction unchanged there.
        int kind = -1;
        switch (road) {
        case 304:
        case 305:
        case 405:
        case 406:
        case 504:
        case 505:
        case 506:
        case 507:
        case 604:
        case 605:
        case 606:
        case 607:
        case 608:
        case 704:
        case 705:
        case 706:
        case 707:
        case 708:
        case 709:
        case 805:
        case 806:
        case 807:
        case 808:
        case 809:
        case 905:
        case 906:
        case 907:
        case 908:
        case 909:
        case 910:
        case 912:
        case 1007:
        case 1008:
        case 1010:
        case 1011:
        case 1012:
        case 1111:
        case 1112:
        case 1210:
        case 1211:
        case 1212:
        case 1310:
        case 1311:
        case 1312:
        case 1410:
        case 1411:
            kind = 1;
            break;

        case 303:
        case 703:
        case 904:
        case 1005:
        case 1107:
        case 1208:
        case 1409:
            kind = 2;
            break;

        case 503:
            kind = 5;
            break;

        case 404:
        case 603:
        case 804:
        case 1110:
        case 1309:
            kind = 4;
            break;

        case 306:
        case 407:
        case 508:
        case 609:
        case 712:
            kind = 3;
            break;

        case 203:
        case 204:
        case 205:
            kind = 0;
            break;

        case 710:
        case 911:
        case 1209:
            kind = 6;
            break;

        case 711:
            kind = 7;
            break;

        case 810:
        case 1108:
            kind = 11;
            break;

        case 812:
            kind = 8;
            break;

        case 913:
        case 1013:
        case 1113:
        case 1213:
        case 1313:
            kind = 9;
            break;

        case 1006:
        case 1009:
            kind = 10;
            break;

        case 1412:
            kind = 12;
            break;

        case 1510:
        case 1511:
            kind = 13;
            break;

        default:
            kind = -1;
        }
        return kind;
    }

    /**
     * Returns a car's new direction at a tile of the given kind, using its current direction and
     * the target road. Kinds without a case, including -1, keep the direction. Directions: 0
     * column + 1, 1 row - 1, 2 row + 1, 3 column - 1.
     */
    private static int nextState(int kind, int state, int target, int road) {
        switch (kind) {
        case 0:
            switch (state) {
            case 1:
                state = 2;
                break;
            }
            break;
        // Kind 1 steers toward the target. A higher target row comes first, then column moves, and
        // a lower row last. For example, road 607 with target 905 gives 2, since row 6 < 9; road
        // 907 with target 905 gives 3, since the rows match and column 7 > 5.
        case 1:
            if (road / 100 < target / 100) {
                state = 2;
            } else if (road % 100 < target % 100) {
                state = 0;
            } else if (road % 100 > target % 100) {
                state = 3;
            } else if (road / 100 > target / 100) {
                state = 1;
            }
            break;
        case 2:
            switch (state) {
            case 3:
                state = 1;
                break;
            case 2:
                state = 0;
                break;
            }
            break;
        case 3:
            switch (state) {
            case 0:
                state = 2;
                break;
            case 1:
                state = 3;
                break;
            }
            break;
        // Kind 4 settles the row first. On the target row it turns direction 3 into 2 and anything
        // else into 0.
        case 4:
            if (road / 100 < target / 100) {
                state = 2;
            } else if (road / 100 > target / 100) {
                state = 1;
            } else if (state == 3) {
                state = 2;
            } else {
                state = 0;
            }
            break;
        case 5:
            if (state == 3) {
                state = 2;
            } else if (state == 1) {
                state = 0;
            }
            break;
        // Kind 6 settles the column first. On the target column it turns direction 1 into 0 and
        // anything else into 2.
        case 6:
            if (road % 100 < target % 100) {
                state = 0;
            } else if (road % 100 > target % 100) {
                state = 3;
            } else if (state == 1) {
                state = 0;
            } else {
                state = 2;
            }
            break;
        // Kinds 7 and 8 return the direction unchanged in every case.
        case 7:
            if (state == 0) {
                state = 0;
            } else if (state == 3) {
                state = 3;
            }
            break;
        case 8:
            if (state == 1) {
                state = 1;
            } else if (state == 2) {
                state = 2;
            }
            break;
        // Kind 9 turns direction 0 into 3 and keeps the others.
        case 9:
            if (state == 0) {
                state = 3;
            }
            break;
        // Kind 10 settles the column first. On the target column it turns direction 2 into 0 and
        // anything else into 1.
        case 10:
            if (road % 100 < target % 100) {
                state = 0;
            } else if (road % 100 > target % 100) {
                state = 3;
            } else if (state == 2) {
                state = 0;
            } else {
                state = 1;
            }
            break;
        // Kind 11 settles the row first. On the target row it turns direction 0 into 2 and
        // anything else into 3.
        case 11:
            if (road / 100 < target / 100) {
                state = 2;
            } else if (road / 100 > target / 100) {
                state = 1;
            } else if (state == 0) {
                state = 2;
            } else {
                state = 3;
            }
            break;
        case 12:
            if (state == 0) {
                state = 1;
            } else if (state == 2) {
                state = 3;
            }
            break;
        case 13:
            if (state == 2) {
                state = 1;
            }
            break;
        }

        return state;
    }

    /**
     * Turns key presses into requests that tick carries out. From rest it starts a move unless the
     * current road is on that direction's blocked list. During a move it records a turn, and while
     * parked half-way (offsetX -92 or 68) it resumes, reverses or turns. FIRE picks up, hands over
     * or collects.
     */
    public final void keyPressed(int keyCode) {
        // Requested directions are kept in scrollDirection as 1 up, 2 down, 3 right and 4 left.
        // During the restaurant tour (tutorialDone false) only the default branch acts.
        switch (getGameAction(keyCode)) {
        case UP:
        case KEY_NUM2:
            if (tutorialDone) {
                // Parked half-way along a left move (offsetX 68, direction 4), UP restarts
                // scrollState 4 with a turn request. tick's next step takes offsetX to 84, inside
                // 68..116, and switches to turn 7.
                if (offsetX == 68 && scrollDirection == 4 && roadPos != 1411
                        && roadPos != 1312) {
                    scrollState = 4;
                    scrollDirection = 1;
                    buttonHeld = 1;
                    break;
                }
                // Parked half-way along a right move (offsetX -92), UP uses scrollState 3. tick's
                // next step takes offsetX to -108, inside -140..-92, and switches to turn 5.
                if (offsetX == -92 && scrollDirection == 3 && roadPos != 1411
                        && roadPos != 1312) {
                    scrollState = 3;
                    scrollDirection = 1;
                    buttonHeld = 1;
                    break;
                }
                // From rest, an up move starts only when the road is not on the up-blocked list.
                // tick stops with the same list when an up move commits, so the two lists must
                // stay equal.
                if (scrollState == 0) {
                    if (roadPos != 407 && roadPos != 711
                            && roadPos != 904 && roadPos != 905 && roadPos != 912
                            && roadPos != 1012 && roadPos != 1112 && roadPos != 1212
                            && roadPos != 1311 && roadPos != 1312 && roadPos != 1411
                            && roadPos != 1410 && roadPos != 1409) {
                        scrollState = 1;
                        buttonHeld = 1;
                    }
                    break;
                }
                // During a right or left move, UP is accepted until offsetX passes the far end of
                // the turn window (-140 right, 116 left). tick then turns once offsetX is inside
                // the window.
                if (scrollState == 3 && offsetX >= -140 && roadPos != 1411
                        && roadPos != 1312) {
                    scrollDirection = 1;
                    buttonHeld = 1;
                    break;
                }
                if (scrollState == 4 && offsetX <= 116 && roadPos != 1411
                        && roadPos != 1312) {
                    scrollDirection = 1;
                    buttonHeld = 1;
                    break;
                }
            }
            break;

        case RIGHT:
        case KEY_NUM6:
            if (tutorialDone) {
                // From either half-way park, RIGHT runs scrollState 3. From 68 it steps back 52,
                // 36, 20, 4, -12 and stops at the centre; from -92 it carries on to commit at
                // -172.
                if (offsetX == 68 && scrollDirection == 4) {
                    scrollState = 3;
                    scrollDirection = 3;
                    buttonHeld = 1;
                    break;
                }
                if (offsetX == -92 && scrollDirection == 3) {
                    scrollState = 3;
                    scrollDirection = 3;
                    buttonHeld = 1;
                    break;
                }
                // The right-blocked list here matches the one tick checks when scrollState 3
                // commits a tile.
                if (scrollState == 0) {
                    if (roadPos != 303 && roadPos != 304
                            && roadPos != 305 && roadPos != 405 && roadPos != 406
                            && roadPos != 407 && roadPos != 507 && roadPos != 608
                            && roadPos != 609 && roadPos != 709 && roadPos != 710
                            && roadPos != 711 && roadPos != 811 && roadPos != 911
                            && roadPos != 912 && roadPos != 607 && roadPos != 1012
                            && roadPos != 1112 && roadPos != 1212 && roadPos != 1312) {
                        scrollState = 3;
                        buttonHeld = 1;
                    }
                    break;
                }
                // During an up move, RIGHT is taken until offsetY passes 28, the end of the turn
                // window; the listed roads refuse the turn.
                if (scrollState == 1 && offsetY <= 28 && roadPos != 305
                        && roadPos != 507 && roadPos != 609 && roadPos != 811) {
                    scrollDirection = 3;
                    buttonHeld = 1;
                }
                if (scrollState == 2 && offsetY >= -100 && roadPos != 406
                        && roadPos != 608 && roadPos != 710 && roadPos != 912) {
                    scrollDirection = 3;
                    buttonHeld = 1;
                    break;
                }
            }
            break;

        case DOWN:
        case KEY_NUM8:
            if (tutorialDone) {
                // From a half-way park, DOWN keeps that park's scrollState (4 from 68, 3 from -92)
                // and requests 2. tick's next step enters the turn window and switches to turn 8
                // or 6.
                if (offsetX == 68 && scrollDirection == 4) {
                    scrollState = 4;
                    scrollDirection = 2;
                    buttonHeld = 1;
                    break;
                }
                if (offsetX == -92 && scrollDirection == 3) {
                    scrollState = 3;
                    scrollDirection = 2;
                    buttonHeld = 1;
                    break;
                }
                // The down-blocked list here matches the one tick checks when scrollState 2
                // commits a tile.
                if (scrollState == 0) {
                    if (roadPos != 303 && roadPos != 304
                            && roadPos != 305 && roadPos != 403 && roadPos != 503
                            && roadPos != 407 && roadPos != 603 && roadPos != 609
                            && roadPos != 711 && roadPos != 804 && roadPos != 904
                            && roadPos != 1107 && roadPos != 1409) {
                        scrollState = 2;
                        buttonHeld = 1;
                    }
                    break;
                }
                // DOWN during a sideways move is accepted anywhere before the far end of the turn
                // window, with no road exceptions.
                if ((scrollState == 3 && offsetX >= -140)
                        || (scrollState == 4 && offsetX <= 116)) {
                    scrollDirection = 2;
                    buttonHeld = 1;
                    break;
                }
            }
            break;

        case LEFT:
        case KEY_NUM4:
            if (tutorialDone) {
                // From either half-way park, LEFT runs scrollState 4. From 68 it carries on to
                // commit at 148; from -92 it steps back to the centre at -12.
                if (offsetX == 68 && scrollDirection == 4) {
                    scrollState = 4;
                    scrollDirection = 4;
                    buttonHeld = 1;
                    break;
                }
                if (offsetX == -92 && scrollDirection == 3) {
                    scrollState = 4;
                    scrollDirection = 4;
                    buttonHeld = 1;
                    break;
                }
                // The left-blocked list here matches the one tick checks when scrollState 4
                // commits a tile.
                if (scrollState == 0) {
                    if (roadPos != 303 && roadPos != 403
                            && roadPos != 503 && roadPos != 603 && roadPos != 604
                            && roadPos != 704 && roadPos != 804 && roadPos != 904
                            && roadPos != 905 && roadPos != 906 && roadPos != 907
                            && roadPos != 1007 && roadPos != 1107 && roadPos != 1108
                            && roadPos != 1208 && roadPos != 1309 && roadPos != 1409
                            && roadPos != 1410 && roadPos != 1411) {
                        scrollState = 4;
                        buttonHeld = 1;
                    }
                    break;
                }
                // During an up move, LEFT is taken until offsetY passes 28; the listed roads
                // refuse the turn.
                if (scrollState == 1 && offsetY <= 28 && roadPos != 603
                        && roadPos != 906 && roadPos != 1107 && roadPos != 1208) {
                    scrollDirection = 4;
                    buttonHeld = 1;
                }
                if (scrollState == 2 && offsetY >= -100 && roadPos != 704
                        && roadPos != 1007 && roadPos != 1208 && roadPos != 1309) {
                    scrollDirection = 4;
                    buttonHeld = 1;
                    break;
                }
            }
            break;

        case FIRE:
        case KEY_NUM5:
            // FIRE acts only after the tour. A carried order is handed over only at the restaurant
            // for its kind (1 at 607, 2 at 809, 3 at 806, 4 at 911, 5 at 304, 6 at 505); anywhere
            // else the press does nothing.
            if (tutorialDone) {
                if (pickedOrder != 0) {
                    // The hand-over launches the slot's car from the restaurant road, near the
                    // middle of its first step (x 44, y -20). The car heads column - 1 (3) when
                    // the shop's column is below the restaurant's, otherwise column + 1 (0); for
                    // example, a shop at 604 gives 4 < 7, so the car starts with 3. pickedUp stays
                    // 1 until the car arrives.
                    if (orderTypes[pickedIndex] == 1 && roadPos == 607) {
                        pizzaTarget[pickedIndex] = pickedOrder;
                        pizzaRoad[pickedIndex] = 607;
                        if (pickedOrder % 100 < 7) {
                            pizzaState[pickedIndex] = 3;
                        } else {
                            pizzaState[pickedIndex] = 0;
                        }
                        pizzaX[pickedIndex] = 44;
                        pizzaY[pickedIndex] = -20;
                        pickedOrder = 0;
                        break;
                    }
                    if (orderTypes[pickedIndex] == 2 && roadPos == 809) {
                        pizzaTarget[pickedIndex] = pickedOrder;
                        pizzaRoad[pickedIndex] = 809;
                        if (pickedOrder % 100 < 9) {
                            pizzaState[pickedIndex] = 3;
                        } else {
                            pizzaState[pickedIndex] = 0;
                        }
                        pizzaX[pickedIndex] = 44;
                        pizzaY[pickedIndex] = -20;
                        pickedOrder = 0;
                        break;
                    }
                    if (orderTypes[pickedIndex] == 3 && roadPos == 806) {
                        pizzaTarget[pickedIndex] = pickedOrder;
                        pizzaRoad[pickedIndex] = 806;
                        if (pickedOrder % 100 < 6) {
                            pizzaState[pickedIndex] = 3;
                        } else {
                            pizzaState[pickedIndex] = 0;
                        }
                        pizzaX[pickedIndex] = 44;
                        pizzaY[pickedIndex] = -20;
                        pickedOrder = 0;
                        break;
                    }
                    if (orderTypes[pickedIndex] == 4 && roadPos == 911) {
                        pizzaTarget[pickedIndex] = pickedOrder;
                        pizzaRoad[pickedIndex] = 911;
                        if (pickedOrder % 100 < 11) {
                            pizzaState[pickedIndex] = 3;
                        } else {
                            pizzaState[pickedIndex] = 0;
                        }
                        pizzaX[pickedIndex] = 44;
                        pizzaY[pickedIndex] = -20;
                        pickedOrder = 0;
                        break;
                    }
                    if (orderTypes[pickedIndex] == 5 && roadPos == 304) {
                        pizzaTarget[pickedIndex] = pickedOrder;
                        pizzaRoad[pickedIndex] = 304;
                        if (pickedOrder % 100 < 4) {
                            pizzaState[pickedIndex] = 3;
                        } else {
                            pizzaState[pickedIndex] = 0;
                        }
                        pizzaX[pickedIndex] = 44;
                        pizzaY[pickedIndex] = -20;
                        pickedOrder = 0;
                        break;
                    }
                    if (orderTypes[pickedIndex] == 6 && roadPos == 505) {
                        pizzaTarget[pickedIndex] = pickedOrder;
                        pizzaRoad[pickedIndex] = 505;
                        if (pickedOrder % 100 < 5) {
                            pizzaState[pickedIndex] = 3;
                        } else {
                            pizzaState[pickedIndex] = 0;
                        }
                        pizzaX[pickedIndex] = 44;
                        pizzaY[pickedIndex] = -20;
                        pickedOrder = 0;
                        break;
                    }
                } else {
                    // With nothing carried, every slot on the player's road is checked: cash is
                    // collected by jumping its timer to 2000, and the first waiting pizza order
                    // found is picked up.
                    for (int i = 0; i < shopIds.length; i++) {
                        if (orderTypes[i] == 0 && roadPos == shopIds[i]) {
                            orderPos[i] = 2000;
                            continue;
                        }
                        // pickedOrder becomes non-zero on the first match, so at most one order is
                        // taken per press. Only orderPos >= 0 is required, not a shown blink
                        // phase.
                        if (roadPos == shopIds[i] && pickedOrder == 0 && pickedUp[i] == 0
                                && orderPos[i] >= 0) {
                            pickedOrder = roadPos;
                            pickedIndex = i;
                            pickedUp[i] = 1;
                            // Payment falls with waiting time: under 30 ticks pays 20, under 65
                            // pays 15, under 100 pays 10, and later pays 5. For example, an order
                            // picked up at 70 pays 10, credited only after delivery and
                            // collection.
                            if (orderPos[i] < 30) {
                                payments[i] = 20;
                            } else if (orderPos[i] < 65) {
                                payments[i] = 15;
                            } else if (orderPos[i] < 100) {
                                payments[i] = 10;
                            } else {
                                payments[i] = 5;
                            }
                        }
                    }
                }
            }
            break;

        default:
            // The -6 soft key or '*' releases the images and opens the menu with "Continue
            // Game". paused stays true, so tick freezes the round while the menu shows.
            if (keyCode == -6 || keyCode == KEY_STAR) {
                paused = true;
                unloadImages();
                game.menuCanvas.loadImages();
                toMenu = true;
                game.menuCanvas.mainMenu[0] = "Continue Game";
                game.menuCanvas.selected = 0;
                game.menuCanvas.state = 3;
                game.timerTask.action = 0;
                game.display.setCurrent(game.menuCanvas);
                break;
            }
            // The -7 soft key or '#' toggles pause in place and keeps the images loaded.
            if (keyCode == -7 || keyCode == KEY_POUND) {
                paused = !paused;
                break;
            }
        }
    }

    /**
     * Releasing any direction key clears buttonHeld, so tick stops at the next tile or at the
     * half-way park point instead of moving on.
     */
    public final void keyReleased(int keyCode) {
        switch (getGameAction(keyCode)) {
        case UP:
        case KEY_NUM2:
            buttonHeld = 0;
            break;

        case RIGHT:
        case KEY_NUM6:
            buttonHeld = 0;
            break;

        case DOWN:
        case KEY_NUM8:
            buttonHeld = 0;
            break;

        case LEFT:
        case KEY_NUM4:
            buttonHeld = 0;
            break;
        }
    }

    /**
     * Runs one game step. While paused, only the repaint runs. After the round ends, it only
     * counts idleTicks for paint's hand-back. Otherwise it runs either the tour or, after it, the
     * clock, player movement, order timers and cars, in that order.
     */
    public final void tick() {
        if (!paused) {
            if (timeUp || roundOver) {
                idleTicks++;
            } else {
                // Tour: the camera walks from roadPos to targetRoad one tile per 11 ticks, then
                // waits and picks the next restaurant. Order timers and cars are not advanced
                // here.
                if (!tutorialDone) {
                    frame++;
                    if (frame >= 6) {
                        frame = 0;
                    }
                    // Direction priority: a higher row first, then a higher column, a lower
                    // column, and a lower row last. Each branch moves the offsets by 8 and 4
                    // pixels in that tile direction.
                    if (roadPos / 100 < targetRoad / 100) {
                        stepOffset += 8;
                        offsetY += 4;
                        offsetX += 8;
                        // Commit at 88 pixels: roadPos and the whole window shift by one tile, and
                        // the offsets snap back to the centre, which keeps roadIds[14] equal to
                        // roadPos.
                        if (stepOffset == 88) {
                            roadPos += 100;
                            stepOffset = 0;
                            offsetX = -12;
                            offsetY = -36;
                            for (int i = 0; i < roadIds.length; i++) {
                                roadIds[i] += 100;
                            }
                        }
                    } else if (roadPos % 100 < targetRoad % 100) {
                        offsetY += 4;
                        offsetX -= 8;
                        stepOffset += 8;
                        if (stepOffset == 88) {
                            roadPos += 1;
                            stepOffset = 0;
                            offsetX = -12;
                            offsetY = -36;
                            for (int i = 0; i < roadIds.length; i++) {
                                roadIds[i] += 1;
                            }
                        }
                    } else if (roadPos % 100 > targetRoad % 100) {
                        offsetY -= 4;
                        offsetX += 8;
                        stepOffset += 8;
                        if (stepOffset == 88) {
                            roadPos -= 1;
                            stepOffset = 0;
                            offsetX = -12;
                            offsetY = -36;
                            for (int i = 0; i < roadIds.length; i++) {
                                roadIds[i] -= 1;
                            }
                        }
                    } else if (roadPos / 100 > targetRoad / 100) {
                        stepOffset += 8;
                        offsetY -= 4;
                        offsetX -= 8;
                        if (stepOffset == 88) {
                            roadPos -= 100;
                            stepOffset = 0;
                            offsetX = -12;
                            offsetY = -36;
                            for (int i = 0; i < roadIds.length; i++) {
                                roadIds[i] -= 100;
                            }
                        }
                    } else if (waitTicks < 40) {
                        waitTicks++;
                    } else if (game.menuCanvas.storeCount >= 1 && roadPos == 607) {
                        targetRoad = 809;
                    } else if (game.menuCanvas.storeCount >= 2 && roadPos == 809) {
                        targetRoad = 806;
                    } else if (game.menuCanvas.storeCount >= 3 && roadPos == 806) {
                        targetRoad = 911;
                    } else if (game.menuCanvas.storeCount >= 4 && roadPos == 911) {
                        targetRoad = 304;
                    } else if (game.menuCanvas.storeCount >= 5 && roadPos == 304) {
                        targetRoad = 505;
                    } else {
                        waitTicks++;
                        if (waitTicks == 50) {
                            roadIds = new int[] {405, 406, 407, 408, 409, 410,
                                505, 506, 507, 508, 509, 510, 605, 606, 607,
                                608, 609, 610, 705, 706, 707, 708, 709, 710,
                                805, 806, 807, 808, 809, 810, 905, 906, 907,
                                908, 909, 910};
                            roadPos = 607;
                            tutorialDone = true;
                        }
                    }
                } else {
                    frame++;
                    if (frame >= 6) {
                        frame = 0;
                    }
                    // Clock: one second per 15 ticks, borrowing from minutes at 0 seconds. At 0:00
                    // the round ends. With money at 100 or more, money is settled to pendingMoney
                    // and added to totalMoney; otherwise timeUp is set.
                    tickCounter -= 7;
                    if (tickCounter <= 0) {
                        if (seconds == 0) {
                            if (minutes == 0) {
                                if (money >= 100) {
                                    money = pendingMoney;
                                    totalMoney += money;
                                    roundOver = true;
                                } else {
                                    timeUp = true;
                                }
                            } else {
                                minutes--;
                                seconds = 59;
                            }
                        } else {
                            seconds--;
                        }
                        tickCounter = 99;
                    }
                    // money counts up toward pendingMoney by 1 per tick, so a payout of 20 takes
                    // 20 ticks to show in full.
                    if (money < pendingMoney) {
                        money++;
                    }
                    // Player moves by scrollState: 1 up (+101), 2 down (-101), 3 right (-99), 4
                    // left (+99). States 5 to 8 turn a sideways move vertical (+1, -100, +100,
                    // -1), and 9 to 12 turn a vertical move sideways (+1, +100, -100, -1). After
                    // each commit the move continues only while buttonHeld is 1 and the new road
                    // is not blocked for that direction.
                    if (scrollState > 0) {
                        switch (scrollState) {
                        // Up: offsetY rises by 8 from -36. Turns are taken at the steps 4, 12, 20
                        // and 28, and the tile commits at 44, after 10 ticks.
                        case 1:
                            offsetY += 8;
                            if (offsetY >= 4 && offsetY <= 28) {
                                if (scrollDirection == 3) {
                                    scrollState = 9;
                                    scrollDirection = 0;
                                    break;
                                }
                                if (scrollDirection == 4) {
                                    scrollState = 10;
                                    scrollDirection = 0;
                                }
                                break;
                            }
                            // Committing up adds 101, one row and one column, to roadPos and every
                            // window entry.
                            if (offsetY == 44) {
                                for (int i = 0; i < roadIds.length; i++) {
                                    roadIds[i] += 101;
                                }
                                roadPos += 101;
                                offsetX = -12;
                                offsetY = -36;
                                // Stops unless the key is still held and the new road allows
                                // another up move; this list must match keyPressed's up list.
                                if (buttonHeld == 0 || roadPos == 407
                                    || roadPos == 711 || roadPos == 904
                                    || roadPos == 905 || roadPos == 912
                                    || roadPos == 1012 || roadPos == 1112
                                    || roadPos == 1212 || roadPos == 1311
                                    || roadPos == 1312 || roadPos == 1411
                                    || roadPos == 1410 || roadPos == 1409) {
                                    buttonHeld = 0;
                                    scrollState = 0;
                                }
                                scrollDirection = 0;
                            }
                            break;
                        // Down: offsetY falls by 8 from -36. Turns are taken at -84 and -92 (the
                        // window -84 to -100), and the tile commits at -116 after 10 ticks with
                        // -101.
                        case 2:
                            offsetY -= 8;
                            if (offsetY <= -84 && offsetY >= -100) {
                                if (scrollDirection == 3) {
                                    scrollState = 11;
                                    scrollDirection = 0;
                                    break;
                                }
                                if (scrollDirection == 4) {
                                    scrollState = 12;
                                    scrollDirection = 0;
                                }
                                break;
                            }
                            if (offsetY == -116) {
                                for (int i = 0; i < roadIds.length; i++) {
                                    roadIds[i] -= 101;
                                }
                                roadPos -= 101;
                                offsetX = -12;
                                offsetY = -36;
                                if (buttonHeld == 0 || roadPos == 303
                                    || roadPos == 304 || roadPos == 305
                                    || roadPos == 403 || roadPos == 503
                                    || roadPos == 407 || roadPos == 603
                                    || roadPos == 609 || roadPos == 711
                                    || roadPos == 804 || roadPos == 904
                                    || roadPos == 1107 || roadPos == 1409) {
                                    buttonHeld = 0;
                                    scrollState = 0;
                                }
                                scrollDirection = 0;
                            }
                            break;
                        // Right: offsetX falls by 16 per tick from -12. -92 is the half-way park
                        // point (5 ticks) and -172 the commit with -99 (10 ticks); turns are taken
                        // in -140..-92.
                        case 3:
                            offsetX -= 16;
                            if (offsetX <= -92 && offsetX >= -140) {
                                if (scrollDirection == 1) {
                                    scrollState = 5;
                                    scrollDirection = 0;
                                } else if (scrollDirection == 2) {
                                    scrollState = 6;
                                    scrollDirection = 0;
                                }
                            }
                            // offsetX reaches -12 in this state only when reversing out of a left
                            // park at 68, and the move then ends at the centre.
                            if (offsetX == -12) {
                                scrollState = 0;
                                scrollDirection = 0;
                                break;
                            }
                            // At the half-way point, a released key parks the car here with
                            // scrollDirection 3, which keyPressed reads to resume, reverse or
                            // turn.
                            if (offsetX == -92) {
                                if (buttonHeld == 0) {
                                    scrollState = 0;
                                    scrollDirection = 3;
                                }
                                break;
                            }
                            // Committing right subtracts 99 (one row down, one column up) from
                            // roadPos and the window, then applies the right-blocked stop list.
                            if (offsetX == -172) {
                                for (int i = 0; i < roadIds.length; i++) {
                                    roadIds[i] -= 99;
                                }
                                roadPos -= 99;
                                offsetX = -12;
                                offsetY = -36;
                                if (buttonHeld == 0 || roadPos == 303
                                    || roadPos == 304 || roadPos == 305
                                    || roadPos == 405 || roadPos == 406
                                    || roadPos == 407 || roadPos == 507
                                    || roadPos == 608 || roadPos == 609
                                    || roadPos == 709 || roadPos == 710
                                    || roadPos == 711 || roadPos == 811
                                    || roadPos == 911 || roadPos == 912
                                    || roadPos == 607 || roadPos == 1012
                                    || roadPos == 1112 || roadPos == 1212
                                    || roadPos == 1312) {
                                    buttonHeld = 0;
                                    scrollState = 0;
                                }
                                scrollDirection = 0;
                            }
                            break;
                        // Left mirrors right: it parks at 68, commits at 148 with +99, takes turns
                        // in 68..116, and stops at -12 when reversing out of a right park.
                        case 4:
                            offsetX += 16;
                            if (offsetX >= 68 && offsetX <= 116) {
                                if (scrollDirection == 1) {
                                    scrollState = 7;
                                    scrollDirection = 0;
                                } else if (scrollDirection == 2) {
                                    scrollState = 8;
                                    scrollDirection = 0;
                                }
                            }
                            if (offsetX == -12) {
                                scrollState = 0;
                                scrollDirection = 0;
                                break;
                            }
                            if (offsetX == 68) {
                                if (buttonHeld == 0) {
                                    scrollState = 0;
                                    scrollDirection = 4;
                                }
                                break;
                            }
                            if (offsetX == 148) {
                                for (int i = 0; i < roadIds.length; i++) {
                                    roadIds[i] += 99;
                                }
                                roadPos += 99;
                                offsetX = -12;
                                offsetY = -36;
                                if (buttonHeld == 0 || roadPos == 303
                                    || roadPos == 403 || roadPos == 503
                                    || roadPos == 603 || roadPos == 604
                                    || roadPos == 704 || roadPos == 804
                                    || roadPos == 904 || roadPos == 905
                                    || roadPos == 906 || roadPos == 907
                                    || roadPos == 1007 || roadPos == 1107
                                    || roadPos == 1108 || roadPos == 1208
                                    || roadPos == 1309 || roadPos == 1409
                                    || roadPos == 1410 || roadPos == 1411) {
                                    buttonHeld = 0;
                                    scrollState = 0;
                                }
                                scrollDirection = 0;
                            }
                            break;
                        // Turn 5 (up after half a right move): 4 ticks of 8 pixels bring offsetY
                        // from -36 to -4. Then +1 is committed and the move goes on upward while
                        // the key is held and the road allows it.
                        case 5:
                            offsetY += 8;
                            if (offsetY >= -4) {
                                for (int i = 0; i < roadIds.length; i++) {
                                    roadIds[i] += 1;
                                }
                                roadPos += 1;
                                offsetX = -12;
                                offsetY = -36;
                                if (buttonHeld == 0 || roadPos == 407
                                    || roadPos == 711 || roadPos == 904
                                    || roadPos == 905 || roadPos == 912
                                    || roadPos == 1012 || roadPos == 1112
                                    || roadPos == 1212 || roadPos == 1311
                                    || roadPos == 1312 || roadPos == 1411
                                    || roadPos == 1410 || roadPos == 1409) {
                                    buttonHeld = 0;
                                    scrollState = 0;
                                } else {
                                    scrollState = 1;
                                }
                            }
                            break;
                        // Turn 6 (down after half a right move): 4 ticks bring offsetY to -68.
                        // Then -100 is committed and the move carries on downward under the down
                        // rules.
                        case 6:
                            offsetY -= 8;
                            if (offsetY <= -68) {
                                for (int i = 0; i < roadIds.length; i++) {
                                    roadIds[i] -= 100;
                                }
                                roadPos -= 100;
                                offsetX = -12;
                                offsetY = -36;
                                if (buttonHeld == 0 || roadPos == 303
                                    || roadPos == 304 || roadPos == 305
                                    || roadPos == 403 || roadPos == 503
                                    || roadPos == 407 || roadPos == 603
                                    || roadPos == 609 || roadPos == 711
                                    || roadPos == 804 || roadPos == 904
                                    || roadPos == 1107 || roadPos == 1409) {
                                    buttonHeld = 0;
                                    scrollState = 0;
                                } else {
                                    scrollState = 2;
                                }
                            }
                            break;
                        // Turn 7 (up after half a left move): commits +100 at offsetY -4 and
                        // carries on upward under the up rules.
                        case 7:
                            offsetY += 8;
                            if (offsetY >= -4) {
                                for (int i = 0; i < roadIds.length; i++) {
                                    roadIds[i] += 100;
                                }
                                roadPos += 100;
                                offsetX = -12;
                                offsetY = -36;
                                if (buttonHeld == 0 || roadPos == 407
                                    || roadPos == 711 || roadPos == 904
                                    || roadPos == 905 || roadPos == 912
                                    || roadPos == 1012 || roadPos == 1112
                                    || roadPos == 1212 || roadPos == 1311
                                    || roadPos == 1312 || roadPos == 1411
                                    || roadPos == 1410 || roadPos == 1409) {
                                    buttonHeld = 0;
                                    scrollState = 0;
                                } else {
                                    scrollState = 1;
                                }
                            }
                            break;
                        // Turn 8 (down after half a left move): commits -1 at offsetY -68 and
                        // carries on downward under the down rules.
                        case 8:
                            offsetY -= 8;
                            if (offsetY <= -68) {
                                for (int i = 0; i < roadIds.length; i++) {
                                    roadIds[i] -= 1;
                                }
                                roadPos -= 1;
                                offsetX = -12;
                                offsetY = -36;
                                if (buttonHeld == 0 || roadPos == 303
                                    || roadPos == 304 || roadPos == 305
                                    || roadPos == 403 || roadPos == 503
                                    || roadPos == 407 || roadPos == 603
                                    || roadPos == 609 || roadPos == 711
                                    || roadPos == 804 || roadPos == 904
                                    || roadPos == 1107 || roadPos == 1409) {
                                    buttonHeld = 0;
                                    scrollState = 0;
                                } else {
                                    scrollState = 2;
                                }
                            }
                            break;
                        // Turn 9 (right during an up move): offsetX starts at -12 because up moves
                        // only change offsetY. 5 ticks of 16 reach -92, then +1 is committed and
                        // the move goes on right.
                        case 9:
                            offsetX -= 16;
                            if (offsetX <= -92) {
                                for (int i = 0; i < roadIds.length; i++) {
                                    roadIds[i] += 1;
                                }
                                roadPos += 1;
                                offsetX = -12;
                                offsetY = -36;
                                if (buttonHeld == 0 || roadPos == 303
                                    || roadPos == 304 || roadPos == 305
                                    || roadPos == 406 || roadPos == 407
                                    || roadPos == 507 || roadPos == 608
                                    || roadPos == 609 || roadPos == 709
                                    || roadPos == 710 || roadPos == 711
                                    || roadPos == 811 || roadPos == 911
                                    || roadPos == 912 || roadPos == 607
                                    || roadPos == 1012 || roadPos == 1112
                                    || roadPos == 1212 || roadPos == 1312) {
                                    buttonHeld = 0;
                                    scrollState = 0;
                                } else {
                                    scrollState = 3;
                                }
                            }
                            break;
                        // Turn 10 (left during an up move): 5 ticks of 16 take offsetX from -12 to
                        // 68. Then +100 is committed and the move goes on left.
                        case 10:
                            offsetX += 16;
                            if (offsetX >= 68) {
                                for (int i = 0; i < roadIds.length; i++) {
                                    roadIds[i] += 100;
                                }
                                roadPos += 100;
                                offsetX = -12;
                                offsetY = -36;
                                if (buttonHeld == 0 || roadPos == 303
                                    || roadPos == 403 || roadPos == 503
                                    || roadPos == 603 || roadPos == 604
                                    || roadPos == 704 || roadPos == 804
                                    || roadPos == 904 || roadPos == 905
                                    || roadPos == 906 || roadPos == 907
                                    || roadPos == 1007 || roadPos == 1107
                                    || roadPos == 1108 || roadPos == 1208
                                    || roadPos == 1309 || roadPos == 1409
                                    || roadPos == 1410 || roadPos == 1411) {
                                    buttonHeld = 0;
                                    scrollState = 0;
                                } else {
                                    scrollState = 4;
                                }
                            }
                            break;
                        // Turn 11 (right during a down move): commits -100 at offsetX -92 and goes
                        // on right under the right rules.
                        case 11:
                            offsetX -= 16;
                            if (offsetX <= -92) {
                                for (int i = 0; i < roadIds.length; i++) {
                                    roadIds[i] -= 100;
                                }
                                roadPos -= 100;
                                offsetX = -12;
                                offsetY = -36;
                                if (buttonHeld == 0 || roadPos == 303
                                    || roadPos == 304 || roadPos == 305
                                    || roadPos == 406 || roadPos == 407
                                    || roadPos == 507 || roadPos == 608
                                    || roadPos == 609 || roadPos == 709
                                    || roadPos == 710 || roadPos == 711
                                    || roadPos == 811 || roadPos == 911
                                    || roadPos == 912 || roadPos == 607
                                    || roadPos == 1012 || roadPos == 1112
                                    || roadPos == 1212 || roadPos == 1312) {
                                    buttonHeld = 0;
                                    scrollState = 0;
                                } else {
                                    scrollState = 3;
                                }
                            }
                            break;
                        // Turn 12 (left during a down move): commits -1 at offsetX 68 and goes on
                        // left under the left rules.
                        case 12:
                            offsetX += 16;
                            if (offsetX >= 68) {
                                for (int i = 0; i < roadIds.length; i++) {
                                    roadIds[i] -= 1;
                                }
                                roadPos -= 1;
                                offsetX = -12;
                                offsetY = -36;
                                if (buttonHeld == 0 || roadPos == 303
                                    || roadPos == 403 || roadPos == 503
                                    || roadPos == 603 || roadPos == 604
                                    || roadPos == 704 || roadPos == 804
                                    || roadPos == 904 || roadPos == 905
                                    || roadPos == 906 || roadPos == 907
                                    || roadPos == 1007 || roadPos == 1107
                                    || roadPos == 1108 || roadPos == 1208
                                    || roadPos == 1309 || roadPos == 1409
                                    || roadPos == 1410 || roadPos == 1411) {
                                    buttonHeld = 0;
                                    scrollState = 0;
                                } else {
                                    scrollState = 4;
                                }
                            }
                        }
                    }

                    // Timers advance for every slot each play tick, including orders still waiting
                    // to appear and carried orders.
                    for (int i = 0; i < orderPos.length; i++) {
                        orderPos[i] += 1;
                        // An order not picked up by 146 is replaced with a new kind at a new shop
                        // and restarts at -100, so it shows again 100 ticks later. Cash left
                        // uncollected until 1146 is replaced the same way, and its payment is
                        // never added. A picked-up order passing 146, 1146 or 2010 is skipped
                        // here and keeps counting until its car delivers it.
                        if (orderPos[i] == 146 || orderPos[i] == 1146) {
                            // The refill keeps the slot: a new kind limited by storeCount, a shop
                            // free of all five slots, and a 100-tick wait before it shows.
                            if (pickedUp[i] == 0) {
                                switch (game.menuCanvas.storeCount) {
                                case 0:
                                    orderTypes[i] = 1;
                                    break;
                                case 1:
                                    orderTypes[i] = Math.abs(random.nextInt() % 2) + 1;
                                    break;
                                case 2:
                                    orderTypes[i] = Math.abs(random.nextInt() % 3) + 1;
                                    break;
                                case 3:
                                    orderTypes[i] = Math.abs(random.nextInt() % 4) + 1;
                                    break;
                                case 4:
                                    orderTypes[i] = Math.abs(random.nextInt() % 5) + 1;
                                    break;
                                case 5:
                                    orderTypes[i] = Math.abs(random.nextInt() % 6) + 1;
                                    break;
                                }
                                shopIds[i] = pickFreeShop();
                                orderPos[i] = -100;
                            }
                        } else if (orderPos[i] == 2010 && pickedUp[i] == 0) {
                            switch (game.menuCanvas.storeCount) {
                            case 0:
                                orderTypes[i] = 1;
                                break;
                            case 1:
                                orderTypes[i] = Math.abs(random.nextInt() % 2) + 1;
                                break;
                            case 2:
                                orderTypes[i] = Math.abs(random.nextInt() % 3) + 1;
                                break;
                            case 3:
                                orderTypes[i] = Math.abs(random.nextInt() % 4) + 1;
                                break;
                            case 4:
                                orderTypes[i] = Math.abs(random.nextInt() % 5) + 1;
                                break;
                            case 5:
                                orderTypes[i] = Math.abs(random.nextInt() % 6) + 1;
                                break;
                            }
                            shopIds[i] = pickFreeShop();
                            orderPos[i] = -100;
                            pickedUp[i] = 0;
                            pendingMoney += payments[i];
                        }
                    }

                    // Cars: each active slot moves 4 pixels across and 2 up or down per tick. A
                    // leg between two tile points takes 21 ticks (84 / 4). Delivery happens
                    // half-way along a leg on the target road, at x 40 or -40.
                    for (int i = 0; i < pizzaState.length; i++) {
                        if (pizzaState[i] >= 0) {
                            switch (pizzaState[i]) {
                            // Direction 0 (column + 1) runs from this tile's point at 0 toward the
                            // next column's point at 84, -42.
                            case 0:
                                // At the tile point, a car heading column + 1 sets off only if the
                                // kind is not 0, 3, 8, 9, 11, 12 or 13. nextState is not called in
                                // this branch; the direction was set when the tile was entered or
                                // by another direction's branch.
                                if (pizzaX[i] == 0) {
                                    if (pizzaKind[i] != 0 && pizzaKind[i] != 3
                                            && pizzaKind[i] != 8 && pizzaKind[i] != 9
                                            && pizzaKind[i] != 11 && pizzaKind[i] != 12
                                            && pizzaKind[i] != 13) {
                                        pizzaX[i] += 4;
                                        pizzaY[i] -= 2;
                                    }
                                } else if (pizzaX[i] == 84) {
                                    pizzaX[i] = 0;
                                    pizzaY[i] = 0;
                                    pizzaRoad[i] += 1;
                                    pizzaKind[i] = zoneFor(pizzaRoad[i]);
                                    pizzaState[i] = nextState(pizzaKind[i], pizzaState[i], pizzaTarget[i], pizzaRoad[i]);
                                } else {
                                    pizzaX[i] += 4;
                                    pizzaY[i] -= 2;
                                    // Delivery: reaching x 40 on the target road turns the slot
                                    // into a cash order at 1000, frees the car and clears
                                    // pickedUp. Each direction applies the same reset.
                                    if (pizzaTarget[i] == pizzaRoad[i] && pizzaX[i] == 40) {
                                        orderTypes[i] = 0;
                                        orderPos[i] = 1000;
                                        pizzaState[i] = -1;
                                        pizzaTarget[i] = -1;
                                        pizzaKind[i] = 1;
                                        pickedUp[i] = 0;
                                    }
                                }
                                break;
                            // Direction 1 (row - 1): at the tile point the direction is settled
                            // first, and being on the target road forces 0 toward the shop.
                            case 1:
                                if (pizzaX[i] == 0) {
                                    if (pizzaTarget[i] == pizzaRoad[i]) {
                                        pizzaState[i] = 0;
                                    } else {
                                        pizzaState[i] = nextState(pizzaKind[i], pizzaState[i], pizzaTarget[i], pizzaRoad[i]);
                                    }
                                    // If the car is still heading 1 and the kind is not 0, 3, 5,
                                    // 6, 7 or 9, it moves onto the road 100 lower, placed at -84,
                                    // -42, and drives back toward that road's point.
                                    if (pizzaKind[i] != 0 && pizzaKind[i] != 3
                                            && pizzaKind[i] != 5 && pizzaKind[i] != 6
                                            && pizzaKind[i] != 7 && pizzaKind[i] != 9
                                            && pizzaState[i] == 1) {
                                        pizzaX[i] = -84;
                                        pizzaY[i] = -42;
                                        pizzaRoad[i] -= 100;
                                        pizzaState[i] = 1;
                                        pizzaKind[i] = zoneFor(pizzaRoad[i]);
                                    }
                                } else {
                                    // Moving toward the point; the delivery check runs at x -40.
                                    pizzaX[i] += 4;
                                    pizzaY[i] += 2;
                                    if (pizzaTarget[i] == pizzaRoad[i] && pizzaX[i] == -40) {
                                        orderTypes[i] = 0;
                                        orderPos[i] = 1000;
                                        pizzaState[i] = -1;
                                        pizzaTarget[i] = -1;
                                        pizzaKind[i] = 1;
                                        pickedUp[i] = 0;
                                    }
                                }
                                break;
                            // Direction 2 (row + 1): the road changes on arrival at -84, where the
                            // direction is chosen again, or forced to 0 if the new road is the
                            // target.
                            case 2:
                                if (pizzaX[i] == -84) {
                                    pizzaX[i] = 0;
                                    pizzaY[i] = 0;
                                    pizzaRoad[i] += 100;
                                    pizzaKind[i] = zoneFor(pizzaRoad[i]);
                                    if (pizzaTarget[i] == pizzaRoad[i]) {
                                        pizzaState[i] = 0;
                                    } else {
                                        pizzaState[i] = nextState(pizzaKind[i], pizzaState[i], pizzaTarget[i], pizzaRoad[i]);
                                    }
                                } else if (pizzaX[i] == 0) {
                                    if (pizzaKind[i] != 2 && pizzaKind[i] != 7
                                            && pizzaKind[i] != 9 && pizzaKind[i] != 10
                                            && pizzaKind[i] != 12 && pizzaKind[i] != 13) {
                                        pizzaX[i] -= 4;
                                        pizzaY[i] -= 2;
                                    }
                                } else {
                                    pizzaX[i] -= 4;
                                    pizzaY[i] -= 2;
                                    if (pizzaTarget[i] == pizzaRoad[i] && pizzaX[i] == -40) {
                                        orderTypes[i] = 0;
                                        orderPos[i] = 1000;
                                        pizzaState[i] = -1;
                                        pizzaTarget[i] = -1;
                                        pizzaKind[i] = 1;
                                        pickedUp[i] = 0;
                                    }
                                }
                                break;
                            // Direction 3 (column - 1): at the tile point nextState runs first,
                            // with no check for the target road here.
                            case 3:
                                if (pizzaX[i] == 0) {
                                    pizzaState[i] = nextState(pizzaKind[i], pizzaState[i], pizzaTarget[i], pizzaRoad[i]);
                                    // If the car is still heading 3 and the kind is not 0, 2, 4,
                                    // 5, 8 or 13, it moves onto the road one column lower, placed
                                    // at 84, -42, and drives back toward 0.
                                    if (pizzaKind[i] != 0 && pizzaKind[i] != 2
                                            && pizzaKind[i] != 4 && pizzaKind[i] != 5
                                            && pizzaKind[i] != 8 && pizzaKind[i] != 13
                                            && pizzaState[i] == 3) {
                                        pizzaX[i] = 84;
                                        pizzaY[i] = -42;
                                        pizzaRoad[i] -= 1;
                                        pizzaKind[i] = zoneFor(pizzaRoad[i]);
                                    }
                                } else {
                                    pizzaX[i] -= 4;
                                    pizzaY[i] += 2;
                                    if (pizzaTarget[i] == pizzaRoad[i] && pizzaX[i] == 40) {
                                        orderTypes[i] = 0;
                                        orderPos[i] = 1000;
                                        pizzaState[i] = -1;
                                        pizzaTarget[i] = -1;
                                        pizzaKind[i] = 1;
                                        pickedUp[i] = 0;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            
        }

        // A repaint is requested after every tick in every state. paint's hand-back to the menu at
        // idleTicks 20 happens only through these repaints.
        repaint();
    }

}
