/*
 * Dagger subcomponent that installs ConfigurationModule under ConfigurationScope and declares no
 * members.
 */
package ru.talvinex.di.configuration

import dagger.Subcomponent

@Subcomponent(modules = [ConfigurationModule::class])
@ConfigurationScope
interface ConfigurationComponent {

}
