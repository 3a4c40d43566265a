/*
 * Calls two static helpers directly with no activity: the count of k-of-n combinations and the win
 * limit.
 */
package ru.talvinex.cart;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.talvinex.common.LSSystemBetEnumerator;

/**
 * Slip rules the bet tests (BetSlipTest) don't reach: the edges of the system count and the
 * payout cap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LSCartManagerBaseTest {

    @Test
    public void systemCombinations() {
        // C(4,2) = 6, C(5,3) = 10 and C(16,8) = 12870, while choosing 4 of 3 gives 0.
        assertEquals(6, LSSystemBetEnumerator.countOfCombinationN(4, 2));
        assertEquals(10, LSSystemBetEnumerator.countOfCombinationN(5, 3));
        assertEquals(12870, LSSystemBetEnumerator.countOfCombinationN(16, 8));
        assertEquals(0, LSSystemBetEnumerator.countOfCombinationN(3, 4));
    }

    @Test
    public void limitWin() {
        // A win of 500 is kept as it is, while 2000000 is held to 1000000.
        assertEquals(500f, LSCartManagerBase.getLimitWin(500f, 100f), 0f);
        assertEquals(1000000f, LSCartManagerBase.getLimitWin(2000000f, 100f), 0f);
    }
}
