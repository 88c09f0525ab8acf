package com.obdelia.com.adapters;

/**
 * Callbacks a draggable grid uses to reorder items and hide one.
 */
public interface DragGridBaseAdapter {
	/**
	 * 重新排序数据
	 * 
	 * @param oldPosition
	 * @param newPosition
	 */
	public void reorderItems(int oldPosition, int newPosition);

	/**
	 * 设置某个item隐藏
	 * 
	 * @param hidePosition
	 */
	public void setHideItem(int hidePosition);

}
