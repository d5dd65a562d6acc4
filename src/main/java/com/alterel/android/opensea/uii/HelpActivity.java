/*
 * Shows a paged help screen: a ViewPager whose adapter inflates one help page per position, with
 * the page count parsed from the nb_pages string resource. Ad SDKs and a banner are set up on
 * creation. Each page builds its own title, description, page counter and arrows, plus a Back
 * button wired to the activity's onBackPressed. The flute music is shared with other screens
 * through the static SoundSystem.keepMusic flag: onResume sets it and plays, onPause clears it,
 * and onStop pauses only if the flag is still clear.
 */
package com.alterel.android.opensea.uii;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adview.AdViewLayout;
import com.tencent.ad.KuguoAdsManager;
import com.alterel.android.opensea.SoundSystem;
import com.alterel.android.opensea.struct.PlayerRegistry;
import com.alterel.android.opensea.util.DebugLog;
import com.alterel.android.opensea.util.Font;
import com.alterel.android.opensea.util.PagerAdapter;
import com.alterel.android.opensea.util.ResUtils;
import com.alterel.android.opensea.util.ViewPager;

public class HelpActivity extends Activity
{
	private MyHelpPagerAdapter mPagerAdapter;
	private ViewPager mViewPager;
	/**
	 * Kept for the adapter, which passes it to Font and ResUtils when building pages.
	 */
	private Context mContext;
	
