/*
 * Runs one motorbike race on a full-screen Nokia canvas. gameTick advances speed, height, ramps,
 * tricks, crashes, clock and laps once per tick and then asks for a repaint. paint draws the
 * scrolling arena and HUD from that shared state, and keyPressed only sets the flags and modes the
 * tick reads. startRace must run before the first tick, because it loads the chosen bike's images
 * and then calls resetState; the constructor loads the sounds and the fixed images. In race mode
 * 1, three PlayerPhysics opponents are updated each tick and drawn beside the player in colour
 * sets chosen around the player's bike, and drawRider and paint also change trick state while
 * drawing.
 */
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Anchor 20 used in the drawImage calls is Graphics.TOP | Graphics.LEFT, and 17 is TOP | HCENTER.
 * Most images are therefore placed by their top-left corner, while the end image, banners, stars,
 * prompt and dust are centred on the given x.
 */
public final class RaceCanvas extends FullCanvas {

    /**
     * Owning MIDlet. Its mainMenu supplies raceMode, bikeIndex and soundOff, and its display,
     * mainMenu and gameTask are used to leave the race.
     */
    DareDevil240 midlet;
    /**
     * Raised by soft key 1 as the race hands the display back to the menu.
     */
    boolean menuRequested;
    /**
     * Toggled by soft key 2. While true, gameTick changes nothing and paint draws only the PAUSE
     * bar.
     */
    boolean paused;
    /**
     * Set when the third lap is completed. From then on gameTick only counts finishTimer and paint
     * draws just the end image.
     */
    boolean finished;
    /**
     * True from take-off until hitCooldownTimer reaches 3 × speed. While it is set, the climb,
     * settle and descent code is skipped, so the bike hangs at its take-off height.
     */
    boolean hitCooldown;
    /**
     * True from take-off past a ramp end until the bike touches the ground line at 190. It allows
     * the trick keys and air spins and stops the throttle adding speed.
     */
    boolean airborne; 
    /**
     * Set on touchdown from a jump to play the 10-tick dust puff at the player's wheels.
     */
    boolean landing;
    /**
     * False until the first press of 5 or soft key 3. Until then gameTick changes nothing and
     * paint shows the press-5 box.
     */
    boolean started;
    /**
     * Turns on the crowd camera flashes for a 40-tick run. It is raised every race second and at
     * each take-off.
     */
    boolean flashing;
    /**
     * Ticks since the race finished; the menu is shown when it reaches 15.
     */
    int finishTimer;
    /**
     * Moves with every forward or backward distance step of the player, so an opponent's screen x
     * is its world position minus this value.
     */
    int cameraOffset;
    /**
     * Flag wave phase 0–6, stepped every 4 ticks and added to each flag's own base phase.
     */
    int crowdFrame;
    /**
     * Counts ticks 0–3 between crowdFrame steps.
     */
    int crowdTick;
    /**
     * Landing dust frame 0–9. drawFallEffect shows four images over 0–7 and nothing over 8–9.
     */
    int dustFrame;
    /**
     * Cycles 0–7 while the bike rolls on the ground; drawRider picks the mud spray size from it.
     */
    int mudFrame;
    /**
     * Ticks since a trick banner appeared. paint cycles the stars by it and clears the banner once
     * it reaches 30.
     */
    int boostFrame;
    /**
     * Banner to show: 1–6 for the key tricks scored in drawRider, 7 and 8 for the air spins scored
     * in gameTick, 0 for none.
     */
    int trickIndex;
    /**
     * Step 0–39 of the flash run. Lights are drawn only on a few listed steps and move 5 pixels
     * right per step.
     */
    int flashFrame;
    /**
     * Set to 1 at take-off so each ramp end launches the bike once, and cleared on touchdown.
     */
    int bonusLatch;
    /**
     * Ticks within the current race second; 15 ticks make one second of the clock.
     */
    int frameCounter; 
    /**
     * Player score. It is raised by finished tricks, air spins and completed laps, and drawn with
     * up to four digits.
     */
    int score;
    /**
     * Clock minutes. paint draws two digits and draws none from 100 upwards.
     */
    int minutes;
    /**
     * Clock seconds, 0–59, carried into minutes at 60.
     */
    int seconds;
    /**
     * Current lap 1–3; reaching 4 ends the race.
     */
    int lap;
    /**
     * Ticks since take-off while hitCooldown is set.
     */
    int hitCooldownTimer;
    /**
     * Halves the rotation rate: wheelieAngle moves one step each time this reaches 2, then it
     * restarts from 0.
     */
    int trickTimer; 
    /**
     * Ticks into a crash animation; at 25 the rider is reset and this returns to 0.
     */
    int fallFrame;
    /**
     * 0 while riding. 1 and 2 are two fall animations with the bike and rider placed differently,
     * and 3 is rolling back down a climb before falling.
     */
    int crashState; 
    /**
     * Player position along the 5200-unit lap. Climb ranges, take-off windows, obstacles and
     * finish images are all placed against it.
     */
    int distance;
    /**
     * -2 is idle after a reset or crash (no case in gameTick runs), -1 coasts down, 0 throttles
     * and settles the bike, 1 steps wheelieAngle down and 2 steps it up.
     */
    int controlMode; 
    /**
     * Chooses one of three flag and advert layouts; it advances each time the crowd scroll wraps
     * by 235.
     */
    int sceneIndex; 
    /**
     * Scroll of the crowd, flags, lights and adverts, wrapped by 235 in both directions.
     */
    int bgScrollFar;
    /**
     * Scroll of the back scenery tiles, wrapped by 144.
     */
    int bgScrollMid;
    /**
     * Scroll of the stands tiles, wrapped by 61.
     */
    int standsScroll;
    /**
     * Scroll of the ground tiles, wrapped by 240.
     */
    int groundScroll;
    /**
     * Fixed screen x of the player's bike; the world scrolls past it.
     */
    int riderX;
    /**
     * Screen y of the top of the player's bike. 190 is the ground line and smaller values are
     * higher.
     */
    int riderY;
    /**
     * Key trick in progress: 1–6 for keys 1, 2, 3, 7, 8 and 9, or 0 for none. Touching the ground
     * while it is nonzero crashes the bike.
     */
    int jumpState; 
    /**
     * Wheel animation phase 0–2, shared by every bike drawn.
     */
    int spinFrame; 
    /**
     * Ticks since the current key trick began. drawRider picks poses by it and ends the trick once
     * it passes the last range.
     */
    int trickFrames; 
    /**
     * Speed 0–20. The player moves speed / 2 units per tick, heights change by speed - 5, and the
     * HUD bar lights one slot per unit.
     */
    int speed;
    /**
     * Counts ticks 0–4 between one-unit speed changes.
     */
    int speedTick; 
    /**
     * 0 draws the upright rider on the bike, and 1–35 draws the rotated bike sprite of that number
     * instead. On the ground, values 12–24 crash the bike.
     */
    int wheelieAngle;
    /**
     * Fixed images loaded once by loadImages. Because they share one try block, any image after a
     * failed load stays null.
     */
    Image pressFiveImage;
    Image goImage;
    Image finishImage;
    Image timeLabelImage;
    Image mudSmall;
    Image mudMedium;
    Image mudLarge;
    Image dustImage1;
    Image dustImage2;
    Image dustImage3;
    Image dustImage4;
    /**
     * Trick banners chosen by trickIndex.
     */
    Image jumpText1;
    Image jumpText2;
    Image jumpText3;
    Image jumpText4;
    Image jumpText5;
    Image jumpText6;
    Image jumpText7;
    Image jumpText8;
    /**
     * The seven frames of the waving flag, chosen and offset by drawFlagFrame.
     */
    Image flagImage0;
    Image flagImage1;
    Image flagImage2;
    Image flagImage3;
    Image flagImage4;
    Image flagImage5;
    Image flagImage6;
    /**
     * The two camera flash images used in turn on successive flash steps.
     */
    Image lightImage1;
    Image lightImage2;
    Image starImage1;
    /**
     * Star sparkles shown in turn around a trick banner.
     */
    Image starImage2;
    Image starImage3;
    Image fallImage1;
    Image fallImage2;
    /**
     * Advert boards, reordered by sceneIndex.
     */
    Image adImage1;
    Image adImage2;
    Image adImage3;
    /**
     * Lap digits; lapImage3 is also drawn as the fixed lap total.
     */
    Image lapImage1; 
    Image lapImage2; 
    Image lapImage3;
    Image lapDashImage;
    Image speedDotImage;
    Image keysImage;
    Image speedLabelImage;
    /**
     * Crash pictures. crashImage4 is the bike-coloured one, reloaded by startRace for each race.
     */
    Image crashImage1;
    Image crashImage2;
    Image crashImage3;
    Image crashImage4; 
    /**
     * Track objects that paint places at fixed lap positions.
     */
    Image obstacleImage1;
    Image obstacleImage2;
    Image obstacleImage3;
    Image obstacleImage4;
    /**
     * Scenery tiles scrolled at the rates set in gameTick.
     */
    Image crowdImage;
    Image bgFarImage;
    Image bgGroundImage;
    Image bgStandsImage;
    /**
     * Default colour set for the upright bike, reloaded by startRace. In race mode 0 these fields
     * hold the chosen bike's colours.
     */
    Image bikeImage;
    Image wheelImage1;
    Image wheelImage2;
    /**
     * Rider pictures: the plain rider, then the frames for each of the six key tricks.
     */
    Image manImage;
    Image man1Frame1;
    Image man1Frame2;
    Image man1Frame3;
    Image man2Frame1;
    Image man2Frame2;
    Image man2Frame3;
    Image man3Frame1;
    Image man3Frame2; 
    Image man4Frame1;
    Image man4Frame2;
    Image man5Frame1;
    Image man5Frame2;
    Image man5Frame3;
    Image man6Frame1;
    Image man6Frame2;
    /**
     * MIDI cue started on the first tick a trick banner shows; it stays null if creation failed.
     */
    Player actPlayer;
    /**
     * MIDI cue started on the first tick of a crash; it stays null if either player's creation
     * failed.
     */
    Player fallPlayer;
    /**
     * Clock digit images, indexed by digit value.
     */
    Image[] nosDigits = new Image[10]; 
    /**
     * Score digit images, indexed by digit value.
     */
    Image[] scoreDigits = new Image[10];
    /**
     * Rotated bike frames indexed by wheelieAngle, with sprite1.png at 0 up to sprite36.png at 35.
     * Set 0 holds the chosen colours in race mode 0 and the default colours otherwise.
     */
    Image[] bikeSprites0 = new Image[36];
    /**
     * Sets 1–3 hold the three recoloured versions and are filled only when raceMode is not 0.
     */
    Image[] bikeSprites1 = new Image[36];
    Image[] bikeSprites2 = new Image[36];
    Image[] bikeSprites3 = new Image[36];

    /**
     * Recoloured bike and wheel images B, C and D, matching sprite sets 1–3 and loaded only when
     * raceMode is not 0.
     */
    Image bikeImageB;
    Image wheelImageB1;
    Image wheelImageB2;
    Image bikeImageC;
    Image wheelImageC1;
    Image wheelImageC2;
    Image bikeImageD;
    Image wheelImageD1;
    Image wheelImageD2;
    /**
     * Computer-driven opponents, reset, updated and drawn only in race mode 1.
     */
    PlayerPhysics racer1 = new PlayerPhysics();
    PlayerPhysics racer2 = new PlayerPhysics();
    PlayerPhysics racer3 = new PlayerPhysics();

