/*
 * Chooses, on each frame, which animation a person's sprite plays from the state code of its
 * GameObject, and also drives up to three helper sprites: a droplet, a halo and a "Zzz". A setup
 * step hands the sprites in through the setters, then update reads the person's state, facing
 * (downwards), stamina and time spent in the current state. Timed effects such as fades and the
 * droplet's rise all take their time from getStateDuration. The only state kept between frames is
 * the droplet timing, which is worked out once each time the person enters the recovering state.
 */
package com.alterel.android.opensea.component;

import com.alterel.android.opensea.struct.BaseObject;
import com.alterel.android.opensea.struct.GameObject;
import com.alterel.android.opensea.util.Lerp;

/* Animation component for people. */
public class PeopleAnimationComponent extends GameComponent {
	/**
	 * Animation codes passed to playAnimation; the back-facing variants use the separate codes 15
	 * to 18 rather than following their forward ones.
	 */
	public static final int IDLE               =  1;
	public static final int WALKING            =  2;
	public static final int WALKING_BACK       = 15;
	public static final int DROWNING_LESS      =  3;
	public static final int DROWNING_MORE      =  4;
	public static final int DROWNING_LESS_BACK = 16;
	public static final int DROWNING_MORE_BACK = 17;
	public static final int DROWNED            =  5;
	public static final int RECOVERING         =  6;
	public static final int RECOVERING_BACK    = 18;
	public static final int SPLASH             =  7;
	public static final int BURNED             =  8;
	public static final int SLEEPING           =  9;
	public static final int FRIGHTENED         = 10;
	public static final int CRYING             = 11;

	private SpriteComponent mSprite;
	private SpriteComponent mDropletSprite;
	private SpriteComponent mHaloSprite;
	private SpriteComponent mZzzSprite;
	
	/**
	 * True until the droplet timing below has been worked out for the current spell of recovering;
	 * leaving that state sets it back to true.
	 */
	private boolean mNewDroplet = true;
	private float mDurationBeforeAlphaTweening = 0.5f;
	private float mDurationAlphaTweening = 0.5f;

	public PeopleAnimationComponent() {
		// Registers this component to run in the animation phase of the object's update.
		setPhase(ComponentPhases.ANIMATION.ordinal());
		reset();
	}

	@Override
	public void reset() {
		mSprite = null;
		mDropletSprite = null;
		mZzzSprite = null;
		mHaloSprite = null;
		
		mNewDroplet = true;
		mDurationBeforeAlphaTweening = 0.5f;
		mDurationAlphaTweening = 0.5f;
	}
	
