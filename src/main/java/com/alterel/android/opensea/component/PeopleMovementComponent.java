package com.alterel.android.opensea.component;

import com.alterel.android.opensea.def.HeroPowerFx;
import com.alterel.android.opensea.def.Lightning;
import com.alterel.android.opensea.struct.BaseObject;
import com.alterel.android.opensea.struct.GameManager;
import com.alterel.android.opensea.struct.GameObject;
import com.alterel.android.opensea.struct.HeroPowerObjectManager;
import com.alterel.android.opensea.struct.PlayerRegistry;
import com.alterel.android.opensea.struct.WaveObjectManager;
import com.alterel.android.opensea.util.Utils;

/**
 * Walks a person down the screen and runs his states: dry only inside the gap of a split wave,
 * he falls in elsewhere (20), drowns as his stamina runs out (30, 40, then 50), and is saved when a
 * gap reaches him (60 until half stamina, 55 until full, then 10). Past the last wave row he is
 * safe. Also the habits of each type (runner, sloth, drunk, dumb, elder), lightning fright, the
 * lovers' grief, and the Jess and Noah powers.
 */
public class PeopleMovementComponent extends GameComponent {

    public static final int STATE_GONE = 0;
    public static final int STATE_WALKING = 10;
    public static final int STATE_SPLASH = 20;
    public static final int STATE_DROWNING_LESS = 30;
    public static final int STATE_DROWNING_MORE = 40;
    public static final int STATE_DROWNED = 50;
    public static final int STATE_RECOVERING_WALKING = 55;
    public static final int STATE_RECOVERING = 60;
    public static final int STATE_SLEEPING = 70;
    public static final int STATE_BURNED = 100;
    public static final int STATE_CRYING = 103;
    public static final int STATE_KILLED = 107;

    public static final float STAMINA_MAX = 100.0f;
    public static final float STAMINA_GAIN_SPEED = 40.0f;
    private static final float STAMINA_LOSS_SPEED = 20.0f;

    /** Half the body width: he is dry only when all of it is inside the gap. */
    public static final float HALF_WIDTH = 10.0f;
    private static final float SIDE_MARGIN = 16.0f;

    private static final float DURATION_SPLASH = 0.5f;
    // Time each end state is shown before the person is gone (PeopleAnimationComponent's fades)
    private static final float DURATION_DROWNED = 0.8f;
    private static final float DURATION_BURNED = 1.5f;
    private static final float DURATION_CRYING = 2.25f;
    private static final float DURATION_KILLED = 1.3f;

    private static final float DRUNK_SWAY_SPEED = 60.0f;
    private static final float DRUNK_SWAY_PERIOD = 1.6f;

    private float mSpeed;
    private float mStaminaLossSpeed;
    // Sloth: time left before the next nap or the end of it; dumb: before turning around
    private float mHabitTimer;
    private float mTime;

    public PeopleMovementComponent() {
        setPhase(ComponentPhases.MOVEMENT.ordinal());
        reset();
    }

    @Override
    public void reset() {
        mSpeed = 40.0f;
        mStaminaLossSpeed = STAMINA_LOSS_SPEED;
        mHabitTimer = 0.0f;
        mTime = 0.0f;
    }

    /** Sets the walking pace and habits of a people type (1 to 13). */
    public void init(int type) {
        reset();
        switch (type) {
            case HeroPowerFx.TYPE_ELDER: // slow and weak
                mSpeed = 26.0f;
                mStaminaLossSpeed = 30.0f;
                break;
            case HeroPowerFx.TYPE_RUNNER:
                mSpeed = 65.0f;
                break;
            case HeroPowerFx.TYPE_SLOTH:
                mSpeed = 36.0f;
                mHabitTimer = Utils.random(3.0f, 6.0f);
                break;
            case HeroPowerFx.TYPE_DUMB:
                mHabitTimer = Utils.random(2.5f, 5.0f);
                break;
            default:
                mSpeed = 40.0f;
                break;
        }
    }

    /** True for a person still in play (not gone, dying or dead). */
    public static boolean isAlive(GameObject people) {
        int state = people.getState();
        return state == STATE_WALKING || isInWater(people) || state == STATE_RECOVERING_WALKING
                || state == STATE_RECOVERING || state == STATE_SLEEPING;
    }

