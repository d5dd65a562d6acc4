/*
 * Runs once a frame per enemy in the movement phase and picks its path by type: type 1 goes to
 * sail() and any other type to walk(). Both read the WaveObjectManager for rows and water, and the
 * people list for whom the enemy hits. Every exit from play goes through remove(), which sets
 * STATE_GONE so that update() skips the object afterwards. setSprite() must be called after
 * reset() and before a boat sinks, because sail() fades mSprite.
 */
package com.alterel.android.opensea.component;

import com.alterel.android.opensea.def.HeroPowerFx;
import com.alterel.android.opensea.struct.BaseObject;
import com.alterel.android.opensea.struct.EnemyObjectManager;
import com.alterel.android.opensea.struct.FixedSizeArray;
import com.alterel.android.opensea.struct.GameManager;
import com.alterel.android.opensea.struct.GameObject;
import com.alterel.android.opensea.struct.HeroPowerObjectManager;
import com.alterel.android.opensea.struct.PlayerRegistry;
import com.alterel.android.opensea.struct.WaveObjectManager;

/**
 * Moves an enemy and makes it act. Mummy (type 13) and wizard (type 11) walk down like people:
 * closed water drowns them at once, a mummy's touch kills a person (107) and a wizard's burns him
 * (100), and past the sea they are safe. The devil boat (type 1) sails along its wave, knocks the
 * people of that row into the water (20), sinks when its wave is swiped and goes away off screen.
 * A disabled enemy does nothing.
 */
public class EnemyComponent extends GameComponent {

    public static final int TYPE_BOAT = 1;
    public static final int TYPE_MUMMY = 13;

    // Enemy states: 1 walking or sailing, 2 the boat sinks, 0 gone
    public static final int STATE_GONE = 0;
    public static final int STATE_MOVING = 1;
    public static final int STATE_SINKING = 2;

    /**
     * Half-width that walk() passes to isDry(). The whole body has to be on dry ground, or the
     * walker drowns.
     */
    public static final float HALF_WIDTH = 12.0f;
    /**
     * The test is a square, not a circle: a person is touched only when both |dx| and |dy| are
     * under 20.
     */
    private static final float TOUCH_DISTANCE = 20.0f;
    public static final float BOAT_HALF_WIDTH = 30.0f;
    private static final float DURATION_SINKING = 0.6f;

    /**
     * Walking speeds, in game units per second, straight down the screen.
     */
    private static final float VELOCITY_MUMMY = 32.0f;
    private static final float VELOCITY_WIZARD = 38.0f;
    /**
     * Sailing speed. The boat's x velocity is read in sail() and never set there, so whoever
     * spawns the boat must give it its direction.
     */
    public static final float VELOCITY_BOAT = 90.0f;

    private SpriteComponent mSprite;

    public EnemyComponent() {
        setPhase(ComponentPhases.MOVEMENT.ordinal());
        reset();
    }

    @Override
    public void reset() {
        mSprite = null;
    }

    public void setSprite(SpriteComponent sprite) {
        mSprite = sprite;
    }

    @Override
    public void update(float timeDelta, BaseObject parent) {
        GameObject enemy = (GameObject) parent;
        if (enemy.getState() == STATE_GONE || enemy.isDisabled()) {
            return;
        }
        if (enemy.getType() == TYPE_BOAT) {
            sail(timeDelta, enemy);
        } else {
            walk(timeDelta, enemy);
        }
    }

