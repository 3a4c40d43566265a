/*
 * Dagger scope annotation that takes a class argument and is retained at runtime.
 */
package ru.talvinex.di.account

import java.lang.annotation.Retention
import java.lang.annotation.RetentionPolicy
import javax.inject.Scope
import kotlin.reflect.KClass

@Scope
@Retention(value = RetentionPolicy.RUNTIME)
annotation class AccountScope(val value: KClass<*>)
