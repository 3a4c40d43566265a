package ru.talvinex.event

/**
 * Common supertype for events. It declares no members.
 */
abstract class BaseEvent
