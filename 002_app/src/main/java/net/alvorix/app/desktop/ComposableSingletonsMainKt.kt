package net.alvorix.app.desktop

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.window.ApplicationScope

// Cached composable lambda instances used by the desktop entry point.
object `ComposableSingletons$MainKt` {
    /**
     * One shared static instance; false leaves it untracked, and the Int carries Compose change
     * flags.
     */
    @JvmStatic
    internal val lambda_1: Function3<ApplicationScope, Composer, Int, Unit> =
        composableLambdaInstance(2049911342, false, `ComposableSingletons$MainKt$1`.INSTANCE)
            as Function3<ApplicationScope, Composer, Int, Unit>
}
