/*
 * Builds a theme from a text file of key = value lines, overriding the blue defaults inherited
 * from VelnoVioDefaultTheme. The constructor reads the whole file and keeps each line's lowercased
 * key and trimmed value in a table. For each known key it then parses the value with makeColor
 * ("r,g,b") or makeFont ("name,style,size") and stores the result only when parsing succeeds. Keys
 * that are absent, empty or unparseable leave the inherited value in place.
 */
package VelnoVio;

import java.awt.Font;
import java.io.File;
import java.io.FileReader;
import java.io.StringWriter;
import java.util.Hashtable;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

/*
 * User configurable themes.
 */

public class VelnoVioConfigTheme extends VelnoVioDefaultTheme {
	
	public String getName() {
		return "Config Theme";
	}
	
	/**
	 * The superclass field initialisers have already run, so each field starts at its blue default
	 * before the overrides below. A read failure is only printed, and parsing goes on with
	 * whatever text was read, so an unreadable file leaves every default.
	 */
	public VelnoVioConfigTheme(File config) {
		//Read the theme in.
		String theme;
		StringWriter sw = new StringWriter();

		try {
			FileReader fr = new FileReader(config);
			int c;

			while((c = fr.read()) != -1) {
				sw.write(c);
			}
			fr.close();
			sw.close();
		} catch(Exception e) { e.printStackTrace(); System.err.println(e.toString()); }

		theme = sw.toString();
		// Windows, old Mac and Unix line endings are all accepted, so "a=1\r\nb=2" yields two
		// lines.
		String[] lines = theme.split("\r\n|\r|\n");
		
		Hashtable<String,String> themeHash = new Hashtable<String,String>();
		String[] tmp = null;
		
		for(int i = 0; i < lines.length; i++) {
			if(lines[i].indexOf("=") > -1) {
				// Only the text between the first and second '=' becomes the value, so "themeColor
				// = 1,2,3 = x" stores key "themecolor" with value "1,2,3".
				tmp = lines[i].split("=", -1);
				tmp[0] = tmp[0].toLowerCase().trim();
				tmp[1] = tmp[1].trim();

				if(tmp[0].equals("") || tmp[1].equals(""))
					continue;

				// A repeated key keeps the value from its last line.
				themeHash.put(tmp[0],tmp[1]);
			}
		}

		//Now, all these themes have uniform names defined in the config file.
		ColorUIResource color = null;
		FontUIResource font = null;
		
		if(themeHash.containsKey("themecolor")) {
			color = makeColor(themeHash.get("themecolor"));
			if(color != null) {
				themeColor = color;
			}
		}		
		
		if(themeHash.containsKey("themedefault")) {
			color = makeColor(themeHash.get("themedefault"));
			if(color != null) {
				themeDefault = color;
			}
		}		
		
		if(themeHash.containsKey("themedefault3d")) {
			color = makeColor(themeHash.get("themedefault3d"));
			if(color != null) {
				themeDefault3D = color;
			}
		}		

		if(themeHash.containsKey("themeover")) {
			color = makeColor(themeHash.get("themeover"));
			if(color != null) {
				themeOver = color;
			}
		}
		
		if(themeHash.containsKey("themeover3d")) {
			color = makeColor(themeHash.get("themeover3d"));
			if(color != null) {
				themeOver3D = color;
			}
		}

		if(themeHash.containsKey("themedown")) {
			color = makeColor(themeHash.get("themedown"));
			if(color != null) {
				themeDown = color;
			}
		}

		if(themeHash.containsKey("themedown3d")) {
			color = makeColor(themeHash.get("themedown3d"));
			if(color != null) {
				themeDown3D = color;
			}
		}

		if(themeHash.containsKey("themedisabled")) {
			color = makeColor(themeHash.get("themedisabled"));
			if(color != null) {
				themeDisabled = color;
			}
		}

		if(themeHash.containsKey("themedisabled3d")) {
			color = makeColor(themeHash.get("themedisabled3d"));
			if(color != null) {
				themeDisabled3D = color;
			}
		}

		if(themeHash.containsKey("themefocus")) {
			color = makeColor(themeHash.get("themefocus"));
			if(color != null) {
				themeFocus = color;
			}
		}

		if(themeHash.containsKey("themefocus3d")) {
			color = makeColor(themeHash.get("themefocus3d"));
			if(color != null) {
				themeFocus3D = color;
			}
		}

		if(themeHash.containsKey("themetexthighlight")) {
			color = makeColor(themeHash.get("themetexthighlight"));
			if(color != null) {
				themeTextHighLight = color;
			}
		}

		// white, black, the neutral greys and the two fonts are static fields of VelnoVioTheme, so
		// these overrides change them for every theme instance, not just this one.
		if(themeHash.containsKey("white")) {
			color = makeColor(themeHash.get("white"));
			if(color != null) {
				white = color;
			}
		}

		if(themeHash.containsKey("black")) {
			color = makeColor(themeHash.get("black"));
			if(color != null) {
				black = color;
			}
		}

		if(themeHash.containsKey("neutrallight")) {
			color = makeColor(themeHash.get("neutrallight"));
			if(color != null) {
				neutralLight = color;
			}
		}
		
		if(themeHash.containsKey("neutralmediumlight")) {
			color = makeColor(themeHash.get("neutralmediumlight"));
			if(color != null) {
				neutralMediumLight = color;
			}
		}

		if(themeHash.containsKey("neutralmedium")) {
			color = makeColor(themeHash.get("neutralmedium"));
			if(color != null) {
				neutralMedium = color;
			}
		}

		if(themeHash.containsKey("neutralmediumdark")) {
			color = makeColor(themeHash.get("neutralmediumdark"));
			if(color != null) {
				neutralMediumDark = color;
			}
		}

		if(themeHash.containsKey("neutraldark")) {
			color = makeColor(themeHash.get("neutraldark"));
			if(color != null) {
				neutralDark = color;
			}
		}

		if(themeHash.containsKey("fontplain")) {
			font = makeFont(themeHash.get("fontplain"));
			if(font != null) {
				fontPlain = font;
			}
		}
		
		if(themeHash.containsKey("fontbold")) {
			font = makeFont(themeHash.get("fontbold"));
			if(font != null) {
				fontBold = font;
			}
		}


	}	
	
