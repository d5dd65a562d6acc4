package com.alterel.android.opensea.struct;

/**
 * A BaseObject with an int phase, by which a PhasedObjectManager orders its children.
 */
public abstract class PhasedObject extends BaseObject
{
    public int phase;

    public PhasedObject()
    {
        super();
    }

    public void setPhase(int phaseValue)
    {
        phase = phaseValue;
    }

}
