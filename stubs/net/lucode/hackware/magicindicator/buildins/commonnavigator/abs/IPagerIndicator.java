// Stands in for MagicIndicator's IPagerIndicator: the View drawn under the CommonNavigator titles;
// it gets the titles' bounds and follows the pager's scrolling.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * The library's version passes PositionData rather than Rect, adds a pixel offset to
 * onPageScrolled and has onPageScrollStateChanged.
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset);

    void onPageSelected(int position);

    void onPositionDataProvide(List<Rect> titleBounds);
}
