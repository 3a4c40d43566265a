/*
 * Holds the string identifiers of four screens as shared constants.
 */
package ru.veldeno

object Screens {
    val ACTION_SCREEN = "action_screen"
    val LIST_OF_CLUBS_SCREEN = "list_of_clubs_screen"
    val LOGIN_SCREEN = "login_screen"
    val WEB_PAGE_SCREEN = "web_page_screen"
}
