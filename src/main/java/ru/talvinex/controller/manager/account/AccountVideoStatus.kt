package ru.talvinex.controller.manager.account

/**
 * Статус возможности просматривать видео событий
 **/
enum class AccountVideoStatus {
    ForbiddenNotConfirmed,
    ForbiddenZeroBalance,
    Allowed
}
