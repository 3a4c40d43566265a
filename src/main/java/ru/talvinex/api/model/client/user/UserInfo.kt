/*
 * Pairs a login with its password as plain strings.
 */
package ru.talvinex.api.model.client.user

data class UserInfo(val login: String, val password: String)
