/*
 * Holds one loyalty exchange-rate record with a validity period and passes it through an Android
 * Parcel. The Parcel constructor mirrors writeToParcel field by field.
 */
package ru.talvinex.api.model.client.loyalty

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class LoyaltyExchange(val id: Int?, val exCourse: Float, val exFBSumm: Float, val marCource: String,
                        val startDate: Date, val endDate: Date?) : Parcelable {
    constructor(source: Parcel) : this(
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readFloat(),
            source.readFloat(),
            source.readString(),
            source.readSerializable() as Date,
            source.readSerializable() as Date?
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // id is nullable, so it goes through writeValue, which records a type tag and lets
        // readValue return null.
        dest.writeValue(id)
        dest.writeFloat(exCourse)
        dest.writeFloat(exFBSumm)
        dest.writeString(marCource)
        dest.writeSerializable(startDate)
        // A null endDate is written as null, and readSerializable gives null back, which the Date?
        // cast accepts.
        dest.writeSerializable(endDate)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoyaltyExchange> = object : Parcelable.Creator<LoyaltyExchange> {
            override fun createFromParcel(source: Parcel): LoyaltyExchange = LoyaltyExchange(source)
            override fun newArray(size: Int): Array<LoyaltyExchange?> = arrayOfNulls(size)
        }
    }
}
