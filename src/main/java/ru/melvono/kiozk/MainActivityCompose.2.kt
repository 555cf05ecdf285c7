package ru.melvono.kiozk

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import ru.melvono.kiozk.ui.theme.KiozkVMTheme

@Composable
fun GridItem(label: String) {
    // The fixed height keeps every cell the same size whatever the label length.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .border(1.dp, Color.Gray, RoundedCornerShape(16.dp)),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = label)
    }
}

@Composable
fun GridSpansSample() {
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier.fillMaxSize()
    ) {
        // With 3 columns, each item takes what is left of its row, capped at 2. Items therefore
        // alternate 2 then 1 column (item 0 takes 2, item 1 takes 1, item 2 takes 2), so 10 items
        // fill 5 rows.
        items(count = 10, span = {
            GridItemSpan(maxCurrentLineSpan.coerceAtMost(2))
        }) { index ->
            GridItem("Item $index")
        }
    }
}
@Preview(showBackground = true)
@Composable
fun DefaultPreview() {
    KiozkVMTheme {
        GridSpansSample()
    }
}
