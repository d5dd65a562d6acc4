package com.alterel.android.opensea.level;

import com.alterel.android.opensea.component.RenderComponent;
import com.alterel.android.opensea.opengl.DrawableBitmap;
import com.alterel.android.opensea.opengl.SortConstants;
import com.alterel.android.opensea.struct.BaseObject;
import com.alterel.android.opensea.struct.FixedSizeArray;
import com.alterel.android.opensea.struct.GameObject;
import com.alterel.android.opensea.struct.GameObjectFactory;
import com.alterel.android.opensea.struct.ObjectManager;
import com.alterel.android.opensea.struct.PlayerRegistry;

/**
 * Puts a mission's land under the sea: the background picture of its backgroundType
 * (backgrounds/background_<type>, over the whole screen) and one object per scenery
 * (scenery/<name> at its x, y), all on the BACKGROUND layer. reset() takes them out again.
 */
public class BackgroundBuilder extends BaseObject
{
    private static final int MAX_BACKGROUND_OBJECTS = 32;

    private ObjectManager mRoot;
    private FixedSizeArray<GameObject> mObjects = new FixedSizeArray<GameObject>(MAX_BACKGROUND_OBJECTS);

    public BackgroundBuilder()
    {
        super();
    }

    /**
     * seaBottom goes unused: the land picture fills the screen under the waves, with no shore edge
     * to place at the sea's bottom.
     */
    public void buildBackground(ObjectManager root, MissionData missionData, float seaBottom)
    {
        GameObjectFactory factory = sSystemRegistry.gameObjectFactory;
        float width = PlayerRegistry.getInstance().gameWidth;
        float height = PlayerRegistry.getInstance().gameHeight;
        mRoot = root;

        DrawableBitmap land = factory.newBitmap("backgrounds/", "background_" + missionData.backgroundType,
                width, height);
        add(land, 0.0f, 0.0f, SortConstants.BACKGROUND);

        // Sceneries lie on the land, over the background picture
        for (SceneryData scenery : missionData.sceneries)
        {
            DrawableBitmap bitmap = new DrawableBitmap(factory.getTexture("scenery/", scenery.name), 0, 0);
            add(bitmap, scenery.x, scenery.y, SortConstants.BACKGROUND + 1);
        }
    }

    private void add(DrawableBitmap bitmap, float x, float y, int priority)
    {
        GameObject object = new GameObject();
        object.getPosition().set(x, y);
        RenderComponent render = new RenderComponent();
        render.setDrawable(bitmap);
        render.setPriority(priority);
        object.add(render);
        mRoot.add(object);
        mObjects.add(object);
    }

    @Override
    public void reset()
    {
        if (mRoot != null)
        {
            for (int i = 0; i < mObjects.getCount(); i++)
            {
                mRoot.remove(mObjects.get(i));
            }
        }
        mObjects.clear();
        mRoot = null;
    }
}
