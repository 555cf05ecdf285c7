package ru.melvono.kiozk.modulesconnector.interfaces
