/*
 * Builds the app's dark Material 3 theme from a fixed set of colour constants. Those colours feed
 * a dark colour scheme, which SentinelTheme hands to MaterialTheme together with a rounded shape
 * set and a type scale, so any composable inside it reads them through MaterialTheme. The public
 * colours can also be used directly, and each has a lower-case alias whose getter returns the same
 * value. Nothing here holds mutable state, since every value is a read-only top-level value built
 * once.
 */
package net.alvorix.app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The Sentinel palette: one accent green, stepped neutral surfaces,
// plus amber and red tones.
val SentinelBlack = Color(0xFF060806)
/**
 * The four surfaces rise in lightness from 0x090C09 to 0x1C2B1C. The scheme maps SurfaceLow to
 * surfaceContainerLow, Surface to surface and surfaceContainer, High to surfaceContainerHigh and
 * surfaceVariant, and Top to surfaceContainerHighest, surfaceBright and primaryContainer.
 */
val SentinelSurfaceLow = Color(0xFF090C09)
val SentinelSurface = Color(0xFF0D120D)
val SentinelSurfaceHigh = Color(0xFF162016)
val SentinelSurfaceTop = Color(0xFF1C2B1C)

/**
 * Green is the scheme's primary, onPrimaryContainer and surfaceTint colour, while the dimmer green
 * serves as secondary and inversePrimary.
 */
val SentinelGreen = Color(0xFF00E676)
val SentinelGreenDim = Color(0xFF00B248)
/**
 * Private, so screens reach amber only as the tertiary and onTertiaryContainer roles of
 * MaterialTheme.colorScheme.
 */
private val SentinelAmber = Color(0xFFE8B13C)

val SentinelText = Color(0xFFE6EDE6)             // primary text (not pure white)
val SentinelMuted = Color(0xFF9DB89D)             // secondary text
/**
 * Danger and its white text are private and fill errorContainer and onErrorContainer, while the
 * brighter tone is public and is the scheme's error colour.
 */
private val SentinelDanger = Color(0xFFB03A2E)
private val SentinelDangerText = Color(0xFFFFFFFF)
val SentinelDangerBright = Color(0xFFFF8A7A)
val SentinelOutline = Color(0xFF2A3A2A)

/**
 * Dark Material 3 color scheme for the desktop app. Surface ladder:
 * background < surfaceContainerLow < surfaceContainer < surfaceContainerHigh.
 */
private val SentinelColors = darkColorScheme(
    primary = SentinelGreen,
    onPrimary = Color(0xFF031007),
    primaryContainer = SentinelSurfaceTop,
    onPrimaryContainer = SentinelGreen,
    inversePrimary = SentinelGreenDim,
    secondary = SentinelGreenDim,
    onSecondary = Color(0xFF031007),
    secondaryContainer = SentinelSurfaceHigh,
    onSecondaryContainer = SentinelText,
    tertiary = SentinelAmber,
    onTertiary = Color(0xFF140D02),
    tertiaryContainer = Color(0xFF2A2008),
    onTertiaryContainer = SentinelAmber,
    background = SentinelBlack,
    onBackground = SentinelText,
    surface = SentinelSurface,
    onSurface = SentinelText,
    surfaceVariant = SentinelSurfaceHigh,
    onSurfaceVariant = SentinelMuted,
    surfaceDim = SentinelBlack,
    surfaceBright = SentinelSurfaceTop,
    surfaceContainerLowest = Color(0xFF040604),
    surfaceContainerLow = SentinelSurfaceLow,
    surfaceContainer = SentinelSurface,
    surfaceContainerHigh = SentinelSurfaceHigh,
    surfaceContainerHighest = SentinelSurfaceTop,
    surfaceTint = SentinelGreen,
    inverseSurface = SentinelText,
    inverseOnSurface = SentinelBlack,
    error = SentinelDangerBright,
    onError = Color(0xFF2B0703),
    errorContainer = SentinelDanger,
    onErrorContainer = SentinelDangerText,
    outline = SentinelOutline,
    outlineVariant = Color(0xFF1D2A1D),
    scrim = Color(0xFF000000)
)

/**
 * Only small, medium and large are set, so the other Shapes slots keep the Material 3 defaults.
 */
private val SentinelShapes = Shapes(
    small = RoundedCornerShape(10.dp),
    medium = RoundedCornerShape(16.dp),
    large = RoundedCornerShape(20.dp)
)

/**
 * Type scale: sans-serif for display, headline, title and body styles,
 * monospace for the label styles.
 */
private val SentinelTypography = Typography(
    displaySmall = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontSize = 32.sp,
        fontWeight = FontWeight.ExtraBold,
        fontFeatureSettings = "tnum",
        letterSpacing = (-0.32).sp
    ),
    headlineMedium = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontSize = 28.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = (-0.28).sp
    ),
    headlineSmall = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontSize = 24.sp,
        fontWeight = FontWeight.Bold,
        fontFeatureSettings = "tnum"
    ),
    titleLarge = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontSize = 22.sp,
        fontWeight = FontWeight.SemiBold
    ),
    titleMedium = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontSize = 17.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 0.17.sp
    ),
    bodyLarge = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontSize = 16.sp,
        lineHeight = 24.sp
    ),
    bodyMedium = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontSize = 14.sp,
        lineHeight = 20.sp
    ),
    labelLarge = TextStyle(
        fontFamily = FontFamily.Monospace,
        fontSize = 13.5.sp,
        fontWeight = FontWeight.Medium,
        letterSpacing = 0.81.sp
    ),
    labelMedium = TextStyle(
        fontFamily = FontFamily.Monospace,
        fontSize = 12.5.sp,
        letterSpacing = 0.75.sp
    )
)

/**
 * Composables read these colours, shapes and styles from MaterialTheme only when they are called
 * inside this wrapper. Outside it they get Material's default theme.
 */
@Composable
fun SentinelTheme(content: @Composable () -> Unit) {
    // Text styles not set in SentinelTypography, such as bodySmall or labelSmall, keep the
    // Material 3 defaults rather than the families and sizes chosen above.
    MaterialTheme(
        colorScheme = SentinelColors,
        shapes = SentinelShapes,
        typography = SentinelTypography,
        content = content
    )
}

// The lower-case names the screens import. Their getters would share the JVM names of the
// capitalised ones, so they take their own.
@get:JvmName("sentinelBlackLc") val sentinelBlack get() = SentinelBlack
/**
 * Each alias only forwards to its capitalised value, so changing a colour above changes both
 * names. Private colours such as amber and danger have no alias.
 */
@get:JvmName("sentinelSurfaceLowLc") val sentinelSurfaceLow get() = SentinelSurfaceLow
@get:JvmName("sentinelSurfaceLc") val sentinelSurface get() = SentinelSurface
@get:JvmName("sentinelSurfaceHighLc") val sentinelSurfaceHigh get() = SentinelSurfaceHigh
@get:JvmName("sentinelSurfaceTopLc") val sentinelSurfaceTop get() = SentinelSurfaceTop
@get:JvmName("sentinelGreenLc") val sentinelGreen get() = SentinelGreen
@get:JvmName("sentinelGreenDimLc") val sentinelGreenDim get() = SentinelGreenDim
@get:JvmName("sentinelTextLc") val sentinelText get() = SentinelText
@get:JvmName("sentinelMutedLc") val sentinelMuted get() = SentinelMuted
@get:JvmName("sentinelDangerBrightLc") val sentinelDangerBright get() = SentinelDangerBright
@get:JvmName("sentinelOutlineLc") val sentinelOutline get() = SentinelOutline
