/*
 * Supplies a magenta palette by backing VelnoVioTheme's twelve abstract colour getters with twelve
 * protected instance fields, while neutral colours and fonts come from the base class's statics.
 * The class extends VelnoVioTheme directly, so no blue defaults carry over and every colour is set
 * here.
 */
package VelnoVio;

import javax.swing.plaf.ColorUIResource;

/*
 * Magenta Theme
 */

public class VelnoVioMagentaTheme extends VelnoVioTheme {
	
	protected ColorUIResource themeColor = new ColorUIResource(204, 0, 102); //Pink
	protected ColorUIResource themeDefault = new ColorUIResource(204, 102, 153); //Light Pink.
	protected ColorUIResource themeDefault3D = new ColorUIResource(157, 68, 112); 
	/**
	 * Same triple as themeColor, so getThemeOver and getThemeColor return equal colours.
	 */
	protected ColorUIResource themeOver = new ColorUIResource(204, 0, 102); //Pink
	protected ColorUIResource themeOver3D = new ColorUIResource(163, 0, 81); 
	/**
	 * Reuses themeOver3D's triple, (163, 0, 81).
	 */
	protected ColorUIResource themeDown = new ColorUIResource(163, 0, 81);
	protected ColorUIResource themeDown3D = new ColorUIResource(122, 0, 61); 
	/**
	 * The disabled greys are the same as in the other themes.
	 */
	protected ColorUIResource themeDisabled = new ColorUIResource(193, 193, 193); //Grey
	protected ColorUIResource themeDisabled3D = new ColorUIResource(173, 173, 173); 	
	protected ColorUIResource themeFocus = new ColorUIResource(246, 35, 140); 
	protected ColorUIResource themeFocus3D = new ColorUIResource(190, 2, 96); 	
	protected ColorUIResource themeTextHighLight = new ColorUIResource(255,119,187); 
	
	
	public String getName() {
		return "Magenta Theme";
	}
	
	
	/**
	 * Getters hand back the field itself, so reassigning a field in a subclass constructor changes
	 * what they return.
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
