/*
 * Exposes a player id together with the float sum of its ratings.
 */
package ag.sportradar.android.sdk.interfaces.virtualstadium;

public interface ISRUserPlayerRating {
    int getPlayerId();

    float getRatingSum();
}
