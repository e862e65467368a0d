/*
 * Renders a bordered card that stacks three centered lines: a status message, a large bold value,
 * and an elapsed time turned from milliseconds into a minutes:seconds string. All three values
 * come from the caller, so the composable keeps no state and shows new text whenever recomposed
 * with new arguments. The private formatter runs on every recomposition. A preview shows the card
 * inside a Surface with sample arguments.
 */
package com.norsadex.argus.measuringwheel

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The outer column fills the width with 16dp padding around the card. Every text takes its color
 * from contentColorFor(surface), so it contrasts with the card's surface background.
 */
@Composable
fun MeasureSection(measurementStatus: String, currentTime: Long, formattedValue: String) {
    val colorScheme = MaterialTheme.colorScheme

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {


        // Clip and border share MaterialTheme.shapes.medium, so the background and the 1dp outline
        // follow the same rounded edge. Padding comes last in the chain, so it insets the content
        // inside the border.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(MaterialTheme.shapes.medium)
                .background(colorScheme.surface)
                .border(
                    width = 1.dp,
                    color = colorScheme.onSurface,
                    shape = MaterialTheme.shapes.medium
                )
                .padding(16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The column aligns children to Start, but each Text overrides this with
            // CenterHorizontally, so all three lines sit centered.
            Column(modifier = Modifier.align(Alignment.Center),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
                ){
            Text(
                text = measurementStatus,
                color = contentColorFor(colorScheme.surface),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(0.dp),
                textAlign = TextAlign.Center
            )
                Spacer(modifier = Modifier.height(8.dp))
            // The 28sp bold type makes the value the dominant line of the card.
            Text(
                text = String.format(formattedValue),
                color = contentColorFor(colorScheme.surface),
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(0.dp),
                textAlign = TextAlign.Center
            )
                Spacer(modifier = Modifier.height(8.dp))

                    // Derived during composition, so the time text follows each new currentTime
                    // passed in.
                    val timeString = formatMillisToMinutesSeconds(currentTime)
            Text(
                text = timeString,
                color = contentColorFor(colorScheme.surface),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(0.dp),
                textAlign = TextAlign.Center
            )
                    }}
            }}
/**
 * Integer division drops the sub-second part, and minutes are not capped at 59. For example,
 * 125000 ms gives 125 s, which is 2 min 5 s, shown as 02:05. Likewise, 3723000 ms shows as 62:03.
 */
private fun formatMillisToMinutesSeconds(millis: Long): String {
    val totalSeconds = millis / 1000
    val minutes = totalSeconds / 60
    val seconds = totalSeconds % 60

    return String.format("%02d:%02d", minutes, seconds)
}
/**
 * A currentTime of 1000 ms renders as 00:01.
 */
@Preview(showBackground = true)
@Composable
fun MeasureSectionPreview() {
    Surface {
        MeasureSection(measurementStatus = "Počeli ste sa merenjem.", currentTime = 1000, formattedValue = "1234567890")
    }
}
