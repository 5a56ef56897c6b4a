/*
 * Runs the game's menus as a state machine keyed by the integer screen code. paint draws the
 * current code, and for some codes it acts instead: it toggles sound, exits, resumes or starts the
 * race. keyPressed moves the cursors and calls confirmSelection, which turns the chosen item into
 * the next code; main menu item i leads to 10+i and pause item i to 20+i. State is shared through
 * app with the race canvas, score store, entry and submit forms, game task and display. Global
 * scores are fetched over HTTP, split into globalScores and shown on screen 28, and a country
 * picker on screen 60 completes the score entry before saving.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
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

public final class MainCanvas extends FullCanvas{
	DareDevil240 app;
	/**
	 * Current screen code read by paint, keyPressed and confirmSelection: 0 splash, 1 intro, 2
	 * main menu, 3 pause menu, 10 bike select, 19 practice/race choice, 28 global scores, 29
	 * submit prompt, 30 and 31 loading, 32 score, 60 country picker; other codes are one-shot
	 * actions handled in paint.
	 */
	int screen;
	int splashProgress;
	int menuIndex;
	/**
	 * 0 means music on and 1 means off; paint's case 12 flips it and relabels main menu item 2.
	 */
	int soundOff;
	/**
	 * First global score row shown on screen 28; the up and down keys keep it between 0 and 5.
	 */
	int scoreOffset;
	int scoreCount;
	/**
	 * 0 selects Practice and 1 selects Race on screen 19; Race can be chosen only once
	 * scoreStore.lastScore is 1.
	 */
	int raceMode;
	/**
	 * Picks the bike drawn on screen 10: 0 is the plain image and 1 to 3 are the tinted copies;
	 * left and right wrap it within 0 to 3.
	 */
	int bikeIndex;
	Player player;
	String[] globalScores;
	private String response;
	Image introImage;
	Image menuBackground;
	Image logoImage;
	Image pressImage;
	Image bikeImage;
	Image menuTitleImage;
	Image rightArrowImage;
	Image leftArrowImage;
	Image bikeTintOne;
	Image bikeTintTwo;
	Image bikeTintThree;
	Image lockImage;
	Image[] digitImages;

	String[] mainMenuItems;
	String[] pauseMenuItems;
	String[] globalText;
	String[] submitText;
	String[] didYouKnowText;
	String[] instructionText;
	String[] alphabet;

	/**
	 * Loads the images and realizes the intro MIDI player but does not start it; startMusic starts
	 * it later. Load or media errors are only printed, so player can stay null, and the stop and
	 * start calls elsewhere are wrapped in catch blocks.
	 */
	public MainCanvas(DareDevil240 app){

		digitImages = new Image[10];
		mainMenuItems = new String[]{"Start Game", "Instructions", "Sound ON", "Top Score", "Global Scorecard", "About Northwind Games", "Exit"};
		pauseMenuItems = new String[]{"Continue Game", "New Game", "Main menu", "Exit"};
		globalText = new String[]{"Retrieval of Global", "Scorecard will depend", "on carrier networks", "and handset compatibility"};
		submitText = new String[]{"Submit your score to", "compete with gamers", "all round the globe.", "(This feature will", "depend on carrier ", "networks and handset", "compatibility.)"};
		didYouKnowText = new String[]{"Did you know that Fugu", "is a fatal delicacy?", "Now experience the same", "heart pounding but yet", "deliciously prepared", "menu of games @", "www.northwind-games.example.", "What r u waiting for?", "Get Hooked!"};
		instructionText = new String[]{"Qualify at practice to", "be able to enter the", "race. Points are awarded", "for speed and well as", "complexity of stunts", "performed. Press 5 to", "start and auto accelerate.", "Use your mobile keypad", "to perform stunts as", " ndicated on the game", "screen. Pressing 4 & 6", "lets you perform 360 hoops."};
		alphabet = new String[]{"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z"};
		this.app = app;
		loadImages();

		try{
			// load background music
			player = Manager.createPlayer(getClass().getResourceAsStream("/sound/intro.mid"), "audio/midi");
			player.realize();
		}
		catch(IOException e){
			System.out.println(""+e);
		}
		catch(MediaException m){
			m.printStackTrace();
		}
		// One row per letter, in the same order as alphabet, so letterIndex picks a row; every row
		// ends with "other", so no row is empty.
		countries = new String[][]{
			{"Algeria", "Argentina", "Armenia", "Australia", "Austria", "Azerbaijan", "other"}, 
			{"Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana", "Brazil", "Brunei", "Bulgaria", "other"}, 
			{"Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus", "Czech Republic", "other"}, 
			{"Denmark", "other"}, 
			{"Ecuador", "Egypt", "Estonia", "Ethiopia", "other"}, 
			{"Finland", "France", "other"}, 
			{"Germany", "Ghana", "Greece", "other"}, 
			{"Hong Kong", "Hungary", "other"}, 
			{"India", "Indonesia", "Iran", "Ireland", "Israel", "Italy", "other"}, 
			{"Jamaica", "Japan", "Jordan", "other"}, 
			{"Kazakhstan", "Kenya", "Kuwait", "other"}, 
			{"Latvia", "Lebanon", "Libya", "Lithuania", "other"}, 
			{"Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico", "Morocco", "other"}, 
			{"Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other"}, 
			{"Oman", "other"}, 
			{"Pakistan", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "other"}, 
			{"Qatar", "other"}, 
			{"Romania", "Russia", "other"}, 
			{"Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa", "Spain", "Sri Lanka", "Sweden", "Switzerland", "Syria", "other"}, 
			{"Taiwan", "Tanzania", "Thailand", "Turkey", "other"}, 
			{"Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay", "other"}, 
			{"Venezuela", "Vietnam", "other"}, 
			{"other"}, 
			{"other"}, 
			{"Yemen", "other"}, 
			{"Zambia", "Zimbabwe", "other"}
		};
	}

	/**
	 * Reads the whole resource into memory, has ChunkChecksum.patchPalette swap in the given
	 * colours, and decodes the patched bytes. It returns null when the resource is missing or any
	 * step throws, because the catch block swallows the exception.
	 */
	private Image loadTintedImage(String resource, int[] colors) throws IOException{
		Image tinted = null;
		try{
			InputStream s = getClass().getResourceAsStream(resource);
			if(s != null){
				// available() sets the buffer size, and the image is decoded from exactly that
				// many bytes.
				int length = s.available();
				byte data[] = new byte[length];
				s.read(data);
				s.close();
				data = ChunkChecksum.patchPalette(data, colors);
				tinted = Image.createImage(data, 0, length);
			}
			else
				System.out.print("null");
		}
		catch (Exception ex){
		}
		return tinted;
	}

	/**
	 * Every load sits in one try block, so the first failing resource skips all later ones and
	 * leaves those fields null.
	 */
	private void loadImages(){
		try{
			logoImage = Image.createImage("/fuguLogo.png");
			introImage = Image.createImage("/intro.png");
			menuBackground = Image.createImage("/menu.png");
			pressImage = Image.createImage("/pess.png");
			bikeImage = Image.createImage("/bike.png");
			menuTitleImage = Image.createImage("/menu_title.png");
			rightArrowImage = Image.createImage("/right.png");
			leftArrowImage = Image.createImage("/left.png");
			// The three tint arrays are identical except at positions 4 and 10, so the three
			// copies of bike.png differ only in those two palette entries.
			bikeTintOne = loadTintedImage("/bike.png", new int[]{0xffffff, 0x23221b, 0x464949, 0x0, 0xcaca, 0x333333, 0xdae2e5, 0x0, 0x666666, 0x827f10, 0xcaca, 0x0, 0x423d19, 0xa0a4a4, 0x828688, 0x767878});
			bikeTintTwo = loadTintedImage("/bike.png", new int[]{0xffffff, 0x23221b, 0x464949, 0x0, 0xffffff, 0x333333, 0xdae2e5, 0x0, 0x666666, 0x827f10, 0xffffff, 0x0, 0x423d19, 0xa0a4a4, 0x828688, 0x767878});
			bikeTintThree = loadTintedImage("/bike.png", new int[]{0xffffff, 0x23221b, 0x464949, 0x0, 0x6ff06, 0x333333, 0xdae2e5, 0x0, 0x666666, 0x827f10, 0x6ff06, 0x0, 0x423d19, 0xa0a4a4, 0x828688, 0x767878});
			Image.createImage("/qual0.png");
			Image.createImage("/qual1.png");
			lockImage = Image.createImage("/lock.png");
			for(int i = 0; i < 10; i++)
				digitImages[i] = Image.createImage("/scorecard/b" + i + ".png");
			// Asks for garbage collection once all images are loaded.
			System.gc();

		}
		catch(Exception e){}
	}

	/**
	 * Draws each string one below the next, lineHeight pixels apart, starting at y, all in the
	 * gameText2Image font.
	 */
	private void drawTextLines(Graphics g, String[] s, int x, int y, int lineHeight){
		for(int i = 0; i < s.length; i++)
			BitmapFont.drawText(g, s[i], x, y + i * lineHeight, Graphics.TOP | Graphics.LEFT, BitmapFont.gameText2Image);

	}

	/**
	 * Rows are 25 pixels apart starting at yOffset; the row equal to index uses gameText1Image to
	 * mark the cursor and the others use gameText2Image.
	 */
	private void drawMenuItems(Graphics g, String[] s, int index, int yOffset){
		for(int i = 0; i < s.length; i++)
			if(i == index)
				BitmapFont.drawText(g, s[i], 120, yOffset + i * 25, Graphics.TOP | Graphics.LEFT, BitmapFont.gameText1Image);
			else BitmapFont.drawText(g, s[i], 120, yOffset + i * 25, Graphics.TOP | Graphics.LEFT, BitmapFont.gameText2Image);
	}


	// Implement paint
	public final void paint(Graphics g){
		// Some cases only change screen or switch displays without drawing; their result shows on
		// the following paint.
		switch(screen)
		{
			case 0:
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, 240, 320);

				// Grows by 5 each paint, so the 100-pixel bar fills after 20 frames; the exact ==
				// 100 test needs it to start at 0 and to step by 5.
				splashProgress += 5;
				g.drawImage(logoImage, 120, 150, Graphics.VCENTER | Graphics.HCENTER);

				g.setColor(255, 0, 0);
				g.fillRect(70, 250, 100, 8);
				g.setColor(0, 0, 0);
				g.fillRect(70, 250, splashProgress, 8);
				// Once the bar is full, the next frames show the intro, and the counter is reset.
				if(splashProgress == 100){
					screen = 1;
					splashProgress = 0;
				}
				break;

			case 1:
				g.drawImage(introImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				break;

			case 2:
				g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
				drawMenuItems(g, mainMenuItems, menuIndex, 110);
				break;

			case 3:
				g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
				drawMenuItems(g, pauseMenuItems, menuIndex, 110);
				break;

			case 10:
				// Reached from pause item Continue (20 to 10) while the race has asked for the
				// menu: music stops, the race flags clear, and the race canvas is shown again
				// instead of the bike picker.
				if(app.raceCanvas.menuRequested){
					try{
						player.stop();
					}
					catch(Exception x){};
					app.raceCanvas.menuRequested = false;
					app.raceCanvas.paused = false;
					// Sets the game task action value to 1, the same value case 31 sets before
					// showing the race canvas.
					app.gameTask.action = 1;
					app.display.setCurrent(app.raceCanvas);
				}
				else{
				g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
				BitmapFont.drawText(g, "Select Bike", 120, 100, Graphics.TOP | Graphics.LEFT, BitmapFont.gameText2Image);
				switch(bikeIndex){
					case 0:
						g.drawImage(bikeImage, 120, 150, Graphics.TOP | Graphics.HCENTER);
						break;
					case 1:
						g.drawImage(bikeTintOne, 120, 150, Graphics.TOP | Graphics.HCENTER);
						break;
					case 2:
						g.drawImage(bikeTintTwo, 120, 150, Graphics.TOP | Graphics.HCENTER);
						break;
					case 3:
						g.drawImage(bikeTintThree, 120, 150, Graphics.TOP | Graphics.HCENTER);
						break;
					default:
						break;
				}
				g.setColor(255, 255, 255);
				g.drawRect(90, 140, 60, 60);
				g.drawImage(rightArrowImage, 160, 160, Graphics.TOP | Graphics.HCENTER);
				g.drawImage(leftArrowImage, 80, 160, Graphics.TOP | Graphics.HCENTER);
				}
				break;

			case 11:
				g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
				drawTextLines(g, instructionText, 120, 120, 14);
				break;

			case 12:
				// Reached from main menu item 2. It flips music and label, then goes straight back
				// to the main menu and requests a repaint so that menu is drawn.
				if(soundOff == 0){
					try{
						player.stop();
					}
					catch(Exception x){};
					soundOff = 1;
					mainMenuItems[2] = "Sound OFF";
				}
				else{
					try{
						player.start();
					}
					catch(Exception x){};
					soundOff = 0;
					mainMenuItems[2] = "Sound ON";
				}
				screen = 2;
				repaint();
				break;

			case 13:
				g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
				// Row 0 of each array is a column header and rows 1 to 5 come from the five stored
				// entries, so six rows are drawn 25 pixels apart with a red rule 18 pixels under
				// each.
				String[] ranks = new String[]{"Top5", "1", "2", "3", "4", "5"};
				String[] names = new String[]{"Name", app.scoreStore.names[0], app.scoreStore.names[1], app.scoreStore.names[2], app.scoreStore.names[3], app.scoreStore.names[4]};
				String[] scores = new String[]{"Score", app.scoreStore.scores[0] + "", app.scoreStore.scores[1] + "", app.scoreStore.scores[2] + "", app.scoreStore.scores[3] + "", app.scoreStore.scores[4] + ""};
				for(int i = 0; i < names.length; i++){
					g.setFont(Font.getFont(0, 0, 8));
					g.setColor(255, 255, 255);
					g.drawString(ranks[i], 47, 117 + i * 25, Graphics.TOP | Graphics.HCENTER);
					g.drawString(names[i], 110, 117 + i * 25, Graphics.TOP | Graphics.HCENTER);
					g.drawString(scores[i], 180, 117 + i * 25, Graphics.TOP | Graphics.HCENTER);
					g.setColor(255, 0, 0);
					g.drawLine(23, 135 + i * 25, 210, 135 + i * 25);
				}
				break;

			case 14:
				g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
				drawTextLines(g, globalText, 120, 140, 14);
				BitmapFont.drawText(g, "Back", 190, 260, Graphics.TOP | Graphics.LEFT, BitmapFont.gameText2Image);
				BitmapFont.drawText(g, "Continue", 60, 260, Graphics.TOP | Graphics.LEFT, BitmapFont.gameText2Image);
				break;

			case 15:
				g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
				drawTextLines(g, didYouKnowText, 120, 140, 14);
				break;

			case 16:
				// exit
				try{
					player.stop();
				}
				catch(Exception x){}
				app.destroyApp(false);
				app.notifyDestroyed();
				break;

			case 19:
				// Builds the mode-select scene from the race canvas's background images, repeated
				// side by side across the 240-pixel width, with the crowd at x 0 and 235 and the
				// stands every 61 pixels.
				g.setColor(101, 186, 243);
				g.fillRect(0, 0, 240, 64);
				g.drawImage(app.raceCanvas.crowdImage, 0, 64, Graphics.TOP | Graphics.LEFT);
				g.drawImage(app.raceCanvas.crowdImage, 235, 64, Graphics.TOP | Graphics.LEFT);

				g.drawImage(app.raceCanvas.bgFarImage, 0, 162, Graphics.TOP | Graphics.LEFT);
				g.drawImage(app.raceCanvas.bgFarImage, 144, 162, Graphics.TOP | Graphics.LEFT);

				g.drawImage(app.raceCanvas.bgStandsImage, 0, 113, Graphics.TOP | Graphics.LEFT);
				g.drawImage(app.raceCanvas.bgStandsImage, 61, 113, Graphics.TOP | Graphics.LEFT);
				g.drawImage(app.raceCanvas.bgStandsImage, 122, 113, Graphics.TOP | Graphics.LEFT);
				g.drawImage(app.raceCanvas.bgStandsImage, 183, 113, Graphics.TOP | Graphics.LEFT);

				g.drawImage(app.raceCanvas.bgGroundImage, 0, 218, Graphics.TOP | Graphics.LEFT);

				g.drawImage(menuTitleImage, 120, 0, Graphics.TOP | Graphics.HCENTER);

				g.setColor(0, 0, 0);
				g.fillRect(42, 100, 156, 25);
				g.fillRect(42, 155, 156, 25);

				// The highlighted font marks the current raceMode.
				if(raceMode == 0){
					BitmapFont.drawText(g, "Practice", 120, 108, Graphics.TOP | Graphics.LEFT, BitmapFont.gameText1Image);
					BitmapFont.drawText(g, "Race", 120, 163, Graphics.TOP | Graphics.LEFT, BitmapFont.gameText2Image);
				}
				else{
					BitmapFont.drawText(g, "Practice", 120, 108, Graphics.TOP | Graphics.LEFT, BitmapFont.gameText2Image);
					BitmapFont.drawText(g, "Race", 120, 163, Graphics.TOP | Graphics.LEFT, BitmapFont.gameText1Image);
				}

				// The lock stays over Race until lastScore is set, which confirmSelection does on
				// a score of 500 or more.
				if(app.scoreStore.lastScore == 0)
					g.drawImage(lockImage, 156, 160, Graphics.TOP | Graphics.LEFT);

				break;

			case 20:
				// play
				screen = 10;
				break;

			case 21:
				// new game
				app.raceCanvas.menuRequested = false;
				screen = 10;
				break;

			case 22:
				// Main Menu
				menuIndex = 0;
				screen = 2;
				break;

			case 23:
				// exit
				screen = 16;
				break;

			case 28:
				g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
				BitmapFont.drawText(g, "GLOBAL SCORECARD", 120, 117, Graphics.TOP | Graphics.LEFT, BitmapFont.gameText2Image);

				// Shows five entries starting at scoreOffset; with scoreOffset at its limit of 5
				// it reads indexes 5 to 9.
				for(int i = 0; i < 5; i++){
					g.setColor(255, 0, 0);
					g.drawLine(23, 160 + i * 25, 210, 160 + i * 25);
					BitmapFont.drawText(g, globalScores[i + scoreOffset], 120, 142 + i * 25, Graphics.TOP | Graphics.LEFT, BitmapFont.gameText2Image);
				}

				// The brace glyphs are drawn only when more entries lie in that direction.
				if(scoreOffset > 0)
					BitmapFont.drawText(g, "{", 120, 280, Graphics.TOP | Graphics.LEFT, BitmapFont.gameText2Image);
				if(scoreOffset < 5)
					BitmapFont.drawText(g, "}", 120, 274, Graphics.TOP | Graphics.LEFT, BitmapFont.gameText2Image);
				break;

			case 29:
				g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
				drawTextLines(g, submitText, 120, 120, 14);
				BitmapFont.drawText(g, "No", 190, 260, Graphics.TOP | Graphics.LEFT, BitmapFont.gameText2Image);
				BitmapFont.drawText(g, "Yes", 50, 260, Graphics.TOP | Graphics.LEFT, BitmapFont.gameText2Image);
				break;

			case 30:
				// Loading takes two paints: this frame clears the screen and shows the text, and
				// the next paint (case 31) calls startRace and switches to the race canvas.
				try{
					player.stop();
				}
				catch(Exception x){};
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 240, 320);
				BitmapFont.drawText(g, "loading...", 120, 280, Graphics.TOP | Graphics.LEFT, BitmapFont.gameText2Image);
				screen = 31;
				break;

			case 31:
				app.raceCanvas.startRace();
				app.gameTask.action = 1;
				app.raceCanvas.menuRequested = false;
				app.display.setCurrent(app.raceCanvas);
				break;

			case 32:
				g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
				BitmapFont.drawText(g, "YOUR SCORE:", 120, 80, Graphics.TOP | Graphics.LEFT, BitmapFont.gameText1Image);
				// Each digit is its own bitmap and the digits are 26 pixels apart. The first x
				// moves left 13 pixels per extra digit: 1 digit starts at 75, 2 at 62, 3 at 49, 4
				// at 36. For 347 the string is "347" and digits 3, 4 and 7 go to x 49, 75 and 101.
				// Scores outside 0 to 9999 draw no digits.
				if(app.raceCanvas.score >= 0 && app.raceCanvas.score < 10){
					g.drawImage(digitImages[app.raceCanvas.score], 75, 100, Graphics.TOP | Graphics.LEFT);
				}
				else if(app.raceCanvas.score >= 10 && app.raceCanvas.score < 100){
					String digits = app.raceCanvas.score + "";
					g.drawImage(digitImages[Integer.parseInt(digits.substring(0, 1))], 62, 100, Graphics.TOP | Graphics.LEFT);
					g.drawImage(digitImages[Integer.parseInt(digits.substring(1))], 88, 100, Graphics.TOP | Graphics.LEFT);
				}
				else if(app.raceCanvas.score >= 100 && app.raceCanvas.score < 1000){
					String digits = app.raceCanvas.score + "";
					g.drawImage(digitImages[Integer.parseInt(digits.substring(0, 1))], 49, 100, Graphics.TOP | Graphics.LEFT);
					g.drawImage(digitImages[Integer.parseInt(digits.substring(1, 2))], 75, 100, Graphics.TOP | Graphics.LEFT);
					g.drawImage(digitImages[Integer.parseInt(digits.substring(2))], 101, 100, Graphics.TOP | Graphics.LEFT);
				}
				else if(app.raceCanvas.score >= 1000 && app.raceCanvas.score < 10000){
					String digits = app.raceCanvas.score + "";
					g.drawImage(digitImages[Integer.parseInt(digits.substring(0, 1))], 36, 100, Graphics.TOP | Graphics.LEFT);
					g.drawImage(digitImages[Integer.parseInt(digits.substring(1, 2))], 62, 100, Graphics.TOP | Graphics.LEFT);
					g.drawImage(digitImages[Integer.parseInt(digits.substring(2, 3))], 88, 100, Graphics.TOP | Graphics.LEFT);
					g.drawImage(digitImages[Integer.parseInt(digits.substring(3))], 114, 100, Graphics.TOP | Graphics.LEFT);
				}
				// display score.
				break;

			case 60:
				// country selection
				g.setColor(233, 233, 233);
				g.fillRect(0, 0, 240, 320);
				BitmapFont.drawCapsText(g, "select your country", 120, 10, Graphics.TOP | Graphics.LEFT, 0, BitmapFont.pinkCapsImage);
				BitmapFont.drawCapsText(g, "{", 42, 30, Graphics.TOP | Graphics.LEFT, 0, BitmapFont.pinkCapsImage);
				BitmapFont.drawCapsText(g, "}", 199, 30, Graphics.TOP | Graphics.LEFT, 0, BitmapFont.pinkCapsImage);
				// The strip holds 15 letter slots. While letterIndex is below 15 it shows a to o
				// with the selected letter highlighted. Past that the window slides so the
				// selection is always the last slot: for letterIndex 20, slot i shows
				// alphabet[i+6], so slot 14 is alphabet[20].
				for(int i = 0; i < 15; i++){
					if(letterIndex < 15){
						if(i == letterIndex)
							BitmapFont.drawCapsText(g, alphabet[i], 50 + i * 10, 30, Graphics.TOP | Graphics.LEFT, 0, BitmapFont.greenCapsImage);
						else BitmapFont.drawCapsText(g, alphabet[i], 50 + i * 10, 30, Graphics.TOP | Graphics.LEFT, 0, BitmapFont.pinkCapsImage);
					}
					else{
						if(i == 14)
							BitmapFont.drawCapsText(g, alphabet[i + (letterIndex - 14)], 50 + i * 10, 30, Graphics.TOP | Graphics.LEFT, 0, BitmapFont.greenCapsImage);
						else BitmapFont.drawCapsText(g, alphabet[i + (letterIndex - 14)], 50 + i * 10, 30, Graphics.TOP | Graphics.LEFT, 0, BitmapFont.pinkCapsImage);
					}
				}

				// Lists the countries for the chosen letter 10 pixels apart and highlights
				// countryIndex.
				for(int i = 0; i < countries[letterIndex].length; i++)
					if(i == countryIndex)
						BitmapFont.drawCapsText(g, countries[letterIndex][i], 120, 50 + i * 10, Graphics.TOP | Graphics.LEFT, 0, BitmapFont.greenCapsImage);
					else BitmapFont.drawCapsText(g, countries[letterIndex][i], 120, 50 + i * 10, Graphics.TOP | Graphics.LEFT, 0, BitmapFont.pinkCapsImage);
				g.drawImage(pressImage, 120, 280, Graphics.TOP | Graphics.HCENTER);
				break;

			default:
				break;
		}
	}

	int letterIndex;
	int countryIndex;
	String[][] countries;

	// Implement keyPressed
	public final void keyPressed(int keyCode){
		try{
			// Every branch that handles a key returns at once; keys that fall through reach the
			// break without changing state, and all exceptions are swallowed.
			switch(getGameAction(keyCode))
			{
				case FIRE:
				case Canvas.KEY_NUM5:
					confirmSelection();
					return;

				case LEFT:
				case Canvas.KEY_NUM4:
					// Bike choice wraps both ways between 0 and 3.
					if(screen == 10){
						if(bikeIndex == 0)
							bikeIndex = 3;
						else bikeIndex--;
						return;
					}
					else if(screen == 60){
						// Letter choice wraps: moving left from 0 goes to 25. countryIndex resets
						// because the new letter has its own list.
						letterIndex = letterIndex <= 0 ? letterIndex + 25 : letterIndex - 1;
						countryIndex = 0;
						return;
					}
					break;

				case RIGHT:
				case Canvas.KEY_NUM6:
					if(screen == 10){
						if(bikeIndex == 3)
							bikeIndex = 0;
						else bikeIndex++;
						return;
					}
					else if(screen == 60){
						letterIndex = letterIndex >= 25 ? 0 : letterIndex + 1;
						countryIndex = 0;
						return;
					}
					break;


				case Canvas.KEY_NUM2:
				case Canvas.UP:
					if(screen == 2){
						// Moving up from the first item wraps to the last (length - 1); moving
						// down from the last wraps back to 0.
						menuIndex = menuIndex <= 0 ? menuIndex + (mainMenuItems.length - 1) : menuIndex - 1;
						return;
					}
					else if(screen == 3){
						menuIndex = menuIndex <= 0 ? menuIndex + (pauseMenuItems.length - 1) : menuIndex - 1;
						return;
					}
					else if(screen == 19 && raceMode == 1){
						raceMode = 0;
						return;
					}
					else if(screen == 28 && scoreOffset > 0){
						scoreOffset--;
						return;
					}
					else if(screen == 60){
						countryIndex = countryIndex <= 0 ? countryIndex + (countries[letterIndex].length - 1) : countryIndex - 1;
						return;
					}
					break;

				case Canvas.KEY_NUM8:
				case Canvas.DOWN:
					if(screen == 2){
						menuIndex = menuIndex >= mainMenuItems.length - 1 ? 0 : menuIndex + 1;
						return;
					}
					else if(screen == 3){
						menuIndex = menuIndex >= pauseMenuItems.length - 1 ? 0 : menuIndex + 1;
						return;
					}
					else if(screen == 19 && raceMode == 0 && app.scoreStore.lastScore == 1){
						raceMode = 1;
						return;
					}
					else if(screen == 28 && scoreOffset < 5){
						scoreOffset++;
						return;
					}
					else if(screen == 60){
						countryIndex = countryIndex >= countries[letterIndex].length - 1 ? 0 : countryIndex + 1;
						return;
					}
					break;

				default:
					// Soft keys act only where the screen shows their labels: on screen 14 the
					// left key fetches scores and the right goes back; on screen 29 the left is
					// Yes and the right is No. On any other screen the left soft key confirms,
					// like FIRE.
					if(keyCode == KEY_SOFTKEY1 && screen == 14)
						fetchHighScores();
					else if(keyCode == KEY_SOFTKEY2 && screen == 14)
						screen = 2;
					else if(keyCode == KEY_SOFTKEY1 && screen == 29){
						// show submit screen
						app.entryForm.submitted = true;
						app.display.setCurrent(app.entryForm);
					}
					else if(keyCode == KEY_SOFTKEY2 && screen == 29){
						// show submit screen
						if(app.scoreStore.scores[0] >= app.raceCanvas.score &&
							app.scoreStore.scores[1] >= app.raceCanvas.score &&
							app.scoreStore.scores[2] >= app.raceCanvas.score &&
							app.scoreStore.scores[3] >= app.raceCanvas.score &&
							app.scoreStore.scores[4] >= app.raceCanvas.score)
							screen = 2;
						else{
							app.entryForm.submitted = false;
							app.display.setCurrent(app.entryForm);
						}
					}
					else if(keyCode == KEY_SOFTKEY1)
						confirmSelection();
					break;
			}
		}
		catch(Exception x){}
	}

	/**
	 * Requests the global table with the stored name and email as query parameters, reads the
	 * whole body into response, and hands it to parseHighScores. Any failure returns to the main
	 * menu, and the stream and connection are closed in every case.
	 */
	private void fetchHighScores(){
		HttpConnection c = null;
		InputStream is = null;
		try{
			response = "";

			String url = "http://www.northwind-games.example/backend/globalhighscore1.asp?game=DareDevil&name=" + urlEncode(app.entryForm.playerName) + "&email=" + urlEncode(app.entryForm.email);
			c = (HttpConnection)Connector.open(url);
			is = c.openInputStream();
			// getLength gives -1 when the server sends no length, so the else branch reads byte by
			// byte until end of stream.
			int len = (int)c.getLength();
			c.getResponseCode();

			if(len > 0){
				byte[] data = new byte[len];
				new DataInputStream(is).readFully(data);
				for(int i = 0; i < data.length; i++)
					response = response + ((char)data[i]);
			}
			else{
				int ch;
				while((ch = is.read()) !=  -1)
					response = response + ((char)ch);
			}
			parseHighScores();
		}
		catch(Exception e){
			screen = 2;
			e.printStackTrace();
		}
		finally{
			try{
				if(is != null)
					is.close();
				if(c != null)
					c.close();
			}
			catch(IOException e){}
		}

	}

	// percent-encodes a query parameter value as UTF-8
	private static String urlEncode(String value) throws IOException{
		// String.valueOf turns a null value into the text "null" before encoding.
		byte[] bytes = String.valueOf(value).getBytes("UTF-8");
		StringBuffer out = new StringBuffer();
		for(int i = 0; i < bytes.length; i++){
			int ch = bytes[i] & 0xff;
			// Letters, digits and - _ . ~ pass through unchanged; every other byte becomes %XX in
			// uppercase hex, high nibble first. A space becomes %20, and é (UTF-8 C3 A9) becomes
			// %C3%A9.
			if((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9') || ch == '-' || ch == '_' || ch == '.' || ch == '~')
				out.append((char)ch);
			else
				out.append('%').append("0123456789ABCDEF".charAt(ch >> 4)).append("0123456789ABCDEF".charAt(ch & 0xf));
		}
		return out.toString();
	}

	private void parseHighScores(){
		try{
			// The count is the integer after the first '{' up to the end, so the body must end
			// with "{N".
			scoreCount = Integer.parseInt(response.substring(response.indexOf('{') + 1, response.length()));
			globalScores = new String[scoreCount];
			int counter = 0;
			// Entries are the segments ending in "~~", stored in order. For "A~~B~~{2": the count
			// is 2; "A" goes to slot 0, and the counter reaches 1, which switches to screen 28 and
			// shows the main menu; "B" goes to slot 1, leaving "{2" with no "~~", so the loop
			// ends.
			while(response.indexOf("~~") != -1){
				globalScores[counter] = response.substring(0, response.indexOf("~~"));
				response = response.substring(response.indexOf("~~") + 2);
				if(counter < scoreCount - 1){
					counter++;
					if(counter == scoreCount - 1){
						screen = 28;
						app.display.setCurrent(app.mainMenu);
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Maps the confirm key to the next screen code for each screen; codes not listed here ignore
	 * the key.
	 */
	private void confirmSelection(){
		switch(screen)
		{
			case 1:
				// intro
				screen = 2;
				break;

			case 2:
				// Main Menu
				screen = 10 + menuIndex;
				break;

			case 3:
				// Pause Menu
				screen = 20 + menuIndex;
				break;

			case 10:
				// Select Bike
				screen = 19;
				break;

			case 11:
				// Instructions
				screen = 2;
				break;

			case 13:
				// High scores
				screen = 2;
				break;

			case 15:
				// Main Menu
				screen = 2;
				break;

			case 19:
				// play
				screen = 30;
				break;

			case 28:
				// Main Menu
				screen = 2;
				break;

			case 32:
				// display high score
				if(app.raceCanvas.score >= 500){
					app.scoreStore.lastScore = 1;
					app.scoreStore.saveScores();
				}
				screen = 29;
				// prompt save high score.
				break;

			case 60:
				// save country.
				app.entryForm.country = countries[letterIndex][countryIndex];

				app.entryForm.insertScore();

				app.scoreStore.defaultData = app.entryForm.playerName + "::" + app.entryForm.email + "::" + app.entryForm.country + "::";

				app.scoreStore.saveScores();

				// A submitted entry sets action 3 and shows the result on the submit form;
				// otherwise control returns to the main menu.
				if(app.entryForm.submitted){
					app.gameTask.action = 3;
					app.submitForm.showResult(app.entryForm.score, app.entryForm.playerName);
					app.display.setCurrent(app.submitForm);
				}
				else screen = 2;
				break;

			default:
				break;
		}
	}

	/**
	 * Starts the music only when sound is on and the splash or loading screens are not showing;
	 * the repaint happens either way.
	 */
	public final void startMusic(){
		try{
			if(soundOff == 0 && screen != 0 && screen != 30 && screen != 31){
				player.start();
			}
		}
		catch(Exception x){};
		repaint();
	}
}
