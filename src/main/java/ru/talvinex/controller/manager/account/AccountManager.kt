package ru.talvinex.controller.manager.account

import ru.talvinex.api.model.client.user.LSRefreshInfo
import ru.talvinex.api.model.client.user.LSUserAccount
import ru.talvinex.api.model.client.user.LotteryUserData
import ru.talvinex.controller.repository.inmemory.BetLotteryRepository

interface AccountManager {
    /**
     * Текущий access token для авторизации в запросах
     **/
    val accessToken: String

    var account: AccountData

    var isSavePassword: Boolean

    var canAutoLogin: Boolean

    val isLogged: Boolean

    var userAccount: LSUserAccount?

    /**
     * Репозиторий с данными ставок бета лотереи
     **/
    val lotteryRepository: BetLotteryRepository

    /**
     * Данные из лотереи пользователя
     **/
    val lotteryData: LotteryUserData

    /**
     * Получить статус возможности просматнивать видео событий
     **/
    val accountVideoStatus: AccountVideoStatus

    /**
     * Сохранение access token + время когда он перестанет быть валидным
     **/
    fun registerRefreshTokenUpdate(info: LSRefreshInfo)

    /**
     * Отмена таймера истечения access token
     **/
    fun unRegisterRefreshTokenUpdate()

    fun logout(logoutByUser: Boolean)
}
