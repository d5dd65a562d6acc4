package com.alterel.android.opensea;

import com.alterel.android.opensea.level.MissionSystem;
import com.alterel.android.opensea.opengl.DrawableBitmap;
import com.alterel.android.opensea.opengl.RenderSystem;
import com.alterel.android.opensea.opengl.SortConstants;
import com.alterel.android.opensea.opengl.Texture;
import com.alterel.android.opensea.struct.BaseObject;
import com.alterel.android.opensea.struct.GameManager;
import com.alterel.android.opensea.struct.PlayerRegistry;
import com.alterel.android.opensea.struct.Vector2;
import com.alterel.android.opensea.struct.WaveObjectManager;
import com.alterel.android.opensea.util.Lerp;
import com.alterel.android.opensea.util.SparseIntArray;

/**
 * Draws the head-up display through the RenderSystem: the counts the GameManager hands over
 * (people to cross and to save in a mission; score; time or lives in a challenge), the people
 * signs, the lightning cooldown, the objective-complete picture, and the full-screen fades.
 * Positions are in game units (y up); bitmap sizes are converted with bitmapScale / positionScale.
 */
public class HudSystem extends BaseObject
{
    // Layout, in game units
    private static final float MARGIN = 8.0f;
    private static final float SPACING = 4.0f;
    private static final float SAVE_SIGN_X = 130.0f;

    // People signs: 0 cross, 1 to 3 the save_0 to save_2 frames
    private static final int SIGN_CROSS = 0;
    private static final int SIGN_SAVE_FIRST = 1;
    private static final int NB_SAVE_FRAMES = 3;
    private static final float SAVE_FRAME_DURATION = 0.1f;

    // Lightning cooldown: steps 0 to 6, then just filled, then filled
    private static final int NB_LIGHTNING_STEPS = 7;
    private static final int LIGHTNING_JUST_FILLED = 7;
    private static final int LIGHTNING_FILLED = 8;
    private static final float LIGHTNING_JUST_FILLED_DURATION = 0.3f;

    private static final float POPPING_DURATION = 2.0f;

    // Opacity of the white mask relative to the fade's
    private static final float MASK_OPACITY = 0.5f;

    private static final int MAX_DIGITS = 10;

    private DrawableBitmap mWhiteDrawable;
    private DrawableBitmap mBlackDrawable;
    private DrawableBitmap mPoppingDrawable;
    private DrawableBitmap[] mPeopleSignDrawables;
    private DrawableBitmap[] mDigitDrawables;
    private DrawableBitmap[] mLightningCoolDownDrawables;

    // Counts
    private int mNbPeopleToCross;
    private int mNbPeopleToSave;
    private int mScore;
    private int mTime;
    private int mNbLives;

    // Save sign animation: number of plays left, loop flag, time in the current play
    private int mNbAnimationPeopleSafe;
    private boolean mAnimationPeopleSafeLoop;
    private float mAnimationPeopleSafeTime;

    // Objective complete
    private boolean mPopping;
    private float mPoppingTime;

    // Lightning
    private boolean mLightningCoolingDown;
    private float mLightningJustFilledTime;

    // Fade
    private boolean mFading;
    private boolean mFadeInverse;
    private float mFadeDuration;
    private float mFadeDelay;
    private float mFadeTime;
    private boolean mFadeMask;
    private float mFadeOpacity;

    // Game event sent when a fade completes
    private boolean mGameEventPending;
    private boolean mGameEventOnFade;
    private int mGameEvent;
    private int mGameEventRef;

    private float mBitmapToUnit;
    private int[] mDigitWorkspace;
    private Vector2 mPosition;
    private Vector2 mDrawOffset;

    public HudSystem()
    {
        super();
        PlayerRegistry pr = PlayerRegistry.getInstance();
        mBitmapToUnit = pr.bitmapScale / pr.positionScale;
        mDigitWorkspace = new int[MAX_DIGITS];
        mPosition = new Vector2();
        mDrawOffset = new Vector2();
        init();
    }

    @Override
    public void reset()
    {
    }

    /** Clears the animations, popup and fade; the counts are the mission's, as GameManager has them. */
    public void init()
    {
        PlayerRegistry.getInstance().gameManager.updateHud();

        mNbAnimationPeopleSafe = 0;
        mAnimationPeopleSafeLoop = false;
        mAnimationPeopleSafeTime = 0.0f;

        mPopping = false;
        mPoppingTime = 0.0f;

        mLightningCoolingDown = false;
        mLightningJustFilledTime = LIGHTNING_JUST_FILLED_DURATION;

        mFading = false;
        mFadeInverse = false;
        mFadeDuration = 0.0f;
        mFadeDelay = 0.0f;
        mFadeTime = 0.0f;
        mFadeMask = false;
        mFadeOpacity = 0.0f;

        mGameEventPending = false;
        mGameEventOnFade = false;
        mGameEvent = 0;
        mGameEventRef = 0;
    }

