package ru.talvinex.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import ru.talvinex.R;
import ru.talvinex.fragment.LoginFragment;
import ru.talvinex.ui.base.BaseActivity;
import ru.talvinex.utils.MenuTintUtils;

/**
 * Sign-in screen on phones: hosts LoginFragment, which reads the "arg_auto_login" extra of this
 * activity's intent and finishes it with RESULT_OK after a successful sign-in.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.loginToolbar);
        toolbar.setTitle(R.string.login_title);
        int color = ContextCompat.getColor(this, R.color.color_primaryText);
        toolbar.setNavigationIcon(MenuTintUtils.tintDrawable(ContextCompat.getDrawable(this, R.drawable.icon_back_light), color));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.loginContainer, LoginFragment.newInstance(false))
                    .commit();
        }
    }
}
