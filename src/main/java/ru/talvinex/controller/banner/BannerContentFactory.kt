/*
 * Lets callers observe banner data and trigger a request that feeds that stream.
 */
package ru.talvinex.controller.banner

import ru.talvinex.api.model.client.banner.BannerData

import rx.Observable

/**
 * Request content for banners.
 */
interface BannerContentFactory {
    fun subscribeToContent(): Observable<BannerData>

    fun requestBannerContent()
}
