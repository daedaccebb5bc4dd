/*
 * Abstract base for colour and font themes: subclasses supply the twelve theme colours and a name,
 * while white, black, five greys and the plain and bold fonts live here as static fields. Because
 * those values and the I18N flag are static, every theme instance shares them, so a change made
 * through one theme, such as a config file override or setI18N, is seen by all.
 */
package VelnoVio;

import java.awt.Font;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

/*
 * Themes for the code. You can just add whatever themes you want. The class and naming
 * scheme are perfectly simple... just extend this thing.
 *
 */

public abstract class VelnoVioTheme {
	 
	 //Whites
	 protected static ColorUIResource white = new ColorUIResource(255, 255, 255);
	
	//Blacks
	protected static ColorUIResource black = new ColorUIResource(0, 0, 0);
	
	//Gray
	protected static ColorUIResource neutralLight = new ColorUIResource(238, 238, 238);
	/**
	 * The greys step from light to dark: 238, 204, 153, 102 and 72 on every channel.
	 */
	protected static ColorUIResource neutralMediumLight = new ColorUIResource(204, 204, 204);
	protected static ColorUIResource neutralMedium = new ColorUIResource(153, 153, 153);
	protected static ColorUIResource neutralMediumDark = new ColorUIResource(102, 102, 102);
	protected static ColorUIResource neutralDark = new ColorUIResource(72, 72, 72);

	//Font. 		
	protected static FontUIResource fontPlain = new FontUIResource("Arial", Font.PLAIN, 11); 
	/**
	 * The I18N fonts use Java's logical sansserif font at the same 11-point size and style as
	 * their regular counterparts.
	 */
	protected static FontUIResource fontPlainI18N = new FontUIResource("sansserif", Font.PLAIN, 11); 
	protected static FontUIResource fontBold = new FontUIResource("Arial", Font.BOLD, 11); 
	protected static FontUIResource fontBoldI18N = new FontUIResource("sansserif", Font.BOLD, 11); 
	
	/**
	 * Static, so it applies to all themes at once; it starts false, which gives the regular fonts.
	 */
	private static boolean I18N = false;
	
	protected boolean getI18N() { return I18N; }

	protected void setI18N(boolean enabled) { I18N = enabled; }

	public abstract String getName();
	
	public ColorUIResource getWhite() {
		return white;
	}

	public ColorUIResource getBlack() {
		return black;
	}
					
	public ColorUIResource getNeutralLight() {
		return neutralLight;
	}
		
	public ColorUIResource getNeutralMediumLight() { 
		return neutralMediumLight;
	}

	public ColorUIResource getNeutralMedium()  {
		return neutralMedium;
	}

	public ColorUIResource getNeutralMediumDark () {
		return neutralMediumDark;
	}

	public ColorUIResource getNeutralDark() {
		return neutralDark;
	}

	public abstract ColorUIResource getThemeColor();
	
	public abstract ColorUIResource getThemeDefault();

	public abstract ColorUIResource getThemeDefault3D();

	public abstract ColorUIResource getThemeOver();
	
	public abstract ColorUIResource getThemeOver3D();

	public abstract ColorUIResource getThemeDown();
	
	public abstract ColorUIResource getThemeDown3D();

	public abstract ColorUIResource getThemeDisabled();
	
	public abstract ColorUIResource getThemeDisabled3D();

	public abstract ColorUIResource getThemeFocus();
	
	public abstract ColorUIResource getThemeFocus3D();

	public abstract ColorUIResource getThemeTextHighLight();
	
	/**
	 * With I18N true this returns the sansserif plain font; otherwise it returns the regular plain
	 * font, which a config theme may have replaced.
	 */
	public FontUIResource getPlainFont() {
		return (I18N == true) ? fontPlainI18N : fontPlain; 
	}
	
	public FontUIResource getBoldFont() {
		return (I18N == true) ? fontBoldI18N : fontBold;
	}
	
}