    /**
     * Creates and realizes both MIDI players, then loads the fixed images. An exception on the
     * first player skips creation of the second, and the start calls in gameTick sit in catch-all
     * blocks, so a missing player only silences its cue.
     */
    public RaceCanvas(DareDevil240 midlet) {
        this.midlet = midlet;
        try {
            actPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/act.mid"), "audio/midi");
            actPlayer.realize();
            fallPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/fall.mid"), "audio/midi");
            fallPlayer.realize();
        } catch (IOException ex) {
            System.out.println("" + ex);
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
        // The images load whether or not the sounds were created.
        loadImages();
    }

    // Loads a PNG resource with its palette replaced by the given colours.
    private Image loadPalettedImage(String path, int[] palette) throws IOException {
        // Returns null when the resource is missing or anything throws, so a failed recolouring
        // gives a null image rather than an exception.
        Image result = null;
        try {
            InputStream is;
            if ((is = this.getClass().getResourceAsStream(path)) != null) {
                // The buffer is sized from available() and filled by a single read before the
                // stream is closed.
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                // The colour list and raw PNG bytes go to ChunkChecksum.patchPalette, and the
                // array it returns is decoded in place of the original.
                byte[] patched = ChunkChecksum.patchPalette(buffer, palette);
                // Decodes buffer.length bytes of the patched array, so the patched data must be at
                // least as long as the file.
                result = Image.createImage(patched, 0, buffer.length);
            } else {
                // A missing resource only prints a marker, and result stays null.
                System.out.print("null");
            }
        } catch (Exception e) {}
        return result;
    }

    /**
     * Loads every image that does not depend on the chosen bike. The first failure ends the
     * method, leaving that image and all later ones unset.
     */
    private void loadImages() {
        try {
            crowdImage = Image.createImage("/crowd0.png");
            bgFarImage = Image.createImage("/bg.png");
            bgStandsImage = Image.createImage("/bg2.png");
            bgGroundImage = Image.createImage("/bg1.png");
            manImage = Image.createImage("/bike/man.png");
            man1Frame1 = Image.createImage("/bike/man1-1.png");
            man1Frame2 = Image.createImage("/bike/man1-2.png");
            man1Frame3 = Image.createImage("/bike/man1-3.png");
            man2Frame1 = Image.createImage("/bike/man2-1.png");
            man2Frame2 = Image.createImage("/bike/man2-2.png");
            man2Frame3 = Image.createImage("/bike/man2-3.png");
            man3Frame1 = Image.createImage("/bike/man3-1.png");
            man3Frame2 = Image.createImage("/bike/man3-2.png");
            man4Frame1 = Image.createImage("/bike/man4-1.png");
            man4Frame2 = Image.createImage("/bike/man4-2.png");
            man5Frame1 = Image.createImage("/bike/man5-1.png");
            man5Frame2 = Image.createImage("/bike/man5-2.png");
            man5Frame3 = Image.createImage("/bike/man5-3.png");
            man6Frame1 = Image.createImage("/bike/man6-1.png");
            man6Frame2 = Image.createImage("/bike/man6-2.png");
            obstacleImage1 = Image.createImage("/obg1.png");
            obstacleImage2 = Image.createImage("/obg2.png");
            obstacleImage3 = Image.createImage("/obg3.png");
            obstacleImage4 = Image.createImage("/obg4.png");
            crashImage1 = Image.createImage("/bike/over1.png");
            crashImage2 = Image.createImage("/bike/over2.png");
            crashImage3 = Image.createImage("/bike/over3.png");
            keysImage = Image.createImage("/keys.png");
            speedLabelImage = Image.createImage("/txt_speed.png");
            timeLabelImage = Image.createImage("/txt_time.png");
            nosDigits[0] = Image.createImage("/nos/0.png");
            nosDigits[1] = Image.createImage("/nos/1.png");
            nosDigits[2] = Image.createImage("/nos/2.png");
            nosDigits[3] = Image.createImage("/nos/3.png");
            nosDigits[4] = Image.createImage("/nos/4.png");
            nosDigits[5] = Image.createImage("/nos/5.png");
            nosDigits[6] = Image.createImage("/nos/6.png");
            nosDigits[7] = Image.createImage("/nos/7.png");
            nosDigits[8] = Image.createImage("/nos/8.png");
            nosDigits[9] = Image.createImage("/nos/9.png");
            Image.createImage("/nos/dash.png");
            speedDotImage = Image.createImage("/nos/dot.png");
            lapImage1 = Image.createImage("/laps/1.png");
            lapImage2 = Image.createImage("/laps/2.png");
            lapImage3 = Image.createImage("/laps/3.png");
            lapDashImage = Image.createImage("/laps/dash.png");
            scoreDigits[0] = Image.createImage("/score/0.png");
            scoreDigits[1] = Image.createImage("/score/1.png");
            scoreDigits[2] = Image.createImage("/score/2.png");
            scoreDigits[3] = Image.createImage("/score/3.png");
            scoreDigits[4] = Image.createImage("/score/4.png");
            scoreDigits[5] = Image.createImage("/score/5.png");
            scoreDigits[6] = Image.createImage("/score/6.png");
            scoreDigits[7] = Image.createImage("/score/7.png");
            scoreDigits[8] = Image.createImage("/score/8.png");
            scoreDigits[9] = Image.createImage("/score/9.png");
            adImage1 = Image.createImage("/ad1.png");
            adImage2 = Image.createImage("/ad2.png");
            adImage3 = Image.createImage("/ad3.png");
            fallImage1 = Image.createImage("/fall1.png");
            fallImage2 = Image.createImage("/fall2.png");
            starImage1 = Image.createImage("/star1.png");
            starImage2 = Image.createImage("/star2.png");
            starImage3 = Image.createImage("/star3.png");
            lightImage1 = Image.createImage("/light1.png");
            lightImage2 = Image.createImage("/light2.png");
            flagImage0 = Image.createImage("/flag/f0.png");
            flagImage1 = Image.createImage("/flag/f1.png");
            flagImage2 = Image.createImage("/flag/f2.png");
            flagImage3 = Image.createImage("/flag/f3.png");
            flagImage4 = Image.createImage("/flag/f4.png");
            flagImage5 = Image.createImage("/flag/f5.png");
            flagImage6 = Image.createImage("/flag/f6.png");
            jumpText1 = Image.createImage("/text_imgs/jump1.png");
            jumpText2 = Image.createImage("/text_imgs/jump2.png");
            jumpText3 = Image.createImage("/text_imgs/jump3.png");
            jumpText4 = Image.createImage("/text_imgs/jump4.png");
            jumpText5 = Image.createImage("/text_imgs/jump5.png");
            jumpText6 = Image.createImage("/text_imgs/jump6.png");
            jumpText7 = Image.createImage("/text_imgs/jump7.png");
            jumpText8 = Image.createImage("/text_imgs/jump8.png");
            mudSmall = Image.createImage("/mud1.png");
            mudMedium = Image.createImage("/mud2.png");
            mudLarge = Image.createImage("/mud3.png");
            dustImage1 = Image.createImage("/dust1.png");
            dustImage2 = Image.createImage("/dust2.png");
            dustImage3 = Image.createImage("/dust3.png");
            dustImage4 = Image.createImage("/dust4.png");
            Image.createImage("/dust5.png");
            finishImage = Image.createImage("/finish.png");
            goImage = Image.createImage("/go.png");
            pressFiveImage = Image.createImage("/press5.png");
        } catch (Exception ex) {}
    }

    /**
     * Resets the per-race counters and loads the bike images for the race mode and colour, then
     * requests a garbage collection and calls resetState for positions and motion. Any exception
     * skips the rest of the loading, but resetState still runs.
     */
    public final void startRace() {
        lap = 1;
        score = 0;
        minutes = 0;
        seconds = 0;
        finished = false;
        started = false;
        flashing = false;
        finishTimer = 0;

        try {
            // Mode 0 race: a single bike whose chosen colour goes into the default fields and
            // sprite set 0.
            if (midlet.mainMenu.raceMode == 0) { 
                switch (midlet.mainMenu.bikeIndex) {
                    // Colour 0 uses the image files as stored.
                    case 0: 
                        bikeImage = Image.createImage("/bike/bike.png");
                        wheelImage1 = Image.createImage("/bike/wheel1.png");
                        wheelImage2 = Image.createImage("/bike/wheel2.png");
                        crashImage4 = Image.createImage("/bike/over4.png");
                        for (int i = 0; i < 36; i++) {
                            bikeSprites0[i] = Image.createImage("/bike/sprite" + (i + 1) + ".png");
                        }
                        break;
                    // Colours 1–3 reload the same files through loadPalettedImage. Their palettes
                    // are identical except at the entries that hold 0x00CACA here, which hold
                    // 0xFFFFFF in case 2 and 0x06FF06 in case 3.
                    case 1: 
                        bikeImage = loadPalettedImage("/bike/bike.png", new int[]{
                            0xFFFFFF, 0x000000, 0x00CACA, 0x121212, 0x202020, 
                            0x333333, 0x615400, 0x333300, 0xCCCCCC, 0x838383, 
                            0x7C7500, 0x5F5F5F, 0x666600, 0xDADADA, 0xEEDE00, 
                            0xEBEBEB, 0x00CACA, 0xAAAAAA, 0x727272, 0x271F00, 0xAA8901
                        });
                        wheelImage1 = loadPalettedImage("/bike/wheel1.png", new int[]{
                            0xFFFFFF, 0x222222, 0x333333, 0xB6B613, 0x3A3A3A, 0x666666, 
                            0x545454, 0x00CACA, 0xA5A5A5, 0x828282, 0x7F7F29, 0x066633, 
                            0x666666, 0xDEDEDE, 0x00CACA, 0x222222
                        });
                        wheelImage2 = loadPalettedImage("/bike/wheel2.png", new int[]{
                            0xFFFFFF, 0x333333, 0x212121, 0x4A4A4A, 0x00CACA, 0x727272, 
                            0x9A9A20, 0x00CACA, 0x636324, 0x000000, 0xB4B4B4, 0xDEDEDE, 
                            0xDEDEDE, 0xB6B613, 0x5A5A5A, 0x000000
                        });
                        crashImage4 = loadPalettedImage("/bike/over4.png", new int[]{
                            0xFFFFFF, 0x000000, 0x00CACA, 0x181818, 0x00CACA, 0x00CACA, 0xBBBBBB, 0xE0E0E0, 
                            0x3A3A3A, 0xA79617, 0x594C18, 0x4A4A4A, 0x666666, 0xA79617, 0xCCCCCC, 0x282828
                        });
                        // A new palette array is built on each pass, and all 36 rotation frames
                        // get the same colours.
                        for (int i = 0; i < 36; i++) {
                            int[] palette = new int[]{0xFFFFFF, 0xD9E3E5, 0x00CACA, 0x96D4DA, 
                                    0xBBBBC1, 0x00CACA, 0x999999, 0x4992C4, 
                                    0x787B7C, 0x726D17, 0x5C5D5E, 0x444545, 
                                    0x494506, 0x333333, 0x201F18, 0x000000};
                            bikeSprites0[i] = loadPalettedImage("/bike/sprite" + (i + 1) +".png", palette);
                        }
                        break;
                    // Same files and palette layout as case 1, with 0xFFFFFF in the differing
                    // entries.
                    case 2: 
                        bikeImage = loadPalettedImage("/bike/bike.png", new int[]{
                            0xFFFFFF, 0x000000, 0xFFFFFF, 0x121212, 0x202020, 
                            0x333333, 0x615400, 0x333300, 0xCCCCCC, 0x838383, 
                            0x7C7500, 0x5F5F5F, 0x666600, 0xDADADA, 0xEEDE00, 
                            0xEBEBEB, 0xFFFFFF, 0xAAAAAA, 0x727272, 0x271F00, 0xAA8901
                        });
                        wheelImage1 = loadPalettedImage("/bike/wheel1.png", new int[]{
                            0xFFFFFF, 0x222222, 0x333333, 0xB6B613, 0x3A3A3A, 0x666666, 
                            0x545454, 0xFFFFFF, 0xA5A5A5, 0x828282, 0x7F7F29, 0x066633, 
                            0x666666, 0xDEDEDE, 0xFFFFFF, 0x222222
                        });
                        wheelImage2 = loadPalettedImage("/bike/wheel2.png", new int[]{
                            0xFFFFFF, 0x333333, 0x212121, 0x4A4A4A, 0xFFFFFF, 0x727272, 
                            0x9A9A20, 0xFFFFFF, 0x636324, 0x000000, 0xB4B4B4, 0xDEDEDE, 0xDEDEDE,
                            0xB6B613, 0x5A5A5A, 0x000000
                        });
                        crashImage4 = loadPalettedImage("/bike/over4.png", new int[]{
                            0xFFFFFF, 0x000000, 0xFFFFFF, 0x181818, 0xFFFFFF, 0xFFFFFF, 0xBBBBBB, 0xE0E0E0, 
                            0x3A3A3A, 0xA79617, 0x594C18, 0x4A4A4A, 0x666666, 0xA79617, 0xCCCCCC, 0x282828
                        });
                        for (int i = 0; i < 36; i++) {
                            int[] palette = new int[]{0xFFFFFF, 0xD9E3E5, 0xFFFFFF, 0x96D4DA, 
                                    0xBBBBC1, 0xFFFFFF, 0x999999, 0x4992C4, 
                                    0x787B7C, 0x726D17, 0x5C5D5E, 0x444545, 
                                    0x494506, 0x333333, 0x201F18, 0x000000};
                            bikeSprites0[i] = loadPalettedImage("/bike/sprite" + (i + 1) +".png", palette);
                        }
                        break; 
                    // Same again with 0x06FF06 in the differing entries.
                    case 3: 
                        bikeImage = loadPalettedImage("/bike/bike.png", new int[]{
                            0xFFFFFF, 0x000000, 0x06FF06, 0x121212, 0x202020, 
                            0x333333, 0x615400, 0x333300, 0xCCCCCC, 0x838383, 
                            0x7C7500, 0x5F5F5F, 0x666600, 0xDADADA, 0xEEDE00, 
                            0xEBEBEB, 0x06FF06, 0xAAAAAA, 0x727272, 0x271F00, 0xAA8901});
                            
                        wheelImage1 = loadPalettedImage("/bike/wheel1.png", new int[]{
                            0xFFFFFF, 0x222222, 0x333333, 0xB6B613, 0x3A3A3A, 0x666666, 
                            0x545454, 0x06FF06, 0xA5A5A5, 0x828282, 0x7F7F29, 0x066633, 
                            0x666666, 0xDEDEDE, 0x06FF06, 0x222222
                        });
                        wheelImage2 = loadPalettedImage("/bike/wheel2.png", new int[]{
                            0xFFFFFF, 0x333333, 0x212121, 0x4A4A4A, 0x06FF06, 0x727272, 
                            0x9A9A20, 0x06FF06, 0x636324, 0x000000, 0xB4B4B4, 0xDEDEDE, 
                            0xDEDEDE, 0xB6B613, 0x5A5A5A, 0x000000
                        });
                        crashImage4 = loadPalettedImage("/bike/over4.png", new int[]{
                            0xFFFFFF, 0x000000, 0x06FF06, 0x181818, 0x06FF06, 0x06FF06, 0xBBBBBB, 0xE0E0E0, 
                            0x3A3A3A, 0xA79617, 0x594C18, 0x4A4A4A, 0x666666, 0xA79617, 0xCCCCCC, 0x282828
                        });
                        for (int i = 0; i < 36; i++) {
                            int[] palette = new int[]{0xFFFFFF, 0xD9E3E5, 0x06FF06, 0x96D4DA, 
                                    0xBBBBC1, 0x06FF06, 0x999999, 0x4992C4, 
                                    0x787B7C, 0x726D17, 0x5C5D5E, 0x444545, 
                                    0x494506, 0x333333, 0x201F18, 0x000000};
                            bikeSprites0[i] = loadPalettedImage("/bike/sprite" + (i + 1) +".png", palette);
                        }
                        break;
                }
            } else {
                // Race with opponents: the default set goes to the base fields and sprite set 0,
                // and the three recoloured sets go to the B, C and D fields and sprite sets 1–3,
                // so paint can give each of the four bikes a different set.
                bikeImage = Image.createImage("/bike/bike.png");
                wheelImage1 = Image.createImage("/bike/wheel1.png");
                wheelImage2 = Image.createImage("/bike/wheel2.png");
                for (int i = 0; i < 36; i++) {
                    bikeSprites0[i] = Image.createImage("/bike/sprite" + (i + 1) + ".png");
                }
                crashImage4 = Image.createImage("/bike/over4.png");
                // The B, C and D palettes repeat those of cases 1, 2 and 3 above.
                bikeImageB = loadPalettedImage("/bike/bike.png", new int[]{
                    0xFFFFFF, 0x000000, 0x00CACA, 0x121212, 0x202020, 0x333333, 0x615400, 0x333300, 0xCCCCCC, 
                    0x838383, 0x7C7500, 0x5F5F5F, 0x666600, 0xDADADA, 0xEEDE00, 0xEBEBEB, 0x00CACA, 0xAAAAAA, 
                    0x727272, 0x271F00, 0xAA8901
                });
                wheelImageB1 = loadPalettedImage("/bike/wheel1.png", new int[]{
                    0xFFFFFF, 0x222222, 0x333333, 0xB6B613, 0x3A3A3A, 0x666666, 0x545454, 0x00CACA, 0xA5A5A5, 
                    0x828282, 0x7F7F29, 0x066633, 0x666666, 0xDEDEDE, 0x00CACA, 0x222222
                });
                wheelImageB2 = loadPalettedImage("/bike/wheel2.png", new int[]{
                    0xFFFFFF, 0x333333, 0x212121, 0x4A4A4A, 0x00CACA, 0x727272, 0x9A9A20, 0x00CACA, 0x636324,
                    0x000000, 0xB4B4B4, 0xDEDEDE, 0xDEDEDE, 0xB6B613, 0x5A5A5A, 0x000000
                });
                for (int i = 0; i < 36; i++) {
                    int[] palette = new int[]{
                        0xFFFFFF, 0xD9E3E5, 0x00CACA, 0x96D4DA, 0xBBBBC1, 0x00CACA, 0x999999, 0x4992C4, 0x787B7C,
                        0x726D17, 0x5C5D5E, 0x444545, 0x494506, 0x333333, 0x201F18, 0x000000
                    };
                    bikeSprites1[i] = loadPalettedImage("/bike/sprite" + (i + 1) +".png", palette);
                }
                bikeImageC = loadPalettedImage("/bike/bike.png", new int[]{
                    0xFFFFFF, 0x000000, 0xFFFFFF, 0x121212, 0x202020, 0x333333, 0x615400, 0x333300, 0xCCCCCC, 
                    0x838383, 0x7C7500, 0x5F5F5F, 0x666600, 0xDADADA, 0xEEDE00, 0xEBEBEB, 0xFFFFFF, 0xAAAAAA, 
                    0x727272, 0x271F00, 0xAA8901
                });
                wheelImageC1 = loadPalettedImage("/bike/wheel1.png", new int[]{
                    0xFFFFFF, 0x222222, 0x333333, 0xB6B613, 0x3A3A3A, 0x666666, 0x545454, 0xFFFFFF, 0xA5A5A5, 
                    0x828282, 0x7F7F29, 0x066633, 0x666666, 0xDEDEDE, 0xFFFFFF, 0x222222
                });
                wheelImageC2 = loadPalettedImage("/bike/wheel2.png", new int[]{
                    0xFFFFFF, 0x333333, 0x212121, 0x4A4A4A, 0xFFFFFF, 0x727272, 0x9A9A20, 0xFFFFFF, 0x636324, 
                    0x000000, 0xB4B4B4, 0xDEDEDE, 0xDEDEDE, 0xB6B613, 0x5A5A5A, 0x000000
                });
                for (int i = 0; i < 36; i++) {
                    int[] palette = new int[]{
                        0xFFFFFF, 0xD9E3E5, 0xFFFFFF, 0x96D4DA, 0xBBBBC1, 0xFFFFFF, 0x999999, 0x4992C4, 0x787B7C,
                        0x726D17, 0x5C5D5E, 0x444545, 0x494506, 0x333333, 0x201F18, 0x000000
                    };
                    bikeSprites2[i] = loadPalettedImage("/bike/sprite" + (i + 1) +".png", palette);
                }
                bikeImageD = loadPalettedImage("/bike/bike.png", new int[]{
                    0xFFFFFF, 0x000000, 0x06FF06, 0x121212, 0x202020, 0x333333, 0x615400, 0x333300, 0xCCCCCC, 
                    0x838383, 0x7C7500, 0x5F5F5F, 0x666600, 0xDADADA, 0xEEDE00, 0xEBEBEB, 0x06FF06, 0xAAAAAA, 
                    0x727272, 0x271F00, 0xAA8901
                });
                wheelImageD1 = loadPalettedImage("/bike/wheel1.png", new int[]{
                    0xFFFFFF, 0x222222, 0x333333, 0xB6B613, 0x3A3A3A, 0x666666, 0x545454, 0x06FF06, 0xA5A5A5,
                    0x828282, 0x7F7F29, 0x066633, 0x666666, 0xDEDEDE, 0x06FF06, 0x222222
                });
                wheelImageD2 = loadPalettedImage("/bike/wheel2.png", new int[]{
                    0xFFFFFF, 0x333333, 0x212121, 0x4A4A4A, 0x06FF06, 0x727272, 0x9A9A20, 0x06FF06, 0x636324, 
                    0x000000, 0xB4B4B4, 0xDEDEDE, 0xDEDEDE, 0xB6B613, 0x5A5A5A, 0x000000
                });
                for (int i = 0; i < 36; i++) {
                    int[] palette = new int[]{
                        0xFFFFFF, 0xD9E3E5, 0x06FF06, 0x96D4DA, 0xBBBBC1, 0x06FF06, 0x999999, 0x4992C4, 0x787B7C,
                        0x726D17, 0x5C5D5E, 0x444545, 0x494506, 0x333333, 0x201F18, 0x000000
                    };
                    bikeSprites3[i] = loadPalettedImage("/bike/sprite" + (i + 1) +".png", palette);
                }
            }
            // Requested once all the temporary byte arrays and palette copies made by the loads
            // above are no longer referenced.
            System.gc();
        } catch (Exception ex) {}
        // Runs even when loading threw, so positions and motion are always reset.
        resetState();
    }

    /**
     * Puts the player back at the start, at rest on the ground, and in race mode 1 resets and
     * places the three opponents. controlMode -2 matches no case in gameTick, so the bike does not
     * gain speed until 5 or soft key 3 sets mode 0.
     */
    private void resetState() {
        if (midlet.mainMenu.raceMode == 1) {
            racer1.reset();
            racer2.reset();
            racer3.reset();
            racer1.position = 10; 
            racer1.distance = 10;
            racer1.height = 190;
            racer1.offset = 25; 
            racer1.maxSpeed = 22; 
            racer1.accelInterval = 7;
            racer2.position = 30; 
            racer2.distance = 30;
            racer2.height = 190;
            racer2.offset = 25; 
            racer2.maxSpeed = 20; 
            racer2.accelInterval = 4; 
            racer3.position = 60;
            racer3.distance = 60;
            racer3.height = 190;
            racer3.offset = 25; 
            racer3.maxSpeed = 20; 
            racer3.accelInterval = 5;
        }
        
        landing = false;
        dustFrame = 0;
        cameraOffset = 0;
        trickIndex = 0;
        // The player's bike stays at x 40 and moves only vertically. The minimap adds this 40 to
        // distance so the player's dot uses the same scale as the opponents' distances.
        riderX = 40;
        // 190 is the ground line used by every landing, mud and crash check.
        riderY = 190;
        jumpState = 0;
        fallFrame = 0;
        speed = 0;
        // Idle mode: a press of 5 is needed before the throttle works.
        controlMode = -2;
        wheelieAngle = 0;
        crashState = 0;
        hitCooldown = false;
        airborne = false;
        distance = 0;
        bonusLatch = 0;
        frameCounter = 0;
    }

    /**
     * Draws rotated frame number frame from colour set bikeIdx with its top-left at (x, y).
     * Callers pass 1–35, and a bikeIdx outside 0–3 draws nothing.
     */
    private void drawBikeSprite(Graphics g, int frame, int x, int y, int bikeIdx) {
        switch (bikeIdx) {
            case 0:
                g.drawImage(bikeSprites0[frame], x, y, 20);
                break;
            case 1:
                g.drawImage(bikeSprites1[frame], x, y, 20);
                break;
            case 2:
                g.drawImage(bikeSprites2[frame], x, y, 20);
                break;
            case 3:
                g.drawImage(bikeSprites3[frame], x, y, 20);
                break;
            default:
                break;
        }           
    }

    /**
     * Draws the wheels, bike body and rider for one bike whose top-left is (rx, ry). Pose 0 is
     * plain riding, and poses 1–6 are the key tricks stepped by tickFrame. Past a trick's last
     * range the trick ends here: an opponent (rider 1–3) has its trick fields cleared, while the
     * player (rider 0) also scores and raises the banner, and that frame shows no rider figure.
     */
    private void drawRider(Graphics g, int pose, int rx, int ry,
            Image wheel1, Image wheel2, Image bike, int mudLevel, int tickFrame, int rider) {
 
        // The wheels read the shared spinFrame, so every bike on screen turns in step: the first
        // image on phases 0 and 1, the second on 2.
        if (spinFrame <= 1) {
            g.drawImage(wheel1, rx, ry + 25, 20);
            g.drawImage(wheel1, rx + 34, ry + 25, 20);
        } else {
            g.drawImage(wheel2, rx, ry + 25, 20);
            g.drawImage(wheel2, rx + 34, ry + 25, 20);
        }
            
        // The body sits 6 right of and 14 below the bike's corner, with the wheels 34 apart at 25
        // below.
        g.drawImage(bike, rx + 6, ry + 14, 20);
            switch (pose) {
            case 0: 
                g.drawImage(manImage, rx + 16, ry, 20);
                // Mud spray shows only on the ground line: mudLevel 0–1 gives small, 2–3 medium,
                // 4–5 large and 6–7 none, so it pulses over the 8-tick mud cycle.
                if (ry == 190) { 
                    if (mudLevel < 2) {
                        g.drawImage(mudSmall, rx - 9, ry + 30, 20);
                    }
                    else if (mudLevel >= 2 && mudLevel < 4) {
                        g.drawImage(mudMedium, rx - 16, ry + 31, 20);
                    }
                    else if (mudLevel >= 4 && mudLevel < 6) {
                        g.drawImage(mudLarge, rx - 18, ry + 36, 20);
                    }
                }
                break;
            case 1:
                // Poses 1, 2 and 5 build up through two frames, hold the third for ticks 11–25 and
                // unwind by 35. Poses 3, 4 and 6 hold their second frame for ticks 6–20 and end by
                // 25.
                if (tickFrame <= 5) {
                    g.drawImage(man1Frame1, rx + 15, ry - 1, 20);
                } else if (tickFrame > 5 && tickFrame <= 10) {
                    g.drawImage(man1Frame2, rx + 10, ry + 2, 20);
                } else if (tickFrame > 10 && tickFrame <= 25) {
                    g.drawImage(man1Frame3, rx + 4, ry + 6, 20);
                } else if (tickFrame > 25 && tickFrame <= 30) {
                    g.drawImage(man1Frame2, rx + 10, ry + 2, 20);
                } else if (tickFrame > 30 && tickFrame <= 35) {
                    g.drawImage(man1Frame1, rx + 15, ry - 1, 20);
                } else {
                    // Trick complete. For rider 0 the score rises by 20 here, and by 25, 30, 35,
                    // 40 and 45 for poses 2–6, and trickIndex takes the pose number so paint shows
                    // its banner. Clearing jumpState makes this run once per trick; for example,
                    // pose 3 at tickFrame 26 adds 30 once.
                    switch (rider) {
                        case 1:
                            racer1.jumpState = 0;
                            racer1.trickFrames = 0;
                            break;
                        case 2:
                            racer2.jumpState = 0;
                            racer2.trickFrames = 0;
                            break;
                        case 3:
                            racer3.jumpState = 0;
                            racer3.trickFrames = 0;
                            break;
                        case 0:
                            score += 20;
                            trickIndex = 1;
                            jumpState = 0;
                            trickFrames = 0;
                            break;
                    }
                }
                break;
            // Second trick: 35 ticks, worth 25 to the player.
            case 2:
                if (tickFrame <= 5) {
                    g.drawImage(man2Frame1, rx + 14, ry + 2, 20);
                } else if (tickFrame > 5 && tickFrame <= 10) {
                    g.drawImage(man2Frame2, rx + 16, ry - 9, 20);
                } else if (tickFrame > 10 && tickFrame <= 25) {
                    g.drawImage(man2Frame3, rx + 16, ry - 15, 20);
                } else if (tickFrame > 25 && tickFrame <= 30) {
                    g.drawImage(man2Frame2, rx + 16, ry - 9, 20);
                } else if (tickFrame > 30 && tickFrame <= 35) {
                    g.drawImage(man2Frame1, rx + 14, ry + 2, 20);
                } else {
                    switch (rider) {
                        case 1:
                            racer1.jumpState = 0;
                            racer1.trickFrames = 0;
                            break;
                        case 2:
                            racer2.jumpState = 0;
                            racer2.trickFrames = 0;
                            break;
                        case 3:
                            racer3.jumpState = 0;
                            racer3.trickFrames = 0;
                            break;
                        case 0:
                            score += 25;
                            trickIndex = 2;
                            jumpState = 0;
                            trickFrames = 0;
                            break;
                    }
                }
                break;
            // Shorter trick: 25 ticks with a 15-tick middle frame, worth 30.
            case 3:
                if (tickFrame <= 5) {
                    g.drawImage(man3Frame1, rx + 13, ry, 20);
                } else if (tickFrame > 5 && tickFrame <= 20) {
                    g.drawImage(man3Frame2, rx + 6, ry, 20);
                } else if (tickFrame > 20 && tickFrame <= 25) {
                    g.drawImage(man3Frame1, rx + 13, ry, 20);
                } else {
                    switch (rider) {
                        case 1:
                            racer1.jumpState = 0;
                            racer1.trickFrames = 0;
                            break;
                        case 2:
                            racer2.jumpState = 0;
                            racer2.trickFrames = 0;
                            break;
                        case 3:
                            racer3.jumpState = 0;
                            racer3.trickFrames = 0;
                            break;
                        case 0:
                            score += 30;
                            trickIndex = 3;
                            jumpState = 0;
                            trickFrames = 0;
                            break;
                    }
                }
                break;
            // 25-tick trick worth 35.
            case 4:
                if (tickFrame <= 5) {
                    g.drawImage(man4Frame1, rx + 14, ry + 2, 20);
                } else if (tickFrame > 5 && tickFrame <= 20) {
                    g.drawImage(man4Frame2, rx + 14, ry - 7, 20);
                } else if (tickFrame > 20 && tickFrame <= 25) {
                    g.drawImage(man4Frame1, rx + 14, ry + 2, 20);
                } else {
                    switch (rider) {
                        case 1:
                            racer1.jumpState = 0;
                            racer1.trickFrames = 0;
                            break;
                        case 2:
                            racer2.jumpState = 0;
                            racer2.trickFrames = 0;
                            break;
                        case 3:
                            racer3.jumpState = 0;
                            racer3.trickFrames = 0;
                            break;
                        case 0:
                            score += 35;
                            trickIndex = 4;
                            jumpState = 0;
                            trickFrames = 0;
                            break;
                    }
                }
                break;
            // 35-tick trick worth 40, with frames that reach left of the bike's corner.
            case 5:
                if (tickFrame <= 5) {
                    g.drawImage(man5Frame1, rx + 14, ry + 3, 20);
                } else if (tickFrame > 5 && tickFrame <= 10) {
                    g.drawImage(man5Frame2, rx - 1, ry + 4, 20);
                } else if (tickFrame > 10 && tickFrame <= 25) {
                    g.drawImage(man5Frame3, rx - 5, ry - 4, 20);
                } else if (tickFrame > 25 && tickFrame <= 30) {
                    g.drawImage(man5Frame2, rx - 1, ry + 4, 20);
                } else if (tickFrame > 30 && tickFrame <= 35) {
                    g.drawImage(man5Frame1, rx + 14, ry + 3, 20);
                } else {
                    switch (rider) {
                        case 1:
                            racer1.jumpState = 0;
                            racer1.trickFrames = 0;
                            break;
                        case 2:
                            racer2.jumpState = 0;
                            racer2.trickFrames = 0;
                            break;
                        case 3:
                            racer3.jumpState = 0;
                            racer3.trickFrames = 0;
                            break;
                        case 0:
                            score += 40;
                            trickIndex = 5;
                            jumpState = 0;
                            trickFrames = 0;
                            break;
                    }
                }
                break;
            // 25-tick trick worth 45, the highest of the key tricks.
            case 6:
                if (tickFrame <= 5) {
                    g.drawImage(man6Frame1, rx + 15, ry + 2, 20);
                } else if (tickFrame > 5 && tickFrame <= 20) {
                    g.drawImage(man6Frame2, rx + 16, ry + 1, 20);
                } else if (tickFrame > 20 && tickFrame <= 25) {
                    g.drawImage(man6Frame1, rx + 15, ry + 2, 20);
                } else {
                    switch (rider) {
                        case 1:
                            racer1.jumpState = 0;
                            racer1.trickFrames = 0;
                            break;
                        case 2:
                            racer2.jumpState = 0;
                            racer2.trickFrames = 0;
                            break;
                        case 3:
                            racer3.jumpState = 0;
                            racer3.trickFrames = 0;
                            break;
                        case 0:
                            score += 45;
                            trickIndex = 6;
                            jumpState = 0;
                            trickFrames = 0;
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws one flag frame at (x, y), nudging each frame by its own offset to the pole.
     */
    private void drawFlagFrame(Graphics g, int x, int y, int frame) {
        // Callers pass a base phase 0–6 plus crowdFrame 0–6, so frame runs 0–12. Values above 6
        // drop by 6 to 1–6, and 0 appears only when both parts are 0; for example, base 4 with
        // crowdFrame 5 gives 9, drawn as frame 3.
        if (frame > 6) {
            frame -= 6;
        }
        switch (frame) {
            case 0:
                g.drawImage(flagImage0, x, y, 20);
                break;
            case 1:
                g.drawImage(flagImage1, x + 1, y + 1, 20);
                break;
            case 2:
                g.drawImage(flagImage2, x + 11, y + 3, 20);
                break;
            case 3:
                g.drawImage(flagImage3, x + 17, y + 3, 20);
                break;
            case 4:
                g.drawImage(flagImage4, x + 12, y + 2, 20);
                break;
            case 5:
                g.drawImage(flagImage5, x + 7, y + 3, 20);
                break;
            case 6:
                g.drawImage(flagImage6, x + 1, y + 7, 20);
                break;
            default:
                break;
        }
    }

    /**
     * Draws one frame from the shared state: the pause bar, the end image, or the full race view
     * back to front (sky, crowd and flags, lights, scenery, adverts, ground, track objects, bikes,
     * dust, HUD). It also clears the trick banner once its stars have run, so the banner's
     * lifetime depends on paint being called.
     */
    public final void paint(Graphics g) {
        DirectUtils.getDirectGraphics(g);
        // While paused only the bar is drawn; the rest of the screen is not repainted.
        if (paused) {
            g.setColor(158, 158, 158);
            g.fillRect(5, 150, 230, 20);
            BitmapFont.drawText(g, "PAUSE", 120, 156, 20, BitmapFont.gameText1Image);
        } else {
            // After the last lap only the end image is drawn, centred at x 120.
            if (finished) {
                g.drawImage(goImage, 120, 80, 17);
            } else {
                // Three sky bands, lighter from the top down.
                g.setColor(0, 138, 203); 
                g.fillRect(0, -4, 240, 30);
                g.setColor(32, 166, 255); 
                g.fillRect(0, 24, 240, 20);
                g.setColor(101, 186, 243); 
                g.fillRect(0, 44, 240, 20);
                // The crowd is tiled at a 235-pixel step, the same amount bgScrollFar wraps by, so
                // a wrap shifts the pattern by exactly one tile.
                g.drawImage(crowdImage, -235 - bgScrollFar, 64, 20);
                g.drawImage(crowdImage, 0 - bgScrollFar, 64, 20);
                g.drawImage(crowdImage, 235 - bgScrollFar, 64, 20);
            
                // Each scene places the nine flags differently. sceneIndex changes whenever the
                // crowd wraps, so each repeat of the crowd tile carries another flag layout.
                switch (sceneIndex) {
                    case 0:
                        drawFlagFrame(g, -205 - bgScrollFar, 141, 1 + crowdFrame);
                        drawFlagFrame(g, -142 - bgScrollFar, 87, 3 + crowdFrame);
                        drawFlagFrame(g, -84 - bgScrollFar, 109, 5 + crowdFrame);
                        drawFlagFrame(g, 52 - bgScrollFar, 97, 4 + crowdFrame);
                        drawFlagFrame(g, 92 - bgScrollFar, 97, 2 + crowdFrame);
                        drawFlagFrame(g, 199 - bgScrollFar, 110, 6 + crowdFrame);
                        drawFlagFrame(g, 235 - bgScrollFar, 110, 2 + crowdFrame);
                            drawFlagFrame(g, 282 - bgScrollFar, 62, 0 + crowdFrame);
                        drawFlagFrame(g, 388 - bgScrollFar, 97, 4 + crowdFrame);
                        break;
                    case 1:
                            drawFlagFrame(g, -183 - bgScrollFar, 97, 4 + crowdFrame);
                            drawFlagFrame(g, -143 - bgScrollFar, 97, 2 + crowdFrame);
                            drawFlagFrame(g, -36 - bgScrollFar, 110, 6 + crowdFrame);
                            drawFlagFrame(g, 0 - bgScrollFar, 110, 2 + crowdFrame);
                            drawFlagFrame(g, 47 - bgScrollFar, 62, 0 + crowdFrame);
                        drawFlagFrame(g, 154 - bgScrollFar, 97, 4 + crowdFrame);
                        drawFlagFrame(g, 265 - bgScrollFar, 141, 1 + crowdFrame);
                        drawFlagFrame(g, 328 - bgScrollFar, 87, 3 + crowdFrame);
                        drawFlagFrame(g, 386 - bgScrollFar, 109, 5 + crowdFrame);
                        break;
                    case 2:
                        drawFlagFrame(g, -235 - bgScrollFar, 110, 2 + crowdFrame);
                        drawFlagFrame(g, -188 - bgScrollFar, 62, 0 + crowdFrame);
                        drawFlagFrame(g, -81 - bgScrollFar, 97, 4 + crowdFrame);
                        drawFlagFrame(g, 30 - bgScrollFar, 141, 1 + crowdFrame);
                        drawFlagFrame(g, 93 - bgScrollFar, 87, 3 + crowdFrame);
                        drawFlagFrame(g, 151 - bgScrollFar, 109, 5 + crowdFrame);
                        drawFlagFrame(g, 287 - bgScrollFar, 97, 4 + crowdFrame);
                        drawFlagFrame(g, 327 - bgScrollFar, 97, 2 + crowdFrame);
                        drawFlagFrame(g, 434 - bgScrollFar, 110, 6 + crowdFrame);
                        break;
                }

                // Camera flashes. Image 1 shows on flash steps 1, 4, 13 and 21 and image 2 on the
                // step after each, then a second group on 31/32 and 36/37; other steps draw none.
                // Each light's x grows by 5 per step, and some image-2 lights use the previous
                // step so they stay where image 1 was.
                if (flashing) {
                    if (flashFrame == 1 || flashFrame == 4 || flashFrame == 13 || flashFrame == 21) {
                        g.drawImage(lightImage1, 120 + 5 * flashFrame - bgScrollFar, 87, 20);
                        g.drawImage(lightImage1, 170 + 5 * flashFrame - bgScrollFar, 98, 20);
                        g.drawImage(lightImage1, 190 + 5 * flashFrame - bgScrollFar, 141, 20);
                        g.drawImage(lightImage1, 240 + 5 * flashFrame - bgScrollFar, 122, 20);
                        g.drawImage(lightImage1, 100 + 5 * flashFrame - bgScrollFar, 120, 20);
                        g.drawImage(lightImage1, 130 + 5 * flashFrame - bgScrollFar, 131, 20);
                        g.drawImage(lightImage1, 125 + 5 * flashFrame - bgScrollFar, 100, 20);
                        g.drawImage(lightImage1, 210 + 5 * flashFrame - bgScrollFar, 119, 20);
                        g.drawImage(lightImage1, 50 + 5 * flashFrame - bgScrollFar, 142, 20);
                        g.drawImage(lightImage1, 200 + 5 * flashFrame - bgScrollFar, 107, 20);
                        g.drawImage(lightImage1, 90 + 5 * flashFrame - bgScrollFar, 123, 20);
                        g.drawImage(lightImage1, 134 + 5 * flashFrame - bgScrollFar, 119, 20);
                    } else if (flashFrame == 2 || flashFrame == 5 || flashFrame == 14 || flashFrame == 22) {
                        g.drawImage(lightImage2, 120 + 5 * (flashFrame - 1) - bgScrollFar, 87, 20);
                        g.drawImage(lightImage2, 170 + 5 * (flashFrame - 1) - bgScrollFar, 98, 20);
                        g.drawImage(lightImage2, 190 + 5 * (flashFrame - 1) - bgScrollFar, 141, 20);
                        g.drawImage(lightImage2, 240 + 5 * (flashFrame - 1) - bgScrollFar, 122, 20);
                        g.drawImage(lightImage2, 100 + 5 * flashFrame - bgScrollFar, 120, 20);
                        g.drawImage(lightImage2, 130 + 5 * flashFrame - bgScrollFar, 131, 20);
                        g.drawImage(lightImage2, 125 + 5 * flashFrame - bgScrollFar, 100, 20);
                        g.drawImage(lightImage2, 210 + 5 * flashFrame - bgScrollFar, 119, 20);
                        g.drawImage(lightImage2, 50 + 5 * flashFrame - bgScrollFar, 142, 20);
                        g.drawImage(lightImage2, 200 + 5 * flashFrame - bgScrollFar, 107, 20);
                        g.drawImage(lightImage2, 90 + 5 * flashFrame - bgScrollFar, 123, 20);
                        g.drawImage(lightImage2, 134 + 5 * flashFrame - bgScrollFar, 119, 20);
                    } else if (flashFrame == 31 || flashFrame == 36) {
                        g.drawImage(lightImage1, 170 + 5 * flashFrame - bgScrollFar, 152, 20);
                        g.drawImage(lightImage1, 125 + 5 * flashFrame - bgScrollFar, 114, 20);
                        g.drawImage(lightImage1, 240 + 5 * flashFrame - bgScrollFar, 152, 20);
                        g.drawImage(lightImage1, 160 + 5 * flashFrame - bgScrollFar, 97, 20);
                        g.drawImage(lightImage1, 210 + 5 * flashFrame - bgScrollFar, 100, 20);
                        g.drawImage(lightImage1, 180 + 5 * flashFrame - bgScrollFar, 114, 20);
                        g.drawImage(lightImage1, 250 + 5 * flashFrame - bgScrollFar, 132, 20);
                        g.drawImage(lightImage1, 100 + 5 * flashFrame - bgScrollFar, 97, 20);
                    } else if (flashFrame == 32 || flashFrame == 37) {
                        g.drawImage(lightImage2, 170 + 5 * (flashFrame - 1) - bgScrollFar, 152, 20);
                        g.drawImage(lightImage2, 125 + 5 * (flashFrame - 1) - bgScrollFar, 114, 20);
                        g.drawImage(lightImage2, 240 + 5 * (flashFrame - 1) - bgScrollFar, 152, 20);
                        g.drawImage(lightImage2, 160 + 5 * (flashFrame - 1) - bgScrollFar, 97, 20);
                        g.drawImage(lightImage2, 210 + 5 * flashFrame - bgScrollFar, 100, 20);
                        g.drawImage(lightImage2, 180 + 5 * flashFrame - bgScrollFar, 114, 20);
                        g.drawImage(lightImage2, 250 + 5 * flashFrame - bgScrollFar, 132, 20);
                        g.drawImage(lightImage2, 100 + 5 * flashFrame - bgScrollFar, 97, 20);
                    }
                }

                // Back scenery tiled every 144 pixels to match the 144 wrap of bgScrollMid, with
                // tiles from -288 to 288 covering scroll in both directions.
                g.drawImage(bgFarImage, -288 - bgScrollMid, 162, 20);
                g.drawImage(bgFarImage, -144 - bgScrollMid, 162, 20);
                g.drawImage(bgFarImage, 0 - bgScrollMid, 162, 20);
                g.drawImage(bgFarImage, 144 - bgScrollMid, 162, 20);
                g.drawImage(bgFarImage, 288 - bgScrollMid, 162, 20);
                // Stands tiled every 61 pixels to match the 61 wrap of standsScroll.
                g.drawImage(bgStandsImage, -244 - standsScroll, 113, 20);
                g.drawImage(bgStandsImage, -183 - standsScroll, 113, 20);
                g.drawImage(bgStandsImage, -122 - standsScroll, 113, 20);
                g.drawImage(bgStandsImage, -61 - standsScroll, 113, 20);
                g.drawImage(bgStandsImage, 0 - standsScroll, 113, 20);
                g.drawImage(bgStandsImage, 61 - standsScroll, 113, 20);
                g.drawImage(bgStandsImage, 122 - standsScroll, 113, 20);
                g.drawImage(bgStandsImage, 183 - standsScroll, 113, 20);
                g.drawImage(bgStandsImage, 244 - standsScroll, 113, 20);

                // Three adverts 235 apart, reordered by sceneIndex together with the flags.
                switch (sceneIndex) {
                    case 0:
                        g.drawImage(adImage1, -155 - bgScrollFar, 170, 20);
                        g.drawImage(adImage2, 80 - bgScrollFar, 170, 20);
                        g.drawImage(adImage3, 315 - bgScrollFar, 170, 20);
                        break;
                    case 1:
                        g.drawImage(adImage2, -155 - bgScrollFar, 170, 20);
                        g.drawImage(adImage3, 80 - bgScrollFar, 170, 20);
                        g.drawImage(adImage1, 315 - bgScrollFar, 170, 20);
                        break;
                    case 2:
                        g.drawImage(adImage3, -155 - bgScrollFar, 170, 20);
                            g.drawImage(adImage1, 80 - bgScrollFar, 170, 20);
                        g.drawImage(adImage2, 315 - bgScrollFar, 170, 20);
                        break;
                    default:
                        break;
                }

                // Ground tiled every 240 pixels, the screen width and the wrap of groundScroll.
                g.drawImage(bgGroundImage, -240 - groundScroll, 206, 20);
                g.drawImage(bgGroundImage, 0 - groundScroll, 206, 20);
                g.drawImage(bgGroundImage, 240 - groundScroll, 206, 20);
                // Track objects sit at fixed lap positions and move by distance alone. The finish
                // image is at 0 and 4800, and obstacles are at 469, 2264, 2352, 2423 and 4122,
                // near the climb ranges 400–475, 2190–2265 and 4052–4150 used by gameTick.
                g.drawImage(finishImage, 0 - distance, 130, 20);
                g.drawImage(obstacleImage4, 469 - distance, 182, 20); 
                g.drawImage(obstacleImage2, 2264 - distance, 174, 20);
                g.drawImage(obstacleImage4, 2423 - distance, 182, 20);
                g.drawImage(obstacleImage1, 2352 - distance, 182, 20);
                g.drawImage(obstacleImage3, 4122 - distance, 157, 20);
                g.drawImage(finishImage, 4800 - distance, 130, 20);

                // Crash 1: the fallen bike is drawn 10 pixels right of the rider. The rider shows
                // crashImage1 for fallFrame 0–4, crashImage2 for 5–9, then fallImage1 (10–14) or
                // fallImage2 (15 on) above crashImage3.
                if (crashState == 1) {

                    g.drawImage(crashImage4, riderX + 10, riderY + 30, 20);
                    if (fallFrame < 5) {
                        g.drawImage(crashImage1, riderX, riderY + 10, 20);
                    } else if (fallFrame >= 5 && fallFrame < 10) {
                        g.drawImage(crashImage2, riderX, riderY + 20, 20);
                    } else {
                        if (fallFrame >= 10 && fallFrame < 15) {
                            g.drawImage(fallImage1, riderX, riderY - 20, 20);
                        } else {
                            g.drawImage(fallImage2, riderX, riderY - 20, 20);
                        }
                        g.drawImage(crashImage3, riderX, riderY + 34, 20);
                    }
                } else if (crashState == 2) {

                    // Crash 2 uses the same sequence with the bike at riderX and the rider images
                    // 20 to 30 pixels to its right.
                    g.drawImage(crashImage4, riderX, riderY + 30, 20);
                    if (fallFrame < 5) {
                        g.drawImage(crashImage1, riderX + 20, riderY + 10, 20);
                    } else if (fallFrame >= 5 && fallFrame < 10) {
                        g.drawImage(crashImage2, riderX + 25, riderY + 20, 20);
                    } else {
                        if (fallFrame >= 10 && fallFrame < 15) {
                            g.drawImage(fallImage1, riderX + 30, riderY - 20, 20);
                        } else {
                            g.drawImage(fallImage2, riderX + 30, riderY - 20, 20);
                        }
                        g.drawImage(crashImage3, riderX + 30, riderY + 34, 20);
                    }
                } else if (midlet.mainMenu.raceMode == 1) {

                    // Race mode 1 picks the player's image set from bikeIndex. crashState 3 also
                    // reaches here, so a bike rolling back keeps its normal look; with
                    // wheelieAngle 0 the rider and trick pose are drawn, otherwise the rotated
                    // sprite of that number.
                    if (wheelieAngle == 0) {
                        switch (midlet.mainMenu.bikeIndex) {
                            case 0:
                                drawRider(g, jumpState, riderX, riderY, wheelImage1, wheelImage2, bikeImage, mudFrame, trickFrames, 0);
                                break;
                            case 1:
                                drawRider(g, jumpState, riderX, riderY, wheelImageB1, wheelImageB2, bikeImageB, mudFrame, trickFrames, 0);
                                break;
                            case 2:
                                drawRider(g, jumpState, riderX, riderY, wheelImageC1, wheelImageC2, bikeImageC, mudFrame, trickFrames, 0);
                                break;
                            case 3:
                                drawRider(g, jumpState, riderX, riderY, wheelImageD1, wheelImageD2, bikeImageD, mudFrame, trickFrames, 0);
                                break;
                            default:
                                break;
                        }
                    } else {
                        drawBikeSprite(g, wheelieAngle, riderX, riderY, midlet.mainMenu.bikeIndex);
                    }
                } else if (wheelieAngle == 0) {

                    // In other modes the default fields and sprite set 0 are used; startRace has
                    // already recoloured them for the chosen bike.
                    drawRider(g, jumpState, riderX, riderY, wheelImage1, wheelImage2, bikeImage, mudFrame, trickFrames, 0);
                } else {

                    drawBikeSprite(g, wheelieAngle, riderX, riderY, 0);
                }

                // Opponents: racer k normally rides colour set k (B, C, D), but if the player
                // chose colour k that racer takes the default set instead, so the four bikes never
                // share a set. For example, with bikeIndex 2 the player rides set C and racer2
                // rides the default.
                if (midlet.mainMenu.raceMode == 1) {
                    if (midlet.mainMenu.bikeIndex == 1) {
                        if (racer1.phase == 0) {
                            // Screen x is the racer's world position minus cameraOffset. With
                            // phase 0 it is drawn with its trick pose, otherwise as the rotated
                            // sprite numbered by phase.
                            drawRider(g, racer1.jumpState, racer1.position - cameraOffset, racer1.height, wheelImage1, wheelImage2, bikeImage, racer1.mudFrame, racer1.trickFrames, 1);
                        } else {
                                drawBikeSprite(g, racer1.phase, racer1.position - cameraOffset, racer1.height, 0);
                        }
                    } else {
                        if (racer1.phase == 0) {
                            drawRider(g, racer1.jumpState, racer1.position - cameraOffset, racer1.height, wheelImageB1, wheelImageB2, bikeImageB, racer1.mudFrame, racer1.trickFrames, 1);
                        } else {
                                drawBikeSprite(g, racer1.phase, racer1.position - cameraOffset, racer1.height, 1);
                        }
                    }
                    if (midlet.mainMenu.bikeIndex == 2) {
                        if (racer2.phase == 0) {
                            drawRider(g, racer2.jumpState, racer2.position - cameraOffset, racer2.height, wheelImage1, wheelImage2, bikeImage, racer2.mudFrame, racer2.trickFrames, 2);
                        } else {
                                drawBikeSprite(g, racer2.phase, racer2.position - cameraOffset, racer2.height, 0);
                        }
                    } else {
                        if (racer2.phase == 0) {
                            drawRider(g, racer2.jumpState, racer2.position - cameraOffset, racer2.height, wheelImageC1, wheelImageC2, bikeImageC, racer2.mudFrame, racer2.trickFrames, 2);
                        } else {
                                drawBikeSprite(g, racer2.phase, racer2.position - cameraOffset, racer2.height, 2);
                        }
                    }
                    if (midlet.mainMenu.bikeIndex == 3) {
                        if (racer3.phase == 0) {
                            drawRider(g, racer3.jumpState, racer3.position - cameraOffset, racer3.height, wheelImage1, wheelImage2, bikeImage, racer3.mudFrame, racer3.trickFrames, 3);
                        } else {
                                drawBikeSprite(g, racer3.phase, racer3.position - cameraOffset, racer3.height, 0);
                        }
                    } else {
                        if (racer3.phase == 0) {
                            drawRider(g, racer3.jumpState, racer3.position - cameraOffset, racer3.height, wheelImageD1, wheelImageD2, bikeImageD, racer3.mudFrame, racer3.trickFrames, 3);
                        } else {
                                drawBikeSprite(g, racer3.phase, racer3.position - cameraOffset, racer3.height, 3);
                        }
                    }
                }

                // Player dust runs while the landing puff is active.
                if (landing) {
                    drawFallEffect(g, dustFrame, riderX, riderY);
                }
                // An opponent's dust is drawn while its airborne flag is set, using that
                // opponent's own dustFrame.
                if (midlet.mainMenu.raceMode == 1) {
                    if (racer1.airborne) {
                        drawFallEffect(g, racer1.dustFrame, racer1.position - cameraOffset, racer1.height);
                    }
                    if (racer2.airborne) {
                        drawFallEffect(g, racer2.dustFrame, racer2.position - cameraOffset, racer2.height);
                    }
                    if (racer3.airborne) {
                        drawFallEffect(g, racer3.dustFrame, racer3.position - cameraOffset, racer3.height);
                    }
                }

                // Key guide near the bottom, then the black top strip that carries the speed bar
                // and score.
                g.drawImage(keysImage, 34, 285, 20);
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, 240, 20);

                // Race mode 1 minimap: a strip with one row per bike, each dot at world position /
                // 20, so a 5200-unit lap spans 260 pixels. The player's dot adds the bike's fixed
                // 40 to distance; for example, distance 4000 puts it at x 202.
                if (midlet.mainMenu.raceMode == 1) {
                    g.setColor(204, 153, 51);
                    g.fillRect(0, 20, 240, 11);
                    g.setColor(0, 0, 0);
                    g.drawLine(0, 22, 240, 22);
                    g.drawLine(0, 25, 240, 25);
                    g.drawLine(0, 28, 240, 28);
                    g.drawLine(0, 31, 240, 31);

                    // The player's dot colour follows bikeIndex: yellow, blue, white and green for
                    // 0–3.
                    switch (midlet.mainMenu.bikeIndex) {
                        case 0:
                            g.setColor(255, 255, 0);
                            break;
                        case 1:
                            g.setColor(0, 0, 255);
                            break;
                        case 2:
                            g.setColor(255, 255, 255);
                            break;
                        case 3:
                            g.setColor(0, 255, 0);
                            break;
                        default:
                            break;
                    }
                    g.fillRect((40 + distance) / 20, 20, 2, 2);
                    // An opponent's dot is yellow when it rides the default set because the player
                    // took its colour; otherwise it shows its own colour.
                    if (midlet.mainMenu.bikeIndex == 1) {
                        g.setColor(255, 255, 0); 
                    } else {
                        g.setColor(0, 0, 255); 
                    }
                    g.fillRect(racer1.distance / 20, 23, 2, 2);
                    if (midlet.mainMenu.bikeIndex == 2) {
                        g.setColor(255, 255, 0); 
                    } else {
                        g.setColor(255, 255, 255);
                    }
                    g.fillRect(racer2.distance / 20, 26, 2, 2);
                    if (midlet.mainMenu.bikeIndex == 3) {
                        g.setColor(255, 255, 0); 
                    } else {
                        g.setColor(0, 255, 0);
                    }
                    g.fillRect(racer3.distance / 20, 29, 2, 2);
                }

                // Speed label at the top left, time label at the bottom.
                g.drawImage(speedLabelImage, 5, 5, 20);
                g.drawImage(timeLabelImage, 135, 310, 20);

                // The lap counter reads current lap, dash, 3; any lap above 2 shows 3.
                if (lap == 1) {
                    g.drawImage(lapImage1, 142, 286, 20);
                } else if (lap == 2) {
                    g.drawImage(lapImage2, 142, 286, 20); 
                } else {
                    g.drawImage(lapImage3, 142, 286, 20); 
                }
                g.drawImage(lapDashImage, 158, 286, 20); 
                g.drawImage(lapImage3, 174, 286, 20); 

                // Minutes and seconds are each drawn as two fixed digits 6 pixels apart with a dot
                // between. For example, 7 draws 0 then 7, and 42 draws 4 then 2 from its decimal
                // string; values of 100 or more draw no digits.
                String minutesString;
                if (minutes < 10) {
                    g.drawImage(nosDigits[0], 167, 310, 20);
                    g.drawImage(nosDigits[minutes], 173, 310, 20);
                } else if (minutes >= 10 && minutes < 100) {
                    minutesString = "" + minutes;
                    g.drawImage(nosDigits[Integer.parseInt(minutesString.substring(0, 1))], 167, 310, 20);
                    g.drawImage(nosDigits[Integer.parseInt(minutesString.substring(1))], 173, 310, 20);
                }
                g.drawImage(speedDotImage, 179, 310, 20);
                String secondsString;
                if (seconds < 10) {
                    g.drawImage(nosDigits[0], 185, 310, 20);
                    g.drawImage(nosDigits[seconds], 191, 310, 20);
                } else if (seconds >= 10 && seconds < 100) {
                    secondsString = "" + seconds;
                    g.drawImage(nosDigits[Integer.parseInt(secondsString.substring(0, 1))], 185, 310, 20);
                    g.drawImage(nosDigits[Integer.parseInt(secondsString.substring(1))], 191, 310, 20); 
                }

                // The score is right-aligned with its last digit at x 200, each earlier digit 11
                // pixels further left. For example, 245 draws 2 at 178, 4 at 189 and 5 at 200;
                // scores of 10000 or more draw no digits.
                String scoreString;
                if (score < 10) {
                    g.drawImage(scoreDigits[score], 200, 2, 20); 
                } else if (score >= 10 && score < 100) {
                    scoreString = "" + score;
                    g.drawImage(scoreDigits[Integer.parseInt(scoreString.substring(0, 1))], 189, 2, 20);
                    g.drawImage(scoreDigits[Integer.parseInt(scoreString.substring(1))], 200, 2, 20); 
                } else if (score >= 100 && score < 1000) {
                    scoreString = "" + score;
                    g.drawImage(scoreDigits[Integer.parseInt(scoreString.substring(0, 1))], 178, 2, 20);
                    g.drawImage(scoreDigits[Integer.parseInt(scoreString.substring(1, 2))], 189, 2, 20);
                    g.drawImage(scoreDigits[Integer.parseInt(scoreString.substring(2))], 200, 2, 20);
                } else if (score >= 1000 && score < 10000) {
                    scoreString = "" + score;
                    g.drawImage(scoreDigits[Integer.parseInt(scoreString.substring(0, 1))], 167, 2, 20);
                    g.drawImage(scoreDigits[Integer.parseInt(scoreString.substring(1, 2))], 178, 2, 20);
                    g.drawImage(scoreDigits[Integer.parseInt(scoreString.substring(2, 3))], 189, 2, 20);
                    g.drawImage(scoreDigits[Integer.parseInt(scoreString.substring(3))], 200, 2, 20);
                }

                // Banners 1–6 show their own text, while 7 shows jumpText8 and 8 shows jumpText7.
                if (trickIndex > 0) {
                    switch (trickIndex) {
                        case 1:
                            g.drawImage(jumpText1, 120, 100, 17);
                            break;
                        case 2:
                            g.drawImage(jumpText2, 120, 100, 17);
                            break;
                        case 3:
                            g.drawImage(jumpText3, 120, 100, 17);
                            break;
                        case 4:
                            g.drawImage(jumpText4, 120, 100, 17);
                            break;
                        case 5:
                            g.drawImage(jumpText5, 120, 100, 17);
                            break;
                        case 6:
                            g.drawImage(jumpText6, 120, 100, 17);
                            break;
                        case 7:
                            g.drawImage(jumpText8, 120, 100, 17);
                            break;
                        case 8:
                            g.drawImage(jumpText7, 120, 100, 17);
                            break;
                        default:
                            break;
                    }

                    // Stars appear one at a time in three spots, 5 ticks of boostFrame each, twice
                    // through. At 30 paint clears the banner and resets boostFrame, ready for the
                    // next trick.
                    if (boostFrame < 5) {

                        g.drawImage(starImage3, 67, 85, 17);
                    } else if (boostFrame >= 5 && boostFrame < 10) {

                        g.drawImage(starImage2, 162, 80, 17);
                    } else if (boostFrame >= 10 && boostFrame < 15) {

                        g.drawImage(starImage1, 112, 160, 17);
                    } else if (boostFrame >= 15 && boostFrame < 20) {

                        g.drawImage(starImage3, 67, 85, 17);
                    } else if (boostFrame >= 20 && boostFrame < 25) {

                        g.drawImage(starImage2, 162, 80, 17);
                    } else if (boostFrame >= 25 && boostFrame < 30) {

                        g.drawImage(starImage1, 112, 160, 17);
                    } else {
                            trickIndex = 0;
                            boostFrame = 0;
                    }
                }

                // Speed bar of 20 slots 4 pixels apart: the first speed slots red, the rest blue.
                // For example, speed 7 fills slots 0–6 in red.
                g.setColor(255, 0, 0); 
                for (int i = 0; i < speed; i++) {
                    g.fillRect(42 + 4 * i, 5, 3, 7);
                }
                g.setColor(0, 0, 255); 
                for (int i = speed; i < 20; i++) {
                    g.fillRect(42 + 4 * i, 5, 3, 7);
                }

                // Before the first press of 5, a black box with the press-5 prompt covers the
                // middle of the screen.
                if (!started) {

                    g.setColor(0, 0, 0); 
                    g.fillRect(73, 117, 95, 29);

                    g.drawImage(pressFiveImage, 120, 122, 17);
                }
            }
        }
    }

    /**
     * Draws the dust puff centred 10 pixels right of x and 30 below y, changing image every 2
     * frames. Frames 8 and up draw nothing, so the last 2 ticks of the player's 10-tick puff are
     * empty.
     */
    private void drawFallEffect(Graphics g, int frame, int x, int y) {
        if (frame < 2) {
            g.drawImage(dustImage1, x + 10, y + 30, 17);
        } else if (frame >= 2 && frame < 4) {
            g.drawImage(dustImage2, x + 10, y + 30, 17);
        } else if (frame >= 4 && frame < 6) {
            g.drawImage(dustImage3, x + 10, y + 30, 17);
        } else if (frame >= 6 && frame < 8) {
            g.drawImage(dustImage4, x + 10, y + 30, 17);
        }
    }

    /**
     * Maps keys to the flags gameTick reads; nothing moves here. Key 5 or soft key 3 starts the
     * race and then sets the throttle, soft key 1 leaves for the menu, soft key 2 toggles pause,
     * 4/6 or left/right start rotation, and 1, 2, 3, 7, 8 and 9 start tricks 1–6 in the air.
     */
    public final void keyPressed(int key) {
        switch (key) {
            case KEY_SOFTKEY3:
            case KEY_NUM5:
                // The first press only starts the race, and speed stays 0 until a later press sets
                // mode 0. During a crash the later press is ignored.
                if (!started) {
                    started = true;
                } else if (crashState == 0) {
                    controlMode = 0;
                }
                break;
            case KEY_SOFTKEY1:
                // Hands the display to the menu on its screen 3, relabels its first entry for
                // resuming and sets gameTask.action to 0; race state is left as it is.
                menuRequested = true;
                midlet.mainMenu.mainMenuItems[0] = "Continue Game";
                midlet.mainMenu.menuIndex = 0;
                midlet.mainMenu.screen = 3;
                midlet.gameTask.action = 0;
                midlet.display.setCurrent(midlet.mainMenu);
                break;
            case KEY_SOFTKEY2:
                // Toggles pause and asks for a redraw at once, so the PAUSE bar appears without
                // waiting for a tick.
                paused = !paused;
                repaint();
                break;
            case KEY_NUM4:
                // Mode 1 starts only if jumpState is 0 or 10, the bike is not crashed, mode 2 is
                // not active, and the bike is on a climb range or airborne. A level bike starts
                // from sprite 35.
                if ((jumpState == 0 && crashState == 0 && controlMode != 2
                    || jumpState == 10 && crashState == 0 && controlMode != 2)
                    && (distance > 400 && distance <= 475 || 
                    distance > 2190 && distance <= 2265 ||
                    distance > 4052 && distance <= 4150 || airborne)) {
                    controlMode = 1;
                    if (wheelieAngle == 0) {
                        wheelieAngle = 35;
                    }
                }
                break;
            case KEY_NUM6:
                // Same test with mode 1 excluded, and a level bike starts from sprite 1. Because
                // each mode excludes the other, the opposite key does nothing until controlMode is
                // reset by a landing, a press of 5 or the end of a crash.
                if ((jumpState == 0 && crashState == 0 && controlMode != 1
                    || jumpState == 10 && crashState == 0 && controlMode != 1)
                    && (distance > 400 && distance <= 475 || 
                    distance > 2190 && distance <= 2265 ||
                    distance > 4052 && distance <= 4150 || airborne)) {
                    controlMode = 2;
                    if (wheelieAngle == 0) {
                        wheelieAngle = 1;
                    }
                }
                break;
            case KEY_NUM0:
                break;
            case KEY_NUM1:
                // Tricks start only in the air, with no trick running and no crash. Clearing
                // wheelieAngle switches drawing from the rotated sprite to the rider poses, and
                // touching down before the trick ends crashes.
                if (airborne && jumpState == 0 && crashState == 0) {
                    jumpState = 1;
                    wheelieAngle = 0;
                }
                break;
            case KEY_NUM2:
                if (airborne && jumpState == 0 && crashState == 0) {
                    jumpState = 2;
                    wheelieAngle = 0;
                }
                break;
            case KEY_NUM3:
                if (airborne && jumpState == 0 && crashState == 0) {
                    jumpState = 3;
                    wheelieAngle = 0;
                }
                break;
            case KEY_NUM7:
                if (airborne && jumpState == 0 && crashState == 0) {
                    jumpState = 4;
                    wheelieAngle = 0;
                }
                break;
            case KEY_NUM8:
                if (airborne && jumpState == 0 && crashState == 0) {
                    jumpState = 5;
                    wheelieAngle = 0;
                }
                break;
            case KEY_NUM9:
                if (airborne && jumpState == 0 && crashState == 0) {
                    jumpState = 6;
                    wheelieAngle = 0;
                }
                break;
            default:
                // Game actions are checked only for keys not matched above; left and right repeat
                // the tests for 4 and 6.
                switch (getGameAction(key)) {
                    case LEFT:
                        if ((jumpState == 0 && crashState == 0 && controlMode != 2
                            || jumpState == 10 && crashState == 0 && controlMode != 2)
                            && (distance > 400 && distance <= 475 || 
                            distance > 2190 && distance <= 2265 ||
                            distance > 4052 && distance <= 4150 || airborne)) {
                            controlMode = 1;
                            if (wheelieAngle == 0) {
                                wheelieAngle = 35;
                            }
                        }
                        break;
                    case RIGHT:
                        if ((jumpState == 0 && crashState == 0 && controlMode != 1
                            || jumpState == 10 && crashState == 0 && controlMode != 1)
                            && (distance > 400 && distance <= 475 || 
                            distance > 2190 && distance <= 2265 ||
                            distance > 4052 && distance <= 4150 || airborne)) {
                            controlMode = 2;
                            if (wheelieAngle == 0) {
                                wheelieAngle = 1;
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Advances the race by one tick and always ends with repaint(); nothing changes while paused
     * or before the start. The order matters: timers and opponents, the lap wrap, crash and
     * rollback motion, take-off, climb tilt, height and forward motion, then speed and rotation by
     * controlMode, and last the rollback check, which sees any crash set earlier in the same tick.
     */
    public final void gameTick() {
        if (!paused && started) {
            if (finished) {
                finishTimer++;
                // Fifteen ticks after the last lap the menu is shown on its screen 32 with its
                // first entry reset. The timer keeps counting, so the == 15 test fires once.
                if (finishTimer == 15) {
                    midlet.mainMenu.mainMenuItems[0] = "Start Game";
                    midlet.mainMenu.screen = 32;
                    midlet.gameTask.action = 0; 
                    midlet.display.setCurrent(midlet.mainMenu);
                }
            } else { 
                // A flash run lasts 40 ticks, then switches itself off until the next second or
                // take-off.
                if (flashing) {
                    flashFrame++;
                    if (flashFrame == 40) { 
                        flashFrame = 0;
                        flashing = false; 
                    }
                }
                // Opponents move before the player's own checks in every tick.
                if (midlet.mainMenu.raceMode == 1) {
                    racer1.update();
                    racer2.update();
                    racer3.update();
                }
                // Mud cycles only while rolling on the ground, with no trick or landing puff.
                if (!airborne && jumpState == 0 && !landing) {
                    mudFrame++;
                    if (mudFrame == 8) {
                        mudFrame = 0;
                    }
                }
                // The landing puff lasts 10 ticks.
                if (landing) {
                    dustFrame++;
                    if (dustFrame == 10) {
                        dustFrame = 0;
                        landing = false;
                    }
                }
                // boostFrame times the banner paint shows, and the trick sound starts on its first
                // tick when sound is on. Failures in start(), including one from a player that was
                // never created, are swallowed.
                if (trickIndex > 0) {
                    boostFrame++;
                    if (midlet.mainMenu.soundOff == 0 && boostFrame == 1) {
                        try {
                            actPlayer.start();
                        } catch (Exception ex) {
                        }
                    }
                }
                // Fifteen ticks make one race second, and each second also sets off the camera
                // flashes.
                frameCounter++;
                if (frameCounter == 15) { 
                    seconds++;
                    frameCounter = 0;
                    flashing = true;
                    if (seconds == 60) {
                        seconds = 0;
                        minutes++;
                    }
                }
                // Wheel phase 0–2.
                spinFrame++;
                if (spinFrame == 3) { 
                    spinFrame = 0;
                }
                // trickFrames counts only during a key trick; drawRider resets it when the trick
                // ends.
                if (jumpState != 0) {
                    trickFrames++; 
                }
                // The flags advance one phase every 4 ticks, cycling 0–6.
                crowdTick++; 
                if (crowdTick == 4) { 
                    crowdFrame++;
                    if (crowdFrame == 7) { 
                        crowdFrame = 0;
                    }
                    crowdTick = 0;
                }
                // Lap wrap: 5200 is subtracted rather than zeroed, so the overshoot carries over.
                // Completing laps 1, 2 and 3 adds 100, 200 and 300, and the third ends the race;
                // for example, distance 5207 on lap 3 becomes 7 on lap 4 with 300 added and
                // finished set.
                if (distance >= 5200) { 
                    distance -= 5200; 
                    if (lap != 4) { 
                        lap++; 
                        if (lap == 2) { 
                            score += 100; 
                        } else if (lap == 3) { 
                            score += 200; 
                        } else if (lap == 4) { 
                            score += 300; 
                            finished = true; 
                        }
                    }
                }

                // Crash animation: the fall sound plays on the first tick.
                if (crashState == 1 || crashState == 2) { 
                    fallFrame++; 
                    if (midlet.mainMenu.soundOff == 0 && fallFrame == 1) {
                        try {
                            fallPlayer.start();
                        } catch (Exception ex) {
                        }
                    }
                    // After 25 ticks the rider stands at rest with controlMode -2, so the player
                    // must press 5 again to move. riderY needs no reset, because every path into
                    // crashState 1 or 2 leaves it at 190.
                    if (fallFrame == 25) { 
                        jumpState = 0; 
                        fallFrame = 0; 
                        speed = 0; 
                        controlMode = -2; 
                        wheelieAngle = 0; 
                        trickFrames = 0; 
                        crashState = 0; 
                        hitCooldown = false; 
                        this.airborne = false; 
                        flashFrame = 0; 
                    }
                } else if (crashState == 3) { 
                    // Rolling back: while still on a climb range the bike sinks by speed - 5 per
                    // tick. Distance and every scroll layer move backwards by speed / 2, which is
                    // 10 at the rollback speed of 20, and the backward wraps mirror the forward
                    // ones.
                    if ((distance > 400 && distance <= 475
                            || distance > 2190 && distance <= 2265
                            || distance > 4052 && distance <= 4150) && speed - 5 > 0) { 
                        riderY += speed - 5; 
                    }
                    distance -= speed / 2; 
                    cameraOffset -= speed / 2;
                    bgScrollFar -= speed / 2;
                    bgScrollMid -= speed / 2;
                    standsScroll -= speed / 2;
                    groundScroll -= speed / 2;
                    if (groundScroll <= -240) {
                        groundScroll += 240;
                    }
                    if (standsScroll <= -61) {
                        standsScroll += 61;
                    }
                    if (bgScrollMid <= -144) {
                        bgScrollMid += 144;
                    }
                    if (bgScrollFar <= -235) {
                        bgScrollFar += 235;
                        // The scene advances 0, 1, 2, then back to 0, the same way as when moving
                        // forward.
                        if (sceneIndex == 0) {
                            sceneIndex = 1;
                        } else if (sceneIndex == 1) {
                            sceneIndex = 2;
                        } else {
                            sceneIndex = 0;
                        }
                    }
                }

                // Take-off just past the end of the first climb (475–485): marks the bike
                // airborne, starts the flashes, lifts it by speed - 5 once more and starts the
                // hang time through hitCooldown. bonusLatch blocks a second launch until
                // touchdown.
                if (distance > 475 && distance <= 485 && !hitCooldown && bonusLatch == 0) {
                    hitCooldown = true;
                    airborne = true;
                    flashing = true;
                    flashFrame = 0;
                    
                    if (speed - 5 > 0) {
                        riderY -= speed - 5;
                    }
                    bonusLatch = 1; 
                }
                // Same take-off for the second climb's end, 2265–2275.
                if (distance > 2265 && distance <= 2275 && !hitCooldown && bonusLatch == 0) { 
                    hitCooldown = true;
                    airborne = true;
                    if (speed - 5 > 0) {
                        riderY -= speed - 5;
                    }
                    flashing = true;
                    flashFrame = 0;
                    bonusLatch = 1; 
                }
                    // Take-off for the third climb, 4140–4150; this window lies inside the end of
                    // the 4052–4150 climb range.
                    if (distance > 4140 && distance <= 4150 && !hitCooldown && bonusLatch == 0) { 
                        hitCooldown = true;
                        airborne = true;
                        flashing = true;
                        flashFrame = 0;
                        if (speed - 5 > 0) {
                            riderY -= speed - 5;
                        }
                    bonusLatch = 1; 
                }

                // Climb tilt: as the bike rolls up a climb, wheelieAngle goes from 0 to 35 in the
                // first 10 units, then 34, 33 and 32 in the next bands. Each step happens only
                // from the previous value, so an angle already changed by a key is left alone.
                if (distance > 400 && distance <= 410 && !hitCooldown
                    || distance > 2190 && distance <= 2200 && !hitCooldown
                    || distance > 4052 && distance <= 4062 && !hitCooldown) { 
                    if (wheelieAngle == 0) {
                        wheelieAngle = 35; 
                    }
                } else if (distance > 410 && distance <= 420
                            && !hitCooldown || distance > 2200 && distance <= 2210
                            && !hitCooldown || distance > 4062 && distance <= 4072
                            && !hitCooldown) { 
                        if (wheelieAngle == 35) {
                        wheelieAngle = 34;
                    }
                } else if (distance > 420 && distance <= 430
                            && !hitCooldown || distance > 2210 && distance <= 2220
                            && !hitCooldown || distance > 4072 && distance <= 4082
                            && !hitCooldown) { 
                    if (wheelieAngle == 34) {
                        wheelieAngle = 33;
                    }
                } else if (distance > 430 && distance <= 475
                            && !hitCooldown || distance > 2220 && distance <= 2265
                            && !hitCooldown || distance > 4082 && distance <= 4150
                            && !hitCooldown) { 
                    if (wheelieAngle == 33) {
                        wheelieAngle = 32;
                    }
                }
                // Hang time ends when the timer reaches 6 * speed / 2, that is 3 × speed ticks (45
                // ticks at speed 15), read with the current speed each tick. Only then can the
                // bike come down.
                if (hitCooldown) { 
                    hitCooldownTimer++;
                    if (hitCooldownTimer == 6 * speed / 2) { 
                        hitCooldown = false;
                        hitCooldownTimer = 0; 
                    }
                }

                // The bike moves only at speed 2 and above (speed / 2 > 0) with no crash. Heights
                // change by speed - 5 a tick and only when that is positive, so at speed 5 or less
                // the height stays put; climb ranges raise the bike.
                if (speed / 2 > 0 && crashState == 0) {
                    if (distance > 400 && distance <= 475
                        && !hitCooldown) {
                        if (speed - 5 > 0) {
                            riderY -= speed - 5;
                        }
                    } else if (distance > 2190 && distance <= 2265
                            && !hitCooldown) {
                        if (speed - 5 > 0) {
                            riderY -= speed - 5;
                        }
                    } else if (distance > 2265 && distance <= 2440
                            && !hitCooldown) {
                        // From 2265 to 2440, a bike at riderY 60 or less comes down only as far as
                        // 60 and is held there. With riderY above 60 its height does not change in
                        // that stretch.
                        if (riderY <= 60) { 
                            if (speed - 5 > 0) {
                                riderY += speed - 5;
                            }
                            if (riderY > 60) {
                                riderY = 60;
                            }
                        }
                    } else if (distance > 4052 && distance <= 4150
                            && !hitCooldown) { 
                        if (speed - 5 > 0) {
                            riderY -= speed - 5;
                        }
                    } else if (riderY <= 190 && !hitCooldown) {
                        // Everywhere else the bike comes down by speed - 5 a tick toward the
                        // ground line.
                        if (speed - 5 > 0) {
                            riderY += speed - 5;
                        }
                        // On touching 190, a key trick still running crashes (state 1, speed 0). A
                        // landing from a jump returns to mode 0, starts the dust puff and loses a
                        // third of its speed, so 18 becomes 12; airborne and bonusLatch then clear
                        // for the next ramp.
                        if (riderY >= 190) {
                            riderY = 190;
                            if (jumpState != 0) {
                                crashState = 1;
                                speed = 0;
                            }
                            if (airborne) {
                                controlMode = 0;
                            }
                            if (airborne) {
                                landing = true;
                                speed -= speed / 3;
                            }
                            airborne = false;
                            bonusLatch = 0;
                        }
                    }
                    // Forward motion of half the speed per tick moves the track, the opponents'
                    // camera and every scroll layer together, and each layer wraps by its tile
                    // step.
                    distance += speed / 2;
                    cameraOffset += speed / 2;
                    bgScrollFar += speed / 2;
                    bgScrollMid += speed / 2;
                    standsScroll += speed / 2;
                    groundScroll += speed / 2;
                    if (groundScroll >= 240) {
                        groundScroll -= 240;
                    }
                    if (standsScroll >= 61) {
                        standsScroll -= 61;
                    }
                    if (bgScrollMid >= 144) {
                        bgScrollMid -= 144;
                    }
                    if (bgScrollFar >= 235) {
                        bgScrollFar -= 235;
                        if (sceneIndex == 0) {
                            sceneIndex = 1;
                        } else if (sceneIndex == 1) {
                            sceneIndex = 2;
                        } else {
                            sceneIndex = 0;
                        }
                    }
                }
                // Speed and rotation by control mode. -2 matches no case, so an idle bike keeps
                // its speed and angle.
                switch (controlMode) {
                    // Coasting: speed drops by 1 every 5 ticks until it reaches 0.
                    case -1:
                        if (speed > 0) {
                            speedTick++;
                            if (speedTick == 5) {
                                speed--;
                                speedTick = 0;
                            }
                        }
                        break;
                    // Throttle: +1 speed every 5 ticks up to 20 while on the ground and not
                    // crashed, so 0 to 20 takes 100 ticks.
                    case 0: 
                        if (speed < 20
                                && crashState == 0
                                && !airborne) {
                            speedTick++; 
                            if (speedTick == 5) {
                                speed++; 
                                speedTick = 0; 
                            }
                        }
                        // On the ground the bike settles, one step every 2 ticks: angles 1–11 fall
                        // toward 0, and 25–34 climb to 35, which counts as level and becomes 0. An
                        // angle left in 12–24 on the ground crashes the bike (state 2).
                        if (riderY == 190) { 
                            if (wheelieAngle > 0 && wheelieAngle < 12) { 
                                trickTimer++;
                                if (trickTimer == 2) {
                                    wheelieAngle--;
                                    trickTimer = 0;
                                }
                            } else if (wheelieAngle < 35
                                    && wheelieAngle > 24) { 
                                trickTimer++;
                                if (trickTimer == 2) {
                                    wheelieAngle++;
                                    trickTimer = 0;
                                }
                            }
                            if (wheelieAngle >= 12 && wheelieAngle <= 24) { 
                                speed = 0; 
                                crashState = 2; 
                            }
                            if (wheelieAngle == 35) { 
                                wheelieAngle = 0;
                            }
                        }
                        break;
                    case 1: 
                        // In the air, mode 1 spins by stepping the sprite down every 2 ticks and
                        // wrapping 0 back to 35. Reaching 11 on a fresh step scores 50 and shows
                        // banner 7; from 35 that takes 24 steps, or 48 ticks, and each full spin
                        // can score again.
                        if (airborne) {
                            if (wheelieAngle == 0) {
                                wheelieAngle = 35; 
                            }
                            trickTimer++;
                            if (trickTimer == 2) {
                                wheelieAngle--;
                                trickTimer = 0;
                            }
                            if (wheelieAngle == 11 && trickTimer == 0) {
                                score += 50; 
                                trickIndex = 7; 
                            }
                        } else {
                            // On the ground mode 1 keeps stepping down: 1–11 run out at 0, and
                            // 25–35 slide into 24, where the next tick on the ground line crashes
                            // (state 1).
                            if (wheelieAngle > 0
                                    && wheelieAngle < 12) {// 1 - 11
                                trickTimer++;
                                if (trickTimer == 2) {
                                    wheelieAngle--;
                                    trickTimer = 0;
                                }
                            } else if (wheelieAngle > 24
                                    && wheelieAngle <= 35) {// 25 - 35
                                trickTimer++;
                                if (trickTimer == 2) {
                                    wheelieAngle--;
                                    trickTimer = 0;
                                }
                            } else if (wheelieAngle >= 12 && wheelieAngle <= 24 && riderY == 190) {// 12 - 24
                                speed = 0; 
                                crashState = 1; 
                            }
                        }
                        break;
                    case 2: 
                        // In the air, mode 2 steps the sprite up every 2 ticks and wraps 35 to 0.
                        // It scores 55 with banner 8 each time it reaches 23 on a fresh step.
                        if (airborne) {
                            if (wheelieAngle == 35) {
                                wheelieAngle = 0;
                            }
                            trickTimer++;
                            if (trickTimer == 2) {
                                wheelieAngle++;
                                trickTimer = 0;
                            }
                            if (wheelieAngle == 23 && trickTimer == 0) {
                                score += 55; 
                                trickIndex = 8; 
                            }
                        } else if (wheelieAngle == 35) {
                            // On the ground mode 2 treats 35 as level (0) and lets 25–34 climb to
                            // 35. Angles 1–11 are pushed up into 12, where the next tick on the
                            // ground line crashes (state 2).
                            wheelieAngle = 0;
                        } else {
                            if (wheelieAngle < 35 && wheelieAngle > 24) {
                                trickTimer++;
                                if (trickTimer == 2) {
                                    wheelieAngle++;
                                    trickTimer = 0;
                                }
                            } else if (wheelieAngle > 0 && wheelieAngle < 12) { 
                                trickTimer++;
                                if (trickTimer == 2) {
                                    wheelieAngle++;
                                    trickTimer = 0;
                                }
                            } else if (wheelieAngle >= 12 && wheelieAngle <= 24 && riderY == 190) {
                                speed = 0;
                                crashState = 2; 
                            }
                        }
                        break;
                    default: 
                        break;
                }
                // A crash within 50 units of a climb range becomes a rollback, checked after this
                // tick's crash triggers. For example, a crash at 500 rolls back 10 units a tick
                // and reaches 350 after 15 ticks, where the fall starts.
                if (crashState > 0 && (distance > 350 && distance <= 525// 475 + 50
                        || distance > 2140 && distance <= 2315// 2265 + 50
                        || distance > 4002 && distance <= 4200)) { // 4150 + 50

                    crashState = 3; 
                    // Speed 20 here is only the rollback rate, because forward motion is off while
                    // crashState is not 0.
                    speed = 20; 
                } else if (crashState == 3) { // rolled back off the ramp: the fall plays on the ground
                    crashState = 1;
                    riderY = 190;
                }
            }
        }
        // The repaint runs even while paused or before the start, so the pause bar and the press-5
        // prompt keep being drawn.
        repaint();
    }
}
