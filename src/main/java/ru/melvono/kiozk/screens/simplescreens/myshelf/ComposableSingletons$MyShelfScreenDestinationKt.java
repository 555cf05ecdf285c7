/*
 * Keeps two composable lambdas in static fields, so each is created once when the class loads and
 * the same instance is passed on every use. lambda_1 wraps the lazy-list item body in
 * ComposableSingletonsMyShelfScreenDestinationKt1 and lambda_2 wraps the empty content in
 * ComposableSingletonsMyShelfScreenDestinationKt2. The getters return those same instances.
 */
package ru.melvono.kiozk.screens.simplescreens.myshelf;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposableSingletons$MyShelfScreenDestinationKt {
    public static final ComposableSingletons$MyShelfScreenDestinationKt INSTANCE = new ComposableSingletons$MyShelfScreenDestinationKt();

    /**
     * The integer key matches the one passed to traceEventStart in the wrapped body, and the
     * wrapped singleton has no fields, so there is no captured state to track.
     */
    public static Function3<LazyItemScope, Composer, Integer, Unit> lambda_1 = (Function3) ComposableLambdaKt.composableLambdaInstance(-1464223346, false, ComposableSingletonsMyShelfScreenDestinationKt1.INSTANCE);

    public static Function2<Composer, Integer, Unit> lambda_2 = (Function2) ComposableLambdaKt.composableLambdaInstance(-763414692, false, ComposableSingletonsMyShelfScreenDestinationKt2.INSTANCE);

    public final Function3<LazyItemScope, Composer, Integer, Unit> getLambda_1$app_beelineUzRelease() {
        return lambda_1;
    }

    public final Function2<Composer, Integer, Unit> getLambda_2$app_beelineUzRelease() {
        return lambda_2;
    }
}
