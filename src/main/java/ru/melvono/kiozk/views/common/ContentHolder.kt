/*
 * Lays out Compose sections as a one-line header row followed by caller content, optionally
 * wrapped in a white card with rounded corners. ContentHolder builds the column with its header
 * row, and ContentHolderCard puts it inside a Card with an 8 dp top gap instead of 16 dp.
 * ColumnCard is a headerless card that centers its children horizontally. Colors and text styles
 * come from ViewsModule.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.melvono.kiozk.views.ViewsModule

/**
 * The header row is always drawn, so an empty header still takes up one line of height above the
 * content.
 */
@Composable
fun ContentHolder(
    header:String = "",
    additionalContent:@Composable () -> Unit = {},
    topPadding:Dp = 16.dp,
    content: @Composable ColumnScope.()->Unit = {}
){
    val textStyleProvider = ViewsModule.textStyleProvider
    Column(modifier = Modifier
        .padding(top = topPadding)
        .fillMaxWidth()
        .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start){
        // Side padding of 16 dp lines the header up with typical screen margins, and the 8 dp
        // bottom padding separates it from the content.
        Row(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, bottom = 8.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start){
            // weight(1f) measures additionalContent first and gives the text the rest of the
            // width, so a long header is cut to one line rather than pushing the trailing content
            // off screen.
            Text(
                text =header , modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .weight(1f),
                color = ViewsModule.colors.mainDarkColor,
                fontSize = 20.sp,
                maxLines = 1,
                style = textStyleProvider.headersStyle)
            // Sits at the row's end, for example an action button beside the header.
            additionalContent()
        }
        // Runs in this Column's scope, so callers get vertical stacking.
        content()
    }
}

@Composable
fun ContentHolderCard(
    header:String = "",
    additionalContent:@Composable () -> Unit = {},
    content: @Composable ColumnScope.()->Unit = {}
){
    // Passing 8 dp as topPadding keeps the header close to the card's top edge.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        shape = RoundedCornerShape(8.dp),
        backgroundColor = Color.White,
        content = {
            ContentHolder(header = header,
                additionalContent = additionalContent,
                topPadding = 8.dp,
                content = content)
        })
}

@Composable
fun ColumnCard(
    backgroundColor: Color = Color.White,
    padding:PaddingValues = PaddingValues(vertical = 8.dp),
    content: @Composable ColumnScope.()->Unit
){
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        shape = RoundedCornerShape(8.dp),
        backgroundColor =backgroundColor,
        content = {Column(modifier = Modifier
            .padding(padding)
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally) {
            content()
        }
            }
    )
}
