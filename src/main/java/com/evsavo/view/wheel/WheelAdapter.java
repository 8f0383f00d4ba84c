package com.evsavo.view.wheel;

/**
 * Numeric Wheel adapter.
 */
public interface WheelAdapter {
	
	/**
	 * Gets text for item by index
	 * @param index the item index
	 * @return the text of specified items
	 */
	public String getItem(int index);
	
	/**
	 * Gets count of items
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * Gets max length of item.
	 * @return the maximum length of item string or -1 if any item has unknown length 
	 */
	public int getMaximumLength();
}
