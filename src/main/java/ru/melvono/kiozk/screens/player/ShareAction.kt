/*
 * Stateless handler object that forwards each ShareDTO it receives to Actions.shareAction
 * unchanged.
 */
package ru.melvono.kiozk.screens.player

import ru.melvono.kiozk.modulesconnector.actions.Actions
import ru.melvono.kiozk.modulesconnector.dto.ShareDTO

private object ShareAction : (ShareDTO) -> Unit {
    override fun invoke(
        dto: ShareDTO
    ) {
        Actions.shareAction(dto)
    }
}
