// Stand-in for Cicerone 2.x (ru.terrakok.cicerone, not served by any registry here): a navigator that
// opens a screen as an activity when createActivityIntent gives an Intent, otherwise as a support
// Fragment in the container, keeping the fragment chain on the FragmentManager's back stack.
package ru.terrakok.cicerone.android;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import ru.terrakok.cicerone.Navigator;
import ru.terrakok.cicerone.commands.Back;
import ru.terrakok.cicerone.commands.BackTo;
import ru.terrakok.cicerone.commands.Command;
import ru.terrakok.cicerone.commands.Forward;
import ru.terrakok.cicerone.commands.Replace;

public abstract class SupportAppNavigator implements Navigator {
    private final FragmentActivity activity;
    private final FragmentManager fragmentManager;
    private final int containerId;

    public SupportAppNavigator(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
        this.containerId = containerId;
    }

    /** Returns the Intent that opens the screen as an activity, or null to open it as a fragment. */
    protected abstract Intent createActivityIntent(String screenKey, Object data);

    protected abstract Fragment createFragment(String screenKey, Object data);

    @Override
    public void applyCommands(Command[] commands) {
        fragmentManager.executePendingTransactions();
        for (Command command : commands) {
            applyCommand(command);
        }
    }

    protected void applyCommand(Command command) {
        if (command instanceof Forward) {
            Forward forward = (Forward) command;
            Intent intent = createActivityIntent(forward.getScreenKey(), forward.getTransitionData());
            if (intent != null) {
                activity.startActivity(intent);
            } else {
                fragmentManager.beginTransaction()
                        .replace(containerId, fragment(forward.getScreenKey(), forward.getTransitionData()))
                        .addToBackStack(forward.getScreenKey())
                        .commit();
            }
        } else if (command instanceof Replace) {
            Replace replace = (Replace) command;
            Intent intent = createActivityIntent(replace.getScreenKey(), replace.getTransitionData());
            if (intent != null) {
                activity.startActivity(intent);
                activity.finish();
            } else if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate();
                fragmentManager.beginTransaction()
                        .replace(containerId, fragment(replace.getScreenKey(), replace.getTransitionData()))
                        .addToBackStack(replace.getScreenKey())
                        .commit();
            } else {
                fragmentManager.beginTransaction()
                        .replace(containerId, fragment(replace.getScreenKey(), replace.getTransitionData()))
                        .commit();
            }
        } else if (command instanceof BackTo) {
            String key = ((BackTo) command).getScreenKey();
            if (key != null && hasBackStackEntry(key)) {
                fragmentManager.popBackStackImmediate(key, 0);
            } else {
                // A null or unknown key goes back to the root.
                fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } else if (command instanceof Back) {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate();
            } else {
                activity.finish();
            }
        }
    }

    private Fragment fragment(String screenKey, Object data) {
        Fragment fragment = createFragment(screenKey, data);
        if (fragment == null) {
            throw new RuntimeException("Can't create a screen for passed screenKey: " + screenKey);
        }
        return fragment;
    }

    private boolean hasBackStackEntry(String name) {
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            if (name.equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }
}
