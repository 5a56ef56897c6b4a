import java.util.Random;

public final class PlayerPhysics {

    int   maxSpeed       ;
    int   speed          ;
    boolean invincible      ;
    boolean hit             ;
    int   mode           ;
    boolean recovering      ;
    Random random        = new Random();
    int   speedTimer     ;
    int   hitTimer       ;
    int   stateTimer     ;
    int   flapTimer      ;
    int   waitTicks      ;
    int   frame          ;
    int   stepCounter    ;
    int   height         ;
    int   phase          ;
    int   distance       ;
    int   score          ;
    int   offset         ;
    int   accelInterval   ;

    final void reset() {
        recovering = false;
        stateTimer  = 0;
        waitTicks  = 0;
        invincible = false;
        hit         = false;
        score        = 0;
        distance    = 0;
        mode         = 0;
        speedTimer  = 0;
        hitTimer    = 0;
        phase        = 0;
        speed       = 0;
    }

    final void update() {
        if (!hit && waitTicks == 0) {
            frame++;
            if (frame == 8) {
                frame = 0;
            }
        }
        if (recovering) {
            stateTimer++;
            if (stateTimer == 10) {
                stateTimer = 0;
                recovering   = false;
            }
        }
        if (waitTicks != 0) {
            flapTimer++;
        }
        // Three trigger zones per lap: entering one registers a hit, the next band rolls a random wait
        if (distance > 475 + offset && distance <= 485 + offset && !invincible) {
            invincible = true;
            hit         = true;
            height      = height - speed / 2;
        } else {
            if (distance > 485 + offset && distance <= 495 + offset) {
                waitTicks = Math.abs(random.nextInt() % 7);
                if (waitTicks > 0 && waitTicks <= 5) {
                    phase = 0;
                }
            }
        }
        if (distance > 2265 + offset && distance <= 2275 + offset && !invincible) {
            invincible = true;
            hit         = true;
            height      = height - speed / 2;
        } else {
            if (distance > 2275 + offset && distance <= 2285 + offset) {
                waitTicks = Math.abs(random.nextInt() % 7);
                if (waitTicks > 0 && waitTicks <= 5) {
                    phase = 0;
                }
            }
        }
        if (distance > 4140 + offset && distance <= 4150 + offset && !invincible) {
            invincible = true;
            hit         = true;
            height      = height - speed / 2;
        } else {
            if (distance > 4150 + offset && distance <= 4160 + offset) {
                waitTicks = Math.abs(random.nextInt() % 10);
                if (waitTicks > 0 && waitTicks <= 5) {
                    phase = 0;
                }
            }
        }
        // Approaching a zone steps the phase 0 -> 35 -> 34 -> 33 -> 32
        if (distance > 400 + offset && distance <= 410 + offset && !invincible 
            || distance > 2190 + offset && distance <= 2200 + offset && !invincible 
            || distance > 4052 + offset && distance <= 4062 + offset && !invincible){
            if (phase == 0) {
                phase = 35;
            }
        } else {
            if (distance > 410 + offset && distance <= 420 + offset && !invincible 
                || distance > 2200 + offset && distance <= 2210 + offset && !invincible 
                || distance > 4062 + offset && distance <= 4072 + offset && !invincible){
                if (phase == 35) {
                    phase = 34;
                }
            } else {
                if (distance > 420 + offset && distance <= 430 + offset && !invincible 
                    || distance > 2210 + offset && distance <= 2220 + offset && !invincible 
                    || distance > 4072 + offset && distance <= 4082 + offset && !invincible){
                    if (phase == 34) {
                        phase = 33;
                    }
                } else {
                    if (distance > 430 + offset && distance <= 475 + offset && !invincible
                        || distance > 2220 + offset && distance <= 2265 + offset && !invincible 
                        || distance > 4082 + offset && distance <= 4150 + offset && !invincible){
                        if (phase == 33) {
                            phase = 32;
                        }
                    }
                }
            }
        }
        if (invincible) {
            hitTimer++;
            if (hitTimer == 6 * speed / 2) {
                invincible = false;
                hitTimer = 0;
            }
        }
        if (distance >= 5200) {
            distance = distance - 5200;
        }
        if (speed / 2 > 0) {
            if (distance > 400 + offset && distance <= 475 + offset && !invincible) {
                height = height - speed / 2;
            } else {
                if (distance > 2190 + offset && distance <= 2265 + offset && !invincible) {
                    height = height - speed / 2;
                } else {
                    if (distance > 2265 + offset  && distance <= 2440 + offset && !invincible) {
                        if (height <= 60) {
                            height = height + speed / 2;
                            if (height > 60) {
                                height = 60;
                            }
                        }
                    } else {
                        if (distance > 4052 + offset && distance <= 4150 + offset && !invincible) {
                            height = height - speed / 2;
                        } else {
                            if (height <= 190 && !invincible) {
                                height = height + speed / 2;
                                if (height > 190) {
                                    height = 190;
                                    if (hit) {
                                        mode = 0;
                                    }
                                    if (hit) {
                                        recovering = true;
                                        speed /= 2;
                                    }
                                    hit = false;
                                    if (!hit) {
                                        waitTicks = 0;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            score     += speed / 2;
            distance += speed / 2;
        }
        switch (mode) {
            case 0:
                if (speed < maxSpeed && !hit) {
                    speedTimer++;
                    if (speedTimer == accelInterval) {
                        speed++;
                        speedTimer = 0;
                    }
                }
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
                if (hit) {
                    if (phase == 0) {
                        phase = 35;
                    }
                    stepCounter++;
                    if (stepCounter == 2) {
                        phase--;
                        stepCounter = 0;
                    }
                } else {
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
                if (hit) {
                    if (phase == 35) {
                        phase = 0;
                    }
                    stepCounter++;
                    if (stepCounter == 2) {
                        phase++;
                        stepCounter = 0;
                    }
                } else {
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
