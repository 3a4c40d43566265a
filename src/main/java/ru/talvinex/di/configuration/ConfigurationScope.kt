package ru.talvinex.di.configuration

import javax.inject.Scope

/**
 * Bindings marked with this scope are created once per ConfigurationComponent instance.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ConfigurationScope
