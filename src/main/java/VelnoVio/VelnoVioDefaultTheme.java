/*
 * Supplies the blue palette as twelve protected, non-final instance fields, filling in the
 * abstract colour getters of VelnoVioTheme. The getters read the fields on every call, so a
 * subclass constructor that reassigns a field changes what its getter returns, and
 * VelnoVioConfigTheme relies on this. Neutral colours and fonts come from the shared statics of
 * the base class.
 */
package VelnoVio;

import javax.swing.plaf.ColorUIResource;

/*
 * Default Theme, currently blue.
 */

public class VelnoVioDefaultTheme extends VelnoVioTheme {

	/**
	 * Each value is an RGB triple with channels in 0 to 255; themeDown3D below reuses this same
	 * triple.
	 */
	protected ColorUIResource themeColor = new ColorUIResource(0, 51, 102); //Navy Blue
	protected ColorUIResource themeDefault = new ColorUIResource(117, 145, 172); //Blue 
	protected ColorUIResource themeDefault3D = new ColorUIResource(63, 101, 140); 
	protected ColorUIResource themeOver = new ColorUIResource(83, 145, 205); //Light Blue
	protected ColorUIResource themeOver3D = new ColorUIResource(17, 100, 186); 
	protected ColorUIResource themeDown = new ColorUIResource(51, 92, 133);
	protected ColorUIResource themeDown3D = new ColorUIResource(0, 51, 102); 
	/**
	 * The two disabled greys match those of the green, magenta and orange themes.
	 */
	protected ColorUIResource themeDisabled = new ColorUIResource(193, 193, 193); //Grey
	protected ColorUIResource themeDisabled3D = new ColorUIResource(173, 173, 173); 	
	protected ColorUIResource themeFocus = new ColorUIResource(37, 109, 181); 
	protected ColorUIResource themeFocus3D = new ColorUIResource(25, 75, 125); 	
	protected ColorUIResource themeTextHighLight = new ColorUIResource(153,204,255); 
		
	public String getName() {
		return "Default Blue";
	}
	
	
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
