/*
 * Supplies a green palette by backing VelnoVioTheme's twelve abstract colour getters with twelve
 * protected instance fields, while neutral colours and fonts come from the base class's statics.
 * The class extends VelnoVioTheme directly, so none of the blue defaults apply and every colour is
 * set here.
 */
package VelnoVio;

import javax.swing.plaf.ColorUIResource;

/*
 * Green Theme
 */

public class VelnoVioGreenTheme extends VelnoVioTheme {
	
	protected ColorUIResource themeColor = new ColorUIResource(79, 175, 0);
	protected ColorUIResource themeDefault = new ColorUIResource(134, 187, 91); //Green.
	protected ColorUIResource themeDefault3D = new ColorUIResource(92, 142, 52); 
	/**
	 * Same triple as themeColor, so getThemeOver and getThemeColor return equal colours.
	 */
	protected ColorUIResource themeOver = new ColorUIResource(79, 175, 0);
	protected ColorUIResource themeOver3D = new ColorUIResource(63, 140, 0); 
	protected ColorUIResource themeDown = new ColorUIResource(51, 102, 51);
	protected ColorUIResource themeDown3D = new ColorUIResource(0, 51, 0); 
	/**
	 * The disabled greys are shared with the other themes; only the green colours differ.
	 */
	protected ColorUIResource themeDisabled = new ColorUIResource(193, 193, 193); //Grey
	protected ColorUIResource themeDisabled3D = new ColorUIResource(173, 173, 173); 	
	protected ColorUIResource themeFocus = new ColorUIResource(83, 140, 36); 
	protected ColorUIResource themeFocus3D = new ColorUIResource(48, 92, 12); 	
	protected ColorUIResource themeTextHighLight = new ColorUIResource(135,249,42); 
	
	
	public String getName() {
		return "Green Theme";
	}
	
	
	/**
	 * Each getter returns its field as it stands, so a subclass that reassigns a field in its
	 * constructor changes the result.
	 */
	public ColorUIResource getThemeColor() {
		return themeColor;
	}
	
	public ColorUIResource getThemeDefault() {
		return themeDefault;
	}

	public ColorUIResource getThemeDefault3D() {
		return themeDefault3D;
	}

	public ColorUIResource getThemeOver() {
		return themeOver;
	}
	
	public ColorUIResource getThemeOver3D() {
		return themeOver3D;
	}

	public ColorUIResource getThemeDown() {
		return themeDown;
	}
	
	public ColorUIResource getThemeDown3D() {
		return themeDown3D;
	}

	public ColorUIResource getThemeDisabled() {
		return themeDisabled;
	}
	
	public ColorUIResource getThemeDisabled3D() {
		return themeDisabled3D;
	}

	public ColorUIResource getThemeFocus() {
		return themeFocus;
	}
	
	public ColorUIResource getThemeFocus3D() {
		return themeFocus3D;
	}

	public ColorUIResource getThemeTextHighLight() {
		return themeTextHighLight;
	}

}
