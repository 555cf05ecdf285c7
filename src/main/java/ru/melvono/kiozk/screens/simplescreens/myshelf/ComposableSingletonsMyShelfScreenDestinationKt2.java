/*
 * Supplies composable content that emits no UI. The boxed invoke unwraps the Integer flags and
 * forwards them to the int overload. That overload either skips or opens and closes an optional
 * trace event with nothing in between.
 */
package ru.melvono.kiozk.screens.simplescreens.myshelf;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class ComposableSingletonsMyShelfScreenDestinationKt2 extends Lambda implements Function2<Composer, Integer, Unit> {
    public static final ComposableSingletonsMyShelfScreenDestinationKt2 INSTANCE = new ComposableSingletonsMyShelfScreenDestinationKt2();

    ComposableSingletonsMyShelfScreenDestinationKt2() {
        super(2);
    }

    @Override
    public Unit invoke(Composer composer, Integer num) {
        invoke(composer, num.intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        // When the flags show no change and the composer allows skipping, the group is skipped and
        // no trace event starts.
        if ((i & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-763414692, i, -1, "ru.melvono.kiozk.screens.simplescreens.myshelf.ComposableSingletons$MyShelfScreenDestinationKt.lambda-2.<anonymous> (MyShelfScreenDestination.kt:212)");
        }
        // No calls sit between trace start and end, so invoking this lambda adds nothing to the
        // layout.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
