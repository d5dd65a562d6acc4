package com.alterel.android.opensea.worldmap;

import com.alterel.android.opensea.util.XmlPopulater;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the world map tree: its pastille (same id), the steps of the path leaving it and the
 * ids of the branches that path leads to.
 */
public class Branch extends XmlPopulater {

	protected int id;

	private Pastille mPastille;
	private List<Step> mStepList;
	private List<Integer> mNextBranchList;

	public Branch() {
		mStepList = new ArrayList<Step>();
		mNextBranchList = new ArrayList<Integer>();
	}

	public int getId() {
		return id;
	}

	public Pastille getPastille() {
		return mPastille;
	}

	public void setPastille(Pastille pastille) {
		mPastille = pastille;
	}

	public void addStep(Step step) {
		mStepList.add(step);
	}

	public List<Step> getStepList() {
		return mStepList;
	}

	public void addNextBranchId(int branchId) {
		mNextBranchList.add(branchId);
	}

	public List<Integer> getNextBranchList() {
		return mNextBranchList;
	}
}
