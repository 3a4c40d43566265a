package ru.talvinex.controller.manager.account

/**
 * Данные аккаунта пользователя
 **/
data class AccountData(val login: String, val password: String, val isSavePassword: Boolean = false)
