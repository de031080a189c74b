// Stands in for MagicIndicator's IPagerTitleView: a title of the CommonNavigator row (a View); the
// navigator marks the selected page's title with View.setSelected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Declares none of the library's onSelected, onDeselected, onEnter and onLeave methods.
 */
public interface IPagerTitleView {
}
