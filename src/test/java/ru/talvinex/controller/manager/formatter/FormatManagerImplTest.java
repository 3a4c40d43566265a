/*
 * Formats floats with FormatManagerImpl under a US default locale. Thousands are grouped by a
 * space, and there are at most two decimals, so 1234.561 goes up to 1234.57. There are no trailing
 * zeros (5 and 10.1).
 */
package ru.talvinex.controller.manager.formatter;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormatManagerImplTest {

    @Test
    public void amountsAreGroupedAndRoundedUpAtTwoDecimals() {
        Locale.setDefault(Locale.US);
        FormatManagerImpl format = new FormatManagerImpl(RuntimeEnvironment.getApplication());
        assertEquals("1 234.57", format.formatFloat(1234.561f));
        assertEquals("5", format.formatFloat(5f));
        assertEquals("10.1", format.formatFloat(10.1f));
    }
}
