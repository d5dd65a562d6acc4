package com.alterel.android.opensea.struct;

/**
 * <pre>
 * Generic base object for use with the ObjectManager
 * and the ObjectPool
 * </pre><br>
 *
 */
public abstract class BaseObject extends AllocationGuard
{
    /**
     * Use update to make the object processed by the GameRoot flow of control.
     * <br>&nbsp;&nbsp;<i>pTimeDelta</i>&nbsp;&nbsp;&nbsp;&nbsp;optional time parameter
     */
    public void update( float pTimeDelta, BaseObject pParent )
    {
    }
    
    // Allow reset of object state
    abstract public void reset(); 
    
    //Registry of all global (engine level) subsystems.
    public static ObjectRegistry sSystemRegistry = new ObjectRegistry();
    
}
