/*
 * Exercises the messaging screens against NewsServer and the IM helper: adding a friend, the
 * conversation list, its long-press menu and timed popup, and blocking. Before each test a server
 * token is stored and IM signs in as a user id not used before in the run, so contacts and
 * conversations from earlier tests are not seen. The helpers build each screen through
 * Robolectric, and row reads the text from a laid-out RecyclerView position.
 */
package app.framework.ui;

import static app.framework.ui.Helpers.idle;
import static app.framework.ui.Helpers.idleFor;
import static app.framework.ui.Helpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.framework.helper.TIMHelper;
import app.framework.server.NewsServer;
import app.framework.ui.activity.AddMoreActivity;
import app.framework.ui.activity.BlackListActivity;
import app.framework.ui.activity.ChatContactsListActivity;
import app.framework.ui.activity.ChatDetailActivity;
import app.framework.ui.activity.FriendProfileActivity;
import app.framework.ui.fragment.MessageFragment;
import app.framework.utils.SharePreferUtil;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.torletix.news.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends Helpers.WithServer {
    /**
     * Incremented before each test to give IM ids "501-1", "501-2" and so on. It is static because
     * JUnit creates a new instance for every test.
     */
    private static int sUser;

    /** Signs in to the server as user 501 and to IM as a fresh user, so IM state starts empty. */
    @Before
    public void signIn() {
        SharePreferUtil.putString("token", "tk-501");
        TIMHelper.getInstance().loginTencentIM("501-" + (++sUser), "sig-501");
    }

    /**
     * A row is either a single TextView or a group whose first child holds the text. The position
     * must already be laid out, or findViewHolderForAdapterPosition returns null.
     */
    private static String row(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return row instanceof TextView ? ((TextView) row).getText().toString()
                : ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString();
    }

    private static RecyclerView contacts() {
        ChatContactsListActivity activity = Robolectric.setupActivity(ChatContactsListActivity.class);
        return activity.findViewById(R.id.contact_list);
    }

    /** Adds the user through AddMoreActivity and returns the contacts list once it shows a row. */
    private static RecyclerView addFriend(String key) {
        // The contacts screen is built first so its list is live when the add request finishes;
        // the wait then watches that list fill.
        RecyclerView list = contacts();
        AddMoreActivity add = Robolectric.setupActivity(AddMoreActivity.class);
        ((EditText) add.findViewById(R.id.user_id)).setText(key);
        ((EditText) add.findViewById(R.id.add_wording)).setText("Hello");
        add.findViewById(R.id.btn_add_friend).performClick();
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static void sendInChat(String peer, String text) {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setId(peer);
        // The ChatInfo travels in the "chatInfo" extra, and the activity is fully set up before
        // the message is typed and sent.
        chatInfo.setChatName(peer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class)
                .putExtra("chatInfo", chatInfo);
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(R.id.chat_message_input)).setText(text);
        chat.findViewById(R.id.chat_send_btn).performClick();
    }

    private static RecyclerView conversations() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MessageFragment()).commitNow();
        RecyclerView list = host.findViewById(R.id.conversation_list);
        // Runs posted work so the list has bound its rows before callers read positions.
        idle();
        return list;
    }

    @Test
    public void friendAddedByUserIdAppearsInContacts() throws Exception {
        RecyclerView list = addFriend("502");
        assertEquals(1, list.getAdapter().getItemCount());
        // The contact row shows this text for the friend added by key 502.
        assertEquals("501234567", row(list, 0));
    }

    @Test
    public void sentMessageAppearsInConversationList() {
        sendInChat("502", "Hi Omar");
        RecyclerView list = conversations();
        assertEquals(1, list.getAdapter().getItemCount());
        ViewGroup row = (ViewGroup) list.findViewHolderForAdapterPosition(0).itemView;
        // Child 1 of a conversation row holds the last message text.
        assertEquals("Hi Omar", ((TextView) row.getChildAt(1)).getText().toString());
    }

    @Test
    public void pinMovesConversationToTop() {
        sendInChat("502", "first");
        sendInChat("503", "second");
        RecyclerView list = conversations();
        // The most recent conversation comes first before any pinning.
        assertEquals("503", row(list, 0));
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_menu_list);
        assertEquals("Pin to top", ((TextView) menu.getAdapter().getView(0, null, menu)).getText());
        // Item 0 is the pin entry checked above.
        shadowOf(menu).performItemClick(0);
        idle();
        assertEquals("502", row(list, 0));
    }

    @Test
    public void closingAPopupLeavesTheNextOneItsOwnTenSeconds() {
        sendInChat("502", "first");
        sendInChat("503", "second");
        RecyclerView list = conversations();
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // The first popup is closed and 4 s pass before the second opens. The second must still
        // show after 7 s and be gone at 10 s, so its timer starts when it opens and not when the
        // first did.
        idleFor(4000);
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        PopupWindow second = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        idleFor(7000);
        assertTrue(second.isShowing());
        idleFor(3000);
        assertFalse(second.isShowing());
    }

    @Test
    public void blockingMovesFriendToBlackList() throws Exception {
        RecyclerView list = addFriend("502");
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent profile = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        FriendProfileActivity activity = Robolectric.buildActivity(FriendProfileActivity.class, profile).setup().get();
        activity.findViewById(R.id.btn_black_list).performClick();
        // Polls the server log so the lists are checked only after the block request has reached
        // the server.
        waitFor(() -> NewsServer.calls().stream().anyMatch(call -> call.startsWith("user/black_add")));
        // The blocked friend must leave the contacts list.
        assertEquals(0, list.getAdapter().getItemCount());
        BlackListActivity black = Robolectric.setupActivity(BlackListActivity.class);
        RecyclerView blackList = black.findViewById(R.id.black_list);
        assertEquals("501234567", row(blackList, 0));
    }
}
