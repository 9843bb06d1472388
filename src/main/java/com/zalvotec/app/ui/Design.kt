/*
 * Shared display building blocks: colour and type lookup for train types, small Compose chips,
 * badges and tiles, text formatting for delays and clock times, and a ticket icon drawn on a
 * Canvas. Type names flow from typeFromName into typeColor, which TypeChip uses to tint its pill.
 * DelayPill builds its label with formatDelay. fmtTime reads the AppSettings.use24h preference on
 * every call, and fmtTimeAnnotated restyles fmtTime's output rather than parsing the input again.
 * The only state read from outside is that preference; everything else is computed from the
 * arguments.
 */
package com.zalvotec.app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowRightAlt
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Train
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.zalvotec.app.data.AppSettings
import com.zalvotec.app.ui.theme.*

/** Type → accent colour. */
fun typeColor(type: String): Color = when (type.trim().lowercase()) {
    "superfast" -> TypeSuperfast
    "passenger" -> TypePassenger
    "memu", "demu" -> TypeMemu
    "local" -> TypeLocal
    "tejas" -> TypeTejas
    "rajdhani" -> TypeRajdhani
    "shatabdi", "jan shatabdi" -> TypeShatabdi
    "vande bharat" -> TypeVandeBharat
    "sampark kranti" -> TypeSampark
    "garib rath" -> TypeGaribRath
    "humsafar" -> TypeHumsafar
    "duronto" -> TypeDuronto
    else -> TypeExpress
}

/**
 * Returns a second colour only for "vande bharat" (trimmed, case-insensitive) and null for every
 * other type, including empty or unknown ones.
 */
fun typeColor2(type: String): Color? = when (type.trim().lowercase()) {
    "vande bharat" -> TypeVandeBharat2
    else -> null
}

/**
 * The first matching rule wins, so order matters. A name containing both the word "RAJ" (or
 * "RAJDHANI") and "SF" is classed as Rajdhani, and "JAN SHATABDI" falls under the Shatabdi rule.
 */
fun typeFromName(name: String): String {
    // Every label returned here lowercases to a key that typeColor knows, and "Express" reaches
    // typeColor's default branch.
    val u = name.uppercase()
    return when {
        // The word boundaries keep prefixes out, so "RAJKOT EXP" has no boundary after RAJ, fails
        // this rule and falls through to Express, while "MUMBAI RAJ SF" stops here as Rajdhani.
        Regex("\\bRAJ(DHANI)?\\b").containsMatchIn(u) -> "Rajdhani"
        u.contains("SHTB") || u.contains("SHATABDI") -> "Shatabdi"
        u.contains("HUMS") -> "Humsafar"
        u.contains("KRANTI") || u.contains("SMPRK") || u.contains("SMPARK") -> "Sampark Kranti"
        u.contains("DURONTO") -> "Duronto"
        // " SF" matches the token in the middle of a name and endsWith catches it at the end, so
        // "HOWRAH SF EXP" and "PUNE EXP SF" both yield Superfast.
        u.contains(" SF") || u.endsWith("SF") || u.contains("SUPERFAST") -> "Superfast"
        else -> "Express"
    }
}

/**
 * A pill tinted with the type's accent colour at 15% alpha, with text and content in the full
 * colour; the label is always shown uppercased whatever case the caller passes.
 */
@Composable
fun TypeChip(type: String) {
    val c = typeColor(type)
    Surface(
        shape = RoundedCornerShape(50),
        color = c.copy(alpha = 0.15f),
        contentColor = c,
    ) {
        Text(
            text = type.uppercase(),
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.5.sp,
        )
    }
}

/** Rounded number pill, optionally clickable. */
@Composable
fun NumberBadge(number: String, onClick: (() -> Unit)? = null) {
    // The clickable modifier is added only when onClick is non-null, so a display-only badge gets
    // no click handling.
    Surface(
        modifier = if (onClick != null) Modifier.clickable { onClick() } else Modifier,
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.primaryContainer,
        contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
    ) {
        Text(
            text = number,
            modifier = Modifier.padding(horizontal = 9.dp, vertical = 3.dp),
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.5.sp,
        )
    }
}

/**
 * Delays under an hour stay in minutes, and whole hours drop the minutes, e.g. 45 → "45 min", 120
 * → "2 hr", 135 → "2 hr 15 min"; any value below 60, negatives included, takes the first branch.
 */
fun formatDelay(min: Int): String =
    if (min < 60) "$min min" else if (min % 60 == 0) "${min / 60} hr" else "${min / 60} hr ${min % 60} min"

/** Semantic late/on-time indicator — icon + text, never colour alone. */
@Composable
fun DelayPill(delay: Int) {
    // A local holder lets the single when below choose background, foreground, label and icon
    // together.
    data class Sem(val bg: Color, val fg: Color, val label: String, val icon: ImageVector)
    // Zero or negative delay counts as on time, 1–15 minutes uses the warning colours and anything
    // above 15 uses the late colours, e.g. 20 → "20 min late" on LateContainer.
    val sem = when {
        delay <= 0 -> Sem(OnTimeContainer, OnOnTimeContainer, "On time", Icons.Filled.CheckCircle)
        delay <= 15 -> Sem(WarnContainer, OnWarnContainer, "${formatDelay(delay)} late", Icons.Filled.Schedule)
        else -> Sem(LateContainer, OnLateContainer, "${formatDelay(delay)} late", Icons.Filled.Schedule)
    }
    Surface(shape = RoundedCornerShape(50), color = sem.bg, contentColor = sem.fg) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon has no content description because the text label beside it already carries
            // the status.
            Icon(sem.icon, contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(6.dp))
            Text(sem.label, style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Bold)
        }
    }
}

