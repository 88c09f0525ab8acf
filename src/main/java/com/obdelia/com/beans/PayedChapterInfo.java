/*
 * Wraps a Chapterinfo with a paid flag by copying its properties, one by one, into a new instance
 * through the inherited setters.
 */
package com.obdelia.com.beans;

public class PayedChapterInfo extends Chapterinfo {
	private boolean isPayed = false;

	/**
	 * Passing null throws NullPointerException at the first getter call. Only the properties
	 * listed here are carried over, so any new Chapterinfo property needs a matching line.
	 */
	public PayedChapterInfo(Chapterinfo chapterinfo, boolean isPayed) {
		super();
		setId(chapterinfo.getId());
		setSubhead(chapterinfo.getSubhead());
		setIs_vip(chapterinfo.getIs_vip());
		setWord_count(chapterinfo.getWord_count());
		setCreate_time(chapterinfo.getCreate_time());
		setUpdate_time(chapterinfo.getUpdate_time());
		setStatus(chapterinfo.getStatus());
		setDisplayorder(chapterinfo.getDisplayorder());
		setPosi(chapterinfo.getPosi());
		setLen(chapterinfo.getLen());
		setNextid(chapterinfo.getNextid());
		setNextvip(chapterinfo.getNextvip());
		setPreid(chapterinfo.getPreid());
		setTextjj(chapterinfo.getTextjj());
		setPrevip(chapterinfo.getPrevip());
		setCurF(chapterinfo.getCurF());
		setPayed(isPayed);
	}

	public boolean isPayed() {
		return isPayed;
	}

	public void setPayed(boolean isPayed) {
		this.isPayed = isPayed;
	}

}
