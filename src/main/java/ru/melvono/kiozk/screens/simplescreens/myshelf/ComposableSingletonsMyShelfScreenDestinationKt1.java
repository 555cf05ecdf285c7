/*
 * Supplies a lazy-list item whose only content is an empty Box with IME padding, so its height
 * follows the on-screen keyboard's inset. The boxed invoke unwraps the Integer change flags and
 * forwards them to the int overload. That overload skips when nothing changed, and otherwise emits
 * the Box between optional trace events.
 */
package ru.melvono.kiozk.screens.simplescreens.myshelf;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.WindowInsetsPadding_androidKt;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ComposableSingletonsMyShelfScreenDestinationKt1 extends Lambda implements Function3<LazyItemScope, Composer, Integer, Unit> {
    public static final ComposableSingletonsMyShelfScreenDestinationKt1 INSTANCE = new ComposableSingletonsMyShelfScreenDestinationKt1();

    ComposableSingletonsMyShelfScreenDestinationKt1() {
        super(3);
    }

    @Override
    public Unit invoke(LazyItemScope lazyItemScope, Composer composer, Integer num) {
        // Unboxing num throws if it is null, before any composition work starts.
        invoke(lazyItemScope, composer, num.intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(LazyItemScope item, Composer composer, int i) {
        // The receiver scope must be non-null, or this throws before anything is emitted.
        Intrinsics.checkNotNullParameter(item, "$this$item");
        // Skips only when the flags match the unchanged pattern and the composer also allows
        // skipping, which leaves the earlier output in place.
        if ((i & 81) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1464223346, i, -1, "ru.melvono.kiozk.screens.simplescreens.myshelf.ComposableSingletons$MyShelfScreenDestinationKt.lambda-1.<anonymous> (MyShelfScreenDestination.kt:173)");
        }
        // The Box has no children, so its size comes only from the IME inset and is zero while the
        // keyboard is hidden.
        BoxKt.Box(WindowInsetsPadding_androidKt.imePadding(Modifier.Companion), composer, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
