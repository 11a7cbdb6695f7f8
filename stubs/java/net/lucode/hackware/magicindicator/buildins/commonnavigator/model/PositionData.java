// Stand-in for MagicIndicator (not served): where one title lies.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;

    public int horizontalCenter() {
        return (mLeft + mRight) / 2;
    }
}
