/*
 * The item behind the tree's root node, reported as kind 0. TreePanel stores that node as its user
 * object. toString passes the first decoded string through Strings.get, while getLabel returns the
 * second one as it is. Both strings are decoded once, when the class loads.
 */
package com.hp.tree.model;

import com.hp.app.core.util.Strings;

class RootItem implements TreeItem
{
	final TreePanel tree;
	private Object userObject;
	
	private RootItem(TreePanel tree)
	{
		this.tree=tree;
		this.userObject = null;
	}

	/**
	 * The only constructor visible outside the class; the EmptyHolder argument is ignored, and
	 * TreePanel passes null for it.
	 */
	RootItem(TreePanel tree, EmptyHolder unused)
	{
		this(tree);
	}

	public void setUserObject(Object userObject)
	{
	    this.userObject = userObject;
	}
        
	public Object getUserObject()
	{
	    return userObject;
	}
        
	public int getKind()
	{
		return 0;
	}
	
	public String toString()
	{
		return Strings.get(strings[0]);
	}
	
	public String getLabel()
	{
	    return strings[1];
	}
    
    private static String[] strings;

    static 
    {
        String strings_r[] = new String[2];
        strings_r[0] = decode("");
        strings_r[1] = decode("");
        strings=strings_r;
    }

    // Reverses the XOR masking of the stored strings
    private static String decode(String text)
    {
        char chars[] = text.toCharArray();
        int offset = 0;
        while (offset < chars.length)
        {
            chars[offset]^=(
                (offset%5)==0?96:
                (offset%5)==1?38:
                (offset%5)==2?115:
                (offset%5)==3?47:43
            );
            offset++;
        }
        return new String(chars).intern();
    }
}
