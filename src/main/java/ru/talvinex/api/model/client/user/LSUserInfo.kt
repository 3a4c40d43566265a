/*
 * Plain login and password pair with no JSON mapping of its own.
 */
package ru.talvinex.api.model.client.user

data class LSUserInfo(val login: String,
                      val password: String)
