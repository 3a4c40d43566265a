package ru.talvinex.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.talvinex.api.model.client.Ttl;
import ru.talvinex.api.model.client.line.Outcome;
import ru.talvinex.common.LSSystemBetEnumerator;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LSCartManagerBaseTest {

    /**
     * A slip with no lines, kept in a test preference file, that takes every outcome as enabled
     * (the event tree is not built here).
     */
    private static final class TestCart extends LSCartManagerBase {
        @Override
        protected Ttl[] getLines() {
            return new Ttl[0];
        }

        @Override
        protected String getPreferenceKey() {
            return "test_cart";
        }

        @Override
        protected SharedPreferences getPreferences() {
            return RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE);
        }

        @Override
        public List<Outcome> getOnlyEnabledCart() {
            return getCartContent();
        }
    }

    private static Outcome outcome(String nid, long id, String value) throws Exception {
        return new Outcome(new JSONObject().put("nid", nid).put("Id", id).put("Value", value));
    }

    @Test
    public void addAndRemoveOutcomes() throws Exception {
        TestCart cart = new TestCart();
        cart.addToCart(outcome("o1", 1, "1.5"));
        cart.addToCart(outcome("o2", 2, "2.0"));
        // Another instance of the same outcome is not added twice.
        cart.addToCart(outcome("o1", 1, "1.6"));

        assertEquals(2, cart.getCartCount());
        assertTrue(cart.isAddedToCart(outcome("o1", 1, "1.5")));

        cart.removeFromCart(outcome("o1", 1, "1.5"));
        assertEquals(1, cart.getCartCount());
        assertFalse(cart.isAddedToCart(outcome("o1", 1, "1.5")));
        assertNotNull(cart.getItemByNid("o2"));

        cart.removeAll();
        assertTrue(cart.isCartEmpty());
    }

    @Test
    public void expressCoefficientIsProductOfValues() throws Exception {
        TestCart cart = new TestCart();
        cart.addToCart(outcome("o1", 1, "1.5"));
        cart.addToCart(outcome("o2", 2, "2.0"));
        cart.addToCart(outcome("o3", 3, "3.0"));

        assertEquals(9f, cart.getExpressBonusCoeff(), 1e-4f);
    }

    @Test
    public void systemCombinations() {
        assertEquals(6, LSSystemBetEnumerator.countOfCombinationN(4, 2));
        assertEquals(10, LSSystemBetEnumerator.countOfCombinationN(5, 3));
        assertEquals(12870, LSSystemBetEnumerator.countOfCombinationN(16, 8));
        assertEquals(0, LSSystemBetEnumerator.countOfCombinationN(3, 4));
    }

    @Test
    public void systemPossibleWin() throws Exception {
        TestCart cart = new TestCart();
        cart.addToCart(outcome("o1", 1, "2"));
        cart.addToCart(outcome("o2", 2, "3"));
        cart.addToCart(outcome("o3", 3, "4"));

        // 2 of 3: three expresses of 100 each, at 6, 8 and 12.
        assertEquals(3, cart.getSystemVariantForDimenstion(2));
        assertEquals(2600f, cart.getSystemPossibleWinForDimension(2, 300f), 1e-2f);
    }

    @Test
    public void limitWin() {
        assertEquals(500f, LSCartManagerBase.getLimitWin(500f, 100f), 0f);
        assertEquals(1000000f, LSCartManagerBase.getLimitWin(2000000f, 100f), 0f);
    }
}
