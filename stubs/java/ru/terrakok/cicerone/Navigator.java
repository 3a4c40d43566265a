// Stand-in for Cicerone 2.x (ru.terrakok.cicerone, not served by any registry here): applies navigation commands to a screen.
package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Command;

public interface Navigator {
    void applyCommands(Command[] commands);
}