	@Override
	public void update(float timeDelta, BaseObject parent) {
		// The parent must be a GameObject, or this cast throws ClassCastException.
		GameObject people = (GameObject) parent;
		int state = people.getState();
		// With no main sprite set, nothing runs, including the droplet, halo and Zzz handling.
		if (mSprite != null) {
			// Made visible again on each frame, so that after the hide-only cases below it shows
			// once more when the state changes.
			mSprite.setVisible(true);
		
			// Map the state code of the people object to a sprite animation
			switch (state) {
				case PeopleMovementComponent.STATE_WALKING:
					// A frightened walker plays FRIGHTENED whichever way it faces.
					if (!people.isFrightened()) {
						if (people.downwards) {
							mSprite.playAnimation(WALKING);
						} else {
							mSprite.playAnimation(WALKING_BACK);
						}
					}
					else
						mSprite.playAnimation(FRIGHTENED);
					break;
					
				case PeopleMovementComponent.STATE_SPLASH:
					mSprite.playAnimation(SPLASH);
					break;
					
				case PeopleMovementComponent.STATE_DROWNING_LESS:
					if (people.downwards) {
						mSprite.playAnimation(DROWNING_LESS);
					} else {
						mSprite.playAnimation(DROWNING_LESS_BACK);
					}
					break;
							
				case PeopleMovementComponent.STATE_DROWNING_MORE:
					if (people.downwards) {
						mSprite.playAnimation(DROWNING_MORE);
					} else {
						mSprite.playAnimation(DROWNING_MORE_BACK);
					}
					break;
					
				case PeopleMovementComponent.STATE_DROWNED:
					mSprite.playAnimation(DROWNED);
					if (mHaloSprite != null) {
						// The halo fade uses the time spent drowned, so it starts over each time
						// this state is entered.
						float elapsedDrowned = people.getStateDuration();
						float opacityDrowned = Lerp.lerp(1.0f, 0.0f, 0.80f, elapsedDrowned);
						mHaloSprite.setOpacity(opacityDrowned);
					}
					break;
					
				case PeopleMovementComponent.STATE_RECOVERING_WALKING:
					// Below half of maximum stamina the recovering pose is shown; at or above half
					// the person looks as if walking.
					if (people.getStamina() < people.getStaminaMax() / 2) {
						if (people.downwards) {
							mSprite.playAnimation(RECOVERING);
						} else {
							mSprite.playAnimation(RECOVERING_BACK);
						}
					} else {
						if (people.downwards) {
							mSprite.playAnimation(WALKING);
						} else {
							mSprite.playAnimation(WALKING_BACK);
						}
					}
					break;
					
				case PeopleMovementComponent.STATE_RECOVERING:
					if (people.downwards) {
						mSprite.playAnimation(RECOVERING);
					} else {
						mSprite.playAnimation(RECOVERING_BACK);
					}
					break;
					
				case PeopleMovementComponent.STATE_SLEEPING:
					if (people.downwards) {
						mSprite.playAnimation(SLEEPING);
					} else {
						mSprite.playAnimation(SLEEPING);
					}
					break;
					
				case 95:
					mSprite.setVisible(false);
					break;
					
				case PeopleMovementComponent.STATE_BURNED: {
					float elapsedBurned = people.getStateDuration();
					// The same opacity is given to the sprite and the halo so they fade together;
					// the last argument 0.2 is the one thing that sets this call apart from the
					// killed case.
					float opacityBurned = Lerp.lerp(1.0f, 0.0f, 1.3f, elapsedBurned, 0.2f);
					mSprite.setOpacity(opacityBurned);
					mSprite.playAnimation(BURNED);
					if (mHaloSprite != null) {
						mHaloSprite.setOpacity(opacityBurned);
					}
					break;
				}
				
				case PeopleMovementComponent.STATE_CRYING: {
					float elapsedCrying = people.getStateDuration();
					float opacityCrying = Lerp.lerp(1.0f, 0.0f, 1.5f, elapsedCrying, 0.75f);
					mSprite.setOpacity(opacityCrying);
					mSprite.playAnimation(CRYING);
					if (mHaloSprite != null) {
						mHaloSprite.setOpacity(opacityCrying);
					}
					break;
				}
					
				case 105:
					mSprite.setVisible(false);
					break;
					
				case PeopleMovementComponent.STATE_KILLED: {
					float elapsedKilled = people.getStateDuration();
					float opacityKilled = Lerp.lerp(1.0f, 0.0f, 1.3f, elapsedKilled);
					mSprite.setOpacity(opacityKilled);
					// The killed state reuses the BURNED animation but calls lerp without the
					// extra last argument.
					mSprite.playAnimation(BURNED);
					if (mHaloSprite != null) {
						mHaloSprite.setOpacity(opacityKilled);
					}
					break;
				}
			}
		
			if (mDropletSprite != null) {
				RenderComponent dropletRender = mDropletSprite.getRenderComponent();
				if (dropletRender != null) {
					if (state == PeopleMovementComponent.STATE_RECOVERING) {
						mDropletSprite.setVisible(true);
						
						// Worked out only once per recovery, since stamina changes while
						// recovering and redoing it would shift the timing on each frame.
						if (mNewDroplet) {
							mNewDroplet = false;
							
							// Example: max 100, stamina 20, gain speed 60 gives 30 to recover and
							// 0.5 s; the delay is 0.1 and the fade span 0.4, and for any duration
							// of 0 or more the two add up to that duration.
							float staminaToRecover = people.getStaminaMax() / 2 - people.getStamina();
							float durationRecovering = staminaToRecover / people.getStaminaGainSpeed();
							mDurationBeforeAlphaTweening = Math.max(durationRecovering - 0.4f, 0.0f);
							mDurationAlphaTweening = Math.min(durationRecovering, 0.4f);
						}
						
						float stateDuration = people.getStateDuration();
						// The droplet climbs from 0 to -15 over 1.2 s, set relative to the anchor
						// at (15, 16).
						float relPosY = Lerp.lerp(0, -15.0f, 1.2f, stateDuration);
						float alpha = Lerp.lerp(1.0f, 0.0f, mDurationAlphaTweening, stateDuration, mDurationBeforeAlphaTweening);
						mDropletSprite.setOpacity(alpha);
						dropletRender.setRelativePosition(15.0f, 16.0f + relPosY);
					} else {
						// Hidden in every other state, and the flag is reset so the next recovery
						// works out fresh timing.
						mDropletSprite.setVisible(false);
						mNewDroplet = true;
					}
				}
			}
			
			if (mZzzSprite != null) {
				if (state == PeopleMovementComponent.STATE_SLEEPING) {
					mZzzSprite.setVisible(true);
				} else {
					mZzzSprite.setVisible(false);
				}
			}
			
			// The halo is shown on each frame while a main sprite exists; its opacity is only set
			// in the drowned, burned, crying and killed cases.
			if (mHaloSprite != null) {
				mHaloSprite.setVisible(true);
				
			}
		}
	}
	
	/**
	 * Until this is called, and again after reset, update does nothing.
	 */
	public void setSprite(SpriteComponent sprite) {
		mSprite = sprite;
	}
	
	public void setDropletSprite(SpriteComponent sprite) {
		mDropletSprite = sprite;
	}
	
	public void setHaloSprite(SpriteComponent sprite) {
		mHaloSprite = sprite;
	}
	
	public void setZzzSprite(SpriteComponent sprite) {
		mZzzSprite = sprite;
	}
}
