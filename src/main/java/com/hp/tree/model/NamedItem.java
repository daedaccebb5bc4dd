package com.hp.tree.model;

import com.hp.app.core.util.Strings;

public class NamedItem implements TreeItem
{	
	private long id = -1L;
	private String name = Strings.get(strings);
	private String display = "";
	private String label = "";
	private int index = -1;
	private boolean expanded;
	private Object userObject = null;
	
	private static final String displayFormat;
	private static String strings = decodeChars(decodeString(""));
	private static final String labelFormat;
	
    static 
    {
        displayFormat = Strings.get(decodeChars(decodeString("")));
        labelFormat = Strings.get(decodeChars(decodeString("")));
    }
    	
	public NamedItem(String name,int index,boolean expanded)
	{
		this(name,name.trim(),index,expanded);
	}

	public NamedItem(String name,String label,int index,boolean expanded)
	{
		this.id=-1;
		this.userObject = null;
		this.name = name;
		this.index = index;
		this.expanded = expanded;
		this.display=name;
		this.label=label;
	}

	public NamedItem(long id, String name, int index, boolean expanded)
	{
		this.userObject = null;
		this.id = id;
		this.name = name;
		this.index = index;
		this.expanded = expanded;
		Long boxedId = new Long(id);
		Object arglist[]={boxedId,name};
		try{this.display = Strings.get(displayFormat, arglist);}
		catch(Exception e){this.display=" ";}
		Object arglistl[]={boxedId};
		try {this.label = Strings.get(labelFormat, arglistl);}
		catch(Exception e){this.label=" ";}
	}

	public void setExpanded(boolean expanded) {this.expanded = expanded;}
	public boolean isExpanded() {return expanded;}

	// Changes the name for a NamedItem
	// Returns true if a change was made
	public boolean setName(String name)
	{
		return setNameAndLabel(name,name.trim());
	}
	
	// Changes the name and Label for a NamedItem
	// Returns true if a change was made
	public boolean setNameAndLabel(String name,String label)
	{
		boolean updated = !name.equals(this.name) || !label.equals(this.label);
		if (updated)
		{
			this.name = name;
			this.display = name;
			this.label = label;
			updated=true;
		}
		return updated;
	}

	// Changes the Id and name of a NamedItem
	// Returns true if a change was made
	public boolean setIdAndName(long id, String name)
	{
		boolean updated = !name.equals(this.name) || id != this.id;
		if (updated)
		{
			this.id = id;
			this.name = name;
			Long boxedId = new Long(id);
			Object arglist[]={boxedId,name};
			try{this.display = Strings.get(displayFormat, arglist);}
			catch(Exception e){this.display=" ";}
			Object arglistl[]={boxedId};
			try{this.label = Strings.get(labelFormat, arglistl);}
			catch(Exception e){this.label=" ";}
			updated=true;
		}
		return updated;
	}
	
	// Gets the index for a NamedItem
	public int getIndex(){return index;}

	// Sets the index for a NamedItem
	public void setIndex(int index){this.index=index;}

	public void setUserObject(Object userObject) {this.userObject=userObject;}
	public Object getUserObject() {return userObject;}
	public int getKind() {return 1;}
	public String toString() {return display;}
	public String getLabel() {return label;}

	 // Single characters get an extra mask before the XOR pass
	 private static char[] decodeString(String val) {
	        char[] val_c = val.toCharArray();
	        if (val_c.length < 2) {
	                if (val_c.length == 1)
	                val_c[0] ^= 0x30;
	        }
	        return val_c;
	 }

	  // Reverses the XOR masking of the stored strings
	  private static String decodeChars(char[] val_c) {
	        int offset = 0;
	        while (offset < val_c.length) {
	                val_c[offset]^=((char)((offset%5)==0?46:(offset%5)==1?69:(offset%5)==2?78:(offset%5)==3?66:48));
	                offset++;
	        }
	        return new String(val_c).intern();
	    }
	
}
