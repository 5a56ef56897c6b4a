/*
 * Draws strings by cutting glyphs out of strip images. For each character it sets a clip rectangle
 * one glyph in size and draws the whole strip shifted left by that glyph's offset (and up by a row
 * offset), so only that glyph shows, then advances x. loadImages must run first, because it sets
 * the spacing metrics (0 until then) and loads the strips that callers pass back in as the image
 * argument. drawCapsText renders upper-case text and drawText renders mixed text; each can centre
 * on x using a private width measure, and each resets the clip to the full 240x320 area when it
 * finishes.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
    /**
     * These three metrics stay 0 until loadImages sets them to 6, 7 and 1. spaceWidth is the
     * advance for characters that have no caps glyph, lineHeight is the clip height of every caps
     * glyph, and letterSpacing is the gap added after most glyphs and between characters in both
     * measures.
     */
    static int spaceWidth;
    static int lineHeight;
    static int letterSpacing;
    
    /**
     * Assigned one after another inside a single try, so if one load fails, it and every strip
     * after it stay null.
     */
    public static Image greenCapsImage;
    public static Image pinkCapsImage;
    public static Image gameText1Image;
    public static Image gameText2Image;    

    /**
     * Pixel width of each caps glyph. Indices 0–25 are A–Z and 26–35 are the digits 0–9;
     * drawCapsText uses 36, 38, 39, 40, 41 and 42 for '%', '.', '+', '-', '?' and '!'.
     */
    static final int[] capsWidths = {
        6, 6, 6, 6, 6, 6, 6, 6, 5, 3, 5, 5, 7, 5, 6, 6, 6,
        6, 6, 5, 6, 6, 7, 7, 7, 7, 5, 1, 5, 5, 5, 5, 5, 5,
        5, 5, 5, 5, 5, 5, 5, 5, 5};    
    /**
     * Left edge of each caps glyph inside its strip, indexed like capsWidths. Each offset is the
     * previous offset plus the previous width (for example 'M' at 66 is 7 wide, so 'N' starts at
     * 73), and the run restarts at 0 at index 26.
     */
    static final int[] capsOffsets = {
        0, 6, 12, 18, 24, 30, 36, 42, 48, 53, 56, 61, 66,
        73, 78, 84, 90, 96, 102, 108, 113, 119, 125, 132,
        139, 146, 0, 5, 6, 11, 16, 21, 26, 31, 36, 41, 46,
        51, 56, 61, 66, 71, 76};
    /**
     * Packed the same way for 'a'–'z', indexed by char minus 97. For example 'f' at 30 is 4 wide,
     * so 'g' starts at 34.
     */
    static final int[] smallOffsets = {
        0, 6, 12, 18, 24, 30, 34, 40, 46, 49, 52, 58, 62, 69,
        74, 80, 86, 92, 96, 101, 105, 110, 116, 123, 129, 135};
    static final int[] smallWidths = {
        6, 6, 6, 6, 6, 4, 6, 6, 3, 3, 6, 4, 7, 5, 6, 6, 6,
        4, 5, 4, 5, 6, 7, 6, 6, 6};

    /**
     * DareDevil240's constructor calls this before anything draws. A load failure is only printed
     * and is not rethrown.
     */
    static void loadImages() {
        spaceWidth = 6;
        lineHeight = 7;
        letterSpacing = 1;
        
        
        try {
            gameText1Image = Image.createImage("/text/gametext1.png");
            gameText2Image = Image.createImage("/text/gametext2.png");
            pinkCapsImage = Image.createImage("/text/pinkcaps.png");
            greenCapsImage = Image.createImage("/text/greencaps.png");            
        } catch (Exception ex) {
            System.out.println("Exception while loading font images...");
        }                
    }

    /**
     * x is the left edge of the first glyph, or the centre of the string when anchor is exactly
     * TOP|LEFT. offsetY picks the strip row for letters and symbols, while digits always come from
     * 8 pixels down. Upper-casing the text first makes lower-case input render as capitals.
     */
    static void drawCapsText(Graphics g, String text, int x, int y, int anchor, int offsetY, Image image) {
        // Example: "AB" measures 6 + 6 + 1 = 13, so x moves left by 6 and the string is centred on
        // the given x.
        if (anchor == (Graphics.TOP | Graphics.LEFT)) {
            x -= measureText(text) / 2;
        }
        
        // spacing carries the width of the glyph just drawn to the shared advance at the end of
        // the loop.
        int spacing = spaceWidth;
        int charHeight = lineHeight;
        
        int i;
        text = text.toUpperCase();
        
        for (i = 0; i < text.length(); ++i){
            char c = 0;
            
            // Subtracting 65 ('A') gives indices 0–25. Example: 'C' gives 2, so the clip is 6 wide
            // at x and the strip is drawn at x-12, placing strip pixels 12–17 inside the clip.
            if ((c = text.charAt(i)) >= 'A' && c <= 'Z'){
                int letterID = text.charAt(i)-65;
                g.setClip(x, y, capsWidths[letterID], charHeight);
                g.drawImage(image, x-capsOffsets[letterID], y-offsetY, anchor);
                
                spacing = capsWidths[letterID];
            }
            else
            if (c > '/' && c < ':'){
                // Digits map to indices 26–35 ('0' gives 26) and advance here, with continue
                // skipping the shared advance below. Zeroing offsetY means any later letter or
                // symbol in the same call is drawn from row 0.
                int numberID = (text.charAt(i)-48)+26;
                g.setClip(x, y, capsWidths[numberID], charHeight);
                g.drawImage(image, x-capsOffsets[numberID], y-8, anchor);
                
                x += (capsWidths[numberID] + letterSpacing);
                offsetY = 0;
                continue;
            }
            else
            if (c == '%'){
                // Each symbol branch works like the letter branch but uses its fixed index into
                // the caps tables.
                g.setClip(x, y, capsWidths[36], charHeight);
                g.drawImage(image, x-capsOffsets[36], y-offsetY, anchor);
                
                spacing = capsWidths[36];
            }
            else            
            if (c == '.'){
                g.setClip(x, y, capsWidths[38], charHeight);
                g.drawImage(image, x-capsOffsets[38], y-offsetY, anchor);
                
                spacing = capsWidths[38];
            }
            else
            if (c == '+'){
                g.setClip(x, y, capsWidths[39], charHeight);
                g.drawImage(image, x-capsOffsets[39], y-offsetY, anchor);
                
                spacing = capsWidths[39];
            }                
            else    
            if (c == '-'){
                g.setClip(x, y, capsWidths[40], charHeight);
                g.drawImage(image, x-capsOffsets[40], y-offsetY, anchor);
                
                spacing = capsWidths[40];
            }
            else    
            if (c == '?'){
                g.setClip(x, y, capsWidths[41], charHeight);
                g.drawImage(image, x-capsOffsets[41], y-offsetY, anchor);
                
                spacing = capsWidths[41];
            }
            else    
            if (c == '!'){
                g.setClip(x, y, capsWidths[42], charHeight);
                g.drawImage(image, x-capsOffsets[42], y-offsetY, anchor);
                
                spacing = capsWidths[42];
            }                              
            else {
                // Any other character, space included, draws nothing and just moves x by
                // spaceWidth plus letterSpacing.
                spacing = spaceWidth;
            }
            
            // The advance is glyph width plus letterSpacing, matching measureText for letters. For
            // example, 'M' (width 7) moves x by 8.
            x += (spacing + letterSpacing);
        }        
        
        // Restores a full-screen clip so drawing after this call is not confined to the last
        // glyph's rectangle.
        g.setClip(0, 0, 240, 320);        
    }

    /**
     * Letters add their caps width, and every other character (digits and symbols too) adds
     * spaceWidth. letterSpacing is then added once per gap between characters, so an empty string
     * yields -1.
     */
    private static int measureText(String text) {
        int width = 0;
        int i;
        text = text.toUpperCase();
        for (i = 0; i < text.length(); ++i) {
            if (text.charAt(i) >= 'A' && text.charAt(i) <= 'Z') {
                width += capsWidths[text.charAt(i)-65];
            } else {
                width += spaceWidth;
            }
        }
        return width + (text.length() - 1) * letterSpacing;
    }
    
    /**
     * Lower-case letters add their small width, a space adds 3 and any other character adds 5,
     * plus letterSpacing per gap. Example: "ab c" gives 6 + 6 + 3 + 6 = 21, plus 3 gaps, for 24.
     */
    private static int measureSmallText(String text) {
        int width = 0;
        int i;
        for (i = 0; i < text.length(); ++i) {
            if (text.charAt(i) >= 'a' && text.charAt(i) <= 'z') {
                width += smallWidths[text.charAt(i)-97];
            } else if (text.charAt(i) == ' ') {
                width += 3;
            } else {
                width += 5;
            }
        }
        return width + (text.length() - 1) * letterSpacing;
    }        
   
    /**
     * Centres on x when anchor is exactly TOP|LEFT. Digits and capitals are 5×9 glyphs in 6-pixel
     * cells, with digits drawn from 10 pixels below the capitals. Lower-case letters come from the
     * small tables 30 pixels down, and punctuation comes from a row 20 pixels down, chosen by
     * character code.
     */
    static void drawText(Graphics g, String text, int x, int y, int anchor, Image image) {
        if (anchor == (Graphics.TOP | Graphics.LEFT)) {
            x -= measureSmallText(text) / 2;
        }
        int i;
        for (i = 0; i < text.length(); ++i){
            char c = 0;
            
            if ((c = text.charAt(i)) < ':' && c > '/'){
                g.setClip(x, y, 5, 9);
                // The cell index times 6 gives the strip offset. For example, '3' is drawn at x-18
                // and then x moves one 6-pixel cell.
                g.drawImage(image, x-(c-48)*6, y-10, Graphics.TOP | Graphics.LEFT);                
                x += 6;
            }else
            if (c > '@' && c < '['){
                g.setClip(x, y, 5, 9);
                // The range test between '@' and '[' admits exactly 'A'–'Z'.
                g.drawImage(image, x-(c-65)*6, y, Graphics.TOP | Graphics.LEFT);
                x += 6;
            }else
            if (c > '`' && c < '{'){
                g.setClip(x, y, smallWidths[c-97], 12);
                // Lower-case letters advance by their own width plus letterSpacing, so 'i' (width
                // 3) moves x by 4.
                g.drawImage(image, x-smallOffsets[c-97], y-30, anchor);                
                x += (smallWidths[c-97] + letterSpacing);
            }else{
                // The remaining characters are matched by code: 33 '!', 35 '#' through 47 '/', 58
                // ':' through 64 '@', 94 '^', 95 '_' and 123–125 '{', '|', '}'. Most are 5×9 cells
                // at multiples of 6 in that row and advance 6.
                switch(c){
                    case 33:
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x-18, y-20, Graphics.TOP | Graphics.LEFT);      
                        x += 6;
                    break;
                    case 35:
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x-90, y-20, Graphics.TOP | Graphics.LEFT);      
                        x += 6;
                    break;
                    case 36:
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x-126, y-20, Graphics.TOP | Graphics.LEFT);      
                        x += 6;
                    break;                    
                    case 37:
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x-78, y-20, Graphics.TOP | Graphics.LEFT);      
                        x += 6;
                    break;
                    case 38:
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x-132, y-20, Graphics.TOP | Graphics.LEFT);      
                        x += 6;
                    break;                                    
                    case 39:
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x-30, y-20, Graphics.TOP | Graphics.LEFT);      
                        // The apostrophe advances only 4 instead of the usual 6.
                        x += 4;
                    break;                    
                    case 40:
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x-48, y-20, Graphics.TOP | Graphics.LEFT);      
                        x += 6;
                    break;
                    case 41:
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x-54, y-20, Graphics.TOP | Graphics.LEFT);      
                        x += 6;
                    break;                    
                    case 42:
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x-84, y-20, Graphics.TOP | Graphics.LEFT);      
                        x += 6;
                    break;
                    case 43:
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x-96, y-20, Graphics.TOP | Graphics.LEFT);      
                        x += 6;
                    break;
                    case 44:
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x-6, y-20, Graphics.TOP | Graphics.LEFT);      
                        x += 6;
                    break;
                    case 45:
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x-36, y-20, Graphics.TOP | Graphics.LEFT);      
                        x += 6;
                    break;
                    case 46:
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x, y-20, Graphics.TOP | Graphics.LEFT);      
                        // '.' is the first cell of the row, with no x shift, and advances only 2.
                        x += 2;
                    break;
                    case 47:
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x-72, y-20, Graphics.TOP | Graphics.LEFT);      
                        x += 6;
                    break;
                    case 58:
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x-60, y-20, Graphics.TOP | Graphics.LEFT);      
                        x += 6;
                    break;
                    case 59:
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x-66, y-20, Graphics.TOP | Graphics.LEFT);      
                        x += 6;
                    break;
                    case 60:
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x-102, y-20, Graphics.TOP | Graphics.LEFT);      
                        x += 6;
                    break;
                    case 61:
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x-108, y-20, Graphics.TOP | Graphics.LEFT);      
                        x += 6;
                    break;
                    case 62:
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x-114, y-20, Graphics.TOP | Graphics.LEFT);      
                        x += 6;
                    break;
                    case 63:
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x-12, y-20, Graphics.TOP | Graphics.LEFT);      
                        x += 6;
                    break;
                    case 64:
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x-24, y-20, Graphics.TOP | Graphics.LEFT);      
                        x += 6;
                    break;
                    case 94:
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x-138, y-20, Graphics.TOP | Graphics.LEFT);      
                        x += 6;
                    break;
                    case 95:
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x-42, y-20, Graphics.TOP | Graphics.LEFT);      
                        x += 6;
                    break;
                    case 123:
                        // '{' and '}' share x offset 143 but use an 8×4 clip, taken from 25 and 20
                        // pixels down respectively.
                        g.setClip(x, y, 8, 4);
                        g.drawImage(image, x-143, y-25, Graphics.TOP | Graphics.LEFT);      
                        x += 6;
                    break;
                    case 124:
                        g.setClip(x, y, 5, 9);
                        g.drawImage(image, x-120, y-20, Graphics.TOP | Graphics.LEFT);      
                        x += 6;
                    break;
                    case 125:
                        g.setClip(x, y, 8, 4);
                        g.drawImage(image, x-143, y-20, Graphics.TOP | Graphics.LEFT);      
                        x += 6;
                    break;
                    // Space and any character without a glyph draw nothing and advance 5.
                    default:
                        x += 5;
                }
            }                
        }        
        // Restores the full 240x320 clip, as drawCapsText does.
        g.setClip(0, 0, 240, 320);
    }    
}