    @Override
    public void update(float timeDelta, BaseObject parent)
    {
        RenderSystem render = sSystemRegistry.renderSystem;
        GameManager gameManager = PlayerRegistry.getInstance().gameManager;
        final float top = PlayerRegistry.getInstance().gameHeight - MARGIN;
        final float right = PlayerRegistry.getInstance().gameWidth - MARGIN;

        // Counts along the top, digits centred on the signs' height
        final float signWidth = mPeopleSignDrawables[SIGN_CROSS].getWidth() * mBitmapToUnit;
        final float signHeight = mPeopleSignDrawables[SIGN_CROSS].getHeight() * mBitmapToUnit;
        final float digitHeight = mDigitDrawables[0].getHeight() * mBitmapToUnit;
        final float signY = top - signHeight;
        final float digitY = signY + (signHeight - digitHeight) / 2.0f;
        if (gameManager.mode == GameManager.MODE_ADVENTURE)
        {
            drawBitmap(render, mPeopleSignDrawables[SIGN_CROSS], MARGIN, signY, SortConstants.HUD);
            drawNumber(render, mNbPeopleToCross, MARGIN + signWidth + SPACING, digitY, false);

            drawBitmap(render, mPeopleSignDrawables[SIGN_SAVE_FIRST + updateSaveSignFrame(timeDelta)],
                    SAVE_SIGN_X, signY, SortConstants.HUD);
            drawNumber(render, mNbPeopleToSave, SAVE_SIGN_X + signWidth + SPACING, digitY, false);
        }
        else
        {
            drawNumber(render, gameManager.bTimeMode ? mTime : mNbLives, MARGIN, digitY, false);
        }
        drawNumber(render, mScore, right, digitY, true);

        // Lightning cooldown, bottom left
        WaveObjectManager waveManager = sSystemRegistry.waveObjectManager;
        if (waveManager.isLightningEnabled())
        {
            drawBitmap(render, mLightningCoolDownDrawables[updateLightningStep(timeDelta, waveManager)],
                    MARGIN, MARGIN, SortConstants.HUD);
        }

        // Objective complete, centred for a moment
        if (mPopping)
        {
            mPoppingTime += timeDelta;
            if (mPoppingTime >= POPPING_DURATION)
            {
                mPopping = false;
            }
            else
            {
                float x = (PlayerRegistry.getInstance().gameWidth - mPoppingDrawable.getWidth() * mBitmapToUnit) / 2.0f;
                float y = (PlayerRegistry.getInstance().gameHeight - mPoppingDrawable.getHeight() * mBitmapToUnit) / 2.0f;
                drawBitmap(render, mPoppingDrawable, x, y, SortConstants.HUD + 1);
            }
        }

        updateFade(timeDelta);
        if (mFadeOpacity > 0.0f)
        {
            if (mFadeMask)
            {
                mWhiteDrawable.setOpacity(mFadeOpacity * MASK_OPACITY);
                drawBitmap(render, mWhiteDrawable, 0.0f, 0.0f, SortConstants.FADE - 1);
            }
            mBlackDrawable.setOpacity(mFadeOpacity);
            drawBitmap(render, mBlackDrawable, 0.0f, 0.0f, SortConstants.FADE);
        }
    }

    /** Index (0 to 2) of the save sign frame shown: save_0 unless the animation plays. */
    private int updateSaveSignFrame(float timeDelta)
    {
        if (mNbAnimationPeopleSafe == 0 && !mAnimationPeopleSafeLoop)
        {
            return 0;
        }
        mAnimationPeopleSafeTime += timeDelta;
        final float playDuration = SAVE_FRAME_DURATION * NB_SAVE_FRAMES;
        if (mAnimationPeopleSafeTime >= playDuration)
        {
            // One play over
            mAnimationPeopleSafeTime -= playDuration;
            if (mNbAnimationPeopleSafe > 0)
            {
                mNbAnimationPeopleSafe--;
            }
            if (mNbAnimationPeopleSafe == 0 && !mAnimationPeopleSafeLoop)
            {
                mAnimationPeopleSafeTime = 0.0f;
                return 0;
            }
        }
        return Math.min((int) (mAnimationPeopleSafeTime / SAVE_FRAME_DURATION), NB_SAVE_FRAMES - 1);
    }

    /** Index of the lightning drawable: the cooldown step, just filled for a moment, then filled. */
    private int updateLightningStep(float timeDelta, WaveObjectManager waveManager)
    {
        float progress = waveManager.getLightningCoolDownProgress();
        if (progress < 1.0f)
        {
            mLightningCoolingDown = true;
            return Math.min((int) (progress * NB_LIGHTNING_STEPS), NB_LIGHTNING_STEPS - 1);
        }
        if (mLightningCoolingDown)
        {
            mLightningCoolingDown = false;
            mLightningJustFilledTime = 0.0f;
        }
        if (mLightningJustFilledTime < LIGHTNING_JUST_FILLED_DURATION)
        {
            mLightningJustFilledTime += timeDelta;
            return LIGHTNING_JUST_FILLED;
        }
        return LIGHTNING_FILLED;
    }

