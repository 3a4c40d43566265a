package ru.talvinex.ui.base

import android.content.Intent

/**
 * Presenter contract for a view; lifecycle methods use the Android callback names so the view can
 * pass them on.
 */
interface BasePresenter {
    /**
     * Связывание с данным вьюшки
     * @param param View
     */
    fun bind(param: Any)

    /**
     * Разорвать связь с вьюшкой
     */
    fun unbind()

    fun onStart()
    fun onResume()
    fun onPause()
    fun onStop()

    /**
     * Стартануть активити из презентера
     * @param intent Intent
     */
    fun startActivity(intent: Intent)

    /**
     * Стартануть активити из презентера для получения результата
     * @param intent Intent
     */
    fun startActivityForResult(intent: Intent, requestCode: Int)

}
