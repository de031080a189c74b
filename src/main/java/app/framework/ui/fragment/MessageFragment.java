/*
 * Shows the chat conversation list in a fragment and sets up its title bar. Tapping a conversation
 * opens a chat, and a long press opens a small popup of actions for that conversation. initView
 * inflates the layout and keeps the conversation layout, and initData then configures it: the
 * title and colors, a right button that toggles a menu, a left button that opens the contacts
 * list, and the list listeners. initPopMenuAction builds the pin and delete actions once into a
 * shared list. showItemPopMenu reads and relabels that list each time it opens, so initData must
 * run before any long press can show a popup.
 */
package app.framework.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import app.framework.ui.activity.ChatContactsListActivity;
import app.framework.ui.activity.ChatDetailActivity;
import app.framework.ui.menu.Menu;
import app.framework.utils.BarUtil;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener;
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.PopWindowUtil;
import com.torletix.news.R;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment {
    private ConversationLayout mConversationLayout;
    private View mRootView;
    /**
     * Filled by initPopMenuAction and read by showItemPopMenu. Its order is the order of rows in
     * the popup: index 0 pins, index 1 deletes.
     */
    private List<PopMenuAction> mConversationPopActions = new ArrayList<>();
    private PopDialogAdapter mConversationPopAdapter;
    private ListView mConversationPopList;
    /**
     * Holds the most recently opened popup. The row click listener reads this field at click time
     * to dismiss it.
     */
    private PopupWindow mConversationPopWindow;
    private Menu mMenu;// Popup menu of the title bar's right button

    @Override
    protected View initView() {
        // Inflated with no parent, so the returned root view is what the fragment attaches.
        mRootView = View.inflate(getActivity(), R.layout.fragment_chat_conversation_list, null);
        mConversationLayout = mRootView.findViewById(R.id.conversation_layout);
        return mRootView;
    }

    @Override
    protected void initData() {
        super.initData();
        mMenu = new Menu(mActivity, mConversationLayout.getTitleBar(), 2);
        //会话列表的定制初始化步骤
        //Step 1：初始化默认配置
        mConversationLayout.initDefault();

        // The title bar is customized only after initDefault, so these settings come after the
        // layout's default setup.
        TitleBarLayout titleBarLayout = mConversationLayout.findViewById(R.id.conversation_title);
        //背景颜色
        titleBarLayout.getTitleLayout().setBackgroundColor(ContextCompat.getColor(mContext, R.color.main_green));
        titleBarLayout.setTitle(getResources().getString(R.string.message_title), ITitleBarLayout.POSITION.MIDDLE);
        //title左侧按钮
        titleBarLayout.getLeftGroup().setVisibility(View.VISIBLE);
        titleBarLayout.setRightIcon(R.drawable.icon_subscribe);
        // The same button both opens and closes the menu, depending on whether it is showing at
        // the moment of the click.
        titleBarLayout.setOnRightClickListener(view -> {
            if (mMenu.isShowing())
            {
                mMenu.hide();
            } else
            {
                mMenu.show();
            }
        });
        titleBarLayout.setLeftIcon(R.drawable.ic_personal_member);
        titleBarLayout.setOnLeftClickListener(view -> {
            Intent intent = new Intent(mContext, ChatContactsListActivity.class);
            mContext.startActivity(intent);
        });
        //会话的点击或者长按事件
        mConversationLayout.getConversationList().setOnItemClickListener(new ConversationListLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ConversationInfo conversationInfo) {
                startChatActivity(conversationInfo);
            }
        });
        // A long press passes the pressed row view, so the popup can be placed beside that row.
        mConversationLayout.getConversationList().setOnItemLongClickListener(new ConversationListLayout.OnItemLongClickListener() {
            @Override
            public void OnItemLongClick(View view, int position, ConversationInfo conversationInfo) {
                //设置长按弹出pop菜单
                startPopShow(view, position, conversationInfo);
            }
        });
        //初始化PopMenuAction的内容
        initPopMenuAction();

    }

    /*
     * 设置长按出现的PopMenu的选项。
     * */
    private void initPopMenuAction() {
        // Built in a local list first so the shared list can be swapped in one step.
        List<PopMenuAction> actionList = new ArrayList<>();
        PopMenuAction action = new PopMenuAction();
        action.setActionName(getResources().getString(R.string.chat_top));
        action.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                // data is the conversation that was long-pressed, passed in by the popup's row
                // click listener.
                mConversationLayout.setConversationTop(position, (ConversationInfo) data);
            }
        });
        actionList.add(action);
        action = new PopMenuAction();
        action.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                mConversationLayout.deleteConversation(position, (ConversationInfo) data);
            }
        });
        action.setActionName(getResources().getString(R.string.chat_delete));
        actionList.add(action);
        // Clearing before addAll keeps exactly two actions even if this method runs again.
        mConversationPopActions.clear();
        mConversationPopActions.addAll(actionList);
    }

    private void startPopShow(View view, int position, ConversationInfo conversationInfo) {
        // Places the popup at the row's left edge and vertical middle, relative to its parent. The
        // halving is integer division: a row 121 px high at y 300 gives y = 300 + 60 = 360.
        int itemHeight = view.getHeight();
        float x = view.getX();
        float y = view.getY() + itemHeight / 2;
        showItemPopMenu(position, conversationInfo, x, y);
    }

    private void showItemPopMenu(int position, ConversationInfo conversationInfo, float x, float y) {
        /***If the pop menu is empty, not show***/
        if (mConversationPopActions == null || mConversationPopActions.size() == 0) {
            return;
        }
        View contentView;
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_menu_layout, null);
        mConversationPopList = contentView.findViewById(R.id.pop_menu_list);
        //设置点击后的效果
        mConversationPopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                PopMenuAction action = mConversationPopActions.get(index);
                if (action.getActionClickListener() != null) {
                    action.getActionClickListener().onActionClick(position, conversationInfo);
                }
                mConversationPopWindow.dismiss();
            }
        });
        /**Modify the corresponding pop-up item data according to business requirements**/
        for (int i = 0; i < mConversationPopActions.size(); i++) {
            PopMenuAction action = mConversationPopActions.get(i);
            if (conversationInfo.isTop()) {
                if (action.getActionName().equals(getResources().getString(R.string.chat_top))) {
                    action.setActionName(getResources().getString(R.string.quit_chat_top));
                }
            } else {
                if (action.getActionName().equals(getResources().getString(R.string.quit_chat_top))) {
                    action.setActionName(getResources().getString(R.string.chat_top));
                }
            }
        }
        // A new adapter is made on every show and is fed the same shared action list.
        mConversationPopAdapter = new PopDialogAdapter();
        mConversationPopList.setAdapter(mConversationPopAdapter);
        mConversationPopAdapter.setDataSource(mConversationPopActions);
        // Shown over the root view; the float coordinates are cut down to whole pixels.
        mConversationPopWindow = PopWindowUtil.popupWindow(contentView, mRootView, (int) x, (int) y);
        //10秒后消失
        // The reference binds this popup, so the timer never closes a later one.
        mRootView.postDelayed(mConversationPopWindow::dismiss, 10 * 1000);
    }

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    @Override
    public void onVisible() {
        BarUtil.commonBarInit(this, R.color.main_green, R.color.white);
    }

    private void startChatActivity(ConversationInfo conversationInfo) {
        ChatInfo chatInfo = new ChatInfo();
        // Group conversations open as group chats and every other conversation opens as a
        // one-to-one chat.
        chatInfo.setType(conversationInfo.isGroup() ?
                TIMConversationType.Group : TIMConversationType.C2C);
        chatInfo.setId(conversationInfo.getId());
        chatInfo.setChatName(conversationInfo.getTitle());
        Intent intent = new Intent(mContext, ChatDetailActivity.class);
        // ChatDetailActivity has to read the extra under this same key, "chatInfo".
        intent.putExtra("chatInfo", chatInfo);
        mContext.startActivity(intent);
    }
}
