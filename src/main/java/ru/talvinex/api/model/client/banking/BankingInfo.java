/*
 * Holds one deposit payment method built from a server JSON object or restored from a Parcel, and
 * can write itself back to JSON or a Parcel. The method's Name is matched against the nested
 * Banking enum, and that enum supplies the icon resource and default help URL. Both constructors
 * re-derive the enum from the name instead of storing it, so the name alone picks the icon and
 * URL. The info URL override is kept in neither the Parcel nor the JSON.
 */
package ru.talvinex.api.model.client.banking;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import ru.talvinex.R;
import ru.talvinex.api.model.client.banking.visitor.BankingVisitor;

public final class BankingInfo implements Parcelable, Templatable {

    private static final String KEY_NAME = "Name";
    private static final String KEY_CATEGORY = "CategoryName";
    private static final String KEY_LOC_CATEGORY_NAME = "LclzCategoryName";
    private static final String KEY_LOC_NAME = "LocalizedName";
    private static final String KEY_AMOUNT = "Amount";
    private static final String KEY_PHONE = "PhoneNumber";

    private final String mName;
    private final String mCategoryName;
    private final String mLocalizedCategoryName;
    private final String mLocalizedName;
    private final Banking mInternalInfo;

    private String mAmount;
    private String mInfoUrl;
    private String mPhoneNumber;

    /**
     * optString returns an empty string for a missing key, so absent fields become "" rather than
     * null, and an unknown or missing Name maps to UNDEFINED.
     */
    public BankingInfo(JSONObject jsonObject) {
        mName = jsonObject.optString(KEY_NAME);
        mLocalizedName = jsonObject.optString(KEY_LOC_NAME);
        mCategoryName = jsonObject.optString(KEY_CATEGORY);
        mLocalizedCategoryName = jsonObject.optString(KEY_LOC_CATEGORY_NAME);
        mInternalInfo = Banking.fromName(mName);
        mAmount = jsonObject.optString(KEY_AMOUNT);
        mPhoneNumber = jsonObject.optString(KEY_PHONE);
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them: name, category,
     * localized category, localized name, amount, phone.
     */
    protected BankingInfo(Parcel in) {
        mName = in.readString();
        mCategoryName = in.readString();
        mLocalizedCategoryName = in.readString();
        mLocalizedName = in.readString();
        mAmount = in.readString();
        mPhoneNumber = in.readString();

        mInternalInfo = Banking.fromName(mName);
    }

    public static final Parcelable.Creator<BankingInfo> CREATOR = new Parcelable.Creator<BankingInfo>() {
        @Override
        public BankingInfo createFromParcel(Parcel in) {
            return new BankingInfo(in);
        }

        @Override
        public BankingInfo[] newArray(int size) {
            return new BankingInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mCategoryName);
        dest.writeString(mLocalizedCategoryName);
        dest.writeString(mLocalizedName);
        dest.writeString(mAmount);
        dest.writeString(mPhoneNumber);
    }

    /**
     * Only a Name of exactly "BANKINGCARD" gives true, because fromName compares enum names
     * case-sensitively.
     */
    public boolean isBankingCard() {
        return mInternalInfo == Banking.BANKINGCARD;
    }

    public String getName() {
        return mName;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public String getLocalizedCategoryName() {
        return mLocalizedCategoryName;
    }

    public String getLocalizedName() {
        return mLocalizedName;
    }

    /**
     * Gives 0 for UNDEFINED, so callers get no drawable for unknown methods.
     */
    public int getImageResource() {
        return mInternalInfo.getResId();
    }

    /**
     * A non-empty override from setInfoUrl wins, otherwise the enum's URL is used, which is null
     * for UNDEFINED; after a Parcel round trip the override is gone and the enum URL is returned.
     */
    public String getInfoUrl() {
        return !TextUtils.isEmpty(mInfoUrl) ? mInfoUrl : mInternalInfo.getUrl();
    }

    public void setInfoUrl(@NonNull String url) {
        mInfoUrl = url;
    }

    public Banking getBanking() {
        return mInternalInfo;
    }

    public String getAmount() {
        return mAmount;
    }

    public void setAmount(String mAmount) {
        this.mAmount = mAmount;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    @Override
    public JSONObject toJson() {
        // Builds the object in an instance initializer of an anonymous JSONObject subclass. Amount
        // and phone are left out when null or empty. If a put throws, the partly filled object is
        // still returned.
        return new JSONObject() {{
            try {
                put(KEY_NAME, mName);
                put(KEY_LOC_NAME, mLocalizedName);
                put(KEY_CATEGORY, mCategoryName);
                put(KEY_LOC_CATEGORY_NAME, mLocalizedCategoryName);
                if (!TextUtils.isEmpty(mAmount)) {
                    put(KEY_AMOUNT, mAmount);
                }
                if (!TextUtils.isEmpty(mPhoneNumber)) {
                    put(KEY_PHONE, mPhoneNumber);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }};
    }

    /**
     * Passes this object to the visitor, so the visitor decides what to do with a deposit method.
     */
    public void accept(BankingVisitor visitor) {
        visitor.visit(this);
    }

    public enum Banking {
        UNDEFINED(0, null),
        BANKINGCARD(R.drawable.play_type_bank, "http://cdn.example/ru/how-to-pay/visa-mastercard-diners-club-jcb/"),
        QIWI(R.drawable.play_type_qiwi, "http://cdn.example/ru/how-to-pay/qiwi/"),
        MTS(R.drawable.play_type_mts, "http://cdn.example/ru/how-to-pay/mts/"),
        BEELINE(R.drawable.play_type_beeline, "http://cdn.example/ru/how-to-pay/beeline/"),
        MEGAFON(R.drawable.play_type_megafon, "http://cdn.example/ru/how-to-pay/megafon/"),
        TELE2(R.drawable.play_type_tele2, "http://www.payments.example/Info/HowToPay/tele2.htm");

        private final int mResId;
        private final String mUrl;

        Banking(int resId, String url) {
            mResId = resId;
            mUrl =url;
        }

        /**
         * Linear scan over all constants; a null or unmatched name falls through to UNDEFINED
         * instead of throwing, unlike valueOf.
         */
        public static Banking fromName(String name) {
            for (Banking banking : values()) {
                if (banking.name().equals(name)) {
                    return banking;
                }
            }

            return UNDEFINED;
        }

        public int getResId() {
            return mResId;
        }

        public String getUrl() {
            return mUrl;
        }
    }
}
