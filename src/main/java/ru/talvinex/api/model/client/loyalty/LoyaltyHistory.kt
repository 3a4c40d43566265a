/*
 * Represents one loyalty transaction and is parcelled as an element of LoyaltyBalance.history
 * through its CREATOR.
 */
package ru.talvinex.api.model.client.loyalty

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class LoyaltyHistory (val createDate: Date, val txnTypeName: String, val points: Int, val freebetAmount: Int) : Parcelable {
    /**
     * Reads date, type name, points and freebet amount in the same order writeToParcel emits them.
     */
    constructor(source: Parcel) : this(
            source.readSerializable() as Date,
            source.readString(),
            source.readInt(),
            source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        // The Parcel parameter is nullable here; with null, the run block is skipped and nothing
        // is written.
        dest?.run {
            writeSerializable(createDate)
            writeString(txnTypeName)
            writeInt(points)
            writeInt(freebetAmount)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoyaltyHistory> = object : Parcelable.Creator<LoyaltyHistory> {
            override fun createFromParcel(source: Parcel): LoyaltyHistory = LoyaltyHistory(source)
            override fun newArray(size: Int): Array<LoyaltyHistory?> = arrayOfNulls(size)
        }
    }
}
