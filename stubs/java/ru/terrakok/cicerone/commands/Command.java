// Stand-in for Cicerone 2.x (ru.terrakok.cicerone, not served by any registry here): a navigation command.
package ru.terrakok.cicerone.commands;

public interface Command {
}
