package com.alterel.android.opensea.struct;

import java.util.Comparator;

/**
 * An ObjectManager whose children are PhasedObjects kept sorted by ascending phase: each commit
 * re-sorts the list, so update() walks the children in phase order.
 */
public class PhasedObjectManager extends ObjectManager
{
    private static final PhaseComparator sPhaseComparator = new PhaseComparator();

    public PhasedObjectManager(int arraySize)
    {
        super(arraySize);
        getObjects().setComparator(sPhaseComparator);
    }

    @Override
    public void commitUpdates()
    {
        super.commitUpdates();
        // Only re-sorts when the list changed since the last sort (the sort is stable)
        getObjects().sort(false);
    }

    /** Orders PhasedObjects by ascending phase; nulls go last. */
    private static class PhaseComparator implements Comparator<BaseObject>
    {
        @Override
        public int compare(BaseObject object1, BaseObject object2)
        {
            if (object1 == null)
            {
                return object2 == null ? 0 : 1;
            }
            if (object2 == null)
            {
                return -1;
            }
            return Integer.compare(((PhasedObject) object1).phase, ((PhasedObject) object2).phase);
        }
    }
}
