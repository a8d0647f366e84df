/*
 * Serves two JavaScript bridge requests about contacts. pickContact lets the user pick a phone
 * contact and returns its name and number. authorizePhone looks up a name for a given number and
 * reports whether contacts access was granted. Each entry point sets pickMode and callbackMethod
 * before asking for the permission. The permission callbacks in the anonymous
 * FundPermissionContact then branch on pickMode. The host must forward permission results to
 * handlePermissionResult and activity results to handleContactResult.
 */
package com.elveza.android.fund.hybrid.h5;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.elveza.android.fund.hybrid.bridge.BridgeUtils;
import com.elveza.android.fund.hybrid.bridge.JsBridgeHost;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.permission.FundPermissionContact;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactPicker {

    private final int MODE_PICK = 0;
    private final int MODE_AUTH = 1;
    /**
     * Read when a permission callback fires, not when it was requested. A later call to the other
     * entry point changes how a pending result is handled.
     */
    private int pickMode;
    private String phoneNumber;
    /**
     * Name of the JavaScript function to call. Each new request overwrites it, so the latest
     * caller gets the reply.
     */
    public String callbackMethod;

    protected JsBridgeHost jsBridge;

    protected FundPermissionContact permissionContact;

    public ContactPicker(JsBridgeHost jsBridge) {
        this.jsBridge = jsBridge;
        // getActivity reads jsBridge, so jsBridge must be assigned before this point.
        permissionContact = new FundPermissionContact(getActivity()) {
            @Override
            protected void onContactsGranted() {
                if(pickMode == MODE_PICK) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                    // Request code 150 must match the check in handleContactResult, or the picked
                    // contact is ignored.
                    ContactPicker.this.getActivity().startActivityForResult(intent, 150);
                }
                else if(pickMode == MODE_AUTH) {
                    // In auth mode, an empty phone number ends the flow without any callback.
                    if(TextUtils.isEmpty(phoneNumber)) {
                        return;
                    }

                    String name = findContactName(ContactPicker.this.getActivity(), phoneNumber);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", name);
                        jsonObject.put("authorized", true);
                        jsBridge.executeJs(callbackMethod + "(" + jsonObject.toString() + ")");
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void requestContactsPermission() {
                if(pickMode == MODE_PICK) {
                    super.requestContactsPermission();
                }
            }

            @Override
            protected void onContactsDenied() {
                if(pickMode == MODE_AUTH) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", "");
                        jsonObject.put("authorized", false);
                        jsBridge.executeJs(callbackMethod + "(" + jsonObject.toString() + ")");
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void showContactsDisabledDialog() {
                if(pickMode == MODE_PICK) {
                    super.showContactsDisabledDialog();
                }
            }
        };
    }

    public void pickContact(String json) {
        // The mode is set before parsing. Malformed arguments are logged, no permission is
        // requested and no callback runs, but the mode has already changed.
        pickMode = MODE_PICK;
        String callbackContent = BridgeUtils.extractDecodedArgs(json);
        try {
            JSONObject jsonObject = new JSONObject(callbackContent);
            // optString returns "" for a missing name. The callback then becomes a bare
            // parenthesised object such as ({"name":...}).
            callbackMethod = jsonObject.optString("callbackMethodName");
            requestPermission();
        }catch(JSONException e) {
            e.printStackTrace();
        }
    }

    public void authorizePhone(String json) {
        pickMode = MODE_AUTH;
        String callbackContent = BridgeUtils.extractDecodedArgs(json);
        try {
            JSONObject jsonObject = new JSONObject(callbackContent);
            callbackMethod = jsonObject.optString("callbackMethodName");
            // A missing "phoneNum" becomes "", which ends the auth flow silently once permission
            // is granted.
            phoneNumber = jsonObject.optString("phoneNum");
            requestPermission();
        }catch(JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestPermission() {
        permissionContact.requestContacts();
    }

    /**
     * Returns null when there is no bridge.
     */
    protected Activity getActivity() {
        Activity activity = null;

        if(jsBridge != null) {
            activity = jsBridge.getHostActivity();
        }

        return activity;
    }

    public void handlePermissionResult(int requestCode, String permissions[], int[] grantResults) {
        if(permissionContact != null) {
            permissionContact.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void handleContactResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, cancelled picks and results without data are ignored.
        if(requestCode != 150 || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        Uri contactData = data.getData();
        // readContact returns null for an empty cursor, in which case no callback is sent.
        String[] info = readContact(contactData);
        if (info != null) {
            String name = info[0];
            String phone = info[1];

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", name);
                jsonObject.put("phoneNum", phone);
                jsBridge.executeJs(callbackMethod + "(" + jsonObject.toString() + ")");
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queries the picked data Uri and reads the display name and number from the first row as
     * {name, number}. The cursor is closed on both paths, and null means no row.
     */
    private String[] readContact(Uri contactData) {
        String[] result = new String[2];
        String contacts = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
        String usernames = ContactsContract.CommonDataKinds.Phone.NUMBER;
        Cursor cursor = getActivity().getContentResolver().query(contactData, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            result[0] = cursor.getString(cursor.getColumnIndex(contacts));
            result[1] = cursor.getString(cursor.getColumnIndex(usernames));
            FundLogger.info("contacts", result[0]);
            FundLogger.info("contactsUsername", result[1]);
            cursor.close();
        }
        else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        return result;
    }

    /**
     * Synchronized on the class, so concurrent lookups run one at a time. The LIKE pattern matches
     * any stored number containing phone as a contiguous substring. "5678" matches "12345678", but
     * "1234567" does not match a number stored as "123-4567". Returns "" when the cursor is null
     * or has no rows.
     */
    public static synchronized String findContactName(Context context, String phone) {
        String name = "";

        ContentResolver res = context.getContentResolver();
        Cursor cursor = res.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.NUMBER + " like ?", new String[]{"%" + phone + "%"}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Each row overwrites name, and the loop stops at the first non-empty one. If none
                // is non-empty, the last row's value is returned.
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                FundLogger.debug("TTT", "displayName:" + name);
                if(!TextUtils.isEmpty(name)) {
                    break;
                }
            }
            cursor.close();
        }

        return name;
    }
}
