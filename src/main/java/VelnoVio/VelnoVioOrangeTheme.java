/*
 * Supplies an orange palette by backing VelnoVioTheme's twelve abstract colour getters with twelve
 * protected instance fields, while neutral colours and fonts come from the base class's statics.
 * The class extends VelnoVioTheme directly, so no blue defaults carry over and every colour is
 * defined here.
 */
package VelnoVio;

import javax.swing.plaf.ColorUIResource;

/*
 * Orange Theme
 */

public class VelnoVioOrangeTheme extends VelnoVioTheme {
	
	protected ColorUIResource themeColor = new ColorUIResource(255, 102, 0); //Orange
	protected ColorUIResource themeDefault = new ColorUIResource(240, 153, 2); //Sort of yellowish orange.
	protected ColorUIResource themeDefault3D = new ColorUIResource(192, 121, 2); 
	/**
	 * Same triple as themeColor, so getThemeOver and getThemeColor return equal colours.
	 */
	protected ColorUIResource themeOver = new ColorUIResource(255, 102, 0); //Orange
	protected ColorUIResource themeOver3D = new ColorUIResource(204, 82, 0); 
	protected ColorUIResource themeDown = new ColorUIResource(215, 80, 8); 
	protected ColorUIResource themeDown3D = new ColorUIResource(162, 60, 6); 
	/**
	 * The disabled greys are identical to those of the other themes.
	 */
	protected ColorUIResource themeDisabled = new ColorUIResource(193, 193, 193); //Grey
	protected ColorUIResource themeDisabled3D = new ColorUIResource(173, 173, 173); 	
	protected ColorUIResource themeFocus = new ColorUIResource(210, 105, 2); 
	protected ColorUIResource themeFocus3D = new ColorUIResource(170, 85, 2); 	
	protected ColorUIResource themeTextHighLight = new ColorUIResource(252,185,80); 
	
	
	public String getName() {
		return "Orange Theme";
	}
	
	
	/**
	 * Each getter reads its field on every call, so a subclass constructor that reassigns a field
	 * changes the result.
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