    private void walk(float timeDelta, GameObject enemy) {
        WaveObjectManager waves = sSystemRegistry.waveObjectManager;
        GameManager gameManager = PlayerRegistry.getInstance().gameManager;
        boolean mummy = enemy.getType() == TYPE_MUMMY;

        float speed = mummy ? VELOCITY_MUMMY : VELOCITY_WIZARD;
        enemy.getVelocity().set(0.0f, -speed);
        // Example: a mummy at speed 32 over a 0.5 s frame moves 16 units down.
        enemy.getPosition().y -= speed * timeDelta;

        float x = enemy.getPosition().x;
        float y = enemy.getPosition().y;
        // Past the sea bottom is checked before the row lookup, so an enemy that gets through
        // never gets a row.
        if (y < waves.seaBottom) {
            remove(enemy);
            if (mummy) {
                gameManager.manageMummySafe(enemy);
            } else {
                gameManager.manageWizardSafe(enemy);
            }
            return;
        }

        int row = waves.getRowAt(y);
        enemy.setWaveId(row);
        // Only a mummy reports its death to the GameManager. A drowned wizard is removed silently.
        if (!waves.isDry(row, x, HALF_WIDTH)) {
            // Closed water: drowned at once
            remove(enemy);
            if (mummy) {
                gameManager.manageMummyDeath(enemy);
            }
            return;
        }

        FixedSizeArray<BaseObject> people = sSystemRegistry.peopleObjectManager.getObjects();
        for (int i = 0; i < people.getCount(); i++) {
            GameObject person = (GameObject) people.get(i);
            if (PeopleMovementComponent.isAlive(person)
                    && Math.abs(person.getPosition().x - x) < TOUCH_DISTANCE
                    && Math.abs(person.getPosition().y - y) < TOUCH_DISTANCE) {
                // isAlive() excludes states 100 and 107, so a person is hit once, not again on
                // every frame of contact.
                person.switchState(mummy ? PeopleMovementComponent.STATE_KILLED : PeopleMovementComponent.STATE_BURNED, true);
            }
        }
    }

    private void sail(float timeDelta, GameObject boat) {
        WaveObjectManager waves = sSystemRegistry.waveObjectManager;
        GameObject wave = waves.getWave(boat.getWaveId());

        if (boat.getState() == STATE_SINKING) {
            float elapsed = boat.getStateDuration();
            // Fades linearly while sinking at 20 units/s. At 0.3 s the opacity is 0.5, and from
            // 0.6 s on it stays at 0 and the boat is removed.
            mSprite.setOpacity(Math.max(1.0f - elapsed / DURATION_SINKING, 0.0f));
            boat.getPosition().y -= 20.0f * timeDelta;
            if (elapsed >= DURATION_SINKING) {
                remove(boat);
            }
            return;
        }

        // Swiping its wave sinks it
        if (wave == null || wave.getState() == 4) {
            boat.getVelocity().zero();
            boat.switchState(STATE_SINKING, true);
            return;
        }

        float x = boat.getPosition().x + boat.getVelocity().x * timeDelta;
        boat.getPosition().x = x;
        float gameWidth = PlayerRegistry.getInstance().gameWidth;
        // Removed only once it is 60 units past either edge, fully off screen.
        if (x < -2.0f * BOAT_HALF_WIDTH || x > gameWidth + 2.0f * BOAT_HALF_WIDTH) {
            remove(boat);
            return;
        }

        HeroPowerObjectManager powers = sSystemRegistry.heroPowerObjectManager;
        // While Jess is active the boat keeps sailing but knocks nobody in.
        if (powers.isActive(HeroPowerFx.TYPE_JESS)) {
            return;
        }
        FixedSizeArray<BaseObject> people = sSystemRegistry.peopleObjectManager.getObjects();
        for (int i = 0; i < people.getCount(); i++) {
            GameObject person = (GameObject) people.get(i);
            // Reach is the sum of both half-widths: |dx| < 30 + 10 = 40. Only standing people or
            // people recovering in place on the boat's row are hit.
            if (person.getWaveId() == boat.getWaveId()
                    && (PeopleMovementComponent.isWalking(person)
                        || person.getState() == PeopleMovementComponent.STATE_RECOVERING)
                    && Math.abs(person.getPosition().x - x) < BOAT_HALF_WIDTH + PeopleMovementComponent.HALF_WIDTH) {
                // Clears the fright before the splash, as PeopleMovementComponent.fallIn does.
                person.setFrightened(false);
                person.switchState(PeopleMovementComponent.STATE_SPLASH, true);
            }
        }
    }

    /** Takes the enemy out of play; a boat frees its wave. */
    private void remove(GameObject enemy) {
        EnemyObjectManager enemyManager = sSystemRegistry.enemyObjectManager;
        if (enemy.getType() == TYPE_BOAT) {
            GameObject wave = sSystemRegistry.waveObjectManager.getWave(enemy.getWaveId());
            // Clears the wave's sailed flag, since the boat no longer occupies that wave.
            if (wave != null) {
                wave.setSailed(false);
            }
        }
        // The state is set before destroy(), so the early return in update() skips the object if
        // it is updated again.
        enemy.switchState(STATE_GONE, true);
        enemyManager.destroy(enemy);
    }
}
