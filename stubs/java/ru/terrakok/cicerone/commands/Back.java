// Stand-in for Cicerone 2.x (ru.terrakok.cicerone, not served by any registry here): closes the current screen.
package ru.terrakok.cicerone.commands;

public class Back implements Command {
}
