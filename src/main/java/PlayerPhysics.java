/*
 * Advances one rider state per update call. The rider moves forward by half of speed, and distance
 * wraps on a 5200-unit loop. Three distance bands each form a ramp that raises the rider; at the
 * lip the rider is launched, and hitCooldown blocks another launch until a timer scaled by speed
 * runs out. Height 190 is ground level and smaller values are higher. Falling adds speed/2 until
 * the clamp at 190 lands the rider, halving speed and resetting mode. After movement, mode picks
 * how phase, a 0–35 cycle, is stepped every second call.
 */
import java.util.Random;

public final class PlayerPhysics {

    int maxSpeed;
    int speed;
    boolean hitCooldown;
    boolean airborne;
    int mode;
    boolean landing;
    Random random = new Random();
    int speedTimer;
    int hitCooldownTimer;
    int dustFrame;
    int trickFrames;
    int jumpState;
    int mudFrame;
    int stepCounter;
    /**
     * Vertical coordinate where 190 is the ground and lower numbers are higher; ramps subtract
     * speed/2 and gravity adds it back.
     */
    int height;
    int phase;
    /**
     * Lap-relative distance, wrapped by subtracting 5200; position takes the same steps but never
     * wraps.
     */
    int distance;
    int position;
    /**
     * Shifts every zone boundary tested in update by the same amount.
     */
    int offset;
    int accelInterval;

    /**
     * Clears the run state but leaves height, offset, maxSpeed, accelInterval and the mud, trick
     * and step counters as they were.
     */
    final void reset() {
        landing = false;
        dustFrame = 0;
        jumpState = 0;
        hitCooldown = false;
        airborne = false;
        position = 0;
        distance = 0;
        mode = 0;
        speedTimer = 0;
        hitCooldownTimer = 0;
        phase = 0;
        speed = 0;
    }

