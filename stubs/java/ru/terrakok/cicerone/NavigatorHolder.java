// Stand-in for Cicerone 2.x (ru.terrakok.cicerone, not served by any registry here): where the active navigator is set and removed.
package ru.terrakok.cicerone;

public interface NavigatorHolder {
    void setNavigator(Navigator navigator);

    void removeNavigator();
}
