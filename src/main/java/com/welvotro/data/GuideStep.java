package com.welvotro.data;

import android.view.View;

/**
 * One guide step: two image names, three string resource ids, an optional id, and a view slot.
 */
public class GuideStep {

	public String small, large, info;
	public int nameTw, nameEn, nameJp;
	public View holder;

	/**
	 * The objId argument is kept in info and may be null.
	 */
	public GuideStep(String small, String large, int nameTw, int nameEn,
			int nameJp, String objId) {
		this.small = small;
		this.large = large;
		this.nameTw = nameTw;
		this.nameEn = nameEn;
		this.nameJp = nameJp;
		this.info = objId;
	}
}
