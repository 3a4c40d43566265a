/*
 * Adds a count of ratings to the player id and the rating sum.
 */
package ag.sportradar.android.sdk.interfaces.virtualstadium;

public interface ISRPlayerRating extends ISRUserPlayerRating{
    int getNumOfRatings();
}
