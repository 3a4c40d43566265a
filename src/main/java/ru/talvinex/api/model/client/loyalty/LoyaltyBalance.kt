/*
 * Carries a client's loyalty balance, tier and point history through an Android Parcel, and maps
 * the tier code to display resources. The Parcel constructor and writeToParcel must handle the
 * fields in the same order. The history list is handled by LoyaltyHistory's own CREATOR, and both
 * extension functions read only tierName.
 */
package ru.talvinex.api.model.client.loyalty

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import ru.talvinex.R

data class LoyaltyBalance(val balance: Float, val burned: Float, val redeemed: Float?, val consumed: Float,
                          val tierName: String, val pointsToSaveTier: Int, val pointsForImproveTier: Int,
                          val daysToTierBurnDate: Int, val tierStartDate: Date, val tierBurnDate: Date,
                          val history: ArrayList<LoyaltyHistory>) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value.
     */
    constructor(source: Parcel) : this(
            source.readFloat(),
            source.readFloat(),
            source.readValue(Float::class.java.classLoader) as Float?,
            source.readFloat(),
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readSerializable() as Date,
            source.readSerializable() as Date,
            source.createTypedArrayList(LoyaltyHistory.CREATOR)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(balance)
        dest.writeFloat(burned)
        // writeValue tags the value with its type so a null redeemed survives, and the constructor
        // reads it back with readValue.
        dest.writeValue(redeemed)
        dest.writeFloat(consumed)
        dest.writeString(tierName)
        dest.writeInt(pointsToSaveTier)
        dest.writeInt(pointsForImproveTier)
        dest.writeInt(daysToTierBurnDate)
        dest.writeSerializable(tierStartDate)
        dest.writeSerializable(tierBurnDate)
        // Each element is written by LoyaltyHistory.writeToParcel and rebuilt through
        // LoyaltyHistory.CREATOR.
        dest.writeTypedList(history)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android framework looks up by name
         * when unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LoyaltyBalance> = object : Parcelable.Creator<LoyaltyBalance> {
            override fun createFromParcel(source: Parcel): LoyaltyBalance = LoyaltyBalance(source)
            override fun newArray(size: Int): Array<LoyaltyBalance?> = arrayOfNulls(size)
        }
    }
}

/**
 * Maps a tier code to a string resource, for example level300 gives loyalty_status_silver; any
 * other code gives R.string.empty.
 */
fun LoyaltyBalance.tierNameLocalized(): Int = when (this.tierName) {
    "level100" -> R.string.loyalty_status_start
    "level200" -> R.string.loyalty_status_bronze
    "level300" -> R.string.loyalty_status_silver
    "level400" -> R.string.loyalty_status_gold
    "level600" -> R.string.loyalty_status_black
    "level800" -> R.string.loyalty_status_vip
    else -> R.string.empty
}
/**
 * Only level100 through level400 have icons here, so level600 and level800 fall through to
 * icon_empty.
 */
fun LoyaltyBalance.tierNameIcon(): Int = when (this.tierName) {
    "level100" -> R.drawable.ic_loyalty_status_start
    "level200" -> R.drawable.ic_loyalty_status_bronze
    "level300" -> R.drawable.ic_loyalty_status_silver
    "level400" -> R.drawable.ic_loyalty_status_gold
    else -> R.drawable.icon_empty
}
