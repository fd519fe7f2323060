/*
 * Shares one small plain system font, with a line height one pixel less than the font's own.
 */
import javax.microedition.lcdui.Font;

public abstract interface ScreenFont
{
	Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	int fontHeight = font.getHeight() - 1;
}