	private ColorUIResource makeColor(String theme) {
		String[] tmp = theme.split(",");
		
		// Exactly three comma-separated parts are needed: "0, 51, 102" gives that colour, while
		// "0,51" returns null.
		if(tmp.length != 3)
			return null;
	
		int[] vals = new int[3];
		
		try {
			for(int i = 0; i < 3; i++) {
				vals[i] = Integer.parseInt(tmp[i].trim());
			}

			
			return new ColorUIResource(vals[0],vals[1], vals[2]);
		} catch(IllegalArgumentException e) { // not a number, or outside 0-255: the default stays
			return null;
		}
	}
	
	private FontUIResource makeFont(String theme) {
		String[] tmp = theme.split(",");

		if(tmp.length != 3)
			return null;

		tmp[0] = tmp[0].trim();
		// The style is matched case-insensitively by substring, so "Bold Italic" sets both and an
		// unknown word leaves the font plain.
		tmp[1] = tmp[1].toLowerCase().trim();
		tmp[2] = tmp[2].trim();
		
		// Font.PLAIN is 0 and Font.BOLD is 1, so the increment below turns plain into bold; adding
		// ITALIC (2) then gives 3, bold and italic together.
		int style = Font.PLAIN, point = 0;
		
		if(tmp[1].indexOf("bold") > -1)
			style++;
		
		if(tmp[1].indexOf("italic") > -1)
			style += Font.ITALIC;

		try {
			point = Integer.parseInt(tmp[2]);
		} catch(NumberFormatException e) { // the default font stays
			return null;
		}
		
		// Example: "Arial, bold, 12" yields a bold 12-point Arial.
		return new FontUIResource(tmp[0], style, point);
	}

}
