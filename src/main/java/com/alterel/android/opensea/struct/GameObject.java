package com.alterel.android.opensea.struct;

/**
 * A game entity (wave, people, enemy, treasure...): a PhasedObjectManager of GameComponents, which
 * update() runs in phase order, plus the state its components share: people types 1 to 13, people
 * states 10 to 107 (PeopleMovementComponent's STATE_*), enemy states (EnemyComponent's), wave
 * states 1 idle, 2 sliding, 4 swiping.
 */
public class GameObject extends PhasedObjectManager
{
    private static final int DEFAULT_COMPONENT_COUNT = 16;

    private int mId;
    private int mType;

    // State machine: a requested transition is applied by a component through switchState
    private int mState;
    private int mTransition;
    private float mStateDuration;

    private final Vector2 mPosition = new Vector2();
    private final Vector2 mVelocity = new Vector2();
    private final Vector2 mTargetVelocity = new Vector2();
    private final Vector2 mTargetPosition = new Vector2();
    private final Vector2 mVelocityMax = new Vector2();
    private final Vector2 mOffsetVisual = new Vector2();

    // People
    public boolean downwards;
    private boolean mFrightened;
    private int mWaveId;
    private float mStamina;
    private float mStaminaMax;
    private float mStaminaGainSpeed;
    private float mAngleInit;
    private GameObject mPartner;

    // Waves
    private float mGapSize;
    private boolean mSplit;
    private boolean mOpening;
    private boolean mClosing;
    private float mOpacityLeft;
    private float mOpacityRight;
    private boolean mSailed;

    // Enemies
    private boolean mDisabled;

    public GameObject()
    {
        super(DEFAULT_COMPONENT_COUNT);
        reset();
    }

    /** Clears the object's own state; its components stay (removeAll + commitUpdates drop them). */
    @Override
    public void reset()
    {
        mId = 0;
        mType = 0;
        mState = 0;
        mTransition = 0;
        mStateDuration = 0.0f;
        mPosition.zero();
        mVelocity.zero();
        mTargetVelocity.zero();
        mTargetPosition.zero();
        mVelocityMax.zero();
        mOffsetVisual.zero();
        downwards = true;
        mFrightened = false;
        mWaveId = -1;
        mStamina = 0.0f;
        mStaminaMax = 0.0f;
        mStaminaGainSpeed = 0.0f;
        mAngleInit = 0.0f;
        mPartner = null;
        mGapSize = 0.0f;
        mSplit = false;
        mOpening = false;
        mClosing = false;
        mOpacityLeft = 1.0f;
        mOpacityRight = 1.0f;
        mSailed = false;
        mDisabled = false;
    }

    /** Counts the time spent in the current state, then runs the components in phase order. */
    @Override
    public void update(float timeDelta, BaseObject parent)
    {
        mStateDuration += timeDelta;
        super.update(timeDelta, parent);
    }

    /**
     * Enters newState and clears any pending transition. The state duration restarts when the
     * state changes, or always when force is set.
     */
    public void switchState(int newState, boolean force)
    {
        if (force || newState != mState)
        {
            mState = newState;
            mStateDuration = 0.0f;
        }
        mTransition = 0;
    }

    /** People types 1 (Moses) and 8 to 13 are heroes. */
    public boolean isHero()
    {
        return mType == 1 || (mType >= 8 && mType <= 13);
    }

    public int getId()
    {
        return mId;
    }

    public void setId(int id)
    {
        mId = id;
    }

    public int getType()
    {
        return mType;
    }

    public void setType(int type)
    {
        mType = type;
    }

    public int getState()
    {
        return mState;
    }

    public int getTransition()
    {
        return mTransition;
    }

    /** Requests a state; the object's movement component applies it on its next update. */
    public void setTransition(int transition)
    {
        mTransition = transition;
    }

    /** Seconds spent in the current state. */
    public float getStateDuration()
    {
        return mStateDuration;
    }

    public Vector2 getPosition()
    {
        return mPosition;
    }

    public Vector2 getVelocity()
    {
        return mVelocity;
    }

    public Vector2 getTargetVelocity()
    {
        return mTargetVelocity;
    }

    public Vector2 getTargetPosition()
    {
        return mTargetPosition;
    }

    public Vector2 getVelocityMax()
    {
        return mVelocityMax;
    }

    /** Offset added to the drawing position only (e.g. a wave's sway). */
    public Vector2 getOffsetVisual()
    {
        return mOffsetVisual;
    }

    public boolean isFrightened()
    {
        return mFrightened;
    }

    public void setFrightened(boolean frightened)
    {
        mFrightened = frightened;
    }

    /** -1 before the sea, else the index of the wave row the object is in. */
    public int getWaveId()
    {
        return mWaveId;
    }

    public void setWaveId(int waveId)
    {
        mWaveId = waveId;
    }

    public float getStamina()
    {
        return mStamina;
    }

    public void setStamina(float stamina)
    {
        mStamina = stamina;
    }

    public float getStaminaMax()
    {
        return mStaminaMax;
    }

    public void setStaminaMax(float staminaMax)
    {
        mStaminaMax = staminaMax;
    }

    /** Stamina regained per second while recovering. */
    public float getStaminaGainSpeed()
    {
        return mStaminaGainSpeed;
    }

    public void setStaminaGainSpeed(float staminaGainSpeed)
    {
        mStaminaGainSpeed = staminaGainSpeed;
    }

    /** Walking angle in degrees (runners). */
    public float getAngleInit()
    {
        return mAngleInit;
    }

    public void setAngleInit(float angleInit)
    {
        mAngleInit = angleInit;
    }

    public GameObject getPartner()
    {
        return mPartner;
    }

    public void setPartner(GameObject partner)
    {
        mPartner = partner;
    }

    public float getGapSize()
    {
        return mGapSize;
    }

    public void setGapSize(float gapSize)
    {
        mGapSize = gapSize;
    }

    public boolean isSplit()
    {
        return mSplit;
    }

    public void setSplit(boolean split)
    {
        mSplit = split;
    }

    public boolean isOpening()
    {
        return mOpening;
    }

    public void setOpening(boolean opening)
    {
        mOpening = opening;
    }

    public boolean isClosing()
    {
        return mClosing;
    }

    public void setClosing(boolean closing)
    {
        mClosing = closing;
    }

    public float getOpacityLeft()
    {
        return mOpacityLeft;
    }

    public void setOpacityLeft(float opacityLeft)
    {
        mOpacityLeft = opacityLeft;
    }

    public float getOpacityRight()
    {
        return mOpacityRight;
    }

    public void setOpacityRight(float opacityRight)
    {
        mOpacityRight = opacityRight;
    }

    /** True while a devil boat sails on this wave. */
    public boolean isSailed()
    {
        return mSailed;
    }

    public void setSailed(boolean sailed)
    {
        mSailed = sailed;
    }

    /** A disabled enemy neither moves nor harms anyone. */
    public boolean isDisabled()
    {
        return mDisabled;
    }

    public void setDisabled(boolean disabled)
    {
        mDisabled = disabled;
    }
}
