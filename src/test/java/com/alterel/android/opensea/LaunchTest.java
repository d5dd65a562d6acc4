/*
 * Launches a fresh install through Host and checks that the main menu is reached with
 * PlayerRegistry loaded: a world map tree with one mission state per branch, mission 1's data, its
 * state STATE_UNLOCKED, and mission_states.dat written to the app's files.
 */
package com.alterel.android.opensea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alterel.android.opensea.level.MissionState;
import com.alterel.android.opensea.struct.PlayerRegistry;
import com.alterel.android.opensea.uii.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void freshInstallReachesMainMenuWithRegistryLoaded() throws Exception {
		assertTrue(new Host().launch() instanceof MainMenuActivity);
		PlayerRegistry pr = PlayerRegistry.getInstance();
		assertTrue(pr.initialized && pr.appFirstTime);
		assertTrue(pr.worldMapTree.getSize() > 0);
		// The tree and the state map have equal sizes, so each branch has exactly one mission
		// state.
		assertEquals(pr.worldMapTree.getTree().size(), pr.missionStateInventory.getMissionStateMap().size());
		assertNotNull(pr.missionDataInventory.get(1));
		assertEquals(MissionState.STATE_UNLOCKED, pr.missionStateInventory.get(1).getState());
		assertTrue(pr.getContext().getFileStreamPath("mission_states.dat").exists());
	}
}