    /** True for a person on his feet (walking, recovering on the way, asleep). */
    public static boolean isWalking(GameObject people) {
        int state = people.getState();
        return state == STATE_WALKING || state == STATE_RECOVERING_WALKING || state == STATE_SLEEPING;
    }

    public static boolean isInWater(GameObject people) {
        int state = people.getState();
        return state == STATE_SPLASH || state == STATE_DROWNING_LESS || state == STATE_DROWNING_MORE;
    }

    @Override
    public void update(float timeDelta, BaseObject parent) {
        GameObject people = (GameObject) parent;
        int state = people.getState();
        if (state == STATE_GONE) {
            return;
        }
        mTime += timeDelta;

        if (state == STATE_DROWNED || state == STATE_BURNED || state == STATE_CRYING || state == STATE_KILLED) {
            people.getVelocity().zero();
            grieve(people);
            if (people.getStateDuration() >= getEndDuration(state)) {
                die(people);
            }
            return;
        }

        WaveObjectManager waves = sSystemRegistry.waveObjectManager;
        HeroPowerObjectManager powers = sSystemRegistry.heroPowerObjectManager;

        // Lightning fright wears off DURATION_LIGHTNING_EFFECT after the last strike
        if (people.isFrightened() && waves.getTimeSinceLightning() >= Lightning.DURATION_LIGHTNING_EFFECT) {
            people.setFrightened(false);
        }

        updateHabits(timeDelta, people);
        state = people.getState();

        if ((state == STATE_WALKING && !people.isFrightened()) || state == STATE_RECOVERING_WALKING) {
            walk(timeDelta, people);
        } else {
            people.getVelocity().zero();
        }

        float x = people.getPosition().x;
        float y = people.getPosition().y;
        if (y < waves.seaBottom) {
            safe(people);
            return;
        }

        int row = waves.getRowAt(y);
        people.setWaveId(row);

        // Noah's ark carries whoever is in the water to safety
        if (isInWater(people) && powers.isActive(HeroPowerFx.TYPE_NOAH)) {
            safe(people);
            return;
        }

        // Jess: nobody falls in while the power lasts
        boolean dry = row < 0 || powers.isActive(HeroPowerFx.TYPE_JESS)
                || waves.isDry(row, x, HALF_WIDTH);
        float staminaMax = people.getStaminaMax();

        switch (state) {
            case STATE_WALKING:
            case STATE_SLEEPING:
                if (!dry) {
                    fallIn(people);
                }
                break;

            case STATE_RECOVERING_WALKING:
            case STATE_RECOVERING:
                // 60 until half stamina, then 55 until full, then 10
                boolean inPlace = state == STATE_RECOVERING;
                if (!dry) {
                    fallIn(people);
                } else {
                    people.setStamina(Math.min(people.getStamina() + people.getStaminaGainSpeed() * timeDelta, staminaMax));
                    if (people.getStamina() >= (inPlace ? staminaMax / 2.0f : staminaMax)) {
                        people.switchState(inPlace ? STATE_RECOVERING_WALKING : STATE_WALKING, true);
                    }
                }
                break;

            case STATE_SPLASH:
            case STATE_DROWNING_LESS:
            case STATE_DROWNING_MORE:
                boolean splashing = state == STATE_SPLASH && people.getStateDuration() < DURATION_SPLASH;
                if (dry && !splashing) {
                    // a gap reached him: saved
                    people.switchState(STATE_RECOVERING, true);
                    break;
                }
                people.setStamina(Math.max(people.getStamina() - mStaminaLossSpeed * timeDelta, 0.0f));
                if (people.getStamina() <= 0.0f) {
                    people.switchState(STATE_DROWNED, true);
                } else if (!splashing) {
                    people.switchState(people.getStamina() > staminaMax / 2.0f ? STATE_DROWNING_LESS : STATE_DROWNING_MORE, false);
                }
                break;

            default:
                break;
        }
    }

