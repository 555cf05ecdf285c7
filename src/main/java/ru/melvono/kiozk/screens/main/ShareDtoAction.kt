/*
 * A callback that passes each ShareDTO it receives, together with the stored Context, to
 * IntentUtils.share.
 */
package ru.melvono.kiozk.screens.main

import android.content.Context

import ru.melvono.kiozk.core.utils.IntentUtils
import ru.melvono.kiozk.modulesconnector.dto.ShareDTO

class ShareDtoAction(
    private val context: Context,
) : (ShareDTO) -> Unit {
    override fun invoke(dto: ShareDTO) {
        IntentUtils.share(context, dto)
    }
}