    private void updateFade(float timeDelta)
    {
        if (mFading)
        {
            mFadeTime += timeDelta;
            final float start = mFadeInverse ? 1.0f : 0.0f;
            final float end = mFadeInverse ? 0.0f : 1.0f;
            mFadeOpacity = Lerp.lerp(start, end, mFadeDuration, mFadeTime, mFadeDelay);

            if (mFadeTime >= mFadeDelay + mFadeDuration)
            {
                mFading = false;
                mFadeOpacity = end;
                if (mGameEventOnFade)
                {
                    mGameEventOnFade = false;
                    MissionSystem missionSystem = sSystemRegistry.missionSystem;
                    missionSystem.sendGameEvent(mGameEvent, mGameEventRef, false);
                }
            }
        }
    }

    private void drawBitmap(RenderSystem render, DrawableBitmap bitmap, float x, float y, int layer)
    {
        mPosition.set(x, y);
        render.scheduleForDraw(bitmap, mPosition, mDrawOffset, layer);
    }

    /** Draws value's digits from x (or ending at x when alignRight), advancing by charsWidthes. */
    private void drawNumber(RenderSystem render, int value, float x, float y, boolean alignRight)
    {
        SparseIntArray widths = PlayerRegistry.getInstance().charsWidthes;

        int number = Math.max(value, 0);
        int count = 0;
        do
        {
            mDigitWorkspace[count++] = number % 10;
            number /= 10;
        }
        while (number > 0 && count < MAX_DIGITS);

        float posX = x;
        if (alignRight)
        {
            for (int i = 0; i < count; i++)
            {
                posX -= widths.get(mDigitWorkspace[i]) * mBitmapToUnit;
            }
        }
        // Most significant digit first
        for (int i = count - 1; i >= 0; i--)
        {
            int digit = mDigitWorkspace[i];
            drawBitmap(render, mDigitDrawables[digit], posX, y, SortConstants.HUD);
            posX += widths.get(digit) * mBitmapToUnit;
        }
    }

    // ------------------------------------------------------------------ Game events

    /**
     * After delay, fades a full-screen black layer in over duration (out of black when inverse);
     * with addMask a white mask lies under it at half its opacity. The end state stays until the
     * next fade or init().
     */
    public void startFade(boolean inverse, float duration, float delay, boolean addMask)
    {
        mFading = true;
        mFadeInverse = inverse;
        mFadeDuration = duration;
        mFadeDelay = delay;
        mFadeTime = 0.0f;
        mFadeMask = addMask;
        mFadeOpacity = inverse ? 1.0f : 0.0f;

        // The event asked for before this fade is sent when it completes
        mGameEventOnFade = mGameEventPending;
        mGameEventPending = false;
    }

    /** The next fade started sends this game event (MissionSystem.sendGameEvent) once it completes. */
    public void sendGameEventOnFadeComplete(int event, int eventRef)
    {
        mGameEventPending = true;
        mGameEvent = event;
        mGameEventRef = eventRef;
    }

    public void popObjectiveComplete()
    {
        mPopping = true;
        mPoppingTime = 0.0f;
    }

    /** One more play of the save sign animation. */
    public void addAnimationPeopleSafe()
    {
        mNbAnimationPeopleSafe++;
    }

    public void setAnimationPeopleSafeLoop(boolean loop)
    {
        mAnimationPeopleSafeLoop = loop;
    }

    // ------------------------------------------------------------------ Counts

    public void setNbPeopleToCross(int nbPeopleToCross)
    {
        mNbPeopleToCross = nbPeopleToCross;
    }

    public void setNbPeopleToSave(int nbPeopleToSave)
    {
        mNbPeopleToSave = nbPeopleToSave;
    }

    public void setScore(int score)
    {
        mScore = score;
    }

    public void setTime(int time)
    {
        mTime = time;
    }

    public void setNbLives(int nbLives)
    {
        mNbLives = nbLives;
    }

    // ------------------------------------------------------------------ Drawables

    /** The white and black textures cover the whole game area. */
    public void setWhiteTexture(Texture texture)
    {
        mWhiteDrawable = new DrawableBitmap(texture, fullWidth(), fullHeight());
    }

    public void setBlackTexture(Texture texture)
    {
        mBlackDrawable = new DrawableBitmap(texture, fullWidth(), fullHeight());
    }

    public void setPoppingTexture(Texture texture)
    {
        mPoppingDrawable = new DrawableBitmap(texture, 0, 0);
    }

    public void setPeopleSignDrawables(DrawableBitmap[] drawables)
    {
        mPeopleSignDrawables = drawables;
    }

    public void setDigitDrawables(DrawableBitmap[] drawables)
    {
        mDigitDrawables = drawables;
    }

    public void setLightningCoolDownDrawables(DrawableBitmap[] drawables)
    {
        mLightningCoolDownDrawables = drawables;
    }

    private int fullWidth()
    {
        return (int) Math.ceil(PlayerRegistry.getInstance().gameWidth / mBitmapToUnit);
    }

    private int fullHeight()
    {
        return (int) Math.ceil(PlayerRegistry.getInstance().gameHeight / mBitmapToUnit);
    }
}
