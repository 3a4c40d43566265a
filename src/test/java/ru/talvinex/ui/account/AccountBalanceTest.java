package ru.talvinex.ui.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.talvinex.R;
import ru.talvinex.StandIn;
import ru.talvinex.api.model.client.user.LSUser;
import ru.talvinex.ui.MainActivity;
import ru.talvinex.ui.SignInTest;

@RunWith(RobolectricTestRunner.class)
public class AccountBalanceTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandIn.start();
    }

    @Test
    public void theAccountScreenShowsTheSignedInClientsBalanceFromTheBackend() {
        LSUser.getInstance().logout();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Also passes the login result back to MainActivity before the account item is picked.
        SignInTest.signInFromDrawer(main, "test@standin.test", "secret1");

        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.drawer_menu_cabinet, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        TextView balance = (TextView) main.findViewById(R.id.accountBalance);
        // The balance is filled in after the screen opens, so the test waits for text instead of
        // reading it at once.
        StandIn.idleUntil("the balance", () -> balance.length() > 0);
        // The amount is formatted with a space between thousands, and the currency code follows
        // it.
        assertEquals(main.getString(R.string.user_balance, "5 000 RUB"), balance.getText().toString());
        assertEquals("Иван Тестов", ((TextView) main.findViewById(R.id.accountName)).getText().toString());
    }
}
