/*
 * Turns the given model into a scrolling list of tappable white cards, one per entry of its
 * tutorial list. Each card shows the entry's title beside a small fixed-size arrow. Tapping a card
 * passes that entry to the caller's navigate callback. Entries whose type is PROMO produce no
 * card.
 */
package com.renrafen.vending.ui.new_support_tab.faq_support

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renrafen.vending.R
import com.renrafen.vending.ui.new_support_tab.model.TutorialListModel

/**
 * This opt-in marker carries the experimental requirement on to every caller of this function.
 */
@ExperimentalMaterial3Api
@Composable
fun FaqQuestionCard(model: TutorialListModel?,navigate:(TutorialListModel.TutorialModel)->Unit) {
    // A null model renders nothing, leaving this spot in the caller's layout empty.
    model?.let {
        val list = it.tutorialList
        // The lazy column composes only the cards near the visible area, and spacedBy places 10dp
        // between neighbouring items.
        LazyColumn(
            verticalArrangement = Arrangement.spacedBy(10.dp),

            ) {
            items(list!!) { item ->
                // Promo entries are not shown among the FAQ questions
                if (item.tutorialType != "PROMO") {
                    Column {
                        // The click handler captures this row's entry, so navigate receives the
                        // same object that is stored in the list.
                        Card(
                            onClick = { navigate(item) },
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(5.dp),
                            colors = androidx.compose.material3.CardDefaults.cardColors(
                                containerColor = colorResource(R.color.white)
                            ),
                        ) {
                            // The 20dp padding applies on every side inside the card, so the row
                            // gets the card's width minus 40dp.
                            Column(
                                modifier = Modifier.padding(20.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Row(
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // The title is the only weighted child, so it takes all the
                                    // width left after the fixed 10dp spacer and the 16dp arrow.
                                    // For example, a 360dp card leaves 360 − 40 − 10 − 16 = 294dp
                                    // for the title. Long titles wrap within that width instead of
                                    // pushing the arrow off the card.
                                    Text(
                                        fontFamily = FontFamily(Font(R.font.gilroy_regular)),
                                        text = item.tutorialTitle,
                                        modifier = Modifier.weight(0.8f),
                                        color = colorResource(R.color.black),
                                        fontSize = 16.sp
                                    )
                                    Spacer(modifier = Modifier.width(10.dp))
                                    // CenterVertically overrides the row's Top alignment for the
                                    // arrow only. With a two-line title, the arrow therefore sits
                                    // at the middle of the text's height while the text stays
                                    // top-aligned.
                                    Image(
                                        painter = painterResource(R.drawable.arg_arrow_go_left_gray),
                                        contentDescription = "cardImg",
                                        modifier = Modifier
                                            .height(20.dp)
                                            .width(16.dp)
                                            .align(Alignment.CenterVertically)
                                    )

                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
