/*
 * Fixed table from sport type id to the ordered list of content tabs shown for that type, built
 * once in the constructor. Ids 33, 34, 31 and 25 get their own lists, and any other id falls back
 * to a list holding VideoContent and CommentContent.
 */
package ru.talvinex.srstatistic;

import android.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

public final class LSSRContentType {

    /**
     * Fallback list, returned by reference to every caller that passes an unlisted id.
     */
    private final List<LSSRContentInfo> mNoSupportSportType;
    /**
     * Lists are mutable ArrayLists returned directly, so a caller that changes one changes what
     * later calls receive.
     */
    private final LongSparseArray<List<LSSRContentInfo>> mSupportedSportType;

    public LSSRContentType() {
        mNoSupportSportType = new ArrayList<>();
        mNoSupportSportType.add(LSSRContentInfo.VideoContent);
        mNoSupportSportType.add(LSSRContentInfo.CommentContent);

        mSupportedSportType = new LongSparseArray<>();
        // Insertion order is the order getTabsForType returns the tabs in.
        List<LSSRContentInfo> listSoccer = new ArrayList<>();
        listSoccer.add(LSSRContentInfo.TranslationContent);
        listSoccer.add(LSSRContentInfo.TeamLineUpContent);
        listSoccer.add(LSSRContentInfo.StatisticsContent);
        listSoccer.add(LSSRContentInfo.TeamTableContent);
        listSoccer.add(LSSRContentInfo.VideoContent);
        listSoccer.add(LSSRContentInfo.CommentContent);
        mSupportedSportType.put(33L, listSoccer);

        listSoccer = new ArrayList<>();
        listSoccer.add(LSSRContentInfo.TranslationContent);
        listSoccer.add(LSSRContentInfo.TeamLineUpContent);
        listSoccer.add(LSSRContentInfo.StatisticsContent);
        listSoccer.add(LSSRContentInfo.TeamTableContent);
        listSoccer.add(LSSRContentInfo.VideoContent);
        listSoccer.add(LSSRContentInfo.CommentContent);
        mSupportedSportType.put(33L, listSoccer);

        // The lists for 34, 31 and 25 match the 33 list except that they have no
        // TeamLineUpContent.
        List<LSSRContentInfo> listTennis = new ArrayList<>();
        listTennis.add(LSSRContentInfo.TranslationContent);
        listTennis.add(LSSRContentInfo.StatisticsContent);
        listTennis.add(LSSRContentInfo.TeamTableContent);
        listTennis.add(LSSRContentInfo.VideoContent);
        listTennis.add(LSSRContentInfo.CommentContent);
        mSupportedSportType.put(34L, listTennis);

        List<LSSRContentInfo> listIceHockey = new ArrayList<>();
        listIceHockey.add(LSSRContentInfo.TranslationContent);
        listIceHockey.add(LSSRContentInfo.StatisticsContent);
        listIceHockey.add(LSSRContentInfo.TeamTableContent);
        listIceHockey.add(LSSRContentInfo.VideoContent);
        listIceHockey.add(LSSRContentInfo.CommentContent);
        mSupportedSportType.put(31L, listIceHockey);

        List<LSSRContentInfo> listBasketball = new ArrayList<>();
        listBasketball.add(LSSRContentInfo.TranslationContent);
        listBasketball.add(LSSRContentInfo.StatisticsContent);
        listBasketball.add(LSSRContentInfo.TeamTableContent);
        listBasketball.add(LSSRContentInfo.VideoContent);
        listBasketball.add(LSSRContentInfo.CommentContent);
        mSupportedSportType.put(25L, listBasketball);
    }

    /**
     * True only for ids 33, 34, 31 and 25. LSEmblemCache and LSSRStatistics use it to choose which
     * sport types to handle.
     */
    public boolean isSupportedType(long aSportTypeId) {
        return mSupportedSportType.indexOfKey(aSportTypeId) >= 0;
    }

    /**
     * For example, 34 gives five tabs starting with TranslationContent, while 1 gives
     * [VideoContent, CommentContent].
     */
    public List<LSSRContentInfo> getTabsForType(long aSportTypeId) {
        if (mSupportedSportType.indexOfKey(aSportTypeId) >= 0) {
            return mSupportedSportType.get(aSportTypeId);
        } else {
            return mNoSupportSportType;
        }
    }


}
