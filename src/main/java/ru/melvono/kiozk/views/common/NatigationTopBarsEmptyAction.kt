/*
 * A no-argument callback that does nothing when it is invoked.
 */
package ru.melvono.kiozk.views.common

class NatigationTopBarsEmptyAction : Function0<Unit> {
    override fun invoke() {
    }

}
