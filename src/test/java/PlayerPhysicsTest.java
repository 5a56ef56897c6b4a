/*
 * Runs a PlayerPhysics rider alone, without the canvas. It checks that the rider leaves and
 * regains height 190 over the ramps and lands at least once, and that distance wraps by 5200 while
 * position keeps counting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayerPhysicsTest {
    @Test
    public void aComputerRiderTakesTheRampsAndLapsAt5200() {
        // set up as the race sets up its second rider
        PlayerPhysics rider = new PlayerPhysics();
        rider.reset();
        rider.position = 30;
        rider.distance = 30;
        rider.height = 190;
        rider.offset = 25;
        rider.maxSpeed = 20;
        rider.accelInterval = 4;

        int lowest = 190;
        boolean fell = false;
        while (rider.distance < 2000) {
            rider.update();
            lowest = Math.min(lowest, rider.height);
            fell |= rider.landing;
        }
        assertTrue(lowest < 190);
        assertEquals(190, rider.height);
        assertTrue(fell);

        while (rider.position < 5400) {
            rider.update();
            // Distance may pass 5200 by at most one step before it wraps.
            assertTrue(rider.distance < 5200 + rider.speed);
        }
        // Position and distance both began at 30, so after one lap they differ by exactly 5200.
        assertEquals(rider.position - 5200, rider.distance);
    }
}
