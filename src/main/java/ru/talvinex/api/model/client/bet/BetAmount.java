/*
 * Turns one JSON record of bet limits for an outcome into fixed fields, and formats the numeric
 * limits as display text. The constructor reads every key with optional getters, so a missing key
 * leaves 0, an empty string or null instead of throwing. The two *AmountString getters run the
 * float limits through formatValue. The localized-string fields keep the server's text untouched.
 * Equality and hashing both depend only on outcomeID, so two limit records for the same outcome
 * count as equal even if their amounts differ.
 */
package ru.talvinex.api.model.client.bet;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

import lombok.Getter;

@Getter
public final class BetAmount {

    private final long outcomeID;
    private final float maxAmount;
    private final float minAmount;

    private final String currency;

    private final String maxAmountLocalizedString;
    private final String minAmountLocalizedString;

    public BetAmount(JSONObject jsonObject) {
        outcomeID = jsonObject.optLong("OutcomeID");

        // The has() check makes a missing MaxAmount become 0 instead of the NaN that optDouble
        // returns for an absent key. A value that is present but not numeric still comes through
        // as NaN.
        if (jsonObject.has("MaxAmount"))
            maxAmount = (float) jsonObject.optDouble("MaxAmount");
        else maxAmount = 0;

        if (jsonObject.has("MinAmount"))
            minAmount = (float) jsonObject.optDouble("MinAmount");
        else minAmount = 0;

        // currency stays null when Currency is absent, or when it is not a JSON object. In that
        // case getJSONObject throws, and the exception is only logged. A Currency object without
        // Alpha3EngName gives an empty string.
        String tmpCurrency = null;
        if (jsonObject.has("Currency"))
        try {
            tmpCurrency = jsonObject.getJSONObject("Currency").optString("Alpha3EngName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        currency = tmpCurrency;

        maxAmountLocalizedString = jsonObject.optString("MaxAmountLocalizedString");
        minAmountLocalizedString = jsonObject.optString("MinAmountLocalizedString");
    }

    public String getMaxAmountString() {
        return formatValue(maxAmount);
    }

    public String getMinAmountString() {
        return formatValue(minAmount);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BetAmount amount = (BetAmount) o;
        return outcomeID == amount.outcomeID;
    }

    @Override
    public int hashCode() {
        // XORs the high and low 32 bits of the id, the same folding Long.hashCode uses, which
        // keeps it consistent with equals. Example: outcomeID 0x100000002 gives 1 ^ 2 = 3.
        return (int) (outcomeID ^ (outcomeID >>> 32));
    }

    // Space-grouped thousands, rounded up to at most two fraction digits
    private String formatValue(float value) {
        // Uses the default-locale number format, so the decimal separator follows the device
        // locale. Only the grouping separator is replaced with a space, and only when the instance
        // is a DecimalFormat.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        if (numberFormat instanceof DecimalFormat) {
            DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
            DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
            symbols.setGroupingSeparator(' ');
            decimalFormat.setDecimalFormatSymbols(symbols);
            decimalFormat.setGroupingSize(3);
        }
        numberFormat.setGroupingUsed(true);
        // CEILING rounds toward positive infinity at the second fraction digit. So 1500.001 shows
        // as "1 500.01", and 2000 shows as "2 000" because zero fraction digits are allowed. The
        // float is widened to double before formatting.
        numberFormat.setRoundingMode(RoundingMode.CEILING);
        numberFormat.setMinimumFractionDigits(0);
        numberFormat.setMinimumIntegerDigits(1);
        numberFormat.setMaximumFractionDigits(2);

        return numberFormat.format(value);
    }

}
