/*
 * Exposes a player id paired with the number of votes for that player.
 */
package ag.sportradar.android.sdk.interfaces.virtualstadium;

public interface ISRPlayerOfTheMatch {
    int getPlayerId();

    int getNumOfVotes();
}
