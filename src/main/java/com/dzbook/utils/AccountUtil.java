package com.dzbook.utils;

import android.content.Context;
import android.text.TextUtils;

public class AccountUtil {

    private static final AccountUtil INSTANCE = new AccountUtil();

    public static AccountUtil getInstance() {
        return INSTANCE;
    }

    /**
     * True once a user id is stored.
     */
    public boolean checkAccount(Context context) {
        // getUserId gives "" when nothing is stored, so a missing id and an empty id count the
        // same.
        return !TextUtils.isEmpty(PrefsUtil.getInstance(context).getUserId());
    }

    /**
     * 1 (local) with an account, else 0 (none).
     */
    public int getSource(Context context) {
        // Derived entirely from checkAccount.
        return checkAccount(context) ? 1 : 0;
    }
}
