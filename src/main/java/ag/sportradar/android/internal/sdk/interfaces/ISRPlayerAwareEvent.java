/*
 * Lets an event expose the players involved in it as an array.
 */
package ag.sportradar.android.internal.sdk.interfaces;

import ag.sportradar.android.sdk.models.SRPlayer;

public interface ISRPlayerAwareEvent
{
    SRPlayer[] getPlayers();
}
