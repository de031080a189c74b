/*
 * Builds a two-entry popup list when constructed, each entry a PopMenuAction whose click starts
 * its screen. A row click runs that entry's listener and then dismisses the popup. show drops the
 * popup below the anchor, and isShowing lets the caller switch between show and hide.
 */
package app.framework.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.framework.ui.activity.AddMoreActivity;
import app.framework.ui.activity.ChatContactsListActivity;

import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.torletix.news.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup menu under a title bar: opens the contacts or the add-friend screen.
 */
public class Menu {
    private final Activity mActivity;
    private final View mAnchor;
    private final PopupWindow mPopupWindow;

    /**
     * menuType names the menu of the caller's screen; the conversation tab's menu is the only one.
     */
    public Menu(Activity activity, View anchor, int menuType) {
        mActivity = activity;
        mAnchor = anchor;
        List<PopMenuAction> actions = new ArrayList<>();
        actions.add(action(R.string.contacts, ChatContactsListActivity.class));
        actions.add(action(R.string.add_friend, AddMoreActivity.class));
        // Inflated with no parent, as the popup window supplies the container.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_menu_layout, null);
        ListView list = contentView.findViewById(R.id.pop_menu_list);
        PopDialogAdapter adapter = new PopDialogAdapter();
        list.setAdapter(adapter);
        adapter.setDataSource(actions);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes the same actions list the adapter shows, so it picks the
            // clicked entry; the null data is ignored by the listeners built in action.
            actions.get(position).getActionClickListener().onActionClick(position, null);
            hide();
        });
        // Built not focusable; closing is left to hide, which a row click also calls.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
    }

    private PopMenuAction action(int nameId, Class<?> target) {
        PopMenuAction action = new PopMenuAction();
        action.setActionName(mActivity.getString(nameId));
        // Each listener captures its own target class and ignores the position and data it
        // receives.
        action.setActionClickListener((position, data) -> mActivity.startActivity(new Intent(mActivity, target)));
        return action;
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void show() {
        // Placed directly below the anchor with no offset, its end edge aligned with the anchor's
        // end.
        mPopupWindow.showAsDropDown(mAnchor, 0, 0, Gravity.END);
    }

    public void hide() {
        mPopupWindow.dismiss();
    }
}
