// Stands in for MagicIndicator's IPagerTitleView: a title of the CommonNavigator row (a View) that
// is told when its page becomes the selected one or stops being it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