	//this is called each time the user clicks on one button
	private OnClickListener mOnClickListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			// Only the Back button of each page is handled, and it behaves exactly like the back
			// key.
			switch (v.getId())
			{
				case R.id.btBack:
					HelpActivity.this.onBackPressed();
					break;
			}
		}
	};

	//=================================================================
	// Standard Activity lifecycle

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		DebugLog.nav(this, "onCreate ");

		super.onCreate(savedInstanceState);

		//if registry not initialised, we can't run
		if (!PlayerRegistry.getInstance().initialized)
		{
			DebugLog.nav(this, "No Registry -> finish");
			// Without an initialized registry the screen closes at once, and no pager or ads are
			// created.
			finish();
		}
		else
		{
			setContentView(R.layout.help_pager);
			// Ads are set up after setContentView, so the banner is added on top of the help
			// layout rather than replaced by it.
			setUpAds();

			mContext = this;
			mPagerAdapter = new MyHelpPagerAdapter();
			// Every page comes from the adapter; the activity never adds pages itself.
			mViewPager = (ViewPager)findViewById(R.id.helpPager);
			mViewPager.setAdapter(mPagerAdapter);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		SoundSystem.keepMusic = true;

		// Music plays only with sound on and a loaded flute track; a null track is skipped.
		if (PlayerRegistry.getInstance().bSoundOn)
		{
			if (SoundSystem.musicFlute != null)
			{
				SoundSystem.musicFlute.play();
			}
		}
	}

	@Override
	public void onPause()
	{
		// Android resumes the next activity before calling this one's onStop. So if that activity
		// sets the flag again, as onResume here does, onStop below leaves the music running.
		SoundSystem.keepMusic = false;
		super.onPause();
	}

	@Override
	protected void onStart()
	{
		DebugLog.nav(this, "onStart");
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		DebugLog.nav(this, "onStop");

		// The music is paused only when no other screen has reclaimed the flag, for example when
		// the app goes to the background.
		if (!SoundSystem.keepMusic)
		{
			if (PlayerRegistry.getInstance().bSoundOn)
			{
				if (SoundSystem.musicFlute != null)
				{
					SoundSystem.musicFlute.pause();
				}
			}
		}
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		DebugLog.nav(this, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		SoundSystem.keepMusic = true;
		super.onBackPressed();

		//animation transition !!
		overridePendingTransition(R.anim.activity_hold, R.anim.activity_fade_out_short);
	}

	/**
	 * Sets up the ad SDKs and adds the ad banner to the screen.
	 */
	public void setUpAds()
	{
		// The third media promotion
		KuguoAdsManager paManager = KuguoAdsManager.getInstance();
		// The Kuguo manager gets its id, has push messages enabled and has its sprite shown with
		// argument 0 before the banner is built.
		paManager.setCooId(this, "YOUR_KUGUO_COO_ID");
		paManager.receivePushMessage(this, true);
		paManager.showKuguoSprite(this, 0);

		// The AdView code
		final AdViewLayout adview = new AdViewLayout(this, "YOUR_ADVIEW_SDK_KEY");
		// Full width, content height and centred. addContentView adds the banner beside the
		// existing content instead of replacing it.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adview.setGravity(Gravity.CENTER);
		addContentView(adview, params);
		//END AdView code
	}
	
		//========================================================
	// pager view adapter
	
	private class MyHelpPagerAdapter extends PagerAdapter
	{		
		public MyHelpPagerAdapter()
		{
		}

		/**
	     * Return the number of views available.
	     */
		@Override
		public int getCount()
		{
			// Parsed from a string resource on every call; a non-numeric value throws
			// NumberFormatException.
			return Integer.parseInt(getResources().getString(R.string.nb_pages));
		}

		/**
	     * Create the page for the given position.
	     */
		@Override
		public Object instantiateItem(View collection, int position)
		{
			//for button management 
			final int page = position + 1;
			// page is 1-based (position 0 is page 1), and the total is parsed the same way
			// getCount does it.
			final int nbTotalPages = Integer.parseInt(getResources().getString(R.string.nb_pages));
						
			//create view			        
	        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // Inflated with no parent; the pager attaches it further down.
	        FrameLayout layout = (FrameLayout)inflater.inflate(R.layout.help, null);
	        
			//retrieve items
            TextView tvTitle = (TextView)layout.findViewById(R.id.tvHelpTitle);
            TextView tvDesc = (TextView)layout.findViewById(R.id.tvHelpDesc);
            TextView tvNumCurrentPage = (TextView)layout.findViewById(R.id.tvNumCurrentPage);
            Button btBack = (Button)layout.findViewById(R.id.btBack);
            ImageView ivPrevious = (ImageView)layout.findViewById(R.id.ivPrevious);
            ImageView ivNext = (ImageView)layout.findViewById(R.id.ivNext);
            
            //buttons
            ivPrevious.setVisibility(page > 1 ? View.VISIBLE : View.INVISIBLE);
            // The arrows show whether more pages exist. With 5 pages, page 1 hides previous, page
            // 5 hides next, and pages 2 to 4 show both.
            ivNext.setVisibility(page < nbTotalPages ? View.VISIBLE : View.INVISIBLE);
            
            //click listeners
			btBack.setOnClickListener(mOnClickListener);
		
			//fonts
			Typeface font = Font.get(mContext, "fonts/OpenSea_carved_Regular.otf");
			tvTitle.setTypeface(font);
			tvDesc.setTypeface(font);
			tvNumCurrentPage.setTypeface(font);
	        
			//set texts 
			tvTitle.setText(ResUtils.getHelpTitle(mContext, page));
			String desc = ResUtils.getHelpDesc(mContext, page);
						
			// Only the last page's description is treated as a format pattern, filled with the
			// registry's versionName.
			if(page == nbTotalPages)
			{
				desc = String.format(desc, PlayerRegistry.getInstance().versionName);
			}
			tvDesc.setText(desc);
				
			// For example, position 2 of 5 shows 3/5.
			tvNumCurrentPage.setText("" + page + "/" + nbTotalPages);
			   
    		((ViewPager)collection).addView(layout, 0);
     	  
    		// The layout itself is the page key: isViewFromObject compares by identity, and
    		// destroyItem removes this same view.
    		return layout;
		}

		/**
		 * Remove the page for the given position.
		 */
		@Override
		public void destroyItem(View collection, int position, Object view)
		{
			((ViewPager)collection).removeView((FrameLayout)view);
		}

		/**
		 * Tells whether the given view is the page object.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == ((FrameLayout)object);
		}

		@Override
		public Parcelable saveState()
		{
			// No pager state is saved, so restoreState has nothing to read.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
		}

		@Override
		public void startUpdate(View container)
		{
		}

		@Override
		public void finishUpdate(View container)
		{
		}

	};		
	//=================================================================
}
