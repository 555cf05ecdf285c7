/*
 * Binds the base repository contract to CycleDTO records keyed by Int.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

import ru.melvono.kiozk.modulesconnector.dto.CycleDTO

interface CycleRepository: BaseRepository<CycleDTO, Int>
