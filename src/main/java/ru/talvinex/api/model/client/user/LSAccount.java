/*
 * Account model built from a server JSON object: createFromJson reads the ID, number, type,
 * balance, localized balance text and the currency's three-letter code into a fresh instance, and
 * the getters expose them read-only. The nested enum maps the type string to a constant, falling
 * back to the unknown constant. isZeroBalance decides whether the balance would show as zero at
 * two decimal places, whatever the device locale.
 */
package ru.talvinex.api.model.client.user;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

import org.json.JSONObject;

public final class LSAccount
{
    public enum LSAccountType
    {
        LSAccountTypeUnknown(""),
        LSAccountTypeBookmaker("Bookmaker"),
        LSAccountTypeBonus("Bonus"),
        LSAccountTypesNumber("???");

        private final String mId;

        LSAccountType(final String id)
        {
            mId = id;
        }

        /**
         * Linear search over every constant's id with an exact, case-sensitive match. A missing
         * "Type" arrives as "" from optString and matches LSAccountTypeUnknown, and any unmatched
         * string also ends at LSAccountTypeUnknown, so the result is never null.
         */
        public static LSAccountType fromId(String id)
        {
            LSAccountType[] values = values();
            for (LSAccountType type : values)
                if (type.mId.equals(id))
                    return type;
            return LSAccountTypeUnknown;
        }
    }

    private long mAccountId;
    private String mAccountNumber;
    private LSAccountType mAccountType;
    private float mBalance;
    private String mLocalizedBalance;
    private String mCurrency;

    public static LSAccount createFromJson(JSONObject jsonObject)
    {
        LSAccount account = new LSAccount();

        // The opt* getters do not throw on missing keys: a missing ID becomes 0 and missing
        // strings become "". A missing "Balance" gives NaN from optDouble, which stays NaN after
        // the float cast.
        account.mAccountId = jsonObject.optLong("ID");
        account.mAccountNumber = jsonObject.optString("Number");
        account.mAccountType = LSAccountType.fromId(jsonObject.optString("Type"));
        account.mBalance = (float) jsonObject.optDouble("Balance");
        account.mLocalizedBalance = jsonObject.optString("BalanceLocalizedString");

        // A missing or non-object "Currency" leaves the currency as "" rather than null.
        JSONObject currency = jsonObject.optJSONObject("Currency");
        account.mCurrency = currency != null ? currency.optString("Alpha3EngName") : "";

        return account;
    }

    public LSAccountType getAccountType()
    {
        return mAccountType;
    }

    public String getAccountNumber()
    {
        return mAccountNumber;
    }

    public String getCurrency()
    {
        return mCurrency;
    }

    public String getLocalizedBalance()
    {
        return mLocalizedBalance;
    }

    public float getBalance()
    {
        return mBalance;
    }

    /**
     * Rounds the absolute balance to exactly two fraction digits and compares the text with
     * "0.00". For example 0.004 and -0.003 format as "0.00" and count as zero, while 0.01 gives
     * "0.01" and does not. A NaN balance formats as the NaN symbol, so it is reported as not zero.
     */
    public boolean isZeroBalance()
    {
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMaximumFractionDigits (2);
        formatter.setMinimumFractionDigits(2);
        // The decimal separator is forced to '.', because in a locale using ',' the formatted zero
        // would read "0,00" and never equal "0.00".
        if (formatter instanceof DecimalFormat)
        {
            DecimalFormat format = (DecimalFormat) formatter;
            DecimalFormatSymbols symbols = ((DecimalFormat) formatter).getDecimalFormatSymbols();
            symbols.setDecimalSeparator('.');
            format.setDecimalFormatSymbols(symbols);
        }
        String string = formatter.format(Math.abs(mBalance));
        return "0.00".equals(string);
    }

    public long getAccountId()
    {
        return mAccountId;
    }
}
