/*
 * Mutable pair of an index and its text, both set by the constructor.
 */
package com.tellelix.voice.common.model;

public class WheelTextInfo {
    public int mIndex;
    public String mText;
    public WheelTextInfo(int index, String text){
        mIndex = index;
        mText = text;
    }
}
