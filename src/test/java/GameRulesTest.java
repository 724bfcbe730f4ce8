/*
 * Checks single game rules on a round already past its 50-tick tour. Each case is built by setting
 * the canvas's fields directly. It covers payment by waiting time, hidden orders, matching an
 * order's kind to its restaurant, orders moving to another shop, the clock's rollover, and
 * half-finished side moves.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class GameRulesTest {
    PizzaDeliveryCanvas game;

    @Before
    public void roundAfterItsTour() throws InterruptedException {
        game = Phone.newGame();
        Phone.tick(50);
    }

    /**
     * Puts slot 0's order, of this kind, on the player's road, shown for this many ticks.
     */
    void orderHere(int kind, int shown) {
        // The fields after orderAt reset slot 0, so each loop pass starts with an order that has
        // not been taken.
        Phone.orderAt(game, game.roadPos);
        game.orderTypes[0] = kind;
        game.orderPos[0] = shown;
        game.pickedUp[0] = 0;
        game.pickedOrder = 0;
    }

    @Test
    public void thePaymentFallsWithTheTimeTheOrderWaited() {
        // The payment drops by 5 at each boundary: up to 29 ticks pays 20, 30 to 64 pays 15, 65 to
        // 99 pays 10, and 100 pays 5.
        int[] shown = {29, 30, 64, 65, 99, 100};
        int[] paid = {20, 15, 15, 10, 10, 5};
        for (int i = 0; i < shown.length; i++) {
            orderHere(1, shown[i]);
            Phone.press(Phone.FIRE);
            assertEquals(paid[i], game.payments[0]);
            assertEquals(1, game.pickedUp[0]);
        }
    }

    @Test
    public void anOrderNotYetShownCannotBeTaken() {
        // A negative count of ticks shown means the order is not shown yet.
        orderHere(1, -1);
        Phone.press(Phone.FIRE);
        assertEquals(0, game.pickedOrder);
        assertEquals(0, game.pickedUp[0]);
    }

    @Test
    public void anOrderIsHandedOverOnlyAtTheRestaurantOfItsKind() {
        orderHere(2, 0);
        Phone.press(Phone.FIRE);
        assertEquals(607, game.pickedOrder);
        // 607 bakes kind 1; kind 2 belongs to 809.
        Phone.press(Phone.FIRE);
        // A second FIRE at the wrong restaurant leaves the order held and pizzaState[0] at -1, so
        // no bake starts.
        assertEquals(607, game.pickedOrder);
        assertEquals(-1, game.pizzaState[0]);
    }

    @Test
    public void anOrderNotTakenMovesToAnotherShopAndWaitsAgain() {
        game.shopIds[0] = 708;
        // With orderPos at 144, the first tick keeps the shop; the second moves the order and sets
        // orderPos to -100, so it is hidden and waits again.
        game.orderPos[0] = 144;
        Phone.tick(1);
        assertEquals(708, game.shopIds[0]);
        Phone.tick(1);
        assertEquals(-100, game.orderPos[0]);
        assertTrue(game.shopIds[0] != 708);
        // The new shop differs from the shop of every other slot.
        for (int i = 1; i < 5; i++) {
            assertTrue(game.shopIds[i] != game.shopIds[0]);
        }
    }

    @Test
    public void aSecondIsFifteenTicksAndMinutesRollOver() {
        game.minutes = 2;
        game.seconds = 1;
        game.tickCounter = 99;
        // Fourteen ticks take 98 from 99 hundredths, leaving 1, so seconds stays 1. The fifteenth
        // tick goes below zero, which drops seconds and wraps hundredths back to 99. Fifteen more
        // ticks roll 0 seconds into the next minute down.
        Phone.tick(14);
        assertEquals(1, game.seconds);
        Phone.tick(1);
        assertEquals(0, game.seconds);
        assertEquals(99, game.tickCounter);
        Phone.tick(15);
        assertEquals(1, game.minutes);
        assertEquals(59, game.seconds);
    }

    @Test
    public void aSideMoveLetGoHalfwayParksAndTheOtherKeyRunsBack() {
        Phone.press(Phone.LEFT);
        Phone.tick(5);
        // After 5 ticks of LEFT, offsetX stops at 68 with scrollState 0: the move is parked
        // halfway, and three more ticks leave it there.
        assertEquals(68, game.offsetX);
        assertEquals(0, game.scrollState);
        assertEquals(4, game.scrollDirection);
        Phone.tick(3);
        assertEquals(68, game.offsetX);
        Phone.press(Phone.RIGHT);
        Phone.tick(5);
        // RIGHT runs the view back 80 pixels, to -12, and the car is still at 607.
        assertEquals(-12, game.offsetX);
        assertEquals(0, game.scrollState);
        assertEquals(607, game.roadPos);
    }
}
