/*
 * Tracks changes to the device contacts once the CONTACTS permission group is granted. Pressing
 * the button records the id and version of the first non-deleted, dirty raw contact in baseMap. A
 * ContentObserver registered in initData re-runs the same query on each contacts change and fills
 * currentMap. It then logs whether that row was added, removed or compared by version, and writes
 * a "contact_change" preference flag along the way.
 */
package app.framework.ui.activity;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.TextView;

import app.framework.permission.RuntimePermissionUtil;
import app.framework.utils.CLog;
import app.framework.utils.SharePreferUtil;

import com.torletix.news.R;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.HashMap;
import java.util.Map;

public class TestActivity extends BaseActivity {

    private TextView textView;

    private Button button;

    /**
     * Snapshot from start(), keyed by the column names _ID and VERSION; it stays empty until the
     * button is pressed with permission granted.
     */
    private Map<String, Integer> baseMap = new HashMap<>();

    /**
     * Rebuilt on each change callback with the same keys, then compared with baseMap.
     */
    private Map<String, Integer> currentMap = new HashMap<>();

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {

        setContentView(R.layout.activity_test);

    }

    @Override
    protected void initView() {

        textView = findViewById(R.id.textView);

        button = findViewById(com.facebook.R.id.start);

        // Each press asks for the permission again; start() runs only from onGranted.
        button.setOnClickListener(v->{
            RuntimePermissionUtil.requestPermission(mActivity, new RuntimePermissionUtil.RuntimePermissionImpl() {
                @Override
                public void onGranted() {
                    start();
                }
            }, Permission.Group.CONTACTS);
        });

    }

    @Override
    protected void initData() {
        RuntimePermissionUtil.requestPermission(mActivity, new RuntimePermissionUtil.RuntimePermissionImpl() {
            @Override
            public void onGranted() {

                // notifyForDescendants is true, so changes to URIs below Contacts.CONTENT_URI also
                // reach the observer.
                getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contentObserver);

            }
        }, Permission.Group.CONTACTS);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(contentObserver);
    }

    /**
     * Reads only the first matching row of a query that keeps raw contacts with deleted 0 and
     * dirty 1, sorted ascending by the primary sort key with localized collation. If no row
     * matches, baseMap keeps its earlier contents. Exceptions are printed, and the cursor is
     * closed in finally.
     */
    private void start() {

        Cursor cursor = null;

        try {

            String[] projection = {ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, ContactsContract.Contacts._ID, ContactsContract.RawContacts.VERSION};

            cursor = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, projection, "deleted == 0 and 1 ==dirty", null, projection[0] + " COLLATE LOCALIZED asc");

            if (cursor != null) {
                if (cursor.moveToFirst()) {

                    CLog.i("cursor count = " + cursor.getCount());

                    int id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                    CLog.i("id = " + id);

                    int version = cursor.getInt(cursor.getColumnIndex(ContactsContract.RawContacts.VERSION));

                    CLog.i("version = " + version);

                    baseMap.put(ContactsContract.Contacts._ID, id);

                    baseMap.put(ContactsContract.RawContacts.VERSION, version);

                }
            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            if (cursor != null) {

                cursor.close();

            }

        }

    }

    /**
     * One instance, so the same object is registered in initData and unregistered in onDestroy.
     */
    private ContactChangeObserver contentObserver = new ContactChangeObserver();

    private class ContactChangeObserver extends ContentObserver {

        ContactChangeObserver() {
            // onChange runs on the main thread, where start() also touches the maps.
            super(new Handler(Looper.getMainLooper()));
        }

        /**
         * Returning true asks for change notifications caused by this observer's own self-change
         * as well.
         */
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            Cursor cursor = null;

            try {

                // Cleared first so a row that no longer matches shows up as missing instead of
                // keeping old values.
                currentMap.clear();

                SharePreferUtil.putBoolean("contact_change", true);

                String[] projection = {ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, ContactsContract.Contacts._ID, ContactsContract.RawContacts.VERSION};

                cursor = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, projection, "deleted == 0 and 1 ==dirty", null, projection[0] + " COLLATE LOCALIZED asc");

                // With no dirty rows the flag stays true and currentMap stays empty, which the
                // comparison below reads as a delete. Any other result clears the flag.
                if (cursor == null || cursor.getCount() != 0) {

                    SharePreferUtil.putBoolean("contact_change", false);

                }

                if (cursor != null && cursor.moveToFirst()) {

                    currentMap.put(ContactsContract.Contacts._ID, cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID)));

                    currentMap.put(ContactsContract.RawContacts.VERSION, cursor.getInt(cursor.getColumnIndex(ContactsContract.RawContacts.VERSION)));

                }

                // Only presence of the _ID key is compared, not whether the ids match. Base only
                // logs a delete, current only logs an add, both logs the two versions, and neither
                // logs nothing. E.g. base {_ID 5, VERSION 2} and current {_ID 5, VERSION 3} logs 2
                // against 3.
                if (baseMap.containsKey(ContactsContract.Contacts._ID) && !currentMap.containsKey(ContactsContract.Contacts._ID)) {
                    CLog.i("delete-----------------------------------------------------");
                } else if (!baseMap.containsKey(ContactsContract.Contacts._ID) && currentMap.containsKey(ContactsContract.Contacts._ID)) {
                    CLog.i("add-----------------------------------------------------");
                } else if (baseMap.containsKey(ContactsContract.Contacts._ID) && currentMap.containsKey(ContactsContract.Contacts._ID)) {
                    CLog.i("base version = " + baseMap.get(ContactsContract.RawContacts.VERSION) + " realize version = " + currentMap.get(ContactsContract.RawContacts.VERSION));
                }

            } catch (Exception e) {

                e.printStackTrace();

            } finally {

                if (cursor != null) {

                    cursor.close();

                }

            }

        }

        /**
         * The base implementation forwards to onChange(boolean), so the query and comparison run
         * before this log line.
         */
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);

            CLog.i("super.onChange(selfChange, uri)");

        }

    }

}
