package com.alterel.android.opensea.struct;

import com.alterel.android.opensea.util.DebugLog;

/**
 * Optional parent class that will log an error if the Guard
 * is active and an instance of this class or a subclass
 * is allocated.
 *
 */
public class AllocationGuard
{
    public static boolean sGuardActive = false;
    
    public AllocationGuard()
    {
        // While the static flag is set, constructing any subclass is logged as an error. The
        // allocation is not prevented, and the flag applies to every thread.
        if ( sGuardActive )
        {
            DebugLog.e( "AllocGuard", "An allocation of type " + getClass().getName() + " occurred while the AllocGuard is active." );
        }
    }
}
