package com.alterel.android.opensea.worldmap;

import com.alterel.android.opensea.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The branches of the world map keyed by id (which is also their mission id), and the clouds.
 */
public class WorldMapTree {

	private SparseArray<Branch> mTree;
	private List<Cloud> mClouds;

	public WorldMapTree() {
		mTree = new SparseArray<Branch>();
		mClouds = new ArrayList<Cloud>();
	}

	public void add(Branch branch) {
		mTree.put(branch.getId(), branch);
	}

	public Branch get(int id) {
		return mTree.get(id);
	}

	public void addCloud(Cloud cloud) {
		mClouds.add(cloud);
	}

	public SparseArray<Branch> getTree() {
		return mTree;
	}

	public List<Cloud> getClouds() {
		return mClouds;
	}

	public int getSize() {
		return mTree.size();
	}
}
