/*
 * Models one method by its name, owner, descriptor, parameter types and varargs flag, and builds a
 * signature string once in the constructor that drives hashCode. A cost is looked up at
 * construction in a static map shared by all instances, and percentile info is attached later
 * through setInfo. The owner and parameter formatting methods branch on the global
 * AbstractWidget.mode. Two private static helpers XOR-transform character arrays into interned
 * strings.
 */
package com.hp.b.a.model;

public final class MethodKey
{
    private java.lang.String signature;
    private java.lang.String name;
    private OwnerRef owner;
    private java.lang.String descriptor;
    private java.lang.String[] params;
    private boolean varargs;
    /**
     * Null whenever the shared cache has no entry for the owner-qualified descriptor at
     * construction time.
     */
    private java.lang.Double cost;
    private com.hp.jmeter.binary.Percentile info;
    public com.hp.jmeter.binary.Meter holder;
    /**
     * Starts at -1 unless the index-taking constructor overwrites it.
     */
    public int index;

    /**
     * Static, so every MethodKey reads the same map, keyed by strings of the form
     * owner.qualify(true) + "." + descriptor.
     */
    private static java.util.HashMap cache = new java.util.HashMap(1997);

    public MethodKey(java.lang.String methodName, OwnerRef owner, java.lang.String methodDescriptor, java.lang.String[] paramTypes, java.lang.String location, boolean hasVarargs )
    {
        super();
        name = methodName;
        this.owner = owner;
        descriptor = methodDescriptor;
        params = paramTypes;
        varargs = hasVarargs;
        index = -1;
        java.lang.StringBuffer stringbuffer = new StringBuffer(100);
        if(this.owner != null)
        {
            stringbuffer.append(this.owner.qualify(true));
            stringbuffer.append('.');
        }
        stringbuffer.append(descriptor);
        // The lookup happens before the parameter list is appended, so the key omits parameters:
        // with owner "a.B", descriptor "run" and params {"int","x.Y"}, the key is "a.B.run" and
        // the signature becomes "a.B.run(int,x.Y)".
        cost = (java.lang.Double) cache.get(stringbuffer.toString());
        // A null params array leaves the signature without parentheses, whereas an empty array
        // yields "()".
        if(params != null)
        {
            stringbuffer.append('(');
            for(int i = 0; i < params.length; i++)
            {
                if(i > 0)
                    stringbuffer.append(',');
                stringbuffer.append(params[i]);
            }
            stringbuffer.append(')');
        }
        signature = stringbuffer.toString();
    }

    public MethodKey(java.lang.String methodName, OwnerRef owner, java.lang.String methodDescriptor, java.lang.String[] paramTypes, java.lang.String location, boolean hasVarargs, int idx )
    {
        this(methodName, owner, methodDescriptor, paramTypes, location, hasVarargs);
        // Delegates first so the -1 default is replaced only after all other fields are set.
        index = idx;
    }

    public void setInfo(com.hp.jmeter.binary.Percentile percentile)
    {
        info = percentile;
    }

    public com.hp.jmeter.binary.Percentile getInfo()
    {
        return info;
    }

    public OwnerRef getOwner()
    {
        return owner;
    }

    public java.lang.String getDescriptor()
    {
        return descriptor;
    }

    public java.lang.String getSignature()
    {
        return signature;
    }

    public java.lang.String getName()
    {
        return name;
    }

    public java.lang.Double getCost()
    {
        return cost;
    }

    @Override
    public int hashCode()
    {
        // Two keys with the same owner, descriptor and parameter list hash alike regardless of
        // name or varargs.
        return signature.hashCode();
    }

    public boolean isVarargs()
    {
        return varargs;
    }

    public java.lang.String getOwnerName()
    {
        OwnerRef owner = this.owner;
        // Only in mode 0 is a null owner turned into a null result.
        if(AbstractWidget.mode == 0)
        {
            if(owner == null)
                return null;
            owner = this.owner;
        }
        return owner.getOwnerName();
    }

    public java.lang.String getOwnerPrefix(boolean flag)
    {
        OwnerRef owner = this.owner;
        if(AbstractWidget.mode == 0)
        {
            if(owner == null)
                return "";
            owner = this.owner;
        }
        return owner.qualify(flag);
    }

    public java.lang.String getQualifiedName()
    {
        MethodKey methodkey = this;
        if(AbstractWidget.mode == 0)
        {
            // Qualifies the descriptor with the owner only in mode 0 with an owner present;
            // otherwise the bare descriptor is returned.
            if(methodkey.owner != null)
                return owner.qualify(true) + "." + descriptor;
            methodkey = this;
        }
        return methodkey.descriptor;
    }

    // Lists the parameter types in parentheses; without the flag only the part after the last '.' is used
    public java.lang.String formatParams(boolean flag)
    {
        int mode = AbstractWidget.mode;
        if(params == null)
            return "";
        StringBuffer stringbuffer = new StringBuffer(40);
        stringbuffer.append('(');
        for(int i = 0; i < params.length; i++)
        {
            if(mode != 0)
                return stringbuffer.toString();
            if(i > 0)
                stringbuffer.append(',');
            if(flag)
            {
                stringbuffer.append(params[i]);
            }
            else
            {
                // Without the flag, "java.lang.String" is shortened to "String", and a name with
                // no dot is kept whole.
                int dot = params[i].lastIndexOf('.');
                if(dot >= 0)
                    stringbuffer.append(params[i].substring(dot + 1));
                else
                    stringbuffer.append(params[i]);
            }
        }
        stringbuffer.append(')');
        return stringbuffer.toString();
    }

    // First step of decoding a scrambled string constant
    private static char[] toCharBuffer(java.lang.String s)
    {
        char ac[] = s.toCharArray();
        // Only a one-character array is changed, by XOR with 4; empty arrays and longer ones come
        // back as they are.
        if(ac.length >= 2 || ac.length == 0)
            return ac;
        ac[0] ^= 4;
        return ac;
    }

    // Second step of decoding: xors each char with a key cycling over five values
    private static java.lang.String fromCharBuffer(char ac[])
    {
        int i = 0;
        do
        {
            int key;
            // The key depends on the index modulo 5, so index 7 gives 7 % 5 = 2 and key 111, and
            // the pattern repeats every five characters.
            switch(i % 5)
            {
            case 0:
                key = 36;
                break;
            case 1:
                key = 76;
                break;
            case 2:
                key = 111;
                break;
            case 3:
                key = 99;
                break;
            default:
                key = 4;
                break;
            }
            ac[i] ^= key;
            i++;
        } while(i < ac.length);
        // Interning means equal results share one String instance.
        return (new java.lang.String(ac)).intern();
    }
}
