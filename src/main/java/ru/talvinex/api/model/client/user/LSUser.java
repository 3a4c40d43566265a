/*
 * Process-wide holder for the signed-in user's session: access and refresh tokens, the account
 * list, optional profile info and the token lifetime. getInstance lazily creates the single shared
 * instance, and callers mutate it through the setters. setExpireInterval must be called after a
 * token is stored for isLogged to report true, and logout clears the tokens, accounts and profile.
 */
package ru.talvinex.api.model.client.user;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class LSUser
{
    private static final Object LOCKER = new Object();
    private static LSUser USER;

    private String mAccessToken;
    private String mRefreshToken;
    /**
     * The same list object lives for the whole session; logout empties it instead of replacing it,
     * so references obtained from getAccounts stay valid but become empty.
     */
    private final List<LSAccount> mAccounts = new ArrayList<>();

    @Nullable
    private LSUserInfo mUserInfo;

    private long mExpireTime;
    private long mExpireInterval;

    private LSUser()
    {}

    /**
     * Checks for null once without the lock for speed and again inside it, so two threads racing
     * on first use still create only one instance.
     */
    public static LSUser getInstance()
    {
        if (USER == null)
        {
            synchronized (LOCKER)
            {
                if (USER == null)
                    USER = new LSUser();
            }
        }

        return USER;
    }

    public void logout()
    {
        mAccessToken = null;
        mRefreshToken = null;
        mAccounts.clear();

        mUserInfo = null;

        mExpireInterval = 0;
    }

    /**
     * Both conditions must hold: a non-empty token and an expiry moment still in the future. After
     * logout the token is null, so this is false even though the expiry time itself is not reset.
     */
    public boolean isLogged()
    {
        return !TextUtils.isEmpty(mAccessToken) && mExpireTime > System.currentTimeMillis();
    }

    public String getAccessToken()
    {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken)
    {
        mAccessToken = accessToken;
    }

    public String getRefreshToken()
    {
        return mRefreshToken;
    }

    public void setRefreshToken(String refreshToken)
    {
        mRefreshToken = refreshToken;
    }

    /**
     * Returns the live internal list, not a copy, so callers fill and change the session's
     * accounts through it.
     */
    public List<LSAccount> getAccounts()
    {
        return mAccounts;
    }

    /**
     * Returns the first account of the bookmaker type in list order, or null when there is none.
     */
    public LSAccount getBookmakerAccount()
    {
        if (mAccounts != null)
            for (LSAccount account : mAccounts)
                if (account.getAccountType() == LSAccount.LSAccountType.LSAccountTypeBookmaker)
                    return account;
        return null;
    }

    @Nullable
    public LSUserInfo getUserInfo()
    {
        return mUserInfo;
    }

    public void setUserInfo(@Nullable LSUserInfo userInfo)
    {
        mUserInfo = userInfo;
    }

    public long getExpireInterval()
    {
        return mExpireInterval;
    }

    /**
     * The argument is in seconds and the absolute expiry is taken from the current clock. For
     * example 3600 stores 3600 and an expiry of now plus 3,600,000 ms.
     */
    public void setExpireInterval(long expireTime)
    {
        mExpireInterval = expireTime;
        mExpireTime = System.currentTimeMillis() + expireTime * 1000;
    }
}