/** Small status chip: a dot and text on a tinted bg. */
@Composable
fun LiveBadge(live: Boolean, text: String) {
    // Live status uses OnTimeGreen and any other status uses SlateGrey; the same colour tints the
    // 14%-alpha background, the dot and the text.
    val c = if (live) OnTimeGreen else SlateGrey
    Surface(shape = RoundedCornerShape(50), color = c.copy(alpha = 0.14f), contentColor = c) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 7.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The 9dp dot is a round Surface filled with the status colour, sized to match its
            // Box.
            Box(modifier = Modifier.size(9.dp)) {
                Surface(modifier = Modifier.size(9.dp), color = c, shape = RoundedCornerShape(50)) {}
            }
            Spacer(Modifier.width(8.dp))
            // Long status text wraps to at most two lines and is then ellipsised.
            Text(
                text,
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.SemiBold,
                maxLines = 2,
                overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * Declared on RowScope so that weight(1f) applies, which makes sibling tiles in one Row split its
 * width equally.
 */
@Composable
fun RowScope.StatTile(
    icon: ImageVector,
    label: String,
    value: String,
    tint: Color = BrandPrimary,
) {
    Surface(
        modifier = Modifier.weight(1f),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is decorative (null description), and the tint defaults to BrandPrimary.
            Icon(icon, null, tint = tint, modifier = Modifier.size(22.dp))
            Spacer(Modifier.width(10.dp))
            Column {
                Text(
                    label.uppercase(),
                    style = MaterialTheme.typography.labelSmall,
                    letterSpacing = 0.5.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // The value is held to a single line and ellipsised, so long values keep every
                // tile the same height.
                Text(
                    value,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                    overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                )
            }
        }
    }
}

/**
 * The large flag switches both names to titleLarge and grows the arrow from 22dp to 28dp.
 */
@Composable
fun RouteEndpoints(from: String, to: String, large: Boolean = false) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            from,
            style = if (large) MaterialTheme.typography.titleLarge else MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.ExtraBold,
            color = MaterialTheme.colorScheme.onSurface,
        )
        // The auto-mirrored arrow flips in right-to-left layouts, and its "to" description lets a
        // screen reader read the row as a phrase.
        Icon(
            Icons.AutoMirrored.Filled.ArrowRightAlt,
            contentDescription = "to",
            modifier = Modifier.padding(horizontal = 8.dp).size(if (large) 28.dp else 22.dp),
            tint = Amber,
        )
        Text(
            to,
            style = if (large) MaterialTheme.typography.titleLarge else MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.ExtraBold,
            color = MaterialTheme.colorScheme.onSurface,
        )
    }
}

/** Progress bar with endpoints + percent. */
@Composable
fun JourneyBar(fraction: Double, fromCode: String, toCode: String) {
    // Out-of-range input is clamped first, so 1.3 shows as 100%, and the percent is truncated, so
    // 0.456 shows "45%".
    val f = fraction.coerceIn(0.0, 1.0).toFloat()
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            Text(fromCode, style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Bold)
            Text(
                "${(f * 100).toInt()}%",
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.Bold,
                color = BrandPrimary,
            )
            Text(toCode, style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(6.dp))
        // The progress is passed as a lambda reading the already-clamped f.
        LinearProgressIndicator(
            progress = { f },
            modifier = Modifier.fillMaxWidth().height(8.dp),
            color = BrandPrimary,
            trackColor = MaterialTheme.colorScheme.surfaceVariant,
            strokeCap = StrokeCap.Round,
        )
    }
}

/** Format an HH:MM string per the user's 12/24-hour preference. */
fun fmtTime(hhmm: String?): String {
    // Null input gives an empty string, and surrounding whitespace is trimmed before any check.
    val s = hhmm?.trim() ?: return ""
    // In 24-hour mode the trimmed text is returned unchanged, with no validation.
    if (AppSettings.use24h) return s
    // The pattern must match the whole string, so "07:30:00" or "7:5" is returned as given.
    val m = Regex("^(\\d{1,2}):(\\d{2})$").find(s) ?: return s
    val h = m.groupValues[1].toInt()
    // Hours above 23 (e.g. "25:10") are returned as given rather than converted.
    if (h > 23) return s
    // Hour 0 and hour 12 both show as 12, e.g. "00:15" → "12:15 AM", "12:05" → "12:05 PM", "18:40"
    // → "6:40 PM".
    val h12 = if (h % 12 == 0) 12 else h % 12
    val suffix = if (h < 12) "AM" else "PM"
    return "$h12:${m.groupValues[2]} $suffix"
}

