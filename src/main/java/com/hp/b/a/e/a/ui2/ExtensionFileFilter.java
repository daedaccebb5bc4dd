package com.hp.b.a.e.a.ui2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * ExtensionFileFilter implements the FileFilter API. This class uses
 * the loose definition of extension meaning the file's extension is
 * defined as the string from the last dot to the end. For filenames
 * with multiple dots and therefore multiple extensions only the last
 * one is referred to as the extension.
 *
 * For example, filename "foobar.tar.gz" has extension "gz"
 * 
 */
public class ExtensionFileFilter extends FileFilter {
    
    /**
     * Transmutable list of file extensions that are included in
     * in this file filter.
     */
    private List extensions = new ArrayList();
    
    /**
     * Optional, human readable description of this file filter.
     */
    private String description = null;
    /**
     * Optional, computed description of this file filter that is
     * a combination of the description and the list of extensions.
     */
    private String fullDescription = null;
    
    /**
     * Flag indicating whether the extensions will be shown along with 
     * the description.
     */
    private boolean showExtensions = false;
    
    
    /**
     * Return true if this file should be shown in the directory pane,
     * false if it shouldn't. Returns false if file is null.
     */
    public boolean accept(File file) {
        
        if (file == null) return false;
        
        /* Consider directories as being acceptable to display */
        if (file.isDirectory()) return true;
        
        String extension = getExtension(file.getName());
        boolean isAcceptable = extensions.contains(extension);
        if (isAcceptable) return true;
        
        return false;
    }

    /**
     * This method returns the extension part of an pathname,
     * (refer to class documentation for details regarding definition
     * or extension.) If no extension is detected, this method returns
     * the empty string.
     */
    public String getExtension(String filename) {
        
        String extension = "";
        if (filename == null) return extension;
        
        int dotPosition = filename.lastIndexOf('.');
        if (dotPosition <= 0) return extension;
        if (dotPosition >= filename.length() - 1) return extension;

        String possibleExtension = filename.substring(dotPosition + 1).toLowerCase();
        
        // This suffix is combined with the extension in front of it
        boolean hasRecursiveExtension = possibleExtension.equals(strings[2]);
        
        if (hasRecursiveExtension) {
            String recursedExtension = getExtension(filename.substring(0, dotPosition));
            possibleExtension = recursedExtension + "." + possibleExtension;
            return possibleExtension;
        }
        
        
        // Purely numeric parts are skipped and the part before them is used
        boolean isNotAVersionNumber = !isNumeric(possibleExtension);
        if (isNotAVersionNumber) {
            extension = possibleExtension;
        } else {
            String recursedExtension = getExtension(filename.substring(0, dotPosition));
            extension = recursedExtension;
        }

        return extension;
    }
    
    /**
     * Return true if the string str can be parsed a long. Empty strings return
     * false.
     * @param str The string to parse
     * @return True if parsing was possible.
     */
    private boolean isNumeric(String str) {
        
        if (str == null) return false;
        
        boolean isEmpty = str.equals("");
        if (isEmpty) return false;
        
        boolean isNumeric = true;
        try { 
            Long.parseLong(str); 
        } catch (NumberFormatException e) {
            isNumeric = false;
        }
        
        return isNumeric;
    }
    
    /**
     * Add a filename extension to the set of filename extensions
     * supported by this file filter. The extension must fulfill
     * the definition of extension supported by this file filter.
     * (see 'getExtension()')
     * 
     * @param extension The file extension to add
     * @throws NullPointerException if extension is null.
     */
    public void addExtension(String extension) {
        extensions.add(extension.toLowerCase());
        fullDescription = null;
    }
    
    /*
     * Returns the description of this file filter. Generates the
     * description from a combination of the provided 'description'
     * and all extensions this file filter supports.
     */
    public String getDescription() {
        
        if (fullDescription == null) {
            if (description == null || isShowExtensions()) {
                fullDescription = description == null 
                        ? "(" 
                        : description + strings[1];
                if (extensions.size() > 0) {
                    fullDescription += "." + extensions.get(0);
                }
                for (int i = 1; i < extensions.size(); i++) {
                    fullDescription += strings[0] + extensions.get(i); 
                }
                fullDescription += ")";
            } else {
                fullDescription = description;
            }
        }
        return fullDescription;
    }
    
    /**
     * Sets the description of this file filter. This description
     * is combined with the list of extensions depending on whether
     * 'showExtensions' is set.
     */
    public void setDescription(String description) {
        this.description = description;
        fullDescription = null;
    }
    
    /**
     * Sets whether extensions supported by this file filter are 
     * shown as part of the description of this filter.
     */
    public void setShowExtensions(boolean showExtensions) {
        this.showExtensions = showExtensions;
        fullDescription = null;
    }
    
    /**
     * Returns whether the extensions supported by this file filter
     * are shown as part of the description of this file filter. 
     */
    public boolean isShowExtensions() {
        return showExtensions;
    }
    
  	private static String[] strings;
  	static {
	    String[] strs = { ""     // separator between extensions
	                    , ""     // separator after the description
	                    , ""
	                    };
	    
	    strings = strs;
	}
}
