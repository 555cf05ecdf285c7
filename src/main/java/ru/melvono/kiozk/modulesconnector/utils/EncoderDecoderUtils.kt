package ru.melvono.kiozk.modulesconnector.utils

class EncoderDecoderUtils
