package ru.melvono.kiozk.userservice;

public final class R {

    private R() {
        // private empty constructor
    }
}
