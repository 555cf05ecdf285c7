package ru.melvono.kiozk.repository;

public final class R {
    private R() {
    }
}
