package com.alterel.android.opensea.struct;

import com.alterel.android.opensea.TimeSystem;

/**
 * The root of the game graph. It creates the TimeSystem (published in the registry and reset with
 * it); each frame it advances the registry's time system once, then updates its children.
 */
public class MainLoop extends ObjectManager
{
    public MainLoop()
    {
        super();
        TimeSystem timeSystem = new TimeSystem();
        sSystemRegistry.timeSystem = timeSystem;
        sSystemRegistry.registerForReset(timeSystem);
    }

    @Override
    public void update(float timeDelta, BaseObject parent)
    {
        sSystemRegistry.timeSystem.update(timeDelta, this);
        super.update(timeDelta, parent);
    }
}
