/*
 * Holds one withdrawal payment method: its names, amount, an extra title and info text, an enabled
 * flag, and an optional withdrawal card. It can be created directly from a
 * WithdrawalPaymentSystem, parsed from server JSON, or restored from a Parcel. The payment system
 * is re-derived from the name on the JSON and Parcel paths. The card travels as JSON text, and
 * Jackson turns it back into a WithdrawalCard. The enabled flag is written to neither the Parcel
 * nor the JSON, so it comes back false after a round trip.
 */
package ru.talvinex.api.model.client.banking;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ru.talvinex.api.model.client.banking.visitor.PaymentVisitor;
import ru.talvinex.controller.model.withdrawal.WithdrawalCard;

public final class WithdrawalPaymentInfo implements Parcelable, Templatable {

    private static final String KEY_NAME = "Name";
    private static final String KEY_CATEGORY = "CategoryName";
    private static final String KEY_LOC_CATEGORY_NAME = "LclzCategoryName";
    private static final String KEY_LOC_NAME = "LocalizedName";
    private static final String KEY_AMOUNT = "Amount";
    private static final String KEY_PHONE = "PhoneNumber";
    private static final String KEY_ADDITIONAL_INFO = "AdditionalInfo";
    private static final String KEY_ADDITIONAL_TITLE = "AdditionalTitle";
    private static final String KEY_ADDITIONAL_BANKING = "AdditionalBanking";

    private final String mName;
    private final String mCategoryName;
    private final String mLocalizedCategoryName;
    private final String mLocalizedName;

    private final WithdrawalPaymentSystem mInternalInfo;

    private String mAmount;
    private String mAdditionalInfo;
    private String mAdditionalTitle;

    private boolean mIsEnabled;

    private WithdrawalCard mBankingCard;

    /**
     * Category names are set to null here, and amount, extra fields and card stay null until set,
     * so toJson will write no amount, extra fields or card.
     */
    public WithdrawalPaymentInfo(WithdrawalPaymentSystem payment, String localizedName) {
        mName = payment.name();
        mLocalizedName = localizedName;
        mCategoryName = null;
        mLocalizedCategoryName = null;
        mInternalInfo = payment;
    }

    /**
     * Missing string keys become "" through optString; the payment system is looked up from Name.
     */
    public WithdrawalPaymentInfo(JSONObject jsonObject) {
        mName = jsonObject.optString(KEY_NAME);
        mLocalizedName = jsonObject.optString(KEY_LOC_NAME);
        mCategoryName = jsonObject.optString(KEY_CATEGORY);
        mLocalizedCategoryName = jsonObject.optString(KEY_LOC_CATEGORY_NAME);
        mAmount = jsonObject.optString(KEY_AMOUNT);
        mAdditionalInfo = jsonObject.optString(KEY_ADDITIONAL_INFO);
        mAdditionalTitle = jsonObject.optString(KEY_ADDITIONAL_TITLE);
        mInternalInfo = WithdrawalPaymentSystem.Companion.fromName(mName);

        // The nested card object is turned back into text and bound to WithdrawalCard with
        // Jackson; if binding fails, the card stays null and only a stack trace is printed.
        if (jsonObject.has(KEY_ADDITIONAL_BANKING)) {
            try {
            final String bankingCard =
                    jsonObject.optJSONObject(KEY_ADDITIONAL_BANKING).toString();
            mBankingCard = new ObjectMapper().readValue(bankingCard, WithdrawalCard.class);
            } catch (IOException ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Read order must mirror writeToParcel, with the card string read last after the seven plain
     * fields.
     */
    private WithdrawalPaymentInfo(Parcel in) {
        mName = in.readString();
        mCategoryName = in.readString();
        mLocalizedCategoryName = in.readString();
        mLocalizedName = in.readString();
        mAmount = in.readString();
        mAdditionalInfo = in.readString();
        mAdditionalTitle = in.readString();

        mInternalInfo = WithdrawalPaymentSystem.Companion.fromName(mName);

        String card = in.readString();

        // A null or empty string means no card was written; a parse failure is swallowed and also
        // leaves the card null.
        if (!TextUtils.isEmpty(card)) {
            try {
                ObjectMapper mapper = new ObjectMapper();
                mBankingCard = mapper.readValue(card, WithdrawalCard.class);
            } catch (IOException ignored) {
            }
        }
    }

    public static final Creator<WithdrawalPaymentInfo> CREATOR = new Creator<WithdrawalPaymentInfo>() {
        @Override
        public WithdrawalPaymentInfo createFromParcel(Parcel in) {
            return new WithdrawalPaymentInfo(in);
        }

        @Override
        public WithdrawalPaymentInfo[] newArray(int size) {
            return new WithdrawalPaymentInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mCategoryName);
        dest.writeString(mLocalizedCategoryName);
        dest.writeString(mLocalizedName);
        dest.writeString(mAmount);
        dest.writeString(mAdditionalInfo);
        dest.writeString(mAdditionalTitle);

        // always written so the reading side stays aligned
        dest.writeString(mBankingCard != null ? mBankingCard.toString() : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Treats both a missing system and UNDEFINED as undefined.
     */
    public boolean isUndefined() {
        return mInternalInfo == null || (mInternalInfo == WithdrawalPaymentSystem.UNDEFINED);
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

    public int getImageResource() {
        return mInternalInfo.getResId();
    }

    public WithdrawalPaymentSystem getPaymentSystem() {
        return mInternalInfo;
    }

    public String getAdditionalTitle() {
        return mAdditionalTitle;
    }

    public void setAdditionalTitle(String aText) {
        mAdditionalTitle = aText;
    }

    public String getAdditionalInfo() {
        return mAdditionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        mAdditionalInfo = additionalInfo;
    }

    public String getAmount() {
        return mAmount;
    }

    public void setAmount(String aAmount) {
        mAmount = aAmount;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public void setEnabled(boolean aEnabled) {
        mIsEnabled = aEnabled;
    }

    public void accept(@NonNull PaymentVisitor visitor) {
        visitor.visit(this);
    }

    public WithdrawalCard getBankingCard() {
        return mBankingCard;
    }

    public void setBankingCard(WithdrawalCard card) {
        mBankingCard = card;
    }

    @Override
    public JSONObject toJson() {
        // Empty amount, extra info and title are left out. The card is embedded as a nested object
        // parsed from its toString text; if that text is not valid JSON, the JSONException is
        // caught and the card key is simply left out.
        return new JSONObject() {{
            try {
                put(KEY_NAME, mName);
                put(KEY_LOC_NAME, mLocalizedName);
                put(KEY_CATEGORY, mCategoryName);
                put(KEY_LOC_CATEGORY_NAME, mLocalizedCategoryName);
                if (!TextUtils.isEmpty(mAmount)) {
                    put(KEY_AMOUNT, mAmount);
                }
                if (!TextUtils.isEmpty(mAdditionalInfo)) {
                    put(KEY_ADDITIONAL_INFO, mAdditionalInfo);
                }
                if (!TextUtils.isEmpty(mAdditionalTitle)) {
                    put(KEY_ADDITIONAL_TITLE, mAdditionalTitle);
                }
                if (mBankingCard != null) {
                    put(KEY_ADDITIONAL_BANKING, new JSONObject(mBankingCard.toString()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }};
    }
}
