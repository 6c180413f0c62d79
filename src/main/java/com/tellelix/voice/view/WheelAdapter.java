package com.tellelix.voice.view;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
	/**
     * @return the items count
     */
    public int getItemsCount();
    
    /**
     * Returns a value for every item between 0 and {@link #getItemsCount() item Count}
     * @param index the item index
     * @return the item value
     */
    public String getItem(int index);
    
    /**
     * Returns maximum length of text item has
     * @return the maximum length of text item
     */
    public int getMaximumLength();
}