/** Like [fmtTime] but renders the AM/PM suffix smaller than the digits. */
fun fmtTimeAnnotated(hhmm: String?): androidx.compose.ui.text.AnnotatedString {
    // Works on fmtTime's output, so it follows the same 12/24-hour setting and returns plain text
    // when no suffix was added.
    val t = fmtTime(hhmm)
    return androidx.compose.ui.text.buildAnnotatedString {
        // For "6:40 PM" the digits "6:40" are appended first, then " PM" at 0.72em; the space sits
        // inside the smaller span.
        if (t.endsWith(" AM") || t.endsWith(" PM")) {
            append(t.dropLast(3))
            pushStyle(androidx.compose.ui.text.SpanStyle(fontSize = 0.72f.em))
            append(" " + t.takeLast(2))
            pop()
        } else {
            append(t)
        }
    }
}

/**
 * Ticket-shaped icon: a rounded rect with half-circle notches at the
 * perforation, a brand-coloured stub carrying a white [Icons.Filled.Train]
 * glyph, and two text-like bars on the right-hand side.
 */
@Composable
fun TicketIcon(modifier: Modifier = Modifier) {
    // The painter is created at composition level because rememberVectorPainter is composable and
    // cannot be called inside the draw block.
    val trainPainter = rememberVectorPainter(Icons.Filled.Train)
    Canvas(modifier) {
        val w = size.width
        val h = size.height
        // All sizes scale with the canvas, e.g. h = 100 gives corner radius 16 and notch radius
        // 15.
        val corner = h * 0.16f
        val notchR = h * 0.15f
        // Perforation sits left of centre.
        val splitX = w * 0.36f
        val stroke = 1.6.dp.toPx()

        // Ticket silhouette: rounded rect with half-circle notches cut from
        // the top and bottom edges at the perforation.
        val outline = Path().apply {
            // The outline covers the whole canvas, so a w = 200 ticket puts the perforation at x =
            // 72.
            addRoundRect(RoundRect(0f, 0f, w, h, CornerRadius(corner, corner)))
        }
        val notches = Path().apply {
            // Each oval is centred on an edge, so only its inner half cuts into the ticket and
            // leaves a half-circle notch.
            addOval(Rect(Offset(splitX, 0f), notchR))
            addOval(Rect(Offset(splitX, h), notchR))
        }
        // Subtracting the notches from the outline gives the one shape used both for clipping and
        // for the border.
        val body = Path().apply { op(outline, notches, PathOperation.Difference) }

        // Clipping makes both fills follow the rounded corners and the notches; the stub fill
        // covers the area left of splitX.
        clipPath(body) {
            // Ticket body, then the brand-coloured stub left of the perforation.
            drawRect(Color(0xFFFFD21F))
            drawRect(BrandPrimary, size = Size(splitX, h))
        }
        // The border is stroked after the fills so that it draws on top of them.
        drawPath(body, Color(0xFF1F1B2E), style = Stroke(width = stroke))

        // Perforation: dashed line between the two notches.
        val gap = stroke * 0.8f
        // The dashes stop one stroke width short of each notch, use 7%-of-height dashes with 6%
        // gaps, and are 0.8× the border width.
        drawLine(
            Color(0xFF1F1B2E),
            Offset(splitX, notchR + stroke),
            Offset(splitX, h - notchR - stroke),
            strokeWidth = gap,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(h * 0.07f, h * 0.06f)),
        )

        // White train glyph centred on the stub.
        val glyphSize = minOf(splitX * 0.62f, h * 0.55f)
        // For w = 200, h = 100: splitX = 72, glyphSize = min(44.64, 55) = 44.64, so left = 13.68
        // and top = 27.68, which centres it in the stub.
        val glyphLeft = (splitX - glyphSize) / 2f
        val glyphTop = (h - glyphSize) / 2f
        // The painter draws from the scope's origin, so translating moves it to the computed
        // corner; the tint replaces the icon's own colour with white.
        translate(glyphLeft, glyphTop) {
            with(trainPainter) {
                draw(size = Size(glyphSize, glyphSize), colorFilter = ColorFilter.tint(Color.White))
            }
        }

        // Two bars standing in for text on the right-hand side.
        val infoLeft = splitX + w * 0.12f
        // Both bars start 12% of the width right of the perforation and end 10% in from the right
        // edge, e.g. 96 to 180 for w = 200.
        val infoRight = w - w * 0.10f
        drawLine(
            Color(0xFF1F1B2E),
            Offset(infoLeft, h * 0.36f),
            Offset(infoRight, h * 0.36f),
            strokeWidth = h * 0.09f,
            cap = StrokeCap.Round,
        )
        // The second bar is thinner, at 55% alpha, and spans 62% of the first, e.g. ending at 96 +
        // 84 × 0.62 = 148.08.
        drawLine(
            Color(0xFF1F1B2E).copy(alpha = 0.55f),
            Offset(infoLeft, h * 0.62f),
            Offset(infoLeft + (infoRight - infoLeft) * 0.62f, h * 0.62f),
            strokeWidth = h * 0.07f,
            cap = StrokeCap.Round,
        )
    }
}