    /** Sloths nap now and then; dumbs now and then turn back for a moment. */
    private void updateHabits(float timeDelta, GameObject people) {
        int type = people.getType();
        int state = people.getState();
        if (type == HeroPowerFx.TYPE_SLOTH) {
            if (state == STATE_WALKING || state == STATE_SLEEPING) {
                mHabitTimer -= timeDelta;
                if (mHabitTimer <= 0.0f) {
                    if (state == STATE_WALKING) {
                        people.switchState(STATE_SLEEPING, true);
                        mHabitTimer = Utils.random(2.0f, 3.5f);
                    } else {
                        people.switchState(STATE_WALKING, true);
                        mHabitTimer = Utils.random(3.0f, 6.0f);
                    }
                }
            }
        } else if (type == HeroPowerFx.TYPE_DUMB) {
            if (state == STATE_WALKING && !people.isFrightened()) {
                mHabitTimer -= timeDelta;
                if (mHabitTimer <= 0.0f) {
                    people.downwards = !people.downwards;
                    mHabitTimer = people.downwards ? Utils.random(2.5f, 5.0f) : Utils.random(0.8f, 1.6f);
                }
            }
        }
    }

    private void walk(float timeDelta, GameObject people) {
        float gameWidth = PlayerRegistry.getInstance().gameWidth;
        float top = PlayerRegistry.getInstance().gameHeight + 32.0f;
        float direction = people.downwards ? -1.0f : 1.0f;
        float x = people.getPosition().x;
        float vx = 0.0f;
        float vy;

        int type = people.getType();
        if (type == HeroPowerFx.TYPE_RUNNER) {
            // Runners keep their angle and bounce off the screen sides
            double angle = Math.toRadians(people.getAngleInit());
            vx = mSpeed * (float) Math.sin(angle);
            vy = direction * mSpeed * (float) Math.cos(angle);
            if ((x <= SIDE_MARGIN && vx < 0.0f) || (x >= gameWidth - SIDE_MARGIN && vx > 0.0f)) {
                people.setAngleInit(-people.getAngleInit());
                vx = -vx;
            }
        } else {
            vy = direction * mSpeed;
            if (type == HeroPowerFx.TYPE_DRUNK) {
                // Drunks sway from side to side
                vx = DRUNK_SWAY_SPEED * (float) Math.cos(Math.PI * 2.0 * mTime / DRUNK_SWAY_PERIOD);
            }
        }

        people.getVelocity().set(vx, vy);
        people.getPosition().x = Utils.clamp(x + vx * timeDelta, SIDE_MARGIN, gameWidth - SIDE_MARGIN);
        people.getPosition().y += vy * timeDelta;
        if (people.getPosition().y > top) {
            // Back where he came from: turn down again
            people.getPosition().y = top;
            people.downwards = true;
        }
    }

    private void fallIn(GameObject people) {
        HeroPowerObjectManager powers = sSystemRegistry.heroPowerObjectManager;
        if (powers.isActive(HeroPowerFx.TYPE_NOAH)) {
            safe(people);
            return;
        }
        people.setFrightened(false);
        people.switchState(STATE_SPLASH, true);
    }

    /** A lover who dies leaves the other crying (103), who dies too. */
    private void grieve(GameObject people) {
        GameObject partner = people.getPartner();
        if (partner != null) {
            people.setPartner(null);
            partner.setPartner(null);
            if (people.getState() != STATE_CRYING && isAlive(partner)) {
                partner.switchState(STATE_CRYING, true);
            }
        }
    }

    private static float getEndDuration(int state) {
        switch (state) {
            case STATE_DROWNED:
                return DURATION_DROWNED;
            case STATE_BURNED:
                return DURATION_BURNED;
            case STATE_CRYING:
                return DURATION_CRYING;
            default:
                return DURATION_KILLED;
        }
    }

    private void safe(GameObject people) {
        GameObject partner = people.getPartner();
        if (partner != null) {
            partner.setPartner(null);
            people.setPartner(null);
        }
        people.switchState(STATE_GONE, true);
        sSystemRegistry.peopleObjectManager.destroy(people);
        GameManager gameManager = PlayerRegistry.getInstance().gameManager;
        gameManager.manageSafe(people);
    }

    private void die(GameObject people) {
        people.switchState(STATE_GONE, true);
        sSystemRegistry.peopleObjectManager.destroy(people);
        GameManager gameManager = PlayerRegistry.getInstance().gameManager;
        gameManager.manageDeath(people);
    }
}
