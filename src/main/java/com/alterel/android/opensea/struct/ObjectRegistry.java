/*
 * Holds the engine systems that every BaseObject reaches through the shared registry, as public
 * fields filled in by whoever creates each system (MainLoop sets timeSystem and registers it for
 * reset). registerForReset keeps at most one object per concrete class in a fixed-capacity list,
 * and reset() calls reset() on each of them in the order they were first registered.
 */
package com.alterel.android.opensea.struct;

import com.alterel.android.opensea.HudSystem;
import com.alterel.android.opensea.TimeSystem;
import com.alterel.android.opensea.input.InputGameInterface;
import com.alterel.android.opensea.input.InputSystem;
import com.alterel.android.opensea.level.BackgroundBuilder;
import com.alterel.android.opensea.level.MissionSystem;
import com.alterel.android.opensea.opengl.DrawableFactory;
import com.alterel.android.opensea.opengl.OpenGLSystem;
import com.alterel.android.opensea.opengl.RenderSystem;
import com.alterel.android.opensea.opengl.TextureLibrary;

/**
 * The engine-level systems shared through BaseObject.sSystemRegistry. Systems registered with
 * registerForReset() are reset by reset() (Game.stopLevel).
 */
public class ObjectRegistry extends BaseObject
{
    /**
     * Capacity of the reset list, with one slot per distinct system class.
     */
    private static final int MAX_RESET_OBJECTS = 32;

    public BackgroundBuilder backgroundBuilder;
    public DrawableFactory drawableFactory;
    public EnemyObjectManager enemyObjectManager;
    public GameObjectFactory gameObjectFactory;
    public HeroPowerObjectManager heroPowerObjectManager;
    public HudSystem hudSystem;
    public InputGameInterface inputGameInterface;
    public InputSystem inputSystem;
    public MissionSystem missionSystem;
    public OpenGLSystem openGLSystem;
    public PeopleObjectManager peopleObjectManager;
    public RenderSystem renderSystem;
    public TextureLibrary longTermTextureLibrary;
    public TimeSystem timeSystem;
    public VectorPool vectorPool;
    public WaveObjectManager waveObjectManager;

    private FixedSizeArray<BaseObject> mItemsNeedingReset = new FixedSizeArray<BaseObject>(MAX_RESET_OBJECTS);

    public ObjectRegistry()
    {
        super();
    }

    /** Each kind of system is registered once: a new one replaces the former of its class. */
    public void registerForReset(BaseObject object)
    {
        final int count = mItemsNeedingReset.getCount();
        for (int i = 0; i < count; i++)
        {
            // Matches the exact runtime class, so a subclass and its parent count as different
            // kinds; registering a second TimeSystem takes over the first one's slot, and reset()
            // then no longer reaches the old instance.
            if (mItemsNeedingReset.get(i).getClass() == object.getClass())
            {
                mItemsNeedingReset.set(i, object);
                return;
            }
        }
        mItemsNeedingReset.add(object);
    }

    @Override
    public void reset()
    {
        // A replaced system keeps its original slot, so the reset order follows when each class
        // was first registered.
        final int count = mItemsNeedingReset.getCount();
        final Object[] items = mItemsNeedingReset.getArray();
        for (int i = 0; i < count; i++)
        {
            ((BaseObject) items[i]).reset();
        }
    }
}