    final void update() {
        // The mud frame cycles 0..7 only while grounded and not doing a stunt.
        if (!airborne && jumpState == 0) {
            mudFrame++;
            if (mudFrame == 8) {
                mudFrame = 0;
            }
        }
        // The dust animation runs for 10 calls after a landing, then landing clears itself.
        if (landing) {
            dustFrame++;
            if (dustFrame == 10) {
                dustFrame = 0;
                landing = false;
            }
        }
        if (jumpState != 0) {
            trickFrames++;
        }
        // Three trigger zones per lap: entering one launches the rider, the next band rolls a random stunt
        if (distance > 475 + offset && distance <= 485 + offset && !hitCooldown) {
            hitCooldown = true;
            airborne    = true;
            // A launch gives an immediate upward step of speed/2, e.g. speed 12 lifts the rider by
            // 6.
            height      = height - speed / 2;
        } else {
            if (distance > 485 + offset && distance <= 495 + offset) {
                // nextInt can be negative, so the remainder lies in -6..6 and abs maps it to 0..6.
                // Values 1..5 restart phase from 0, while 0 and 6 leave it alone. The roll repeats
                // on every call while distance stays in this band.
                jumpState = Math.abs(random.nextInt() % 7);
                if (jumpState > 0 && jumpState <= 5) {
                    phase = 0;
                }
            }
        }
        if (distance > 2265 + offset && distance <= 2275 + offset && !hitCooldown) {
            hitCooldown = true;
            airborne    = true;
            height      = height - speed / 2;
        } else {
            if (distance > 2275 + offset && distance <= 2285 + offset) {
                jumpState = Math.abs(random.nextInt() % 7);
                if (jumpState > 0 && jumpState <= 5) {
                    phase = 0;
                }
            }
        }
        if (distance > 4140 + offset && distance <= 4150 + offset && !hitCooldown) {
            hitCooldown = true;
            airborne    = true;
            height      = height - speed / 2;
        } else {
            if (distance > 4150 + offset && distance <= 4160 + offset) {
                // Using % 10 gives 0..9 here, so the last zone has more results (0 and 6..9) that
                // keep the current phase.
                jumpState = Math.abs(random.nextInt() % 10);
                if (jumpState > 0 && jumpState <= 5) {
                    phase = 0;
                }
            }
        }
        // Approaching a zone steps the phase 0 -> 35 -> 34 -> 33 -> 32
        if (distance > 400 + offset && distance <= 410 + offset && !hitCooldown 
            || distance > 2190 + offset && distance <= 2200 + offset && !hitCooldown 
            || distance > 4052 + offset && distance <= 4062 + offset && !hitCooldown){
            // Each step only fires from its expected predecessor, so phase reaches 32 only if the
            // bands are crossed in order.
            if (phase == 0) {
                phase = 35;
            }
        } else {
            if (distance > 410 + offset && distance <= 420 + offset && !hitCooldown 
                || distance > 2200 + offset && distance <= 2210 + offset && !hitCooldown 
                || distance > 4062 + offset && distance <= 4072 + offset && !hitCooldown){
                if (phase == 35) {
                    phase = 34;
                }
            } else {
                if (distance > 420 + offset && distance <= 430 + offset && !hitCooldown 
                    || distance > 2210 + offset && distance <= 2220 + offset && !hitCooldown 
                    || distance > 4072 + offset && distance <= 4082 + offset && !hitCooldown){
                    if (phase == 34) {
                        phase = 33;
                    }
                } else {
                    if (distance > 430 + offset && distance <= 475 + offset && !hitCooldown
                        || distance > 2220 + offset && distance <= 2265 + offset && !hitCooldown 
                        || distance > 4082 + offset && distance <= 4150 + offset && !hitCooldown){
                        if (phase == 33) {
                            phase = 32;
                        }
                    }
                }
            }
        }
        // Cooldown ends when the timer equals 6*speed/2, computed with the current speed; e.g.
        // speed 8 gives 24 calls.
        if (hitCooldown) {
            hitCooldownTimer++;
            if (hitCooldownTimer == 6 * speed / 2) {
                hitCooldown = false;
                hitCooldownTimer = 0;
            }
        }
        // The wrap happens before this call's movement, e.g. 5203 becomes 3, so distance can sit
        // above 5200 between calls.
        if (distance >= 5200) {
            distance = distance - 5200;
        }
        // Speed 0 or 1 gives a step of 0, so height, position and distance stay frozen; only the
        // animation counters move.
        if (speed / 2 > 0) {
            // On the bands leading up to the first, second and third launches, the rider climbs by
            // speed/2 per call.
            if (distance > 400 + offset && distance <= 475 + offset && !hitCooldown) {
                height = height - speed / 2;
            } else {
                if (distance > 2190 + offset && distance <= 2265 + offset && !hitCooldown) {
                    height = height - speed / 2;
                } else {
                    // After the second launch, up to 2440, a rider at height 60 or above (higher)
                    // falls by speed/2 but stops at 60; a rider already lower than that is left
                    // unchanged.
                    if (distance > 2265 + offset  && distance <= 2440 + offset && !hitCooldown) {
                        if (height <= 60) {
                            height = height + speed / 2;
                            if (height > 60) {
                                height = 60;
                            }
                        }
                    } else {
                        if (distance > 4052 + offset && distance <= 4150 + offset && !hitCooldown) {
                            height = height - speed / 2;
                        } else {
                            // Anywhere else gravity adds speed/2. Landing only happens on the call
                            // that overshoots 190: the value is clamped, and an airborne rider
                            // gets mode 0, starts the dust animation and has speed halved, e.g. 9
                            // becomes 4.
                            if (height <= 190 && !hitCooldown) {
                                height = height + speed / 2;
                                if (height > 190) {
                                    height = 190;
                                    if (airborne) {
                                        mode = 0;
                                    }
                                    if (airborne) {
                                        landing = true;
                                        speed /= 2;
                                    }
                                    airborne = false;
                                    if (!airborne) {
                                        jumpState = 0;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Both counters take the same step, e.g. speed 7 moves 3.
            position += speed / 2;
            distance += speed / 2;
        }
        // Mode values other than 0, 1 and 2 skip phase stepping entirely.
        switch (mode) {
            case 0:
                // Speed rises by one every accelInterval grounded calls up to maxSpeed; e.g. with
                // an interval of 5, going from 0 to 10 takes 50 calls.
                if (speed < maxSpeed && !airborne) {
                    speedTimer++;
                    if (speedTimer == accelInterval) {
                        speed++;
                        speedTimer = 0;
                    }
                }
                // Only on the ground is phase eased back toward 0: 1..11 counts down and 25..34
                // counts up to 35, which becomes 0, one step every second call.
                if (height == 190) {
                    if (phase > 0 && phase < 12) {
                        stepCounter++;
                        if (stepCounter == 2) {
                            phase--;
                            stepCounter = 0;
                        }
                    } else {
                    	if (phase < 35 && phase > 24) {
                            stepCounter++;
                            if (stepCounter == 2) {
                                phase++;
                                stepCounter = 0;
                            }
                        }
                    }
                    if (phase == 35) {
                        phase = 0;
                    }
                }
                break;
            case 1:
                if (airborne) {
                    // In the air phase counts down one step per two calls. A phase of 0 is
                    // replaced by 35 first, so the sequence runs 35, 34, … 1, then wraps.
                    if (phase == 0) {
                        phase = 35;
                    }
                    stepCounter++;
                    if (stepCounter == 2) {
                        phase--;
                        stepCounter = 0;
                    }
                } else {
                    // Grounded in mode 1, both ranges count down every second call; phases 12 to
                    // 24 are left alone.
                    if (phase > 0 && phase < 12) {
                        stepCounter++;
                        if (stepCounter == 2) {
                            phase--;
                            stepCounter = 0;
                        }
                    } else {
                        if (phase > 24 && phase <= 35) {
                            stepCounter++;
                            if (stepCounter == 2) {
                                phase--;
                                stepCounter = 0;
                            }
                        }
                    }
                }
                break;
            case 2:
                // Mirror of mode 1: 35 becomes 0 and phase counts up every second call.
                if (airborne) {
                    if (phase == 35) {
                        phase = 0;
                    }
                    stepCounter++;
                    if (stepCounter == 2) {
                        phase++;
                        stepCounter = 0;
                    }
                } else {
                    // On the ground a phase of 35 snaps to 0 at once, while 1..11 and 25..34 keep
                    // counting up every second call.
                    if (phase == 35) {
                        phase = 0;
                    } else {
                        if (phase < 35 && phase > 24) {
                            stepCounter++;
                            if (stepCounter == 2) {
                                phase++;
                                stepCounter = 0;
                            }
                        } else {
                            if (phase > 0 && phase < 12) {
                                stepCounter++;
                                if (stepCounter == 2) {
                                    phase++;
                                    stepCounter = 0;
                                }
                            }
                        }
                    }
                }
                break;
        }
    }
}
