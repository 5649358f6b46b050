package com.melvovan.lightpdf.filter

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.theme.LightPDF_filter_bg
import com.melvovan.lightpdf.theme.LightPDF_title_black

@Composable
fun FilterDialog(
    isSelected: MutableState<Boolean>,
    showAll: Boolean,
    defaultFilter: FilterType,
    clickEvent: (FilterData) -> Unit,
    dismissClick: () -> Unit
) {
    Column(
        modifier = Modifier.background(Color.White, RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(38.dp)
                .padding(top = 3.dp)
        ) {
            // With showAll false the 38dp header still takes its height, so the filter row stays
            // at the same vertical offset.
            if (showAll) {
                // The shared source with a null indication makes the whole checkbox row tappable
                // without a ripple.
                val interactionSource = remember { MutableInteractionSource() }
                Row(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .align(Alignment.CenterStart)
                        .clickable(interactionSource = interactionSource, indication = null) {
                            // The flag is toggled before dismissClick runs, so the dismiss handler
                            // already reads the new value. The state belongs to the caller and
                            // survives this dialog closing.
                            isSelected.value = !isSelected.value
                            dismissClick.invoke()
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Image(
                        if (isSelected.value) painterResource(id = R.drawable.lightpdf__check_box_selected) else painterResource(
                            id = R.drawable.lightpdf__check_box_unselected
                        ),
                        "",
                        modifier = Modifier.align(Alignment.CenterVertically)
                    )
                    Text(
                        text = stringResource(id = R.string.lightpdf__filter_apply_all),
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(start = 4.dp),
                        color = LightPDF_title_black,
                        fontSize = 12.sp
                    )
                }
            }
        }
        Box(
            modifier = Modifier.padding(bottom = 10.dp)
        ) {
            // This list order is the left-to-right display order.
            val list = listOf(
                FilterData(FilterType.FILTER_NONE),
                FilterData(FilterType.FILTER_ENHANCE),
                FilterData(FilterType.FILTER_LIGHTLY),
                FilterData(FilterType.FILTER_BLACK_WHITE),
                FilterData(FilterType.FILTER_GRAY)
            )
            // Selection comes only from defaultFilter and nothing here holds click state. A tap
            // calls clickEvent, but the highlight moves only when the caller recomposes with a new
            // defaultFilter.
            FilterRow(list, FilterData(defaultFilter), clickEvent)
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun FilterItem(data: FilterData, isSelected: Boolean, clickEvent: (FilterData) -> Unit) {
    val context = LocalContext.current
    val shape = RoundedCornerShape(6.dp)
    // Only the selected card gets the 2dp black border, which pairs with the black label strip.
    val border = if (isSelected) BorderStroke(2.dp, Color.Black) else null
    Card(
        onClick = { clickEvent.invoke(data) },
        shape = shape,
        backgroundColor = Color.White,
        border = border,
        elevation = 0.dp,
    ) {
        Box(
            modifier = Modifier,
        ) {
            val drawable = painterResource(id = data.filterResId)
            Image(painter = drawable,
                contentDescription = "",
                modifier = Modifier
                    .width(62.dp)
                    .height(72.dp),
                contentScale = ContentScale.Crop)
            // The 18dp label is drawn over the bottom of the 72dp thumbnail, so it covers the
            // image rather than sitting below it. Both are 62dp wide.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .background(if (isSelected) Color.Black else LightPDF_filter_bg)
                    .width(62.dp)
                    .height(18.dp)
            ) {
                Text(
                    text = data.getFilterName(context),
                    modifier = Modifier
                        .align(Alignment.Center),
                    color = if (isSelected) Color.White else Color.Black,
                    fontSize = 9.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}

@Composable
fun FilterRow(data: List<FilterData>, selectedData: FilterData, clickEvent: (FilterData) -> Unit) {
    val scrollState = rememberScrollState()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(scrollState),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The 16dp lead and trail match the header's 16dp horizontal padding, so the first card
        // lines up with the checkbox.
        Spacer(Modifier.width(16.dp))
        data.forEach {
            // The selected value is a fresh FilterData built from defaultFilter, so highlighting
            // matches by FilterData equality, not by instance. If equality ever stopped matching
            // on the filter type, no item would be highlighted.
            val isSelected = it == selectedData
            FilterItem(it, isSelected) { filterData -> clickEvent.invoke(filterData) }
            Spacer(Modifier.width(5.dp))
        }
        Spacer(Modifier.width(16.dp))
    }
}

@Preview
@Composable
fun Test() {
    val isSelected = remember { mutableStateOf(false) }
    FilterDialog(isSelected = isSelected, true, FilterType.FILTER_LIGHTLY, {}, {})
}
