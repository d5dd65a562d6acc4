/*
 * Builds the world map model from an XML resource and caches decoded bitmaps by resource id.
 * buildWorldMapTreeFromXML walks the parser's start tags in document order. Each branch tag
 * becomes the current branch; later pastille, step and nextBranch tags attach to that branch,
 * while cloud tags go straight to the tree. fetchBitmap decodes a resource once and returns the
 * cached bitmap on later calls.
 */
package com.alterel.android.opensea.worldmap;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.xmlpull.v1.XmlPullParser;

import com.alterel.android.opensea.uii.R;
import com.alterel.android.opensea.util.DebugLog;
import com.alterel.android.opensea.util.SparseArray;
import com.alterel.android.opensea.util.XmlPopulater;

public class WorldMapFactory {

	//
	// Members
	//
	private Context mContext;
	
	/**
	 * Decoded bitmaps keyed by resource id; no entry is ever removed in this class.
	 */
	private SparseArray<Bitmap> mBitmapMap;
	private BitmapFactory.Options mBitmapOptions;

    //
    //	XML OPTIONS
    //
	private int xmlWorldMapTree = R.xml.world_map;


	//
	// Methods
	//
	
	public WorldMapFactory(Context context) {
		mContext = context;
		mBitmapMap = new SparseArray<Bitmap>();
		mBitmapOptions = new BitmapFactory.Options();
		// Purgeable bitmaps let the system reclaim pixel memory under pressure and decode the
		// bitmap again when it is drawn.
		mBitmapOptions.inPurgeable = true;
	}

    //
	// buildWorldMapTreeFromXML
	//
	// Sets the WorldMap by reading the XML resources
    //
    
	public WorldMapTree buildWorldMapTreeFromXML() {
		
		
		WorldMapTree worldTree = new WorldMapTree();
		Branch lastBranch = null;
        XmlResourceParser parser = mContext.getResources().getXml(xmlWorldMapTree);

        if (parser == null) {
            DebugLog.nav(this, "Parser Null");
        }
        
        try {
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch(eventType) {
				// Only start tags are handled and nesting is not checked, so a pastille, step or
				// nextBranch tag belongs to whichever branch tag was read last.
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();

					// global
					if (tagName.equals("global")) {
						final int count = parser.getAttributeCount();
						for (int i = 0; i < count; i++) {
						}
					}
					// Branch
					else if (tagName.equals("branch")) {
						Branch currentBranch = new Branch();
						currentBranch.populateWithAttributes(parser);
						lastBranch = currentBranch;
						worldTree.add(currentBranch);
					}
					// Pastille
					else if (tagName.equals("pastille")) {
						Pastille currentPastille = new Pastille();
						currentPastille.populateWithAttributes(parser);
						lastBranch.setPastille(currentPastille);
					}
					// Step
					else if (tagName.equals("step")) {
						Step currentStep = new Step();
						currentStep.populateWithAttributes(parser);
						lastBranch.addStep(currentStep);
					}
					// nextBranch
					else if (tagName.equals("nextBranch")) {
						// The id attribute must parse as an integer; a NumberFormatException ends
						// parsing through the catch below.
						int id = Integer.parseInt(XmlPopulater.getValueFromParser(parser, "id"));
						lastBranch.addNextBranchId(id);
					}
					// Cloud
					else if (tagName.equals("cloud")) {
						Cloud currentCloud = new Cloud();
						currentCloud.populateWithAttributes(parser);
						worldTree.addCloud(currentCloud);
					}
					break;
				}
				eventType = parser.next();
			}
			
		} catch (Exception e) {
			// on a parse error, the tree built so far is returned
		} finally {
			// The parser is closed whether parsing finished or threw.
			parser.close();
		}
		
		return worldTree;

    }
	
	public Bitmap fetchBitmap(int id) {
		
		Bitmap b;
		
		// A cached bitmap is returned directly. A decode that yields null is not cached, so the
		// next call tries to decode again.
		if (mBitmapMap.get(id) != null) {
			b = mBitmapMap.get(id);
		}
		else {
			// Create a new one
			b = BitmapFactory.decodeResource(mContext.getResources(),
					                         id,
					                         mBitmapOptions);
			if (b != null) {
				mBitmapMap.put(id, b);
			}
		}
				
		return b;
	}
	
}
