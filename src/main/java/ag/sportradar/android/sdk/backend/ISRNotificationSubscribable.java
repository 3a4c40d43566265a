package ag.sportradar.android.sdk.backend;

import ag.sportradar.android.sdk.enums.SRConstSports;

/**
 * Interface for objects that can be subscribed to for notifications
 * 
 */
public interface ISRNotificationSubscribable {

    /**
     * Get the sport of the object
     * 
     * @return the sport identifier
     */
    SRConstSports getSportIdent();

    /**
     * These give the name and id of the tag this object is subscribed under.
     */
    public String getTagName();

    public String getTagId();

}
